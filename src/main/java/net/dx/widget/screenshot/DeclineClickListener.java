package net.dx.widget.screenshot;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
	final UserProtectActivity activity;
	DeclineClickListener(UserProtectActivity UserProtectActivity) {
	    activity = UserProtectActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
