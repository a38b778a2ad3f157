package net.dx.frameworks.imagecache;

import android.content.Context;

import java.io.File;

/**
 * Cache settings of an ImageWorker. The disk cache is the folder named by name under the app's
 * cache dir; without a name there is no disk cache.
 */
public class ImageCacheParams {
	/** Memory cache size in bytes. */
	public int memCacheSize = 5 * 1024 * 1024;
	/** Disk cache cap in MB. */
	public int webCacheMaxSize = 10;
	public boolean diskCacheEnabled = true;

	final File diskCacheDir;

	public ImageCacheParams(Context context, String name) {
		diskCacheDir = name == null ? null : new File(context.getCacheDir(), name);
	}
}
