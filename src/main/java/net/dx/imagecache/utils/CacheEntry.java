/*
 * Package-private holder that pairs a string key with a bitmap.
 */
package net.dx.imagecache.utils;

import android.graphics.Bitmap;

final class CacheEntry {
	String key;
	Bitmap bitmap;
}
