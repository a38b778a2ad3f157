/*
 * Reads everything behind a location into a byte array: http and https by GET, file: URIs and
 * plain paths from disk. Streams and any connection are released before returning.
 */
package net.dx.widget.ad.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Locale;

/**
 * Reads the bytes behind an http(s) URL, a file: URI or a plain path. Null on any failure.
 */
public final class ImageFetcher {
	static final String TAG = ImageFetcher.class.getSimpleName();

	private final Context context;

	public ImageFetcher(Context context) {
		this.context = context.getApplicationContext();
	}

	/** A malformed file: URI throws URISyntaxException. */
	public byte[] fetch(String location) throws URISyntaxException {
		// Lower-cased only to test the scheme, so "HTTPS:" matches too; the trimmed original is
		// what gets opened.
		String lower = location.trim().toLowerCase(Locale.US);
		InputStream in = null;
		HttpURLConnection connection = null;
		try {
			if (lower.startsWith("http:") || lower.startsWith("https:")) {
				connection = (HttpURLConnection) new URL(location.trim()).openConnection();
				connection.setConnectTimeout(10 * 1000);
				connection.setReadTimeout(20 * 1000);
				connection.setRequestMethod("GET");
				int status = connection.getResponseCode();
				// A non-2xx status gives null; timeouts are 10 s to connect and 20 s to read.
				if (status < 200 || status >= 300) {
					Log.w(TAG, location + " -> " + status);
					return null;
				}
				in = connection.getInputStream();
			} else {
				File file = lower.startsWith("file:") ? new File(new URI(location.trim())) : new File(location);
				// A missing file or a directory yields null without opening anything.
				if (!file.isFile()) {
					return null;
				}
				in = new FileInputStream(file);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "fetch failed: " + location + " " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
			// Disconnected at the end of each call, since every fetch opens its own connection.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
