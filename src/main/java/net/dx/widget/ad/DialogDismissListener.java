/*
 * Only logs, at error level, each time the opt-out dialog is dismissed, whether by its buttons or
 * by a cancel.
 */
package net.dx.widget.ad;

import android.content.DialogInterface;
import android.util.Log;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final AdBarView owner;

    DialogDismissListener(final AdBarView adBarView) {
        owner = adBarView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Log.e("", "onDismiss");
    }
}
