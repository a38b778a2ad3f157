/*
 * Keeps the app's directory paths and channel in static fields. init must run before any path is
 * read, since the paths stay null until then.
 */
package net.dx.config;

import net.dx.imagecache.utils.ImageViewLoader;
import net.dx.utils.lib.SdCardUtil;

public class PathConfig {

	public static final String TAG = PathConfig.class.getSimpleName();

	public static  String baseDir;
	public static  String downloadDir;
	public static  String rootDir;
	public static  String cacheDir;
	public static  String logDir;
	public static  String channel;
	public static int status = -1;

	public static void init(String baseDir) {
		PathConfig.baseDir = baseDir;

		rootDir = SdCardUtil.getSdcardPath(baseDir);
		downloadDir = rootDir + "/download";
		// The cache directory sits under baseDir itself, not under the SD-card root used for
		// download and log; it is also handed to the image loader.
		cacheDir = PathConfig.baseDir  + "/cache";
		logDir = rootDir + "/log";
		
		ImageViewLoader.setCachePath(cacheDir);
	}
	
	public static void setChannel(String channel) {
		PathConfig.channel = channel;
	}
}
