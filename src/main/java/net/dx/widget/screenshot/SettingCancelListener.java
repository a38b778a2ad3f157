/*
 * Cancel handler for a SettingActivity dialog that only dismisses the cancelled dialog.
 */
package net.dx.widget.screenshot;

import android.content.DialogInterface;

final class SettingCancelListener implements DialogInterface.OnCancelListener
{
    
    final SettingActivity activity;

    SettingCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
    }
    
}
