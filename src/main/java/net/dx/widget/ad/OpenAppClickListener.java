/*
 * Handles the dialog's open-app button: it dismisses the dialog, then opens the owner's appClass
 * screen.
 */
package net.dx.widget.ad;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class OpenAppClickListener implements View.OnClickListener {
    final AdBarView owner;

    OpenAppClickListener(final AdBarView adBarView,
            final Dialog dialog) {
        owner = adBarView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // Passes the classCode and sdPath that AdBarView.setup stored, as the extras class_code
        // and sd_path.
        owner.activity.startActivity(new Intent(owner.activity, owner.appClass)
        		.putExtra("class_code", owner.classCode).putExtra("sd_path", owner.sdPath));
    }
    private final Dialog dialog;
}
