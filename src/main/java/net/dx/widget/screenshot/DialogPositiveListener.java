/*
 * Click handler that turns the float window setting on in ScreenshotActivity and then dismisses
 * the activity's permission dialog.
 */
package net.dx.widget.screenshot;

import android.view.View;

final class DialogPositiveListener implements View.OnClickListener
{

    final ScreenshotActivity activity;

    DialogPositiveListener(ScreenshotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.setFloatWindowEnabled(true);
        activity.permissionDialog.dismiss();
    }

}
