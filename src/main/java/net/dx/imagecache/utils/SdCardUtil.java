/*
 * Counts external storage as usable only when it is mounted and a marker file named tag.tag at its
 * root exists or can be created. The marker is left in place, so later calls pass on the exists
 * check.
 */
package net.dx.imagecache.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SdCardUtil {

	public static final String TAG = SdCardUtil.class.getSimpleName();

	/**
	 * 创建一个无用的文件用于测试SD卡是否可用
	 * 
	 * @return 可用返回true
	 */
	public static boolean isSdCardUsable() {

		boolean isUsable = false;

		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/tag.tag");
			if (file.exists()) {
				isUsable = true;
			} else {

				try {
					isUsable = file.createNewFile();
				} catch (IOException e) {

				}

			}
		}
		DebugLog.verbose(TAG, "sdcardIsCanUse()" + isUsable);
		return isUsable;
	}
}
