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
	 * The first call sets the static context and prefs and keeps the instance that later calls
	 * return. The prefs file is named after the package and opened in private mode.
	 */
	public static PrefsManager getInstance(Context ctx) {
		PrefsManager manager;
		if (instance == null) {
			PrefsManager.context = ctx;
			PrefsManager.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

			prefs.edit().commit();
			manager = instance = new PrefsManager();
		} else {
			manager = instance;
		}
		return manager;
	}
}
