/*
 * Package queries over one PackageManager, plus a scan of the download folder.
 * getNotInstallApkList returns the file names in PathConfig.downloadDir, creating the folder
 * first, and gives an empty list when storage is unusable or the listing fails. The lazily built,
 * synchronized singleton answers the rest. getSourceDir returns an app's APK path or "",
 * getInstalledPackageList lists non-system packages, and deleteInvalidApk removes a file that
 * PackageManager cannot parse as an archive.
 */
package net.dx.utils.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dx.config.PathConfig;

@SuppressLint("InlinedApi")
public class ZPackageHelper {

	public enum APP_TYPE {
		TYPE_UPDATED_SYSTEM_APP, TYPE_USER_APP, TYPE_SYSTEM_APP, TYPE_UNKNOWN
	}

	final static String TAG = ZPackageHelper.class.getSimpleName();
	static ZPackageHelper instance = null;

	public static List<String> getNotInstallApkList() {
		List<String> apkList = new ArrayList<String>();

		if (SdCardUtil.isSdcardUsable() == false) {
			return apkList;
		}

		File downloadDir = new File(PathConfig.downloadDir);
		if (downloadDir.exists() == false) {
			downloadDir.mkdirs();
		}

		File[] files = downloadDir.listFiles();
		if (files == null) {
			return apkList;
		}

		for (File currentFile : files) {
			String currentName = currentFile.getName();
			// Only names ending in .dm! are skipped. Every other file name is returned, whether or
			// not it is an APK.
			if (!currentName.endsWith(".dm!")) {
				apkList.add(currentName);
				Log.v(TAG, "getNotInstallApkList()" + currentFile.getName());
			}
		}
		return apkList;
	}

	public static synchronized ZPackageHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the context from the first call as given. Later calls' contexts are ignored.
			instance = new ZPackageHelper(context);
		}
		return instance;
	}

	Context context;
	PackageManager packageManager;

	private ZPackageHelper(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	private PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Returns null when the package is not installed, since the lookup exception is
			// swallowed.
			packageInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_DISABLED_COMPONENTS);
		} catch (Exception ex) {
		}
		return packageInfo;
	}

	public final String getSourceDir(String pkg) {
		String defaultResult = "";
		try {
			PackageInfo packageInfo = getPackageInfo(pkg);
			// A null PackageInfo throws here, and the catch turns it into "".
			if (packageInfo.applicationInfo != null) {
				return packageInfo.applicationInfo.sourceDir;
			}
		} catch (Exception ex) {
		}
		return defaultResult;
	}

	/**
	 * 获取已安装的非系统应用包名
	 * */
	public final List<String> getInstalledPackageList() {
		List<String> installedPkgList = new ArrayList<String>();
		try {

			List<PackageInfo> packageList = packageManager
					.getInstalledPackages(0);
			for (PackageInfo item : packageList) {
				if (item != null) {
					int flags = item.applicationInfo.flags;
					// Keeps packages without the FLAG_SYSTEM bit, so updated system apps, which
					// still carry that bit, are left out. Disabled apps are listed too and are
					// only logged differently.
					if ((flags & ApplicationInfo.FLAG_SYSTEM) <= 0) { // 系统应用不显示
						installedPkgList.add(item.packageName);

						ApplicationInfo applicationInfo = item.applicationInfo;
						if (applicationInfo != null
								&& applicationInfo.enabled == false) {
							Log.v(TAG, "getInstalledPkgList(disabled)"
									+ item.packageName);
						} else {
							Log.v(TAG, "getInstalledPkgList(enabled)"
									+ item.packageName);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installedPkgList;
	}

	public final boolean deleteInvalidApk(String apkFile) {
		boolean isSuccess = false;
		try {
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(
					apkFile, 0);
			// An archive that parses returns true and is kept. One that fails to parse, or throws,
			// returns false and is deleted, and the result of delete is ignored.
			if (packageInfo != null) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		if (isSuccess == false) {
			File file = new File(apkFile);
			file.delete();
		}

		return isSuccess;
	}

}
