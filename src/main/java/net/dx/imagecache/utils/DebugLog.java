/*
 * Static wrappers passing tag and message straight to android.util.Log at debug, info or verbose
 * level; logException logs errors under this class's tag.
 */
package net.dx.imagecache.utils;

import android.util.Log;

/**
 * Static shorthands for android.util.Log.
 */
public final class DebugLog {
	static final String TAG = DebugLog.class.getSimpleName();

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
