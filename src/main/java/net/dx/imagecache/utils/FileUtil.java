/*
 * Sorts a file into a coarse category. Directories are FOLDER; other files are looked up by their
 * lowercased extension in a static map that is built once from string-array resources on the first
 * lookup and then reused by every caller. Files with no dot or an unlisted extension are OTHER.
 */
package net.dx.imagecache.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import net.dx.frameworks.libimagecache.R;

public final class FileUtil {
	public enum FILE_TYPE {
		APP,
		MUSIC,
		VIDEO,
		PHOTO,
		DOC,
		FOLDER,
		OTHER,
	}

	static HashMap<String, FILE_TYPE> fileTypeByExtension;

	/**
	 * The loops run in a fixed order and later puts overwrite earlier ones, so an extension listed
	 * in two filters gets the later type: DOC beats APP, which beats PHOTO, then MUSIC, then
	 * VIDEO.
	 */
	private static FILE_TYPE getTypeByExtension(Context context, String fileExtension) {
		if (fileTypeByExtension == null) {
			fileTypeByExtension = new HashMap<String, FILE_TYPE>();

			Resources res = context.getResources();
			
			for (String ext : res.getStringArray(R.array.video_filter)) {
				fileTypeByExtension.put(ext, FILE_TYPE.VIDEO);
			}
			for (String ext : res.getStringArray(R.array.audio_filter)) {
				fileTypeByExtension.put(ext, FILE_TYPE.MUSIC);
			}
			for (String ext : res.getStringArray(R.array.photo_filter)) {
				fileTypeByExtension.put(ext, FILE_TYPE.PHOTO);
			}
			for (String ext : res.getStringArray(R.array.app_filter)) {
				fileTypeByExtension.put(ext, FILE_TYPE.APP);
			}
			for (String ext : res.getStringArray(R.array.document_filter)) {
				fileTypeByExtension.put(ext, FILE_TYPE.DOC);
			}
		}
		FILE_TYPE type = fileTypeByExtension.get(fileExtension);
		return type != null ? type : FILE_TYPE.OTHER;
	}

	public static FILE_TYPE getDataType(File f, Context c) {

		if (f== null || c == null) throw new NullPointerException("getDataType() f: " +f +" // c: " + c );
		
		if (f .isDirectory() ) return FILE_TYPE.FOLDER;
			
		String path = f.getPath();
		int lastDot = path.lastIndexOf('.');
		if ( lastDot < 0 ) {
			return FILE_TYPE.OTHER;
		}
	
		// The dot is kept, so "/sdcard/A.JPG" gives ".jpg" and filter entries need the leading dot
		// to match. A dot in a directory name, as in "/a.b/file", gives ".b/file", which ends as
		// OTHER.
		String extension = path.substring( lastDot ).toLowerCase(Locale.US) ;
		return getTypeByExtension(c, extension);
	}
}
