/*
 * Serves the activity's prebuilt page views to the ViewPager, one for each entry in pages. No page
 * is created here: instantiateItem attaches the stored view and wires its expandable list, and
 * destroyItem detaches that same stored view, so the same view object comes back each time a page
 * returns.
 */
package net.dx.boutique.lib;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import net.dx.boutiqueapp.R;

final class TabPagerAdapter extends PagerAdapter{
	final DownloadManagerActivity activity;
	
	TabPagerAdapter(final DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object pageView) {
		// The passed pageView is ignored and the view is looked up again by position, which
		// matches because instantiateItem returns that same object.
		final View tabView = activity.pages.get(position);
		
		((ViewPager) container).removeView(tabView);
	}
	
	
	@Override
	public final int getCount() {
		return activity.pages.size();
	}
	
	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		final View tabView = activity.pages.get(position);

		// Page 0 sets downloadingList with downloadingAdapter, and any other page sets
		// downloadedList with downloadedAdapter. The list fields are reassigned on every
		// instantiation and are later read by onGroupExpanded and the cancel and delete listeners.
		if (0 == position) {
			activity.downloadingList = (ExpandableListView) tabView.findViewById(R.id.vp_downloading_lv);
			activity.downloadingList.setGroupIndicator(null);
			activity.downloadingList.setEmptyView(activity.downloadingEmptyView);
			activity.downloadingList.setAdapter(activity.downloadingAdapter);
		} else {
			activity.downloadedList = (ExpandableListView) tabView.findViewById(R.id.vp_downloaded_lv);
			activity.downloadedList.setGroupIndicator(null);
			activity.downloadedList.setEmptyView(activity.downloadedEmptyView);
			activity.downloadedList.setAdapter(activity.downloadedAdapter);
		}
		((ViewPager) container).addView(activity.pages.get(position));

		// Returning the view itself is what lets isViewFromObject match pages by identity.
		return activity.pages.get(position);
	}
	
	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

}
