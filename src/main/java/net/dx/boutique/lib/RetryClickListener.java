package net.dx.boutique.lib;

import android.view.View;

/**
 * 重试事件
 */
final class RetryClickListener implements View.OnClickListener {
	final BoutiqueActivity activity;

	RetryClickListener(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.emptyView.setVisibility(View.GONE);
		activity.preshowView.setVisibility(View.VISIBLE);
		// A failed load leaves pageIndex at the failed answer's currPage, 0; the list starts at 1.
		BoutiqueActivity.requestPage(activity, Math.max(activity.pageIndex, 1));
	}
}
