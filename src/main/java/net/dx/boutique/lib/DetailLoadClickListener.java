/*
 * Retries loading the app details: it shows the loading view, hides the empty view and starts a
 * new AppDetailTask, since one AsyncTask instance can run only once.
 */
package net.dx.boutique.lib;

import android.view.View;

/**
 * 重试事件
 */
final class DetailLoadClickListener implements View.OnClickListener {
	final AppDetailActivity activity;

	DetailLoadClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.preshowView.setVisibility(View.VISIBLE);
		activity.emptyView.setVisibility(View.GONE);
		activity.infoTask = new AppDetailTask(activity, activity.appId);
		activity.infoTask
				.execute(new String[] { "GetAppInfoByApkId" });
	}
}
