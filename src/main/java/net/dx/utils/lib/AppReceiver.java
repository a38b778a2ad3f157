/*
 * Handles package broadcasts for every app except this one. On an install, a matching download
 * task's item is saved as installed, the package is marked and ACTION_NET_APK_ADDED is prepared.
 * On an uninstall that is not part of a replace, the mark is cleared and ACTION_NET_APK_REMOVED is
 * prepared. Either broadcast goes out, with the package in extra "pkg", only when setPackageMarked
 * reports a change. Change events are only logged.
 */
package net.dx.utils.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import net.dx.install.InstallManager;

public class AppReceiver extends BroadcastReceiver {
	final static String TAG = AppReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri uri = intent.getData();
		// For a package: URI, the scheme-specific part is the package name.
		String pkg = uri.getSchemeSpecificPart();
		boolean replace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		if (pkg == null || pkg.length() == 0
				|| pkg.equals(context.getApplicationInfo().packageName)) {
			return;
		}

		Intent broadcastIntent = null;
		boolean pkgChanged = false;
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			DownloadTask dmTask = NetTaskManager.getInstance(context).findTask(
					pkg);
			if (dmTask != null) {
				// 在保存信息
				InstallManager.getInstance(context).saveInstall(dmTask.pkgItem);
			}
			pkgChanged = PackageListManager.getInstance().setPackageMarked(
					true, pkg); // 重新标记
			broadcastIntent = new Intent("ACTION_NET_APK_ADDED");
		} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			Log.v(TAG, pkg + " added or changed");
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// The removal step of an app update carries EXTRA_REPLACING, so the mark is kept and
			// no broadcast is sent.
			if (!replace) {
				// Application is uninstalled
				pkgChanged = PackageListManager.getInstance().setPackageMarked(
						false, pkg); // 取消标记
				broadcastIntent = new Intent("ACTION_NET_APK_REMOVED");
				Log.v(TAG, pkg + " removed");
			}
		}
		// No broadcast is sent if the mark was already in the requested state.
		if (broadcastIntent != null && pkgChanged) {
			broadcastIntent.putExtra("pkg", pkg);
			context.sendBroadcast(broadcastIntent);
		}
	}
}
