/*
 * Tells whether a string is null or has no characters.
 */
package net.dx.widget.screenshot.util;

public final class TextUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
