/*
 * When the format dialog closes, detaches the click listeners from SettingActivity's JPG and PNG
 * option texts and clears formatDialog. The activity then no longer points at the closed dialog or
 * its handlers.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

final class SettingDismissListener implements DialogInterface.OnDismissListener
{

    final SettingActivity activity;

    SettingDismissListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        activity.jpgOptionText.setOnClickListener(null);
        activity.pngOptionText.setOnClickListener(null);
        activity.formatDialog = null;
    }

}
