package net.dx.widget.screenshot.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import net.dx.frameworks.imagecache.ImageTask;

/**
 * Reads image files from a plain path or a file: URI.
 */
public class ImageFileLoader implements ImageDataSource {
	public ImageFileLoader(Context context) {
	}

	@Override
	public final byte[] loadBytes(ImageTask task) throws URISyntaxException {
		return readBytes(task.url);
	}

	/**
	 * Returns null for a null path, a missing or unreadable file. A malformed file: URI throws.
	 */
	public final byte[] readBytes(String path) throws URISyntaxException {
		if (path == null) {
			return null;
		}
		File file = path.trim().toLowerCase().startsWith("file:") ? new File(new URI(path)) : new File(path);
		if (!file.isFile() || !file.canRead()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
