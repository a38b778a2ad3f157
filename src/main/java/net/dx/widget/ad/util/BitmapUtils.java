/*
 * Decodes image bytes and scales bitmaps.
 */
package net.dx.widget.ad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

	/** Null for null or undecodable data. */
	public static Bitmap decode(byte[] data) {
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Filtering smooths the result; width and height are used as given, without keeping the aspect
	 * ratio.
	 */
	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
