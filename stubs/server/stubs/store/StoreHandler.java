/*
 * Stand-in for the app store's and ad server: the request handling behind StoreServer. Not the
 * real service; every answer is computed from the request and stubs/store/catalog.json, and the
 * files (APKs, icons, screenshots, ad images) come from stubs/store/files.
 */
package stubs.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes by the request's path (a proxied request carries the absolute URL; its host is not
 * looked at): /Mobile/MagicBox/list.aspx (m=2 list page, m=8 detail), /Mobile/Catalog/list.aspx
 * (m=18 ad entry), /runapprecord.ashx (install records), /files/&lt;name&gt; (HEAD and ranged GET)
 * and the control paths /_stub/hits, /_stub/reports, /_stub/failing, /_stub/delay, /_stub/ranges. Parameters
 * are read from the query string and from a form-encoded POST body, as UTF-8.
 */
final class StoreHandler implements HttpHandler {
	private static final String[] LIST_FIELDS = { "apkId", "apkName", "packName", "version",
			"appHighlights", "downloadCount", "goodRates", "badRates", "commentCount", "star",
			"isSuggest", "apkType" };
	private static final String[] DETAIL_FIELDS = { "classType", "brief", "description",
			"releaseDate", "updadeDes", "topPlayers", "topPlayersMtime", "safety", "grade", "auid",
			"authorName", "authorPhone" };
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final File files;
	private final JsonObject catalog;
	private final String fileBase;
	private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
	private final List<Map<String, String>> reports = new CopyOnWriteArrayList<Map<String, String>>();
	private volatile boolean failing;
	private volatile long delay;
	private volatile boolean ranges = true;

