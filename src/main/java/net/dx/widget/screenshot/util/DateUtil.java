package net.dx.widget.screenshot.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class DateUtil {

	/**
	 * Formats the time in the default time zone, for example "yyyyMMddHHmmss" gives
	 * "20240102090503".
	 */
	public static String format(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
