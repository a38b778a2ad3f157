/*
 * Forwards clicks on a downloading group row's state button to the adapter's onActionClick, which
 * reads the item from that button's tag.
 */
package net.dx.boutique.lib;

import android.view.View;

final class ActionClickListener implements android.view.View.OnClickListener {
	final DownloadListAdapter adapter;
	
	ActionClickListener(final DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public final void onClick(final View v) {
        adapter.onActionClick(v);
    }
}
