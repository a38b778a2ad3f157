/*
 * Closes the opt-out dialog when it is cancelled, for example with Back.
 */
package net.dx.widget.ad;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AdBarView owner;

    DialogCancelListener(final AdBarView adBarView) {
        owner = adBarView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
