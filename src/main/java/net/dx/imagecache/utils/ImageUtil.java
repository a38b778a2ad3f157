/*
 * Helpers that turn images into encoded bytes: an APK file's icon as a Drawable, a Bitmap
 * compressed in a chosen format, and a Drawable drawn onto a new bitmap and saved as PNG.
 * ImageDataFetcher chains getApkIcon into drawableToBytes for APK files.
 */
package net.dx.imagecache.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class ImageUtil {

	/**
	 * @param c
	 *            Context
	 * @param apkPath
	 *            本地apk路径
	 * @return 返回这个apk的icon
	 */
	public static Drawable getApkIcon(Context c, String apkPath) {

		PackageManager pm = c.getPackageManager();
		if (new File(apkPath).exists() == false)
			return null;

		try {
			PackageInfo info = pm
					.getPackageArchiveInfo(apkPath, 0);
			if (info == null)
				return null;
			ApplicationInfo appInfo = info.applicationInfo;
			// Pointing both source paths at the archive lets loadIcon read the icon from a package
			// that is not installed.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			return appInfo.loadIcon(pm);
		} catch (Exception e) {
		}
		return null;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap, CompressFormat format) {
		 ByteArrayOutputStream out =null ;
		 byte[] datas = null;
		try {
			 out = new ByteArrayOutputStream();
			bitmap.compress(format, 100, out);
			datas =  out.toByteArray();
			// The input bitmap is recycled here, so the caller must not draw it after this call.
			bitmap.recycle();
		
		} catch (Exception e) {
			DebugLog.logException(e);
		}finally {
			if (out !=null )
				try {
					out. close();
				} catch (Exception e) {
					DebugLog.logException(e);
				}
		}
		
		return datas;
	}

	public static synchronized byte[] drawableToBytes(Drawable drawable) {
		byte[] data = null;
		if (drawable != null) {
			// 取 drawable 的长宽
			Bitmap bitmap;
			//用PNG格式透明底的
			if (drawable.getOpacity() != PixelFormat.OPAQUE){
				bitmap = Bitmap
						.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(),
								Bitmap.Config.ARGB_4444
						);
			} else {
				bitmap = Bitmap
						.createBitmap(
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight(),
								Bitmap.Config.RGB_565
						);
			}

			Canvas canvas = new Canvas(bitmap);
			
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			
			// This is only an initial capacity at four bytes per pixel; a 48x48 bitmap starts at
			// 9216 bytes.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
			bitmap.compress(CompressFormat.PNG, 100, baos);
			data = baos.toByteArray();
		}

		return data;
	}

}
