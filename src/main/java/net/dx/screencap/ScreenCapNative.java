/*
 * Writes a screen capture to the given file through the native fb2png-jni library, loaded when the
 * class initializes. It returns the filename, or null when the native call returns -1.
 */
package net.dx.screencap;

public class ScreenCapNative {
	static {
		System.loadLibrary("fb2png-jni");
	}

	public static String captureScreen(String filename) {
		int result = nativeCaptureScreen(filename);
		return result == -1 ? null : filename;
	}

	private static native int nativeCaptureScreen(final String filename);
}
