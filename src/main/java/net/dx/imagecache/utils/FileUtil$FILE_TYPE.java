package net.dx.imagecache.utils;

/**
 * FOLDER comes only from the directory check, and OTHER from a missing dot or an unlisted
 * extension.
 */
public enum FileUtil$FILE_TYPE {
	APP,
	MUSIC,
	VIDEO,
	PHOTO,
	DOC,
	FOLDER,
	OTHER,
}
