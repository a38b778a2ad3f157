/*
 * Closes UserProtectActivity without setting a result, so the caller receives the default
 * RESULT_CANCELED.
 */
package net.dx.widget.screenshot;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
	final UserProtectActivity activity;
	DeclineClickListener(UserProtectActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
