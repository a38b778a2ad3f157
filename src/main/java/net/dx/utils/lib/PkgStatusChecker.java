/*
 * Works out whether each package bundle item is installed, has a ready APK on disk, or has a
 * download record, and writes progress, status, size, path and the download and install statuses
 * into the item. The installed check is tried first. Next comes the complete-APK check, validated
 * through ZPackageHelper. Last comes the task lookup in NetTaskManager, whose progress against
 * size picks the branch. checkItem runs the same logic on a single item through a list the checker
 * keeps and reuses.
 */
package net.dx.utils.lib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dx.config.PathConfig;
import net.dx.bean.lib.PkgBundleItem;

public class PkgStatusChecker {
	final static String TAG = PkgStatusChecker.class.getSimpleName();
	
	private Context context;
	private ZPackageHelper packageHelper;
	private NetTaskManager taskManager;
	
	public PkgStatusChecker(Context context) {
		super();
		this.context = context;
		this.packageHelper = ZPackageHelper.getInstance(context);
		this.taskManager = NetTaskManager.getInstance(context);
		// Single list kept for checkItem; each checkItem call clears and refills it.
		items = new ArrayList<PkgBundleItem>();
	}
	
	
	/**
	 * Progress and status are always written; the other fields use sentinels meaning "keep the
	 * current value": -10 for download_status and install_status, -1 for size, "@@@" for path. For
	 * example, applyState(item, 0, -1, 0, -1, -10, "") sets progress 0, status 0, download_status
	 * -1 and path "", and keeps size and install_status.
	 */
	private static void applyState(PkgBundleItem item, long progress, long size, int status,
			int download_status, int install_status, String path) {
		item.progress = progress;
		item.status = status;
		if (download_status != -10) {
			item.download_status = download_status;
		}
		if (install_status != -10) {
			item.install_status = install_status;
		}
		if (size != -1) {
			item.size = size;
		}
		if (!path.equals("@@@")) {
			item.path = path;
		}
	}
	
	/**
	 * Package and version joined by an underscore, e.g. pkg "a.b" with versionName "1.0" gives
	 * "a.b_1.0.apk", the file name looked for under PathConfig.downloadDir.
	 */
	private static String buildApkName(PkgBundleItem item) {
		return item.pkg + "_" + item.versionName + ".apk";
	}


	public final void checkStatus(List<PkgBundleItem> items) {
		// Both lookups run before the loop, which then queries PackageListManager per item; their
		// return values are not used here.
		PackageListManager.getInstance().getApkFileNames(context);
		PackageListManager.getInstance().getPackageNames(context);
		for(int j = 0; j < items.size(); j ++) {
			PkgBundleItem item = items.get(j);

			/** 判断程序是否存在 */
			if (PackageListManager.getInstance().containsPackage(item.pkg)) {
				// Status 2 marks the item installed; no other field is touched in this case.
				item.status = 2;
				Log.v(TAG, "checkApkStatus(已安装) " + item.name + " , " + item.pkg + " , " + item.versionName);
			} else {
					/** 判断安装包是否存在 */
				if (PackageListManager.getInstance().isApkComplete(item.pkg, item.versionName)) {
					String apkName = buildApkName(item);
	    			String path = PathConfig.downloadDir +"/" + apkName;
					// A true result is treated as a usable package: progress 100, status 1,
					// install_status -1, and the file path stored. A false result resets the item
					// and unmarks its package and version.
					if (packageHelper.deleteInvalidApk(path)) {
						applyState(item, 100, -1, 1,
								-10, -1, path);
			    		Log.v(TAG, "checkApkStatus(未安装，但存在有效安装包) " + item.name + " , " + item.pkg + " , " + item.versionName);
					} else {
						applyState(item, 0, -1, 0,
								-1, -10, "");
						Log.v(TAG, "checkApkStatus(未安装，但存在无效安装包，需删除下载记录与安装包) " + item.name + " , " + item.pkg + " , " + item.versionName);
						PackageListManager.getInstance().setApkMarked(false, item.pkg, item.versionName);
						
		    		}
				} else {
					/** 查询下载记录，查询进度 */
					DownloadTask downloadTask = taskManager.findTask("PkgBundleItem", item.id);
					if (downloadTask != null) {
						// Partly downloaded record (0 < progress < size): both inner branches copy
						// the task's progress, size, status and path and link the task to the
						// item; they differ only in what they log.
						if (downloadTask.progress > 0 && downloadTask.progress < downloadTask.size) {
							if (NetTaskManager.getPkgBundleItem(downloadTask)==null) {
								applyState(item, downloadTask.progress, downloadTask.size, 0, 
										downloadTask.status, -10, downloadTask.path);
								downloadTask.pkgItem = item;
								items.set(j, downloadTask.pkgItem);
								Log.v(TAG, "checkApkStatus(退出程序，未安装，不存在安装包，下载记录：未下载完成) " + item.name + " , " + item.pkg + " , " + item.versionName);
							} else {
								Log.e(TAG, "item###:  " + downloadTask.status);
								applyState(item, downloadTask.progress, downloadTask.size, 0, 
										downloadTask.status, -10, downloadTask.path);
								downloadTask.pkgItem = item;
								items.set(j, item);
								Log.v(TAG, "checkApkStatus(未退出程序，未安装，不存在安装包，下载记录：未下载完成) " + item.name + " , " + item.pkg + " , " + item.versionName
										+ " , " + item.download_status
										);
							}
						} else if (downloadTask.progress > 0 && downloadTask.progress == downloadTask.size) {
							String apkName = buildApkName(item);
			    			String path = PathConfig.downloadDir +"/" + apkName;
							if (packageHelper.deleteInvalidApk(path)) {
								applyState(item, downloadTask.progress, -1, 1, 
										-10, -1, path);
					    		Log.v(TAG, "checkApkStatus(未安装，存在安装包，下载记录：下载完成) " + item.name + " , " + item.pkg + " , " + item.versionName);
							} else {
								applyState(item, 0, -1, 0, 
										-1, -10, "@@@");
								Log.v(TAG, "checkApkStatus(未安装，不存在安装包，下载记录：下载完成) " + item.name + " , " + item.pkg + " , " + item.versionName);
								
				    		}
						} else {
							applyState(item, downloadTask.progress, downloadTask.size, 0, 
									downloadTask.status, -10, downloadTask.path);
							downloadTask.pkgItem = item;
							items.set(j, item);
							Log.v(TAG, "checkApkStatus(未安装，不存在安装包，下载记录：未开始下载) " + item.name + " , " + item.pkg + " , " + item.versionName);
						}
					} else {
						// No installed app, no complete APK and no task record: reset to not
						// downloaded, keeping size and path.
						applyState(item, 0, -1, 0, -1, -10, "@@@");
						Log.v(TAG, "checkApkStatus(未安装，不存在安装包，不存在下载记录) " + item.name + " , " + item.pkg + " , " + item.versionName);
					}
				}
	    	}
		}
	}

	private ArrayList<PkgBundleItem> items;	
	
	/**
	 * The item is checked on its own, through the shared list filled just above.
	 */
	public final void checkItem(PkgBundleItem item) {
		items.clear();
		items.add(item);
		
		checkStatus(items);
	}
}
