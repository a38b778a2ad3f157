/*
 * Closes the screen by calling finish on the stored DownloadManagerActivity when the back view is
 * clicked.
 */
package net.dx.boutique.lib;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final DownloadManagerActivity activity;
	
	BackClickListener(final DownloadManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
