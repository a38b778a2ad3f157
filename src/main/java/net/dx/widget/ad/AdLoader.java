package net.dx.widget.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;

import net.dx.widget.ad.util.BitmapUtils;
import net.dx.widget.ad.util.HttpRequest;
import net.dx.widget.ad.util.ImageFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

	static final String TAG = AdLoader.class.getSimpleName();

	/**
	 * Set by fetchAd. downloadBitmap depends on it, so an ad must be fetched before its image.
	 */
	static String cacheDir;

	/**
	 * 下载图片
	 */
	public static Bitmap downloadBitmap(Context context, String url) {
		ImageFetcher fetcher = new ImageFetcher(context);
		Bitmap bitmap = null;
		try {
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The cache name is the URL's last segment without its extension. A URL ending in
			// /a1.png is cached as a1, one ending in /a1 as a1.
			String path = cacheDir + url.substring(url.lastIndexOf("/"), url.length());
			File cacheFile = new File(path.lastIndexOf(".") > path.lastIndexOf("/")
					? path.substring(0, path.lastIndexOf(".")) : path);
			// A cached file is read back through the fetcher by its path. Otherwise the image is
			// downloaded and its bytes are written to the cache.
			// A failed download leaves an empty file there, so an empty file is fetched again.
			if (cacheFile.length() > 0) {
				try {
					bitmap = BitmapUtils.decode(fetcher.fetch(cacheFile.getPath()));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			} else {
				byte[] data = fetcher.fetch(url);
				
				bitmap = BitmapUtils.decode(data);

				cacheFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(cacheFile);
				try {
					fos.write(data);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only the first array element is used. It holds a JSON object encoded as a string. A missing
	 * field returns null.
	 */
	private AdItem parseAd(final JSONArray array) {
		AdItem ad = null;
		try {
			JSONObject object = new JSONObject(array.getString(0));
			String downloadPath = object.getString("downloadPath");
			String hotImgsmall = object.getString("hotImgsmall");
			String apkId = object.getString("apkId");
			String title = object.getString("title");
			ad = new AdItem(this, downloadPath, hotImgsmall, apkId, title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ad;
	}

	/**
	 * 抓取广告
	 */
	public final AdItem fetchAd(String typeCode, String sdPath) {
		AdItem ad = null;
		// Images are cached under external storage at <storage>/<sdPath>/.thumb/.
		cacheDir = Environment.getExternalStorageDirectory() + "/" + sdPath
				+ "/.thumb/";
		HttpRequest client = new HttpRequest(
				"http://ads.example/Mobile/Catalog/list.aspx");
		client.addParam("m", 18);
		client.addParam("classCode", typeCode);
		client.addParam("typeId", 7);
		byte[] data = client.execute();

		String feeds = null;
		if (data != null) {
			feeds = new String(data, 0, data.length);
			Log.w("ZHttpClient", feeds);
		}
		if (!TextUtils.isEmpty(feeds)) {
			try {
				JSONObject jsonObject = new JSONObject(feeds);
				JSONArray jsonArray = jsonObject.getJSONArray("obj");
				if (jsonArray != null) {
					ad = parseAd(jsonArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		client.close();
		return ad;
	}
}
