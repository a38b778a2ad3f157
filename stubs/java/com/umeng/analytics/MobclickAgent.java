/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which is not served by
 * any registry. It sends nothing anywhere: each call is only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}
