/*
 * Receives item updates through the ItemListener callback and passes each updated item straight to
 * the activity's refreshItemView.
 */
package net.dx.boutique.lib;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.ItemListener;

final class ItemUpdateListener implements ItemListener{
	final DownloadManagerActivity activity;
	
	ItemUpdateListener(final DownloadManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemUpdated(final PkgBundleItem item) {
		activity.refreshItemView(item);
	}
}
