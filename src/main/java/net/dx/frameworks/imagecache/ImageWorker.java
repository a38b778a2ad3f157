package net.dx.frameworks.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into ImageViews: memory cache, then disk cache, then the subclass hook
 * (processBitmap for a plain ImageTask, loadData for an ImageRequest), the last two off the main
 * thread. A result is set on the main thread only if the view still waits for that job. Without
 * setCacheParams nothing is cached. Call loadImage and cancelWork on the main thread.
 */
public class ImageWorker {
	private static final String TAG = ImageWorker.class.getSimpleName();

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, TAG);
					thread.setDaemon(true);
					return thread;
				}
			});

	/** The job each view waits for; views are held weakly. */
	private static final Map<ImageView, Job> JOBS = new WeakHashMap<ImageView, Job>();

	private final Handler mainHandler;
	private final Object diskLock = new Object();
	private volatile ImageCacheParams cacheParams;
	private volatile LruCache<String, Bitmap> memCache;
	private volatile File diskDir;
	private volatile OnViewRemovedListener viewRemovedListener;

	public ImageWorker(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void setCacheParams(ImageCacheParams params) {
		synchronized (diskLock) {
			cacheParams = params;
			memCache = params.memCacheSize <= 0 ? null
					: new LruCache<String, Bitmap>(params.memCacheSize) {
						@Override
						protected int sizeOf(String key, Bitmap value) {
							return value.getByteCount();
						}
					};
			diskDir = params.diskCacheEnabled ? params.diskCacheDir : null;
		}
	}

	public void setOnViewRemovedListener(OnViewRemovedListener listener) {
		viewRemovedListener = listener;
	}

	/**
	 * Overridden by workers that load plain ImageTasks. Runs off the main thread.
	 */
	protected Bitmap processBitmap(ImageTask task) {
		return null;
	}

	/**
	 * Overridden by workers that load ImageRequests. Runs off the main thread.
	 */
	protected Bitmap loadData(ImageRequest request) {
		return null;
	}

	public void loadImage(ImageTask task, final ImageView view) {
		if (task == null || view == null) {
			return;
		}
		String key = keyOf(task);
		Job old;
		synchronized (JOBS) {
			old = JOBS.get(view);
		}
		if (old != null && old.worker() == this && old.key.equals(key)) {
			// The running job serves the new call too; only the earlier call's tracking ends.
			notifyRemoved(view);
			return;
		}
		cancelWork(view);

		LruCache<String, Bitmap> cache = memCache;
		Bitmap bitmap = cache == null ? null : cache.get(key);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			// Told after the caller has finished with this call, unless a new job has started.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (JOBS) {
						if (JOBS.containsKey(view)) {
							return;
						}
					}
					notifyRemoved(view);
				}
			});
			return;
		}

		if (task instanceof ImageRequest) {
			view.setImageResource(((ImageRequest) task).defaultResId);
		} else {
			view.setImageDrawable(null);
		}
		Job job = new Job(task, key, view);
		synchronized (JOBS) {
			JOBS.put(view, job);
		}
		EXECUTOR.execute(job);
	}

	/**
	 * Cancels the view's job if it loads the same image as the request.
	 */
	public void cancelWork(ImageRequest request, ImageView view) {
		Job job;
		synchronized (JOBS) {
			job = JOBS.get(view);
			if (job == null || job.worker() != this || !job.key.equals(keyOf(request))) {
				return;
			}
			JOBS.remove(view);
		}
		job.cancel(view);
	}

	/**
	 * Cancels whatever job the view waits for.
	 */
	public static void cancelWork(ImageView view) {
		Job job;
		synchronized (JOBS) {
			job = JOBS.remove(view);
		}
		if (job != null) {
			job.cancel(view);
		}
	}

	/**
	 * Empties the memory cache and deletes the disk cache's files.
	 */
	public void clearCache() {
		LruCache<String, Bitmap> cache = memCache;
		if (cache != null) {
			cache.evictAll();
		}
		synchronized (diskLock) {
			File[] files = diskDir == null ? null : diskDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Brings the disk cache within its cap.
	 */
	public void flushCache() {
		synchronized (diskLock) {
			trimDisk();
		}
	}

	/**
	 * Flushes the disk cache and stops using it.
	 */
	public void closeCache() {
		synchronized (diskLock) {
			trimDisk();
			diskDir = null;
		}
	}

	final void notifyRemoved(ImageView view) {
		OnViewRemovedListener listener = viewRemovedListener;
		if (listener != null) {
			listener.onViewRemoved(view);
		}
	}

	private static String keyOf(ImageTask task) {
		return task.url + "_" + task.width + "x" + task.height;
	}

	private File diskFile(String key) {
		File dir = diskDir;
		if (dir == null) {
			return null;
		}
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b & 0xff));
			}
			return new File(dir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private Bitmap readDisk(String key) {
		File file = diskFile(key);
		if (file == null || !file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream data = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8 * 1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				data.write(buffer, 0, n);
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
			if (bitmap != null) {
				file.setLastModified(System.currentTimeMillis());
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	private void writeDisk(String key, Bitmap bitmap, Bitmap.CompressFormat format) {
		synchronized (diskLock) {
			File file = diskFile(key);
			if (file == null || (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())) {
				return;
			}
			// Written aside and renamed, so readers never see half a file.
			File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
			FileOutputStream out = null;
			boolean written = false;
			try {
				out = new FileOutputStream(tmp);
				written = bitmap.compress(format != null ? format : Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				out = null;
				written = written && tmp.renameTo(file);
			} catch (IOException e) {
				Log.w(TAG, "disk cache write failed: " + e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignore) {
					}
				}
				if (!written) {
					tmp.delete();
				}
			}
			trimDisk();
		}
	}

	/** Deletes the least recently used files until the folder fits webCacheMaxSize MB. Holds diskLock. */
	private void trimDisk() {
		File dir = diskDir;
		ImageCacheParams params = cacheParams;
		File[] files = dir == null || params == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		long max = params.webCacheMaxSize * 1024L * 1024L;
		if (total <= max) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long x = a.lastModified();
				long y = b.lastModified();
				return x < y ? -1 : (x == y ? 0 : 1);
			}
		});
		for (File file : files) {
			if (total <= max) {
				break;
			}
			long length = file.length();
			if (file.delete()) {
				total -= length;
			}
		}
	}

	private final class Job implements Runnable {
		final ImageTask task;
		final String key;
		final WeakReference<ImageView> viewRef;
		volatile boolean cancelled;

		Job(ImageTask task, String key, ImageView view) {
			this.task = task;
			this.key = key;
			this.viewRef = new WeakReference<ImageView>(view);
		}

		ImageWorker worker() {
			return ImageWorker.this;
		}

		/** Called after the job was taken out of JOBS, on the main thread. */
		void cancel(ImageView view) {
			cancelled = true;
			notifyRemoved(view);
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			Bitmap bitmap = null;
			try {
				bitmap = readDisk(key);
				if (bitmap == null && !cancelled) {
					if (task instanceof ImageRequest) {
						bitmap = loadData((ImageRequest) task);
					} else {
						bitmap = processBitmap(task);
					}
					if (bitmap != null) {
						writeDisk(key, bitmap, task instanceof ImageRequest ? ((ImageRequest) task).format : null);
					}
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "load failed: " + task.url, e);
			}
			LruCache<String, Bitmap> cache = memCache;
			if (bitmap != null && cache != null) {
				cache.put(key, bitmap);
			}
			final Bitmap result = bitmap;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					finish(result);
				}
			});
		}

		private void finish(Bitmap bitmap) {
			ImageView view = viewRef.get();
			if (view == null) {
				return;
			}
			synchronized (JOBS) {
				if (JOBS.get(view) != this) {
					return;
				}
				JOBS.remove(view);
			}
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else if (task instanceof ImageRequest) {
				view.setImageResource(((ImageRequest) task).defaultResId);
			}
			notifyRemoved(view);
		}
	}
}
