/*
 * Turns package broadcasts into a state change on one PkgBundleItem of the detail screen, then
 * redraws that item's status. The item is looked up through the activity's dataManager. Each
 * branch passes progress, status, download and install codes and a path to
 * AppDetailActivity.updateItemState before refreshStatusView runs. A removal picks the new state
 * from two checks: whether PackageListManager reports a complete APK, and whether the activity's
 * itemStore still holds a download task.
 */
package net.dx.boutique.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.config.PathConfig;
import net.dx.utils.lib.DownloadTask;
import net.dx.utils.lib.PackageListManager;

/**
 * Keeps the activity it was built with; every lookup, helper and view refresh goes through that
 * reference.
 */
final class AppDetailReceiver extends BroadcastReceiver {

	final AppDetailActivity activity;

	AppDetailReceiver(AppDetailActivity detail) {
		activity = detail;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		PkgBundleItem item = null;
		final String action = intent.getAction();
		final String pkg = intent.getStringExtra("pkg");
		final String itemId = intent.getStringExtra("item_id");
		// An item_id extra wins over pkg; with neither extra, or with no match, item stays null
		// and the broadcast is ignored.
		if (itemId == null) {
			if (pkg != null)
				item = this.activity.dataManager.findByPkg(pkg);
		} else {
			item = this.activity.dataManager.findById(itemId);
		}
		if (item != null) {
			// 新增
			if ("ACTION_NET_APK_ADDED".equals(action)) {
				if (item == null)
					return;
				Log.v(AppDetailActivity.logTag, "onReceive(其他安装方式安装应用)" + item.name + " , " + item.pkg + " , " + item.versionName);
				AppDetailActivity.updateItemState(item, 100, 2, -10, -10, "@@@");
				this.activity.refreshStatusView(item);
			} else {
				// 卸载
				if ("ACTION_NET_APK_REMOVED".equals(action)) {
					if (item != null) {
						// A complete APK for this exact version decides whether the item can fall
						// back to a downloaded state or only to a download state.
						if (PackageListManager.getInstance().isApkComplete(item.pkg, item.versionName)) {
							String defaultDownloadPath = new StringBuilder(String.valueOf(PathConfig.downloadDir)).append("/").append(AppDetailActivity.buildApkFileName(item)).toString();
							// A true result keeps the item downloaded (status 1, install code -1)
							// and pointing at the file; a false one resets it to not downloaded
							// and clears the APK mark.
							if (this.activity.packageHelper.deleteInvalidApk(defaultDownloadPath)) {
								AppDetailActivity.updateItemState(item, 100, 1, -10, -1, defaultDownloadPath);
								Log.v(AppDetailActivity.logTag, "onReceive(卸载应用，但存在有效安装包) " + item.name + " , " + item.pkg + " , " + item.versionName);
							} else {
								AppDetailActivity.updateItemState(item, 0, 0, -1, -10, "");
								Log.v(AppDetailActivity.logTag, "onReceive(卸载应用，但存在无效安装包，需删除下载记录与安装包) " + item.name + " , " + item.pkg + " , " + item.versionName);
								PackageListManager.getInstance().setApkMarked(false, item.pkg, item.versionName);
							}
						} else {
							DownloadTask task = this.activity.itemStore.findTask("PkgBundleItem", item.id);
							if (task != null) {
								// A finished task shows as a fresh download (progress 0, download
								// code -1, empty path); otherwise the task's own progress and
								// status carry over with the default path.
								boolean downloadFinished = task.status == DownloadTask.STAT_FINISHED;
								long progress = downloadFinished ? 0 : task.progress;
								int download_status = downloadFinished ? -1 : task.status;
								String defaultDownloadPath = downloadFinished ? "" : new StringBuilder(String.valueOf(PathConfig.downloadDir)).append("/").append(AppDetailActivity.buildApkFileName(item)).toString();
								AppDetailActivity.updateItemState(item, progress, 0, download_status, -10, defaultDownloadPath);
								Log.v(AppDetailActivity.logTag, "onReceive(卸载应用，不存在安装包，存在下载记录)" + item.name + " , " + item.pkg + " , " + item.versionName);
							} else {
								AppDetailActivity.updateItemState(item, 0, 0, -1, -10, "@@@");
								Log.v(AppDetailActivity.logTag, "onReceive(卸载应用，不存在安装包，不存在下载记录)" + item.name + " , " + item.pkg + " , " + item.versionName);
							}
						}

						this.activity.refreshStatusView(item);
					}
				} else {
					
					if ("ACTION_PKG_INSTALL_STATUS".equals(action)) {
						Log.v(AppDetailActivity.logTag, "onReceive(本app安装应用)" + item.name + " , " + item.pkg + " , " + item.versionName);
						int status = intent.getIntExtra("status", -1);
						if (item == null)
							return;
						// Code 2 marks the package installed and the APK no longer pending, and
						// code 3 returns the item to downloaded; any other code changes nothing,
						// but the view still refreshes.
						switch (status) {
						case 2:
							AppDetailActivity.updateItemState(item, 100, 2, -10, -10, "@@@");
							PackageListManager.getInstance().setPackageMarked(true, item.pkg);
							PackageListManager.getInstance().setApkMarked(false, item.pkg, item.versionName);
							break;
						case 3:
							AppDetailActivity.updateItemState(item, 100, 1, -10, -10, "@@@");
							break;
						}
						this.activity.refreshStatusView(item);
					}
				}
			}
		}
	}
}
