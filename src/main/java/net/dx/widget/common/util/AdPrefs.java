/*
 * Hands out one instance tied to the application context and reads screen width and height from
 * its display metrics at each call, not once.
 */
package net.dx.widget.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for sizing dialogs.
 */
public final class AdPrefs {
	private static AdPrefs instance;
	private Context context;

	private AdPrefs(Context context) {
		this.context = context;
	}

	public static AdPrefs getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context replaces the stored instance.
		if (instance == null || instance.context != appContext) {
			instance = new AdPrefs(appContext);
		}
		return instance;
	}

	public final int getScreenWidth() {
		return metrics().widthPixels;
	}

	public final int getScreenHeight() {
		return metrics().heightPixels;
	}

	private DisplayMetrics metrics() {
		return context.getResources().getDisplayMetrics();
	}
}
