/*
 * When a broadcast arrives, it initialises the SettingsStore with this context and then starts
 * VibrateService only if the screen_boot flag is set (default false).
 */
package net.dx.widget.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.dx.widget.screenshot.util.SettingsStore;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsStore.getInstance(context);

		if (SettingsStore.getBoolean("screen_boot", false)) {
            context.startService(new Intent(context, VibrateService.class));
		}
	}
}
