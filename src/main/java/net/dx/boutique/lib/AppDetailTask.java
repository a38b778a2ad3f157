/*
 * Loads one app's details off the main thread and fills the detail screen with them.
 * doInBackground asks BoutiqueApi.getAppInfo for the id given at construction. onPostExecute then
 * hides the loading view and shows one of three things: the empty view, the filled detail layout,
 * or a sold-out toast followed by closing the screen. It writes straight into the activity's views
 * and fields, such as fetchedItem, bundleItem, screenShots and gallery, so it must run on an
 * activity whose views are already set up.
 */
package net.dx.boutique.lib;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import java.util.Locale;

import net.dx.bean.lib.ResultBean;
import net.dx.boutiqueapp.R;
import net.dx.utils.lib.FormatUtils;

/**
 * 应用详情任务.
 */
public final class AppDetailTask extends AsyncTask<Object, Void, Object> {
	private String apkId;
	final AppDetailActivity activity;

	public AppDetailTask(AppDetailActivity activity, String apkId) {
		this.activity = activity;
		this.apkId = apkId;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return BoutiqueApi.getAppInfo(apkId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResultBean resultBean = (ResultBean) result;
		super.onPostExecute(resultBean);
		activity.preshowView.setVisibility(View.GONE);
		activity.preshowView.setVisibility(View.GONE);
		activity.downloadScroll.setVisibility(View.VISIBLE);
		// getAppInfo sets exactly this status text when the server answer is empty, so only that
		// case shows the retry view; every other status falls through to the item check.
		if (resultBean.status.equals("请求返回内容为空，请重试！")) {
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.detailLayout.setVisibility(View.GONE);
		} else {
			activity.detailLayout.setVisibility(View.VISIBLE);
			if (resultBean.items.size() != 0) {
				activity.detailLayout.setVisibility(View.VISIBLE);
				activity.fetchedItem = resultBean.items.get(0);
				// The item only becomes bundleItem here when no PkgBundleItem download task exists
				// for its id.
				if (!activity.itemStore.hasTask("PkgBundleItem",activity.fetchedItem.id)) {
					activity.bundleItem = activity.fetchedItem;
					activity.statusTracker.checkItem(activity.bundleItem);
				}
				activity.topTitleView.setText(activity.fetchedItem.name);
				activity.titleView.setText(activity.fetchedItem.name);
				activity.contentView.setText(Html
						.fromHtml(activity.fetchedItem.description));
				float iconSize = activity.getResources().getDimension(
						R.dimen.wh_item_more_max_icon);
				activity.imageCache.displayImageSized(activity.fetchedItem.icon_url,
						activity.iconView, (int) iconSize,
						(int) iconSize,
						R.drawable.icon_default_cjg);
				String grade;
				if (activity.fetchedItem.grade == null
						|| activity.fetchedItem.grade.length() == 0) {
					activity.scoreView.setText("0");
				} else {
					grade = activity.fetchedItem.grade;
					// The grade's last character is dropped, so a four-character grade shows its
					// first three and a one-character grade shows an empty score.
					grade = grade.substring(0, grade.length() - 1);
					activity.scoreView.setText(grade);
				}
				// The star value is halved for the rating bar, e.g. 7 becomes 3.5.
				activity.ratingBar
						.setRating(((float) activity.fetchedItem.suggestRate / 2));

				String versionName = activity.fetchedItem.versionName;
				// Versions are shown with a capital V: 1.2 becomes V1.2 and v1.2 becomes V1.2.
				if (!versionName.startsWith("v") && !versionName.startsWith("V")) {
					versionName = "V" + versionName;
				} else {
					versionName = versionName.toUpperCase(Locale.getDefault());
				}
				activity.versionView.setText(versionName
						+ activity.getString(R.string.version_word)
						+ FormatUtils.formatSize((activity.fetchedItem.size)));
				// The screenshot field holds URLs joined by semicolons; each is added to the
				// activity's list that the gallery is built from.
				String[] screenUrls = activity.fetchedItem.screenShots
						.split(";");
				for (int i = 0; i < screenUrls.length; i++) {
					activity.screenShots.add(screenUrls[i]);
				}

				activity.gallery = new ImageGallery(activity.context,
						activity.screenShots);
				activity.gallery.populate(activity.preImageLayout);

				// With tagExtra set, the fetched item always becomes bundleItem and the status
				// view is refreshed at once.
				if (activity.tagExtra != null) {
					activity.bundleItem = activity.fetchedItem;
					activity.statusTracker.checkItem(activity.bundleItem);
					activity.refreshStatusView(activity.bundleItem);
				}
			} else {
				// An answer without items means the app is no longer listed: the screen closes one
				// second later through DetailFinishRunnable while a toast explains why.
				activity.handler.postDelayed(new DetailFinishRunnable(this),
						1000);
				Toast.makeText(activity.context,
						activity.getString(R.string.app_sold_out), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
