/*
 * Makes a mini-kind thumbnail bitmap for an image path by calling
 * ThumbnailUtils.createImageThumbnail(String, int) through reflection. A reflection failure,
 * including the method being absent, is printed and gives null.
 */
package net.dx.imagecache.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class ThumbnailHelper {

	static final String TAG = ThumbnailHelper.class.getSimpleName();

	public static Bitmap loadImageThumbnail(String filePath) {
		Bitmap bitmap = null;
		try {
			// looked up reflectively so the class loads on platforms without this method
			Method m = ThumbnailUtils.class.getMethod("createImageThumbnail",
					String.class, int.class);
			// The method is static, so the receiver is null. Anything it throws, even an Error,
			// arrives wrapped in InvocationTargetException and so also gives null.
			bitmap = (Bitmap) m.invoke(null, filePath, MediaStore.Images.Thumbnails.MINI_KIND);

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
