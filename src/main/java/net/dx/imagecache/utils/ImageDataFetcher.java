/*
 * Turns an image request's location into encoded image bytes. loadData routes by prefix: http
 * addresses are downloaded whole, with retries. File URIs and plain paths are sorted by FileUtil
 * into an APK icon, a video frame or a photo thumbnail, each PNG-encoded through ImageUtil. The
 * request is changed in place: format becomes JPEG for JPEG downloads, videos, audio and photos,
 * and angle gets a photo's EXIF rotation. A failure, an unreadable file or low memory gives null.
 */
package net.dx.imagecache.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import net.dx.frameworks.imagecache.ImageRequest;

/**
 * downloadBitmap and loadLocalThumbnail both synchronize on the same instance, so one fetcher runs
 * only one download or thumbnail at a time.
 */
@SuppressLint("DefaultLocale")
public class ImageDataFetcher implements ImageDataSource {
	private static final String TAG = ImageDataFetcher.class.getSimpleName();

	private ActivityManager activityManager;
	private Context context;

	public ImageDataFetcher(Context context) {
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		this.context = context;
	}

	/**
	 * Only the three plain rotations map to degrees. Normal, mirrored or transposed orientations,
	 * a missing tag and an unreadable file all give 0.
	 */
	private static int readExifRotation(String filePath) {

		int orientation = 0;
		try {
			ExifInterface exifInterface = null;
			exifInterface = new ExifInterface(filePath);
			orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;

			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;

			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;

			default:
				break;
			}

		} catch (IOException e) {
			DebugLog.logException(e);
		}

		return 0;
	}

	/**
	 * Only 2xx responses give bytes; other statuses return null without a retry. An IOException
	 * retries by recursion: counts 0, 1 and 2 pass the check, so there are at most four attempts.
	 * The retry runs inside the catch, so the failed attempt's connection is closed only after the
	 * retry returns.
	 */
	private synchronized byte[] downloadBitmap(ImageRequest request,
			int retryCount) {
		String urlString = request.location;
		HttpURLConnection urlConnection = null;

		ByteArrayOutputStream out = null;

		SkippingInputStream in = null;
		final byte[] buffer = new byte[1024];

		try {
			urlConnection = (HttpURLConnection) new URL(urlString)
					.openConnection();
			// 设置超时时间 ms
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setReadTimeout(10 * 1000);
			urlConnection.setRequestMethod("GET");
			int statusCode = urlConnection.getResponseCode();
			DebugLog.debug(TAG, urlString + "-> " + statusCode);
			if (statusCode >= 200 && statusCode < 300) {
				String type = urlConnection.getContentType();
				// Only an exact "image/jpeg" marks the request JPEG. A content type with
				// parameters, such as a charset, leaves the format unchanged.
				if ("image/jpeg".equals(type)) {
					request.format = CompressFormat.JPEG;
				}
				DebugLog.debug(TAG, urlString + " " + type + " "
						+ SizeFormatter.formatSize(urlConnection.getContentLength()));

				in = new SkippingInputStream(this, new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024));

				out = new ByteArrayOutputStream();
				int n;
				DebugLog.info(TAG, "正在下载->" + urlString);
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.flush();
				DebugLog.info(TAG, "下载结束->" + urlString);
				return out.toByteArray();
			}
		} catch (final IOException e) {
			if (retryCount++ < 3) {
				DebugLog.info(TAG, "Error in downloadBitmap " + urlString + " reconnect count->" + retryCount);
				return downloadBitmap(request, retryCount);
			}
		} catch (final Exception e) {
			// Other exceptions are logged once and end in null with no retry. A malformed URL is
			// an IOException, so it is retried.
			DebugLog.info(TAG, "Error in downloadBitmap " + "- " + urlString + " : " + e);
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (final IOException e) {
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}
	
	
	/**
	 * Gives PNG bytes for an APK icon, a video or audio frame, or a photo thumbnail. Documents,
	 * folders and other files give null.
	 */
	private synchronized byte[] loadLocalThumbnail(ImageRequest request,
			File file) {
		byte[] data = null;
		Bitmap bitmap = null;
		
		if (file != null) {
			MemoryInfo memoryInfo = new MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			long currAvailMem = memoryInfo.availMem;
			DebugLog.debug(TAG, "剩余运行内存" + SizeFormatter.formatSize(currAvailMem));
			// Needs at least 10 MiB (10,485,760 bytes) of available system memory; with less, it
			// returns null without reading the file.
			if (currAvailMem >= 1024 * 1024 * 10){
				FileUtil.FILE_TYPE dataType = FileUtil.getDataType(file, context.getApplicationContext());
				switch (dataType) {
				case APP:

					Drawable apkIcon = ImageUtil
							.getApkIcon(context, file.getAbsolutePath() );
					if (apkIcon != null ) {
						data = ImageUtil.drawableToBytes(apkIcon);
					}
					break;
				case VIDEO:
				case MUSIC:
					// The request is marked JPEG, but the bytes are PNG-encoded. Audio files also
					// go through the video thumbnailer, which may return null and leave data null.
					request.format = CompressFormat.JPEG;
					
					try {
						bitmap = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
						if (bitmap != null)
							data = ImageUtil.bitmapToBytes(bitmap, CompressFormat.PNG);
					} finally {
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					break;
				case PHOTO:
					request.format = CompressFormat.JPEG;
					try {
						bitmap = ThumbnailHelper.loadImageThumbnail(file.getAbsolutePath());
						// The angle is read even if no thumbnail was made.
						request.angle = readExifRotation(file.getAbsolutePath());
						if (bitmap != null)
							data = ImageUtil.bitmapToBytes(bitmap, CompressFormat.PNG );
					} finally {
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					break;
				case DOC:
					;
				case FOLDER:
					break;
				case OTHER:
					break;
				}
			}
		}

		return data;
	}

	/**
	 * The location is trimmed and lowercased for the check. Any "http" prefix, https included, is
	 * downloaded. A "file:" URI is turned into a File, and any other string is taken as a path.
	 * Both must exist and be readable. A malformed file URI throws URISyntaxException to the
	 * caller, and an OutOfMemoryError gives null.
	 */
	@Override
	public final byte[] loadData(ImageRequest request)
			throws URISyntaxException {
		byte[] data = null;
		try {
			String dataLocation = request.location;
			if (dataLocation != null) {
				if (dataLocation.trim().toLowerCase().startsWith("http")) {
					data = downloadBitmap(request, 0);
				} else if (dataLocation.trim().toLowerCase().startsWith("file:")) {
					File file = new File(new URI(dataLocation));
					if (file.exists() && file.canRead()) {
						data = loadLocalThumbnail(request, file);
					}
				} else {
					File file = new File(dataLocation);
					if (file.exists() && file.canRead()) {
						data = loadLocalThumbnail(request, file);
					}
				}
			} else {
				data = null;
			}
		} catch (OutOfMemoryError e) {
			data = null;
		}
		return data;
	}

}
