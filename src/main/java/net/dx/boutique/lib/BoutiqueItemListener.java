/*
 * Forwards every item update to the boutique activity's refreshItem, so the list redraws the
 * changed item.
 */
package net.dx.boutique.lib;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.ItemListener;

/**
 * 状态监听
 */
final class BoutiqueItemListener implements ItemListener {
	final BoutiqueActivity activity;

	BoutiqueItemListener(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemUpdated(PkgBundleItem item) {
		activity.refreshItem(item);
	}
}
