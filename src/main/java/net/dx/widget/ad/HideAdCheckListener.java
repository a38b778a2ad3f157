/*
 * Toggles the dialog's hide checkbox. When checked it stores the current time under SHOW, which
 * suppresses the dialog in AdBarView for the next three days. When unchecked it removes that time.
 */
package net.dx.widget.ad;

import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

import net.dx.widget.ad.util.AdPrefs;

final class HideAdCheckListener implements View.OnClickListener {
    final AdBarView owner;

    HideAdCheckListener(final AdBarView adBarView) {
        owner = adBarView;
    }

    @Override
    public final void onClick(View v) {
    	CheckedTextView check = (CheckedTextView) v;
        // The checked state is flipped by hand, and the new state decides whether SHOW is written
        // or removed.
        check.setChecked(!check.isChecked());
        Log.e("", check.isChecked() + "");
        if (check.isChecked()) {
        	AdPrefs.putLong("SHOW", System.currentTimeMillis());
        } else {
        	AdPrefs.remove("SHOW");
        }
    }
}
