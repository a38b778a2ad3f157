/*
 * Wraps the boutique server's HTTP endpoints for three jobs: listing apps by page, fetching one
 * app's details, and uploading unchecked install records. Each call builds an HttpRequest, runs it
 * synchronously and turns the JSON answer into a ResultBean. An empty answer or a parse error is
 * reported only through the status text, never thrown. parseAppList maps JSON objects to
 * PkgBundleItem for both the list call and the detail call. listsId matches record ids against the
 * server's reply when install records are checked. These calls wait on the network, so callers run
 * them from background tasks.
 */
package net.dx.boutique.lib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.dx.bean.lib.InstallInfoBean;
import net.dx.bean.lib.PkgBundleItem;
import net.dx.bean.lib.ResultBean;
import net.dx.config.PathConfig;
import net.dx.install.InstallManager;
import net.dx.utils.lib.DateUtil;
import net.dx.utils.lib.DeviceInfo;
import net.dx.utils.lib.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精品接口
 *
 */
public class BoutiqueApi {
	static final String TAG = BoutiqueApi.class.getSimpleName();

	/**
	 * Maps each JSON object to a PkgBundleItem; a missing or mistyped field other than versionCode
	 * throws JSONException, which aborts the whole list. With appDetail true the detail-only
	 * fields are read as well, so only the single-app answer must carry them.
	 */
	private static List<PkgBundleItem> parseAppList(JSONArray array,
			boolean appDetail) throws JSONException {
		List<PkgBundleItem> list = new ArrayList<PkgBundleItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = (JSONObject) array.opt(i);
			PkgBundleItem item = new PkgBundleItem();
			item.id = String.valueOf(jsonObject.getInt("apkId"));
			item.name = jsonObject.getString("apkName");
			item.pkg = jsonObject.getString("packName");
			item.icon_url = jsonObject.getString("iconDownloadPath");
			item.url = jsonObject.getString("downloadPath");
			item.size = jsonObject.getLong("size");

			// A non-numeric versionCode is only printed, leaving the item's default value in
			// place.
			try {
				item.versionCode = Integer.valueOf(jsonObject
						.getString("versionCode"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			item.versionName = jsonObject.getString("version");
			item.appHighlights = jsonObject.getString("appHighlights");
			item.installCount = jsonObject.getLong("downloadCount");
			item.goodRates = jsonObject.getInt("goodRates");
			item.badRates = jsonObject.getInt("badRates");
			item.commentCount = jsonObject.getInt("commentCount");
			item.suggestRate = jsonObject.getInt("star");
			item.isSuggest = jsonObject.getInt("isSuggest") == 1;
			item.apkType = jsonObject.getInt("apkType");

			if (appDetail) {
				item.md5 = "";
				item.appType = jsonObject.getString("classType");
				item.comment = jsonObject.getString("brief");
				item.description = jsonObject.getString("description");
				item.screenShots = jsonObject.getString("urls");
				item.releaseDate = jsonObject.getLong("releaseDate");
				item.updateLog = jsonObject.getString("updadeDes");
				item.topPlayers = jsonObject.getString("topPlayers");
				item.topPlayersMtime = jsonObject.getLong("topPlayersMtime");
				item.safety = jsonObject.getString("safety");
				item.grade = jsonObject.getString("grade");
				item.authorId = String.valueOf(jsonObject.getInt("auid"));
				item.authorName = jsonObject.getString("authorName");
				item.authorPhone = jsonObject.getString("authorPhone");
			}

			list.add(item);
		}

		return list;
	}

	/**
	 * Whether the id stands whole in the server's list of ids, not as a part of a longer id
	 * (pkg&1 is not listed by pkg&12).
	 */
	private static boolean listsId(String ids, String id) {
		// The lookarounds reject a match that touches a word character, dot or ampersand on either
		// side, and the id is quoted so its characters count literally. For ids 5,12 and id 1
		// there is no match, since the 1 in 12 is followed by 2.
		return Pattern.compile("(?<![\\w.&])" + Pattern.quote(id) + "(?![\\w.&])").matcher(ids).find();
	}

	/**
	 * 用于向服务器上传安装记录并核对<br />
	 * 注意：耗时操作，最好放到线程里执行。
	 */
	public static ResultBean checkInstallRecords(Context context) {
		ResultBean result = new ResultBean();
		InstallManager installManager = InstallManager.getInstance(context);
		List<InstallInfoBean> uncheckedList = installManager
				.getUncheckedInstalls();
		int size = uncheckedList.size();
		// With nothing to upload, the call succeeds at once without any network access.
		if (size == 0) {
			result.success = true;
			result.status = "没有需核对的安装记录！";
			return result;
		}

		// Every unchecked record becomes one JSON object with string values; entries are separated
		// by commas except after the last, giving a JSON array once wrapped in brackets.
		StringBuilder sb = new StringBuilder();
		InstallInfoBean info;
		for (int i = 0; i < size; i++) {
			info = uncheckedList.get(i);
			// A quote or backslash in the name is escaped, so the list stays valid JSON.
			sb.append("{\"AppName\":\"").append(info.appName.replace("\\", "\\\\").replace("\"", "\\\"")).append("\",")
					.append("\"IsActive\":\"1\",")
					.append("\"CreateTime\":\"").append(info.lastUpdateTime)
					.append("\",").append("\"AppId\":\"").append(info.type)
					.append("\",").append("\"PackageName\":\"")
					.append(info.packageName).append("\",")
					.append("\"VersionCode\":\"").append(info.versionCode)
					.append("\"}").append((i != size - 1) ? "," : "");
		}

		String url = "http://203.0.113.10:9101/runapprecord.ashx";
		String appList = "[" + sb.toString() + "]";
		try {
			// A copy of the uploaded list is saved to a time-stamped file in the log directory;
			// any failure here is only printed and the upload still goes ahead.
			File logDir = new File(PathConfig.logDir);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(new File(
					PathConfig.logDir, "appList"
							+ DateUtil.getCurrentDate(DateUtil.FORMAT_DATE_TIME)
							+ ".txt"));
			try {
				out.write(appList.getBytes());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpRequest request = new HttpRequest(url);
		request.put("appList", appList);
		request.put("imei", DeviceInfo.getImei(context).toString());
		// The pattern value joins manufacturer, model and Android release with ampersands.
		request.put(
				"pattern",
				Build.MANUFACTURER + "&" + Build.MODEL + "&"
						+ Build.VERSION.RELEASE);
		request.put("belongApp", PathConfig.channel);

		String json = request.execute();
		request.close();
		if (TextUtils.isEmpty(json)) {
			result.status = "与服务器通信异常，安装记录核对操作失败！";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// pageFlag keeps the server's Status code; success follows IsSuccess being 1.
				result.pageFlag = jsonObject.getInt("Status");
				result.success = jsonObject.getInt("IsSuccess") == 1;
				result.status = jsonObject.getString("StatusText");
				JSONObject objObject = null;
				// An answer without an Obj object leaves objObject null, so no record is updated.
				try {
					objObject = jsonObject.getJSONObject("Obj");
				} catch (Exception e) {
				}

				if (result.success && (objObject != null)) {
					String successIds = objObject.getString("Success");
					String failureIds = objObject.getString("Failure");
					// A null or empty id list becomes an empty string, which matches no id.
					successIds = TextUtils.isEmpty(successIds) ? "" : successIds;
					failureIds = TextUtils.isEmpty(failureIds) ? "" : failureIds;
					for (InstallInfoBean installInfoBean : uncheckedList) {
						// Records listed as successful get status 1 and those listed as failed get
						// 2, each saved through InstallManager; records in neither list are left
						// as they are. Success is checked first, so an id in both lists counts as
						// successful.
						if (listsId(successIds, installInfoBean.id)) {
							installInfoBean.status = 1;
							installManager.updateInstall(installInfoBean);
							Log.e(TAG, "checkAppInstall(success)"
									+ installInfoBean.appName);
						} else if (listsId(failureIds, installInfoBean.id)) {
							installInfoBean.status = 2;
							installManager.updateInstall(installInfoBean);
							Log.e(TAG, "checkAppInstall(failure)"
									+ installInfoBean.appName);
						}
					}
				}
			} catch (Exception e) {
				// Any parse or update error after the answer arrived replaces the status text;
				// fields already set, such as success, keep their values.
				result.status = "安装记录核对操作异常!";
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 查询应用详情信息
	 * 
	 * @param apkId
	 *            应用ID
	 */
	public static ResultBean getAppInfo(String apkId) {
		String url = "http://boutique.example/Mobile/MagicBox/list.aspx";

		int status = PathConfig.status;
		// A PathConfig.status of -1 falls back to type id 7, here and in the list query.
		if (status == -1) {
			status = 7;
		}

		ResultBean result = new ResultBean();
		HttpRequest request = new HttpRequest(url);
		request.put("m", 8);
		request.put("apkid", apkId);
		request.put("typeid", status);

		String json = request.execute();
		if (TextUtils.isEmpty(json)) {
			result.status = "请求返回内容为空，请重试！";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				result.success = jsonObject.getInt("status") == 200;
				result.status = jsonObject.getString("statusText");
				// The detail answer holds a single object; wrapping it in a one-element array lets
				// parseAppList read it with the detail fields, so items ends up with exactly one
				// item.
				JSONObject obj = jsonObject.getJSONObject("obj");
				if (obj != null) {
					JSONArray ja = new JSONArray();
					ja.put(obj);
					result.items = parseAppList(ja, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = "请求返回值解析出错，请重试！";
			}
		}
		request.close();
		return result;
	}

	/**
	 * 查询精品列表 <br />
	 * 
	 * @param classCode
	 *            所属类型
	 * @param page
	 *            列表页码
	 */
	public static ResultBean queryAppList(String classCode, int page) {
		// An empty filesize string is passed on as the filesize parameter.
		return queryAppListPage(classCode, "", page);
	}

	/**
	 * 查询精品列表 <br />
	 * 
	 * @param classCode
	 *            所属类型
	 * @param filesize
	 *            文件大小
	 * @param page
	 *            列表页码
	 */
	private static ResultBean queryAppListPage(String classCode,
			String filesize, int page) {
		String url = "http://boutique.example/Mobile/MagicBox/list.aspx";

		int status = PathConfig.status;
		if (status == -1) {
			status = 7;
		}

		System.out.println(classCode + "   " + status);

		ResultBean result = new ResultBean();
		HttpRequest request = new HttpRequest(url);
		// Pages hold 10 items and are requested with order type 1; currPage is the page number the
		// caller asks for.
		request.put("m", 2);
		request.put("classCode", classCode);
		request.put("typeid", status);
		request.put("orderType", 1);
		request.put("isinternet", 0);
		request.put("filesize", filesize);
		request.put("currPage", page);
		request.put("pageSize", 10);

		String json = request.execute();
		if (TextUtils.isEmpty(json)) {
			result.status = "请求返回内容为空，请重试！";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// The page counters are read before status, so an answer missing any of them
				// leaves success false and is reported as a parse error.
				result.currPage = jsonObject.getInt("currPage");
				result.countPage = jsonObject.getInt("countPage");
				result.recordCount = jsonObject.getInt("recordCount");
				result.success = jsonObject.getInt("status") == 200;
				result.status = jsonObject.getString("statusText");
				JSONArray array = jsonObject.getJSONArray("obj");
				if (array != null) {
					result.items = parseAppList(array, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result.status = "请求返回值解析出错，请重试！";
			}
		}

		request.close();
		return result;
	}
}
