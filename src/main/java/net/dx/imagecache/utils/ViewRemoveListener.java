/*
 * Keeps ImageViewLoader's bookkeeping in step: when the worker reports a view removed, the view
 * leaves both the pending queue and the request map.
 */
package net.dx.imagecache.utils;

import android.widget.ImageView;

import net.dx.frameworks.imagecache.OnViewRemovedListener;

final class ViewRemoveListener implements OnViewRemovedListener {

	final ImageViewLoader owner;

	ViewRemoveListener(ImageViewLoader parent) {
		owner = parent;
	}

	@Override
	public final void onViewRemoved(ImageView view) {
		owner.pendingViews.remove(view);
		owner.viewTasks.remove(view);
		LogUtil.info(ImageViewLoader.TAG, "移除完成任务，当前队里还剩余="
				+ owner.pendingViews.size());
	}
}
