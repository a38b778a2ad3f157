package net.dx.utils.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局配置信息
 */
public final class PrefsManager {
	static final String TAG = PrefsManager.class.getSimpleName();
	private static Context context;
	private static SharedPreferences prefs;
	public static PrefsManager instance;
	
	private PrefsManager() {
	}

	/**
	 * While instance is null, each call replaces the static context and prefs. The prefs file is
	 * named after the package and opened in private mode.
	 */
	public static PrefsManager getInstance(Context ctx) {
		PrefsManager manager;
		if (instance == null) {
			PrefsManager.context = ctx;
			PrefsManager.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

			prefs.edit().commit();
			manager = new PrefsManager();
		} else {
			manager = instance;
		}
		return manager;
	}
}
