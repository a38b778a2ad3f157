package net.dx.widget.screenshot;

import android.widget.CompoundButton;

final class UserProtectCheckListener implements
		CompoundButton.OnCheckedChangeListener {
    final UserProtectActivity activity;
	UserProtectCheckListener(UserProtectActivity activity2) {
	    activity = activity2;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		activity.agreeButton.setEnabled(isChecked);
	}
}
