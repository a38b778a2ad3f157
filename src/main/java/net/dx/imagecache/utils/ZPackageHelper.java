/*
 * Declares an enum of app install categories and a static instance field that starts as null.
 */
package net.dx.imagecache.utils;

import android.annotation.SuppressLint;

@SuppressLint("InlinedApi")
public class ZPackageHelper {

	public enum APP_TYPE {
		TYPE_UPDATED_SYSTEM_APP,
		TYPE_USER_APP,
		TYPE_SYSTEM_APP,
		TYPE_UNKNOWN,
	}

	static final String TAG = ZPackageHelper.class.getSimpleName();
	static ZPackageHelper instance = null;

}
