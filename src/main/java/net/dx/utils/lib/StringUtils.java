/*
 * Holds one string check: null, empty, or whitespace-only strings all count as empty.
 */
package net.dx.utils.lib;

/**
 * 字符串工具类
 */
public class StringUtils {
	@SuppressWarnings("unused")
	public final static String TAG = StringUtils.class.getSimpleName();

	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input) || input.trim().length() == 0)
			return true;
		return false;
	}
}
