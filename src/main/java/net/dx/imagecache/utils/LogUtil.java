/*
 * Static wrappers passing tag and message straight to android.util.Log at debug, info or error
 * level; logException logs the throwable with its stack trace under this class's tag.
 */
package net.dx.imagecache.utils;

import android.util.Log;

/**
 * Static shorthands for android.util.Log.
 */
public final class LogUtil {
	static final String TAG = LogUtil.class.getSimpleName();

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
