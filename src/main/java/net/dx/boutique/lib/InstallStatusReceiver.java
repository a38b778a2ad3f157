/*
 * Keeps boutique list items in step with install, uninstall and install-status broadcasts. The
 * item is looked up in the activity's data manager by item_id, or by pkg when no id is sent. Its
 * state is then changed through BoutiqueActivity.updateItemState before the activity refreshes it.
 * A broadcast with neither id nor package, or with an unknown action, leaves the list as it is.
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
 * 应用安装/卸载动作的处理.
 */
final class InstallStatusReceiver extends BroadcastReceiver {
	final BoutiqueActivity activity;

	InstallStatusReceiver(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// status defaults to -1 when the extra is missing, which matches neither switch case.
		int status = intent.getIntExtra("status", -1);
		String id = intent.getStringExtra("item_id");
		String pkg = intent.getStringExtra("pkg");
		String apkPath;

		if (id != null || pkg != null) {
			PkgBundleItem item = id != null ? activity.dataManager.findById(id) : activity.dataManager.findByPkg(pkg);
			if ("ACTION_NET_APK_ADDED".equals(action)) {
				if (item == null) {
					return;
				}

				// 应用安装
				Log.v(BoutiqueActivity.logTag, "onReceive(安装应用)"
						+ item.name + " , " + item.pkg + " , "
						+ item.versionName);
				switch (status) {
				case 2:
					BoutiqueActivity.updateItemState(item, 100,
							2, -10, -10, "@@@");
					break;
				case 3:
					BoutiqueActivity.updateItemState(item, 100,
							1, -10, -10, "@@@");
					break;
				default:
					break;
				}

				BoutiqueActivity.updateItemState(item, 100,
						2, -10, -10, "@@@");
			} else if ("ACTION_NET_APK_REMOVED".equals(action)) {
				// 应用卸载
				if (item != null) {
					// After an uninstall with a complete downloaded package, the item stays at
					// full progress with the apk path if deleteInvalidApk returns true. Otherwise
					// the item is reset to zero with an empty path, and the package is unmarked in
					// PackageListManager.
					if (PackageListManager.getInstance().isApkComplete(
							item.pkg, item.versionName)) {
						// 仍然存在安装包，检查其是否有效
						apkPath = PathConfig.downloadDir + "/"
								+ BoutiqueActivity.buildApkFileName(item);
						if (activity.packageHelper.deleteInvalidApk(apkPath)) {
							BoutiqueActivity.updateItemState(item, 100,
									1, -10, -1,
									apkPath);
							Log.v(BoutiqueActivity.logTag,
									"onReceive(卸载应用，但存在有效安装包) "
											+ item.name + " , " + item.pkg + " , "
											+ item.versionName);
						} else {
							BoutiqueActivity.updateItemState(item, 0,
									0, -1, -10, "");
							Log.v(BoutiqueActivity.logTag,
									"onReceive(卸载应用，但存在无效安装包，需删除下载记录与安装包) "
											+ item.name + " , " + item.pkg + " , "
											+ item.versionName);
							PackageListManager.getInstance().setApkMarked(false,
									item.pkg, item.versionName);
						}
					} else {
						// 不存在安装包，但有可能存在下载记录
						DownloadTask task = activity.taskManager.findTask(
								"PkgBundleItem", item.id);
						if (task != null) {
							// A finished download task without a complete package counts as
							// invalid, so the item is reset to progress 0 and status -1; an
							// unfinished task keeps its own progress and status and the expected
							// apk path.
							boolean invalidTask = task.status == DownloadTask.STAT_FINISHED;
							BoutiqueActivity.updateItemState(
									item,
									invalidTask ? 0 : task.progress,
									0,
									invalidTask ? -1 : task.status,
									-10,
									invalidTask ? ""
											: PathConfig.downloadDir
													+ "/"
													+ BoutiqueActivity
															.buildApkFileName(item));
							Log.v(BoutiqueActivity.logTag,
									"onReceive(卸载应用，不存在安装包，存在下载记录)"
											+ item.name + " , " + item.pkg + " , "
											+ item.versionName);
						} else {
							// With neither a package nor a task, the item is reset to zero
							// progress.
							BoutiqueActivity.updateItemState(item, 0,
									0, -1, -10, "@@@");
							Log.v(BoutiqueActivity.logTag,
									"onReceive(卸载应用，不存在安装包，不存在下载记录)"
											+ item.name + " , " + item.pkg + " , "
											+ item.versionName);
						}
					}

					activity.refreshItem(item);
				}

				// The uninstall branch refreshes on its own and returns, so the shared refresh
				// below runs only for the other two actions.
				return;
			} else if ("ACTION_PKG_INSTALL_STATUS".equals(action)
					&& (item != null)) {
				// Status 2 sets the item's state to 2 and status 3 sets it to 1; any other status
				// still leads to a refresh with the item unchanged.
				switch (status) {
				case 2:
					BoutiqueActivity.updateItemState(item, 100,
							2, -10, -10, "@@@");
					break;
				case 3:
					BoutiqueActivity.updateItemState(item, 100,
							1, -10, -10, "@@@");
					break;
				default:
					break;
				}
			} else {
				return;
			}

			activity.refreshItem(item);
		}
	}
}
