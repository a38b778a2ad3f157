/*
 * Mirrors a compound button's checked state onto the activity's agree button, so agreeing is
 * possible only while it is checked.
 */
package net.dx.widget.screenshot;

import android.widget.CompoundButton;

final class UserProtectCheckListener implements
		CompoundButton.OnCheckedChangeListener {
    final UserProtectActivity activity;
	UserProtectCheckListener(UserProtectActivity activity) {
	    this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Runs only on changes, so before the first toggle the agree button keeps its existing
		// enabled state.
		activity.agreeButton.setEnabled(isChecked);
	}
}
