/*
 * Holds the integer id of one drawable resource.
 */
package net.dx.frameworks.libimagecache;

public final class R$drawable {
	public static final int ic_launcher = 0x7f020036;
}
