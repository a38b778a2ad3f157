package net.dx.widget.screenshot.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtil {

	/**
	 * Returns null when the bytes are not an image or memory runs out.
	 */
	public static Bitmap decode(byte[] data) {
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap scale(Bitmap src, int width, int height) {
		return Bitmap.createScaledBitmap(src, width, height, true);
	}
}
