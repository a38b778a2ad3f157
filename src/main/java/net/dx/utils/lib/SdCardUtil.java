/*
 * Checks external storage and makes directories on it. getSdcardPath returns a directory under the
 * storage root, creating it when missing, or "" when the path is null or the directory cannot be
 * made. isSdcardUsable needs the mounted state plus a tag.tag file at the root that exists or can
 * be created, as proof of write access.
 */
package net.dx.utils.lib;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class SdCardUtil {
	public static final String TAG = SdCardUtil.class.getSimpleName();

	public static String getSdcardPath(String path) {
		String sdpath = "";
		if (path == null) {
			return sdpath;
		}
		sdpath = Environment.getExternalStorageDirectory() + "/" + path;

		File file = new File(sdpath);
		if (file.exists() && file.isDirectory()) {
			// File normalizes the path, for example by dropping a trailing slash, so the returned
			// text can differ from the built string.
			sdpath = file.toString();
		} else {
			file.mkdirs();
			if (!file.exists() || !file.isDirectory()) {
				sdpath = "";
			}
		}
		return sdpath;
	}

	public static boolean isSdcardUsable() {
		String state = Environment.getExternalStorageState();
		boolean result = false;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 我们会有读写权限
			File canUseFile = new File(Environment.getExternalStorageDirectory()
					+ "/tag.tag");
			if (canUseFile.exists()) {
				result = true;
			} else {
				try {
					// Returns false if the file cannot be created, and an IOException leaves the
					// result false.
					result = canUseFile.createNewFile();
				} catch (IOException e) {
				}
			}
		}
		Log.v(TAG, "sdcardIsCanUse()"+result);
		return result;
	}
}
