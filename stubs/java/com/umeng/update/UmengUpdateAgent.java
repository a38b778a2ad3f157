/*
 * Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), which is not served by any
 * registry. It keeps the settings it is given and logs the update check; there is no update
 * server, so no check goes out and no update is ever offered.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	private static boolean updateOnlyWifi = true;
	private static int updateUIStyle;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateUIStyle(int style) {
		updateUIStyle = style;
	}

	public static void update(Context context) {
		Log.d(TAG, "update check for " + context.getPackageName() + " (onlyWifi=" + updateOnlyWifi
				+ ", style=" + updateUIStyle + "): no update server, nothing to offer");
	}
}
