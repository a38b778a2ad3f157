package net.dx.frameworks.imagecache;

import android.widget.ImageView;

/**
 * Told on the main thread when the job of a view ends: loaded, failed, cancelled or replaced.
 */
public interface OnViewRemovedListener {
	void onViewRemoved(ImageView view);
}
