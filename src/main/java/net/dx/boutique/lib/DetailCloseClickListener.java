/*
 * Closes the app detail screen by finishing its activity when the view it listens to is clicked.
 */
package net.dx.boutique.lib;

import android.view.View;

/**
 * 关闭事件
 */
final class DetailCloseClickListener implements View.OnClickListener {
	final AppDetailActivity activity;

	DetailCloseClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
