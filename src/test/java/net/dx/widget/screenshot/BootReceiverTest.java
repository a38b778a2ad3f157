/*
 * Checks that a boot-completed broadcast starts VibrateService only after the screen_boot setting
 * is on, using CaptureRig to prepare the host and deliver each broadcast.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dx.widget.screenshot.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsTheServiceOnlyWhenScreenBootIsOn() {
		Application app = CaptureRig.prepare();
		CaptureRig.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the setting unset after prepare, the broadcast starts no service.
		assertNull(shadowOf(app).getNextStartedService());

		SettingsStore.putBoolean("screen_boot", true);
		CaptureRig.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(VibrateService.class.getName(), started.getComponent().getClassName());
	}
}
