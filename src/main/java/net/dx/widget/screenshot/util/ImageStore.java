package net.dx.widget.screenshot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import net.dx.frameworks.imagecache.ImageCacheParams;
import net.dx.frameworks.imagecache.ImageTask;
import net.dx.frameworks.imagecache.ImageWorker;

/**
 * Thumbnails of local screenshot files, loaded through the image cache. One store per
 * application; prepare() must run before setImage.
 */
public final class ImageStore {
	private static ImageStore instance;

	private Context context;
	private ImageWorker worker;

	private ImageStore(Context context) {
		this.context = context;
	}

	public static ImageStore getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new ImageStore(appContext);
		}
		return instance;
	}

	/**
	 * Sets up the worker with a memory cache of an eighth of the heap; the files are local, so no
	 * disk cache.
	 */
	public final void prepare() {
		if (worker == null) {
			worker = new ThumbnailWorker(context);
			ImageCacheParams params = new ImageCacheParams(context, "screenshot_thumbs");
			params.diskCacheEnabled = false;
			params.memCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			worker.setCacheParams(params);
		}
	}

	/**
	 * Shows the file at url in the view, cropped to width x height.
	 */
	public static void setImage(String url, ImageView view, int width, int height) {
		ImageTask task = new ImageTask();
		task.url = url;
		task.width = width;
		task.height = height;
		instance.worker.loadImage(task, view);
	}

	private static final class ThumbnailWorker extends ImageWorker {
		private ImageDataSource dataSource;

		ThumbnailWorker(Context context) {
			super(context);
			dataSource = new ImageFileLoader(context);
		}

		/**
		 * Decodes at the smallest power-of-two sample that still covers the size, then crops to
		 * it. Returns null when the file is missing or undecodable.
		 */
		@Override
		protected final Bitmap processBitmap(ImageTask task) {
			try {
				byte[] data = dataSource.loadBytes(task);
				if (data == null) {
					return null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sampleSize = 1;
				while (task.width > 0 && options.outWidth / (sampleSize * 2) >= task.width
						&& options.outHeight / (sampleSize * 2) >= task.height) {
					sampleSize *= 2;
				}
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				if (bitmap == null) {
					return null;
				}
				return ThumbnailUtils.extractThumbnail(bitmap, task.width, task.height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
			return null;
		}
	}
}
