/*
 * Applies a loaded page to the boutique list. It hides the loading view, turns pull-refresh and
 * load-more on or off by the result's success, and stops the list's loading state before the
 * adapter is updated.
 */
package net.dx.boutique.lib;

import android.view.View;
import android.widget.Toast;

import net.dx.bean.lib.ResultBean;
import net.dx.boutiqueapp.R;

/**
 * 页面加载结果监听
 * 
 */
final class PageLoadListener implements PageLoadCallback {

	final BoutiqueActivity activity;

	PageLoadListener(BoutiqueActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageLoaded(ResultBean result) {
		activity.preshowView.setVisibility(View.GONE);
		activity.listView.setEmptyView(activity.emptyView);
		activity.listView.setVisibility(View.VISIBLE);

		if (result.success) {
			activity.listView.setLoadMoreEnabled(true);
			activity.listView.setRefreshEnabled(true);
		} else {
			activity.listView.setLoadMoreEnabled(false);
			activity.listView.setRefreshEnabled(false);
		}

		BoutiqueActivity.stopLoading(activity.listView);
		// A successful but empty page only shows a no-more toast and disables load-more, leaving
		// pageIndex and the adapter unchanged.
		if (result.success && (result.items.size() == 0)) {
			Toast.makeText(activity.context,
					activity.getString(R.string.no_more), Toast.LENGTH_SHORT)
					.show();
			activity.listView.setLoadMoreEnabled(false);
		} else {
			// Otherwise pageIndex follows the answer's currPage: page 1 replaces the adapter's
			// content, while page 3, say, is appended to it.
			activity.pageIndex = result.currPage;
			if (activity.pageIndex == 1) {
				activity.adapter.setResult(result);
			} else {
				activity.adapter.appendResult(result);
			}
		}
	}
}
