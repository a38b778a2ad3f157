package net.dx.widget.screenshot.util;

import android.os.Environment;

import net.dx.utils.lib.SdCardUtil;

public final class StorageChecker {

	/**
	 * External storage is mounted and can be written, as a capture needs.
	 */
	public static boolean isAvailable() {
		return SdCardUtil.isSdcardUsable();
	}

	/**
	 * External storage is mounted, so its files can be listed.
	 */
	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
