/*
 * When the dialog is cancelled, refreshes ScreenshotActivity's list adapter so its rows rebind,
 * then dismisses the dialog.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

final class RefreshCancelListener implements DialogInterface.OnCancelListener
{

    final ScreenshotActivity activity;

    RefreshCancelListener(ScreenshotActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        activity.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

}
