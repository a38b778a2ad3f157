package net.dx.widget.screenshot.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file named after the package, shared by every
 * instance. getInstance sets it up, so the static reads work only after a first getInstance.
 */
public final class SettingsStore {
	private static Context context;
	private static SharedPreferences prefs;
	private static SettingsStore instance;

	private SettingsStore() {
	}

	public static SettingsStore getInstance(Context ctx) {
		// Taken again on each call, so the store always follows the running application.
		context = ctx.getApplicationContext();
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public static int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public static void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public static void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	/**
	 * MainActivity stores the key once the user agreement screen returns RESULT_OK.
	 */
	public final boolean isUserAgreementAccepted() {
		return prefs.getBoolean("sp_accept_user_agreement", false);
	}

	/**
	 * Current display width in pixels.
	 */
	public static int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
