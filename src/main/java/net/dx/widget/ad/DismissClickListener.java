/*
 * Handles the opt-out dialog's close button. It only dismisses the dialog and leaves the hide
 * preference as the checkbox set it.
 */
package net.dx.widget.ad;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AdBarView owner;

    DismissClickListener(final AdBarView adBarView,
            final Dialog dialog) {
        owner = adBarView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
    private final Dialog dialog;
}
