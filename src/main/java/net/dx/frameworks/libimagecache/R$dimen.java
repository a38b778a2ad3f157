/*
 * Holds the integer id of one dimension resource.
 */
package net.dx.frameworks.libimagecache;

public final class R$dimen {
	public static final int cache_icon = 0x7f050010;
}
