/*
 * Cancels a download from its expanded child row: it stops the matching cached task, resets the
 * item and that task, drops the item from downloadingItems, refreshes the adapter and collapses
 * every group.
 */
package net.dx.boutique.lib;

import android.view.View;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.DownloadTask;

/**
 * Cancel button on mode 1 child rows; the view tag carries the group position into
 * downloadingItems.
 */
final class CancelClickListener implements android.view.View.OnClickListener {
	final DownloadListAdapter adapter;
	
	CancelClickListener(final DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public final void onClick(final View v) {
    	final int pos = (Integer)v.getTag();
    	final PkgBundleItem item = adapter.activity.downloadingItems.get(pos);
    	final DownloadTask entry = adapter.activity.findCacheEntry(item);
    	if(entry != null){
    		entry.cancel();
    	}
    	// The item is reset before the task's fields are overwritten, and the task's pkgItem is
    	// pointed back at this same item object.
    	DownloadManagerActivity.updateItemState(item, 0L, 0, -1, -10, "@@@");
    	if(entry != null){
    		entry.status = -1;
    		entry.progress = 0L;
    		entry.pkgItem = item;
    	}
    	// Removal has to come after the lookups above because it shifts later positions;
    	// collapsing every group afterwards means no expanded group is left at a position that now
    	// holds a different item.
    	adapter.activity.downloadingItems.remove(pos);
        adapter.activity.downloadingAdapter.notifyDataSetChanged();
        for (int i = 0; i < adapter.activity.downloadingList.getCount(); i++) {
			adapter.activity.downloadingList.collapseGroup(i);
		}
    }
}
