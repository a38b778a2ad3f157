package net.dx.utils.lib;

import java.io.File;

public final class FileUtil {
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes the file, or the directory with everything in it. */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
