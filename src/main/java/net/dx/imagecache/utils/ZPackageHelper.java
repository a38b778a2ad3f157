package net.dx.imagecache.utils;

import android.annotation.SuppressLint;

/**
 * Only a log tag and a static instance slot that starts as null.
 */
@SuppressLint("InlinedApi")
public class ZPackageHelper {

	static final String TAG = ZPackageHelper.class.getSimpleName();
	static ZPackageHelper instance = null;

}
