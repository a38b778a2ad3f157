/*
 * Collects form parameters, then posts them once with execute and returns the response body as
 * text, or null after logging. Parameters keep the order of their first put. The connection opened
 * by execute stays in a field until close disconnects it.
 */
package net.dx.utils.lib;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP POST of form parameters (application/x-www-form-urlencoded, UTF-8) to a URL; the
 * response body is read as UTF-8 text.
 */
public class HttpRequest {
	static final String TAG = HttpRequest.class.getSimpleName();

	private final String url;
	/**
	 * Putting a name again replaces its value but keeps its first position.
	 */
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private HttpURLConnection connection;

	public HttpRequest(String url) {
		this.url = url;
	}

	/** A null value leaves the parameter out. */
	public void put(String name, Object value) {
		params.put(name, value);
	}

	/** Returns the response body, or null when the request fails or the status is not 2xx. */
	public String execute() {
		try {
			StringBuilder form = new StringBuilder();
			// Example: put("a", 1), put("b", null), put("c", "x y") yields a=1&c=x+y, since
			// URLEncoder turns a space into a plus.
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			byte[] body = form.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			// The fixed length is taken from the encoded bytes, so it matches what is written and
			// the body is streamed without buffering.
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.w(TAG, url + " answered " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				data.write(buffer, 0, read);
			}
			in.close();
			return new String(data.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.w(TAG, url + " failed: " + e);
			return null;
		}
	}

	public void close() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
