/*
 * Formats a byte count in binary units with two decimals and the default locale. For example, 1536
 * gives 1.50KB, 1048576 gives 1.00MB, and anything under 1024, negatives included, prints as plain
 * bytes, such as -1B.
 */
package net.dx.imagecache.utils;

import java.util.Locale;

public class SizeFormatter {

	public static final String TAG = SizeFormatter.class.getSimpleName();

	public static String formatSize(long bytes) {
		String filesize = "0B";

		if (bytes >= 1024 * 1024 * 1024) {
			filesize = String.format(Locale.getDefault(), "%.2fGB", bytes / (1024.0f * 1024.0f * 1024.0f));
		} else if (bytes >= 1024 * 1024) {
			filesize = String.format(Locale.getDefault(), "%.2fMB", bytes / (1024.0f * 1024.0f));
		} else if (bytes >= 1024) {
			filesize = String.format(Locale.getDefault(), "%.2fKB", bytes / (1024.0f ));
		}  else {
			filesize = String.format(Locale.getDefault(), "%dB", bytes );
		}

		return filesize;

	}

}
