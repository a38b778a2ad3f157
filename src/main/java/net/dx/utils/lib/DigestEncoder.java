/*
 * Turns bytes into lower-case hex text, high nibble first, two characters per byte.
 */
package net.dx.utils.lib;

public final class DigestEncoder {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** Lower-case hex, two digits per byte. */
	public static String encode(byte[] digest) {
		char[] text = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The mask drops sign bits: byte -1 (0xff) shifts to -1, which masks to 15, so the
			// pair is "ff".
			text[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			text[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(text);
	}
}
