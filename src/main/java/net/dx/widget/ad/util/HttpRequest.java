/*
 * Builds a URL-encoded form as parameters are added, posts it once in execute and returns the raw
 * response bytes, leaving any decoding to the caller. The connection stays in a field until close
 * disconnects it.
 */
package net.dx.widget.ad.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * One POST of form parameters (UTF-8) to a URL; execute gives the response body.
 */
public final class HttpRequest {
	static final String TAG = HttpRequest.class.getSimpleName();

	private final String url;
	/**
	 * Appended to at each addParam, so a repeated name is sent twice, in call order.
	 */
	private final StringBuilder form = new StringBuilder();
	private HttpURLConnection connection;

	public HttpRequest(String url) {
		this.url = url;
	}

	/** A null value is sent empty. */
	public void addParam(String name, Object value) {
		try {
			if (form.length() > 0) {
				form.append('&');
			}
			// Example: addParam("a", null) then addParam("b", "x&y") gives a=&b=x%26y.
			form.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only turns the checked exception
			// into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	/** The body of a 2xx response; null on any other status or failure. */
	public byte[] execute() {
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Non-2xx answers give null without reading the body; timeouts are 10 s to connect and
			// 20 s to read.
			if (status < 200 || status >= 300) {
				Log.w(TAG, url + " -> " + status);
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return body.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "request failed: " + url + " " + e);
			return null;
		} finally {
			// The response stream is closed on every path, success or IOException.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/** Releases the connection. */
	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
