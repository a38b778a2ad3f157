/*
 * Checks that SettingActivity stores its two choices, screen_boot and PHOTO_TYPE, shows them again
 * on a new screen and opens the expected screens from its rows. PHOTO_TYPE 0 is shown as PNG and 1
 * as JPG, and the format dialog marks the current choice with a right-hand compound drawable.
 * openFormatDialog idles the main looper after the click so the dialog is showing before
 * ShadowDialog is asked for it. A cancelled dialog must clear formatDialog so that the next click
 * builds a fresh one.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.widget.screenshot.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		Host.prepare(true);
	}

	/** Settings from the screenshot tab's button: boot box, photo format choice, store row, back. */
	@Test
	public void settingsStoreTheChoicesOpenTheStoreAndCloseOnBack() {
		ScreenshotActivity tab = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
		tab.findViewById(R.id.screenshot_btn_setting).performClick();
		// The settings button must start SettingActivity; its intent is reused to build the
		// screen.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		TextView format = (TextView) settings.findViewById(R.id.photo_format_right);
		assertEquals("PNG", format.getText().toString());

		settings.findViewById(R.id.boot_switch_check).performClick();
		// The false default means this passes only if the click stored true.
		assertTrue(SettingsStore.getBoolean("screen_boot", false));

		Dialog dialog = openFormatDialog(settings);
		// With PNG current, choice_dialog_two carries the tick, so two is PNG and one is JPG.
		assertTicked(dialog, R.id.choice_dialog_two, R.id.choice_dialog_one);
		dialog.findViewById(R.id.choice_dialog_one).performClick();
		// Dismissal and the label change are checked only after the looper has run the click's
		// posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, SettingsStore.getInt("PHOTO_TYPE"));
		assertEquals("JPG", format.getText().toString());

		dialog = openFormatDialog(settings);
		assertTicked(dialog, R.id.choice_dialog_one, R.id.choice_dialog_two);
		dialog.findViewById(R.id.choice_dialog_two).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, SettingsStore.getInt("PHOTO_TYPE"));
		assertEquals("PNG", format.getText().toString());

		settings.findViewById(R.id.king_layout).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BoutiqueActivity.class.getName(), store.getComponent().getClassName());
		// The store row must pass this exact class_code extra to BoutiqueActivity.
		assertEquals("SHOUJICHAJIAN_JIEBINGGONGJU_JINGPINTUIJIAN", store.getStringExtra("class_code"));

		settings.findViewById(R.id.back_button).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aNewSettingsScreenShowsTheStoredChoices() {
		// The store is set up with the application, then seeded, and only then is the activity
		// built, so it reads the seeded values.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		SettingsStore.putBoolean("screen_boot", true);
		SettingsStore.putInt("PHOTO_TYPE", 1);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) settings.findViewById(R.id.boot_switch_check)).isChecked());
		assertEquals("JPG", ((TextView) settings.findViewById(R.id.photo_format_right)).getText().toString());

		settings.findViewById(R.id.boot_switch_check).performClick();
		// Clicking the box that starts checked must write false to the key.
		assertFalse(SettingsStore.getBoolean("screen_boot", true));
	}

	@Test
	public void aCancelledFormatDialogChangesNothingAndOpensAgain() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Dialog dialog = openFormatDialog(settings);
		// Cancelling rather than choosing must leave PHOTO_TYPE at its default of 0 and clear the
		// activity's dialog field.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(settings.formatDialog);
		assertEquals(0, SettingsStore.getInt("PHOTO_TYPE"));

		// A different instance shows the activity builds a new dialog after a cancel.
		assertNotSame(dialog, openFormatDialog(settings));
	}

	private static Dialog openFormatDialog(SettingActivity settings) {
		settings.findViewById(R.id.photo_format_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void assertTicked(Dialog dialog, int ticked, int plain) {
		// getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
		// drawable used as the tick.
		assertNotNull(((TextView) dialog.findViewById(ticked)).getCompoundDrawables()[2]);
		assertNull(((TextView) dialog.findViewById(plain)).getCompoundDrawables()[2]);
	}
}
