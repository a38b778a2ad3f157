package net.dx.imagecache.utils;

/**
 * Separates system, updated system and user apps, plus TYPE_UNKNOWN.
 */
public enum ZPackageHelper$APP_TYPE {
	TYPE_UPDATED_SYSTEM_APP,
	TYPE_USER_APP,
	TYPE_SYSTEM_APP,
	TYPE_UNKNOWN,
}
