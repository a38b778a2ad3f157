/*
 * Click handler for the agree button: it reports RESULT_OK to whatever started
 * UserProtectActivity, then closes it.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final UserProtectActivity activity;
	ConfirmClickListener(UserProtectActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
