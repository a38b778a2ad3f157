/*
 * Deletes or uninstalls from an expanded child row of the downloaded list. Any cached task for the
 * item is cancelled first, and then item.status picks the branch. Status 1 calls deleteApkFile,
 * resets the item and the task, and removes the row. Status 2 hands the item to requestUninstall
 * and leaves the list as it is. Any other status only cancels. Every group is collapsed at the end
 * whichever branch ran.
 */
package net.dx.boutique.lib;

import android.view.View;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.DownloadTask;

/**
 * Delete button on the other mode's child rows; the view tag carries the group position into
 * downloadedItems.
 */
final class DeleteClickListener implements android.view.View.OnClickListener {
	final DownloadListAdapter adapter;
	
	DeleteClickListener(final DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public final void onClick(final View v) {
        final int pos = (Integer)v.getTag();
        final PkgBundleItem item = adapter.activity.downloadedItems.get(pos);
        final DownloadTask entry = adapter.activity.findCacheEntry(item);
        if(entry != null){
    		entry.cancel();
    	}
        
        if(item.status == 1){
        	DownloadManagerActivity.deleteApkFile(item);
        	
        	DownloadManagerActivity.updateItemState(item, 0L, 0, -1, -10, "@@@");
        	if(entry != null){
        		entry.status = -1;
        		entry.progress = 0L;
        		entry.pkgItem = item;
        	}
        	adapter.activity.downloadedItems.remove(pos);
            adapter.activity.downloadedAdapter.notifyDataSetChanged();
        }else if(item.status == 2){
    		adapter.activity.requestUninstall(item);
    	} 
        
        for (int i = 0; i < adapter.activity.downloadedList.getCount(); i++) {
			adapter.activity.downloadedList.collapseGroup(i);
		}
    }
}
