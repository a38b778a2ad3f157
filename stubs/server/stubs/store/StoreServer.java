/*
 * Stand-in for the app store's and ad server (boutique.example, ads.example, the install record
 * server 203.0.113.10:9101 and the file host files.example). Not the real service: a small
 * in-process HTTP server on 127.0.0.1 that answers from the catalog in stubs/store/catalog.json
 * (see StoreHandler). The app reaches it only through the JVM's HTTP proxy setting
 * (http.proxyHost 127.0.0.1, http.proxyPort = store.port), so the code keeps its URLs.
 */
package stubs.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The test-side handle of the stand-in server. The server is one per JVM: each Robolectric
 * sandbox loads this class anew, so the counters are read through the server's control paths
 * (/_stub/...) on 127.0.0.1, which go direct, not through the proxy.
 */
public final class StoreServer {
	/** The system property store.port, 18765 by default. */
	public static final int PORT = Integer.getInteger("store.port", 18765);

	private static StoreServer instance;

	private StoreServer() {
	}

	/**
	 * Starts the server on 127.0.0.1:PORT with the catalog in the directory named by the system
	 * property store.dir (stubs/store by default), unless it already runs in this JVM. Returns
	 * the handle; repeated calls return the same one.
	 */
	public static synchronized StoreServer start() {
		if (instance == null) {
			try {
				StoreHandler handler = new StoreHandler(new File(System.getProperty("store.dir", "stubs/store")));
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
				server.createContext("/", handler);
				server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, "store-server");
						thread.setDaemon(true);
						return thread;
					}
				}));
				server.start();
			} catch (BindException e) {
				// Already served, e.g. started by this class in another sandbox's class loader.
				control("hits?path=/");
			} catch (IOException e) {
				throw new IllegalStateException("store server could not start", e);
			}
			instance = new StoreServer();
		}
		return instance;
	}

	/**
	 * How many requests other than HEAD the path got, e.g. "/files/flashlight.png"; a full URL
	 * counts its path.
	 */
	public int hits(String pathOrUrl) {
		String path = pathOrUrl.startsWith("http") ? URI.create(pathOrUrl).getPath() : pathOrUrl;
		return Integer.parseInt(control("hits?path=" + encode(path)));
	}

	/**
	 * The install reports received at /runapprecord.ashx, oldest first, each with its parameters
	 * (appList, imei, pattern, belongApp).
	 */
	public List<Map<String, String>> reports() {
		return new Gson().fromJson(control("reports"), new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}

	/** While on, every request but the control paths is answered with HTTP 500 and no body. */
	public void setFailing(boolean failing) {
		control("failing?on=" + failing);
	}

	/** While off, a file GET is answered with the whole file (200), whatever its Range header. */
	public void setRanges(boolean ranges) {
		control("ranges?on=" + ranges);
	}

	/** Every request but the control paths waits this long before it is answered. */
	public void setDelay(long millis) {
		control("delay?ms=" + millis);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String control(String query) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT
					+ "/_stub/" + query).openConnection(Proxy.NO_PROXY);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("no store server answers on 127.0.0.1:" + PORT, e);
		}
	}
}
