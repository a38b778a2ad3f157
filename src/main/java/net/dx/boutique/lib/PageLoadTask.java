/*
 * Runs one app-list query off the main thread, then back on it caches any items before passing the
 * result on.
 */
package net.dx.boutique.lib;

import android.os.AsyncTask;

import net.dx.bean.lib.ResultBean;

/**
 * Loads one page of results in the background. Keyword holds the class code given to the
 * constructor.
 */
public final class PageLoadTask extends AsyncTask {

	private String keyword;
	private int page;
	private int count;
	private PageLoadCallback callback;

	public PageLoadTask(String classCode, int pageNum, PageLoadCallback pageCallback) {
		page = pageNum;
		count = 0;
		callback = pageCallback;
		keyword = classCode;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return BoutiqueApi.queryAppList(keyword, page);
	}

	@Override
	protected final void onPostExecute(Object resultBean) {
		ResultBean result = (ResultBean) resultBean;
		super.onPostExecute(result);
		// Items are cached only for a successful, non-empty result, but the callback runs in every
		// case, so it must cope with failure.
		if (result.success && result.items.size() != 0) {
			ItemCache.getInstance().addItems(result.items);
		}
		callback.onPageLoaded(result);
	}
}
