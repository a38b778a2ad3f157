/*
 * Opens the download manager screen from the boutique activity's context when the view it listens
 * to is clicked.
 */
package net.dx.boutique.lib;

import android.content.Intent;
import android.view.View;

/**
 * 下载管理事件
 */
final class DownloadManagerClickListener implements View.OnClickListener {
	final BoutiqueActivity activity;

	DownloadManagerClickListener(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.context.startActivity(new Intent(activity.context,
				DownloadManagerActivity.class));
	}
}