	StoreHandler(File dir) throws IOException {
		files = new File(dir, "files");
		Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "catalog.json")), "UTF-8");
		try {
			catalog = JsonParser.parseReader(reader).getAsJsonObject();
		} finally {
			reader.close();
		}
		fileBase = catalog.get("fileBase").getAsString();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			if (path.startsWith("/_stub/")) {
				send(exchange, 200, "text/plain; charset=utf-8", control(path.substring(7), params));
				return;
			}
			if (!"HEAD".equals(exchange.getRequestMethod())) {
				AtomicInteger count = hits.get(path);
				if (count == null) {
					hits.putIfAbsent(path, new AtomicInteger());
					count = hits.get(path);
				}
				count.incrementAndGet();
			}
			if (delay > 0) {
				Thread.sleep(delay);
			}
			if (failing) {
				exchange.sendResponseHeaders(500, -1);
			} else if (path.startsWith("/files/")) {
				file(exchange, path.substring(7));
			} else if (path.equals("/Mobile/MagicBox/list.aspx")) {
				String m = params.get("m");
				json(exchange, "2".equals(m) ? page(params) : "8".equals(m) ? detail(params)
						: status(400, "unknown m: " + m));
			} else if (path.equals("/Mobile/Catalog/list.aspx")) {
				json(exchange, "18".equals(params.get("m")) ? ad(params)
						: status(400, "unknown m: " + params.get("m")));
			} else if (path.equals("/runapprecord.ashx")) {
				json(exchange, records(params));
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found: " + path);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			// A request the stand-in cannot read gets a 500 with the reason (if nothing was sent).
			send(exchange, 500, "text/plain; charset=utf-8", e.toString());
		} finally {
			exchange.close();
		}
	}

	private String control(String name, Map<String, String> params) {
		if (name.equals("hits")) {
			AtomicInteger count = hits.get(params.get("path"));
			return String.valueOf(count == null ? 0 : count.get());
		} else if (name.equals("reports")) {
			return gson.toJson(reports);
		} else if (name.equals("failing")) {
			failing = Boolean.parseBoolean(params.get("on"));
			return String.valueOf(failing);
		} else if (name.equals("delay")) {
			delay = Long.parseLong(params.get("ms"));
			return String.valueOf(delay);
		} else if (name.equals("ranges")) {
			ranges = Boolean.parseBoolean(params.get("on"));
			return String.valueOf(ranges);
		}
		throw new IllegalArgumentException("unknown control " + name);
	}

	/** m=2: page currPage (1-based) of pageSize apps of classCode. */
	private JsonObject page(Map<String, String> params) {
		int page;
		int size;
		try {
			page = Integer.parseInt(params.containsKey("currPage") ? params.get("currPage") : "1");
			size = Integer.parseInt(params.containsKey("pageSize") ? params.get("pageSize") : "10");
		} catch (NumberFormatException e) {
			page = 0;
			size = 0;
		}
		if (page < 1 || size < 1) {
			return status(400, "currPage and pageSize must be positive numbers");
		}
		String classCode = params.get("classCode");
		List<JsonObject> apps = new ArrayList<JsonObject>();
		for (JsonElement app : catalog.getAsJsonArray("apps")) {
			for (JsonElement code : app.getAsJsonObject().getAsJsonArray("classCodes")) {
				if (code.getAsString().equals(classCode)) {
					apps.add(app.getAsJsonObject());
				}
			}
		}
		int countPage = (apps.size() + size - 1) / size;
		JsonObject answer = status(200, apps.isEmpty() ? "no apps of class " + classCode
				: "page " + page + " of " + countPage);
		answer.addProperty("currPage", page);
		answer.addProperty("countPage", countPage);
		answer.addProperty("recordCount", apps.size());
		JsonArray obj = new JsonArray();
		for (long i = (long) (page - 1) * size; i < Math.min(apps.size(), (long) page * size); i++) {
			obj.add(item(apps.get((int) i), false));
		}
		answer.add("obj", obj);
		return answer;
	}

	/** m=8: the app apkid with its detail fields. */
	private JsonObject detail(Map<String, String> params) {
		JsonObject app = app(params.get("apkid"));
		if (app == null) {
			return status(404, "no app with apkid " + params.get("apkid"));
		}
		JsonObject answer = status(200, "OK");
		answer.add("obj", item(app, true));
		return answer;
	}

	/** m=18: the ad entry of classCode, obj[0] being the ad object encoded as a string. */
	private JsonObject ad(Map<String, String> params) {
		for (JsonElement element : catalog.getAsJsonArray("ads")) {
			JsonObject entry = element.getAsJsonObject();
			JsonObject app = app(entry.get("apkId").getAsString());
			if (entry.get("classCode").getAsString().equals(params.get("classCode")) && app != null) {
				JsonObject ad = new JsonObject();
				ad.addProperty("downloadPath", fileBase + app.get("apk").getAsString());
				ad.addProperty("hotImgsmall", fileBase + entry.get("image").getAsString());
				ad.addProperty("apkId", entry.get("apkId").getAsString());
				ad.addProperty("title", entry.get("title").getAsString());
				JsonObject answer = status(200, "OK");
				JsonArray obj = new JsonArray();
				obj.add(gson.toJson(ad));
				answer.add("obj", obj);
				return answer;
			}
		}
		JsonObject answer = status(404, "no ad for class " + params.get("classCode"));
		answer.add("obj", new JsonArray());
		return answer;
	}

	/**
	 * Keeps the report; Success lists the &lt;package&gt;&amp;&lt;versionCode&gt; ids of the
	 * reported apps that the catalog holds, Failure the others.
	 */
	private JsonObject records(Map<String, String> params) {
		reports.add(params);
		JsonArray list;
		try {
			list = JsonParser.parseString(params.get("appList")).getAsJsonArray();
		} catch (RuntimeException e) {
			JsonObject answer = new JsonObject();
			answer.addProperty("Status", 400);
			answer.addProperty("IsSuccess", 0);
			answer.addProperty("StatusText", "appList is not a JSON array");
			return answer;
		}
		StringBuilder success = new StringBuilder();
		StringBuilder failure = new StringBuilder();
		for (JsonElement element : list) {
			JsonObject record = element.getAsJsonObject();
			String pkg = record.get("PackageName").getAsString();
			String versionCode = record.get("VersionCode").getAsString();
			boolean known = false;
			for (JsonElement app : catalog.getAsJsonArray("apps")) {
				known |= app.getAsJsonObject().get("packName").getAsString().equals(pkg)
						&& app.getAsJsonObject().get("versionCode").getAsString().equals(versionCode);
			}
			StringBuilder ids = known ? success : failure;
			ids.append(ids.length() > 0 ? "," : "").append(pkg).append('&').append(versionCode);
		}
		JsonObject obj = new JsonObject();
		obj.addProperty("Success", success.toString());
		obj.addProperty("Failure", failure.toString());
		JsonObject answer = new JsonObject();
		answer.addProperty("Status", 200);
		answer.addProperty("IsSuccess", 1);
		answer.addProperty("StatusText", list.size() + " install records checked");
		answer.add("Obj", obj);
		return answer;
	}

	private JsonObject app(String apkId) {
		for (JsonElement app : catalog.getAsJsonArray("apps")) {
			if (app.getAsJsonObject().get("apkId").getAsString().equals(apkId)) {
				return app.getAsJsonObject();
			}
		}
		return null;
	}

	/** The app as the list (or, with detail, the detail) gives it. */
	private JsonObject item(JsonObject app, boolean detail) {
		JsonObject item = new JsonObject();
		for (String field : LIST_FIELDS) {
			item.add(field, app.get(field));
		}
		String apk = app.get("apk").getAsString();
		item.addProperty("versionCode", app.get("versionCode").getAsString());
		item.addProperty("iconDownloadPath", fileBase + app.get("icon").getAsString());
		item.addProperty("downloadPath", fileBase + apk);
		item.addProperty("size", new File(files, apk).length());
		if (detail) {
			for (String field : DETAIL_FIELDS) {
				item.add(field, app.get(field));
			}
			StringBuilder urls = new StringBuilder();
			for (JsonElement shot : app.getAsJsonArray("screenshots")) {
				urls.append(urls.length() > 0 ? ";" : "").append(fileBase).append(shot.getAsString());
			}
			item.addProperty("urls", urls.toString());
		}
		return item;
	}

	private static JsonObject status(int status, String text) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("statusText", text);
		return answer;
	}

	/**
	 * HEAD: the length only; GET: the file, or with Range: bytes=a-b / a- / -n those bytes (206),
	 * unless ranges are off.
	 */
	private void file(HttpExchange exchange, String name) throws IOException {
		File file = new File(files, name);
		if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
			send(exchange, 404, "text/plain; charset=utf-8", "no file " + name);
			return;
		}
		long length = file.length();
		exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		long from = 0;
		long to = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && ranges) {
			Matcher m = RANGE.matcher(range.trim());
			if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
				from = length;
			} else if (m.group(1).isEmpty()) {
				from = Math.max(0, length - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.sendResponseHeaders(code, to < from ? -1 : to - from + 1);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			OutputStream out = exchange.getResponseBody();
			byte[] buffer = new byte[8192];
			for (long left = to - from + 1; left > 0;) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			in.close();
		}
	}

	private void json(HttpExchange exchange, JsonObject answer) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] data = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		exchange.getResponseBody().write(data);
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			parse(new String(body.toByteArray(), "UTF-8"), params);
		}
		return params;
	}

	private static void parse(String form, Map<String, String> params) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
