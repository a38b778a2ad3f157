/*
 * Holds the integer id of one string resource.
 */
package net.dx.frameworks.libimagecache;

public final class R$string {
	public static final int app_name = 0x7f060000;
}
