/*
 * Refreshes the detail screen's status view only for updates to the item it shows; updates
 * arriving with a null item, before bundleItem is set, or for another id are ignored.
 */
package net.dx.boutique.lib;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.ItemListener;

/**
 * 状态监听
 */
final class DetailItemListener implements ItemListener {
	final AppDetailActivity activity;

	DetailItemListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemUpdated(PkgBundleItem item) {
		if ((activity.bundleItem != null) && (item != null)
				&& activity.bundleItem.id.equals(item.id)) {
			activity.refreshStatusView(item);
		}
	}
}
