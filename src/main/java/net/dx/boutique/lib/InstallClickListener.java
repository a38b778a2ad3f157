/*
 * Forwards clicks on a downloaded group row's state button to the adapter's onInstallClick, which
 * takes the item from the button's tag.
 */
package net.dx.boutique.lib;

import android.view.View;

final class InstallClickListener implements android.view.View.OnClickListener {
	final DownloadListAdapter adapter;
	
	InstallClickListener(final DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public final void onClick(final View v) {
        adapter.onInstallClick(v);
    }
}
