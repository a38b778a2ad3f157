package net.dx.frameworks.imagecache;

import android.graphics.Bitmap;

/**
 * A task handed to ImageWorker.loadData: the data location, the format the data came in, the angle
 * to turn the picture by and the image shown while loading and on failure.
 */
public class ImageRequest extends ImageTask {
	public String location;
	public Bitmap.CompressFormat format;
	public int angle;
	public int defaultResId;
}
