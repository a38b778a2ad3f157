/*
 * Keeps the two tab buttons in step with the pager: page 0 checks leftTab and unchecks rightTab,
 * and any other page does the reverse. Scroll callbacks are ignored.
 */
package net.dx.boutique.lib;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class TabPageChangeListener implements OnPageChangeListener {
	final DownloadManagerActivity activity;
	
	TabPageChangeListener(final DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int pos) {
		if (pos == 0) {
			activity.leftTab.setChecked(true);
			activity.rightTab.setChecked(false);
		} else {
			activity.leftTab.setChecked(false);
			activity.rightTab.setChecked(true);
		}
	}

}
