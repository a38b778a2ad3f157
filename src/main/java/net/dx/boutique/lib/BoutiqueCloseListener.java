/*
 * Finishes the boutique activity it was built with whenever the view it listens to is clicked.
 */
package net.dx.boutique.lib;

import android.view.View;

/**
 * 关闭事件
 */
final class BoutiqueCloseListener implements View.OnClickListener {
	final BoutiqueActivity activity;

	BoutiqueCloseListener(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
