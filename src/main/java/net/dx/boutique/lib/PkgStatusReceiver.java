/*
 * Reacts to package broadcasts by finding the affected item and rewriting its state through
 * updateItemState. The item is looked up by the "item_id" extra when present and otherwise by the
 * "pkg" extra, and the broadcast is dropped when neither finds one. Three actions are handled: a
 * package added by other means, a package removed, and an install status reported by this app.
 * Other actions return early, and the handled ones finish by calling refreshItemView for the item.
 */
package net.dx.boutique.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.dx.config.PathConfig;
import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.DownloadTask;
import net.dx.utils.lib.PackageListManager;

final class PkgStatusReceiver extends BroadcastReceiver {
	final DownloadManagerActivity activity;
	
	PkgStatusReceiver(final DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		final String pkg = intent.getStringExtra("pkg");
		final String itemId = intent.getStringExtra("item_id");
		PkgBundleItem item = null;
		// item_id takes precedence; pkg is consulted only when item_id is absent, and when pkg is
		// missing too the item stays null.
		if(itemId == null){
			item = (pkg == null? null: activity.itemCache.findByPkg(pkg));
		}else{
			item = activity.itemCache.findById(itemId);
		}
		
		if (item == null) {
			return;
		}
		if ("ACTION_NET_APK_ADDED".equals(action)) { //通过其他安装方式安装应用
			Log.v(DownloadManagerActivity.TAG, "onReceive(其他安装方式安装应用)" + item.name + " , "
					+ item.pkg + " , " + item.versionName);
					
			DownloadManagerActivity.updateItemState(item, 100L, 2, -10, -10, "@@@");
		} else if ("ACTION_NET_APK_REMOVED".equals(action)) {//用户卸载应用
			
			// On removal, the new state depends on what remains: a complete APK that passes
			// deleteInvalidApk, a complete one that fails it, or no complete APK, in which case
			// the download record decides.
			if(PackageListManager.getInstance().isApkComplete(item.pkg, item.versionName)){
				//存在安装包
				String apkName = PathConfig.downloadDir + "/" + DownloadManagerActivity.buildApkFileName(item);
				if(activity.packageHelper.deleteInvalidApk(apkName)){
					//验证是好的
					DownloadManagerActivity.updateItemState(item, 100L, 1, -10, -1, apkName);
					Log.v(DownloadManagerActivity.TAG, "onReceive(卸载应用，但存在有效安装包) " + item.name + " , "
							+ item.pkg + " , " + item.versionName);
				}else{
					//验证是坏的
					DownloadManagerActivity.updateItemState(item, 0L, 0, -1, -10, "");
					Log.v(DownloadManagerActivity.TAG, "onReceive(卸载应用，但存在无效安装包，需删除下载记录与安装包) " + item.name + " , "
							+ item.pkg + " , " + item.versionName);
					// A failed check also clears the APK mark for this package and version in
					// PackageListManager.
					PackageListManager.getInstance().setApkMarked(false, item.pkg, item.versionName);
				}
			}else{
				//不存在安装包，需判断是否存在下载记录
				DownloadTask record = activity.pkgManager.findTask("PkgBundleItem", item.id);
				if(record != null){
					// A finished record is treated like no usable record: progress 0, state -1 and
					// an empty path. An unfinished record keeps its progress and status and points
					// at the expected file in downloadDir.
					boolean deleteCache = record.status == DownloadTask.STAT_FINISHED;
					DownloadManagerActivity.updateItemState(item, deleteCache? 0L : record.progress, 0, deleteCache? -1 : record.status, -10, deleteCache? "": PathConfig.downloadDir + "/" + DownloadManagerActivity.buildApkFileName(item));
					Log.v(DownloadManagerActivity.TAG, "onReceive(卸载应用，不存在安装包，存在下载记录)" + item.name + " , "
							+ item.pkg + " , " + item.versionName);
				}else{
					DownloadManagerActivity.updateItemState(item, 0L, 0, -1, -10, "@@@");
					Log.v(DownloadManagerActivity.TAG, "onReceive(卸载应用，不存在安装包，不存在下载记录)" + item.name + " , "
							+ item.pkg + " , " + item.versionName);
				}
			}
			// Only the removal branch reloads the whole item set before the single-item refresh at
			// the end.
			activity.refreshItems();
		} else if ("ACTION_PKG_INSTALL_STATUS".equals(action)) {//通过本app安装应用
			Log.v(DownloadManagerActivity.TAG, "onReceive(本app安装应用)" + item.name + " , " + item.pkg + " , " + item.versionName);
			//刷新当前item的安装状态
			int status = intent.getIntExtra("status", -1);
			
			if (null == item) {
				return;
			}
			
			switch (status) {
			case 3:{
				DownloadManagerActivity.updateItemState(item, 100L, 1, -10, -10, "@@@");
				break;
			}
				
				// Status 2 also marks the package as installed and clears its APK mark, while
				// status 3 only updates the item.
				case 2:// 安装成功
					DownloadManagerActivity.updateItemState(item, 100L, 2, -10, -10, "@@@");
					
					//修改已安装列表
					PackageListManager.getInstance().setPackageMarked(true, item.pkg);
					PackageListManager.getInstance().setApkMarked(false, item.pkg, item.versionName);
					break;
			}
		} else {
			return;
		}
		activity.refreshItemView(item);
	}
}
