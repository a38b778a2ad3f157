package net.dx.widget.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad bar's settings, in one SharedPreferences file set up by getInstance.
 */
public final class AdPrefs {
	private static final String NAME = "ad_prefs";

	private static AdPrefs instance;
	private static SharedPreferences prefs;

	private final Context context;

	private AdPrefs(Context context) {
		this.context = context;
	}

	public static synchronized AdPrefs getInstance(Context context) {
		if (instance == null) {
			instance = new AdPrefs(context.getApplicationContext());
			prefs = instance.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		return instance;
	}

	/** Screen width in pixels. */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 0 when the key is not stored. */
	public static long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public static void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
