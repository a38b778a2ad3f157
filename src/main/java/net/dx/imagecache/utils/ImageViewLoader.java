/*
 * Shows network or stored images in ImageViews on top of the ImageWorker base. displayImage and
 * displayImageSized turn a URL and target size into an ImageRequest and pass it to loadImage. When
 * the base calls loadData, ImageDataFetcher supplies the bytes, which are decoded subsampled,
 * centre-cropped to the requested size and rotated by the request angle. A queue of pending views
 * and a view-to-request map share the bookkeeping with ViewRemoveListener, and the oldest request
 * is cancelled once 100 views are pending. setCachePath must run before the first getInstance,
 * because the constructor reads cachePath.
 */
package net.dx.imagecache.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import net.dx.frameworks.imagecache.ImageCacheParams;
import net.dx.frameworks.imagecache.ImageRequest;
import net.dx.frameworks.imagecache.ImageWorker;
import net.dx.frameworks.libimagecache.R;

public class ImageViewLoader extends ImageWorker {
	/**
	 * Set from getInstance to the application context and used to read the cache_icon dimension in
	 * displayImage.
	 */
	private Context context;

	private ImageViewLoader(Context context) {
		super(context);
		this.context = context;
		// The capacity of 100 is never reached: displayImageSized polls as soon as the size passes
		// 99, so its add call never meets a full queue.
		pendingViews = new ArrayBlockingQueue<ImageView>(100);
		viewTasks = new HashMap<ImageView, ImageRequest>();
		downloader = new ImageDataFetcher(context);

		// When external storage is reported usable, the cache sits under cachePath. Otherwise the
		// disk cache is off and only a 1 MB memory cache is used.
		if (SdCardUtil.isSdCardUsable()) {
			ImageCacheParams config = new ImageCacheParams(context, cachePath);
			config.webCacheMaxSize = 50;
			setCacheParams(config);
		} else {
			ImageCacheParams config = new ImageCacheParams(context, "cacle");
			config.diskCacheEnabled = false;
			config.memCacheSize = 1024 * 1024;// 1M
			config.webCacheMaxSize = 50;
			setCacheParams(config);
		}
		// Removed views must leave pendingViews and viewTasks, or they would keep counting toward
		// the 99-view limit.
		setOnViewRemovedListener(new ViewRemoveListener(this));
	}

