package net.dx.widget.screenshot;

import android.view.View;

final class DialogNegativeListener implements View.OnClickListener
{

    final ScreenshotActivity activity;

    DialogNegativeListener(ScreenshotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // As back does: RefreshCancelListener redraws the list, which turns the unsaved float
        // switch back off, and closes the dialog.
        activity.permissionDialog.cancel();
    }

}
