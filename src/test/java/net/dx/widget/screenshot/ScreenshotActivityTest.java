/*
 * Drives the screenshot tab's checkboxes and checks that each click writes its SettingsStore key
 * and changes what the running VibrateService has set up: the shake listener, the floating view
 * and a notification that cannot be cleared. The second test covers the floating row when the
 * ro.miui.ui.version.name property is set: a confirmation dialog appears, and the key is written
 * only when it is accepted. It also checks that an app flagged as a system app toggles the row
 * with no dialog.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import net.dx.widget.screenshot.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotActivityTest {

	/**
	 * Started in setUp; the floating-view checks count views through this instance.
	 */
	VibrateService service;
	ScreenshotActivity activity;

	@Before
	public void setUp() {
		CaptureRig.prepare();
		// The service is started before the activity is built, so every toggle in the tests has a
		// running service to act on.
		service = CaptureRig.startService();
		activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
		Host.idle();
	}

	/** Tag 0 is the full-screen box; 1, 2, 3 the shake, floating-button and notification rows. */
	private CheckBox box(int tag) {
		// The int is boxed to an Integer and matched with equals, so rows must carry Integer tags
		// for the lookup to find them.
		return (CheckBox) activity.listView.findViewWithTag(tag);
	}

	private void click(int tag) {
		box(tag).performClick();
		// Idling after each click lets the work the click posts finish before the caller asserts.
		Host.idle();
	}

	@Test
	public void switchesStoreTheirKeysAndTheRunningServiceFollows() {
		assertTrue(box(0).isChecked());
		click(0);
		// Each getBoolean default is the opposite of the expected value, so the assertion passes
		// only if the key was really written, not merely absent.
		assertFalse(SettingsStore.getBoolean("screen_full", true));

		click(1);
		click(2);
		click(3);
		assertTrue(SettingsStore.getBoolean("screen_shook", false));
		assertTrue(SettingsStore.getBoolean("screen_flaot", false));
		assertTrue(SettingsStore.getBoolean("screen_notification", false));
		// With all three rows on, the service has a shake listener, exactly one floating view and
		// a notification carrying FLAG_NO_CLEAR.
		assertTrue(CaptureRig.shakeRegistered());
		assertEquals(1, CaptureRig.floatViews(service).size());
		Notification notification = CaptureRig.notification();
		assertNotNull(notification);
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);

		// A second click on each row turns it back off, and the service must drop all three
		// triggers.
		click(1);
		click(2);
		click(3);
		assertFalse(SettingsStore.getBoolean("screen_shook", true));
		assertFalse(SettingsStore.getBoolean("screen_flaot", true));
		assertFalse(SettingsStore.getBoolean("screen_notification", true));
		CaptureRig.assertTriggersOff(service);
	}

	@Test
	public void onMiuiTheFloatingRowAsksFirst() {
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");

		click(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(SettingsStore.getBoolean("screen_flaot", false));
		dialog.findViewById(R.id.btn_dlg_negative).performClick();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertFalse(box(2).isChecked());
		assertEquals(0, CaptureRig.floatViews(service).size());

		click(2);
		dialog = ShadowDialog.getLatestDialog();
		dialog.onBackPressed();
		Host.idle();
		assertFalse(dialog.isShowing());
		assertFalse(box(2).isChecked());
		assertFalse(SettingsStore.getBoolean("screen_flaot", false));

		click(2);
		int dialogs = ShadowDialog.getShownDialogs().size();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_positive).performClick();
		Host.idle();
		assertTrue(SettingsStore.getBoolean("screen_flaot", false));
		assertTrue(box(2).isChecked());
		assertEquals(1, CaptureRig.floatViews(service).size());

		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
		activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
		Host.idle();
		click(2);
		click(2);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(SettingsStore.getBoolean("screen_flaot", false));
	}
}
