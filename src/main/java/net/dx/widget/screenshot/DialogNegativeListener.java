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
        // Nothing was saved while the dialog was up, so redrawing the list turns the float switch
        // back off; then the dialog closes.
        activity.adapter.notifyDataSetChanged();
        activity.permissionDialog.dismiss();
    }

}