	/**
	 * Compute an inSampleSize from the ratio of the image size to the
	 * requested size, then raise it until the decoded pixel count is at most
	 * twice the requested area.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Takes the ratio along the shorter side. Example: a 4000x1000 image asked at 200x200
			// gives round(1000/200) = 5.
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
			// May be still too large.
			final float totalPixels = height * width;
			final float totalReqPixelsCap = 2 * reqWidth * reqHeight * 1f;
			// Continuing the example, the cap is 2*200*200 = 80000, and 4000000 / 25 = 160000 is
			// too many pixels. The loop tries 6, then 7, and stops at 8, which gives 62500. If the
			// ratio rounded to 0, the float division yields Infinity, so the loop still raises the
			// value to at least 1.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	/**
	 * Decode the image data subsampled to the requested size, crop it to that
	 * size and rotate it by the given angle. Returns null if decoding fails.
	 */
	private static Bitmap decodeSampledBitmap(byte[] data, int size,
			int reqWidth, int reqHeight, int angle) {
		Bitmap result = null;

		try {
			// for query bounds
			final BitmapFactory.Options options_bounds = new BitmapFactory.Options();
			// The first pass only fills outWidth and outHeight and allocates no pixels.
			options_bounds.inJustDecodeBounds = true;
			options_bounds.inPurgeable = true;

			BitmapFactory.decodeByteArray(data, 0, size, options_bounds);

			// A request width of 0 means the native size. The height is then replaced as well,
			// even if it was non-zero.
			if (reqWidth == 0) {
				reqWidth = options_bounds.outWidth;

				reqHeight = options_bounds.outHeight;
			}

			options_bounds.inSampleSize = calculateInSampleSize(options_bounds,
					reqWidth, reqHeight);
			LogUtil.debug(TAG, "options.inSampleSize="
					+ options_bounds.inSampleSize + " outWidth="
					+ options_bounds.outWidth + " outHeight="
					+ options_bounds.outHeight + " width=" + reqWidth + " height="
					+ reqHeight);
			// The second pass reuses the same options, now carrying the computed inSampleSize, to
			// decode the real pixels.
			options_bounds.inJustDecodeBounds = false;

			result = BitmapFactory.decodeByteArray(data, 0, size,
					options_bounds);

			if (result != null) {
				// Scales and centre-crops to exactly reqWidth x reqHeight. OPTIONS_RECYCLE_INPUT
				// lets it free the subsampled bitmap.
				result = ThumbnailUtils.extractThumbnail(result, reqWidth,
						reqHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				if (angle != 0 && result != null) {

					Matrix matrix = new Matrix();

					// Rotates about the centre of the cropped bitmap. The rotated copy replaces
					// it, and the cropped one is recycled.
					matrix.setRotate(angle, result.getWidth() / 2,
							result.getHeight() / 2);
					Bitmap new_bitmap = Bitmap.createBitmap(result, 0, 0,
							result.getWidth(), result.getHeight(), matrix, true);
					if (result != null) {
						result.recycle();
					}
					result = new_bitmap;

				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Only the constructor reads this, so a path set after the instance exists has no effect on
	 * it.
	 */
	private static String cachePath = null;

	final static String TAG = ImageViewLoader.class.getSimpleName();

	private static ImageViewLoader instance = null;

	/**
	 * The first caller's context decides the instance, and later contexts are ignored. Holding the
	 * application context keeps the instance from pinning the caller's Activity.
	 */
	public static ImageViewLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageViewLoader(context.getApplicationContext());
		}
		return instance;
	}

	public static void setCachePath(String cachePath) {
		ImageViewLoader.cachePath = cachePath;
	}

	/**
	 * Each pending view maps to its latest request, and the queue holds the same views oldest
	 * first. Both are package-private so ViewRemoveListener can edit them.
	 */
	Map<ImageView, ImageRequest> viewTasks;
	Queue<ImageView> pendingViews;
	private ImageDataSource downloader;

	/**
	 * Returns an entry keyed by URL holding the decoded bitmap. It returns null when no data
	 * arrives, decoding fails or the fetch throws.
	 */
	final private CacheEntry downloadBitmap(ImageRequest task) {
		CacheEntry mediaHolder = new CacheEntry();
		mediaHolder.key = task.url;

		Bitmap bm = null;
		try {

			byte[] data = downloader.loadData(task);
			if (data != null) {
				bm = decodeSampledBitmap(data, data.length, task.width, task.height,
						task.angle);
			} else {
				LogUtil.info(TAG, task.url + "  下载失败");
			}
			if (bm != null) {
				mediaHolder.bitmap = bm;
			} else {
				LogUtil.error(TAG, "load from web fail: " + mediaHolder.key);
				mediaHolder = null;
			}

		} catch (Exception e) {
			LogUtil.error(TAG, "url=" + mediaHolder.key);

			LogUtil.logException(e);
			mediaHolder = null;
		}

		return mediaHolder;
	}

	@Override
	protected final Bitmap loadData(ImageRequest data) {
		LogUtil.debug(TAG, "取网络or内存卡==" + data.url);
		CacheEntry mediaHolder = downloadBitmap(data);
		if (mediaHolder != null && !mediaHolder.bitmap.isRecycled()) {
			return mediaHolder.bitmap;
		}
		return null;
	}

	public final void displayImage(String url, ImageView imgview,
			int defaultImageResId) {
		// getDimension gives pixels as a float, which is truncated and used for both width and
		// height.
		int size = (int) context.getResources().getDimension(
				R.dimen.cache_icon);
		displayImageSized(url, imgview, size, size, defaultImageResId);
	}

	public final void displayImageSized(String url, ImageView imgview,
			int width, int height, int defaultImageResId) {
		if (imgview != null) {
			// An empty or null URL shows the default image at once, with no request and no queue
			// entry.
			if (TextUtils.isEmpty(url)) {
				imgview.setImageResource(defaultImageResId);
			} else {
				ImageRequest data = new ImageRequest();
				data.url = url;
				data.location = url;
				data.width = width;
				data.height = height;
				data.defaultResId = defaultImageResId;

				instance.loadImage(data, imgview);

				// A view asked for again leaves its older place in the queue, so the queue holds each
				// view once, in step with its latest request in viewTasks.
				pendingViews.remove(imgview);
				pendingViews.add(imgview);
				viewTasks.put(imgview, data);
				// When the 100th distinct view arrives, the oldest view is polled and its request
				// is removed from the map and cancelled.
				if (pendingViews.size() > 99) {
					ImageView view = pendingViews.poll();
					ImageRequest oldestData = viewTasks
							.remove(view);
					if (oldestData != null) {
						LogUtil.info(TAG, "cancelPotentialWork=" + oldestData.url);
						cancelWork(oldestData, view);
					}
				}
			}
		}
	}

}
