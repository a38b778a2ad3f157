/*
 * Dismiss handler that sets ScreenshotActivity.permissionDialog back to null, so the activity
 * keeps no reference to a dialog that has closed.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

final class DialogResetListener implements DialogInterface.OnDismissListener
{

    final ScreenshotActivity activity;

    DialogResetListener(ScreenshotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        activity.permissionDialog = null;
    }

}
