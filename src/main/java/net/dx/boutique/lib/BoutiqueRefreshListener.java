/*
 * On each refresh notice, asks the boutique activity to update its download count display.
 */
package net.dx.boutique.lib;

import net.dx.utils.lib.RefreshListener;

/**
 * 刷新
 */
final class BoutiqueRefreshListener implements RefreshListener {
	final BoutiqueActivity activity;

	BoutiqueRefreshListener(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.refreshDownloadCount();
	}
}
