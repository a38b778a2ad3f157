/*
 * Exercises VibrateService and its three capture triggers, shake, floating button and notification
 * tap, each switched on by its SettingsStore key before the service starts. Each finished capture
 * shows up as one more entry in CaptureRig.changes(), holding a PATH or a failure CODE.
 * CaptureRig.idle is called in millisecond steps so the shake and notification delays are pinned
 * exactly. Other tests cover the saved file's name and type, failure from unmounted storage or a
 * failing screencap, the floating window's docking and panel, and restoring the triggers on create
 * and removing them on destroy.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import net.dx.screencap.model.ViewTarget;
import net.dx.widget.screenshot.util.DateUtil;
import net.dx.widget.screenshot.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class VibrateServiceTest {

	Application app;

	@Before
	public void setUp() {
		app = CaptureRig.prepare();
	}

	@After
	public void tearDown() {
		CaptureRig.cleanUp();
	}

	@Test
	public void shakeFloatingButtonAndNotificationTapEachCapture() throws Exception {
		SettingsStore.putBoolean("screen_shook", true);
		SettingsStore.putBoolean("screen_flaot", true);
		SettingsStore.putBoolean("screen_notification", true);
		VibrateService service = CaptureRig.startService();
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

		CaptureRig.accelerate(0);
		CaptureRig.accelerate(1000);
		// A shake starts the 500/200/500/200 vibration pattern and unregisters the listener until
		// the delayed capture runs.
		assertArrayEquals(new long[] { 500, 200, 500, 200 }, vibrator.getPattern());
		assertFalse(CaptureRig.shakeRegistered());
		// 1999 ms gives no capture; one more millisecond cancels the vibration, captures once and
		// registers the listener again.
		CaptureRig.idle(1999);
		CaptureRig.awaitCapture();
		assertEquals(0, CaptureRig.changes().size());
		CaptureRig.idle(1);
		assertTrue(vibrator.isCancelled());
		CaptureRig.awaitCapture();
		assertEquals(1, CaptureRig.changes().size());
		assertTrue(CaptureRig.shakeRegistered());

		// The floating button captures with no delay, so no idle is needed before awaiting.
		service.captureButton.performClick();
		CaptureRig.awaitCapture();
		assertEquals(2, CaptureRig.changes().size());

		// A notification tap waits 1000 ms: nothing at 999, the third capture at 1000.
		CaptureRig.notification().contentIntent.send();
		CaptureRig.idle(999);
		CaptureRig.awaitCapture();
		assertEquals(2, CaptureRig.changes().size());
		CaptureRig.idle(1);
		CaptureRig.awaitCapture();
		assertEquals(3, CaptureRig.changes().size());
	}

	@Test
	public void onlyAQuickMovementShakes() throws Exception {
		SettingsStore.putBoolean("screen_shook", true);
		CaptureRig.startService();
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		CaptureRig.accelerate(0);
		// Readings of 0, 1 and 0 move too little, so no vibration starts and the listener stays
		// registered.
		CaptureRig.accelerate(1);
		CaptureRig.accelerate(0);
		assertNull(vibrator.getPattern());
		assertTrue(CaptureRig.shakeRegistered());
	}

	@Test
	public void fullCaptureSavesADatedPngThatTheBrowseTabLists() throws Exception {
		PhotobrowseActivity browse = Robolectric.buildActivity(PhotobrowseActivity.class).setup().get();
		VibrateService service = CaptureRig.startService();
		// Taken before the capture, so the saved name must not sort before it.
		String before = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");

		CaptureRig.send(new Intent("screenshot"));
		CaptureRig.awaitCapture();

		String path = CaptureRig.changes().get(0).getStringExtra("PATH");
		assertTrue(path.matches("/mnt/sdcard/Pinecone/Screenshot/\\d{14}\\.png"));
		// Both stamps have fourteen fixed-width digits, so string order is time order; with equal
		// digits, "…14digits.png" is longer and compares greater, so the check still holds.
		assertTrue(path.substring(path.lastIndexOf('/') + 1).compareTo(before) >= 0);
		CaptureRig.assertPng(new File(path));
		assertArrayEquals(new String[] { "截屏成功", path }, CaptureRig.resultToast());
		List<String> listed = new ArrayList<String>();
		for (ViewTarget item : browse.gridAdapter.getItems()) {
			listed.add(item.url);
		}
		assertTrue(listed.contains(path));
		// The browse title counts every listed capture, including the new one.
		assertEquals("图片浏览(" + listed.size() + ")", browse.titleView.getText().toString());
	}

	@Test
	public void photoTypeOneSavesAJpgName() throws Exception {
		// PHOTO_TYPE 1 switches the saved name from .png to .jpg.
		SettingsStore.putInt("PHOTO_TYPE", 1);
		CaptureRig.startService();
		CaptureRig.send(new Intent("screenshot"));
		CaptureRig.awaitCapture();
		String path = CaptureRig.changes().get(0).getStringExtra("PATH");
		assertTrue(path.matches(".*/\\d{14}\\.jpg") && new File(path).isFile());
	}

	@Test
	public void captureWithoutStorageFailsAndTurnsEveryTriggerOff() throws Exception {
		SettingsStore.putBoolean("screen_shook", true);
		SettingsStore.putBoolean("screen_flaot", true);
		SettingsStore.putBoolean("screen_notification", true);
		VibrateService service = CaptureRig.startService();
		ScreenshotActivity tab = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
		Host.idle();
		// The tab starts with the shake row checked, so the unchecked rows afterwards show that it
		// follows the failure.
		assertTrue(((CheckBox) tab.listView.findViewWithTag(1)).isChecked());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		CaptureRig.send(new Intent("screenshot"));
		CaptureRig.awaitCapture();

		assertArrayEquals(new String[] { "截屏失败", "内存卡不可用" }, CaptureRig.resultToast());
		// The default of 0 means CODE 1 must be set explicitly for the storage failure.
		assertEquals(1, CaptureRig.changes().get(0).getIntExtra("CODE", 0));
		assertFalse(SettingsStore.getBoolean("screen_shook", true));
		assertFalse(SettingsStore.getBoolean("screen_flaot", true));
		assertFalse(SettingsStore.getBoolean("screen_notification", true));
		CaptureRig.assertTriggersOff(service);
		// Tags 1 to 3 are the shake, floating and notification rows, each unchecked after the
		// failure turned its key off.
		for (int tag = 1; tag <= 3; tag++) {
			assertFalse(((CheckBox) tab.listView.findViewWithTag(tag)).isChecked());
		}
	}

	@Test
	public void aFailingScreencapIsAFailureWithoutMessage() throws Exception {
		SettingsStore.putBoolean("screen_full", false);
		// A directory at the temp path makes the capture fail: the toast has no second line and no
		// crop screen starts.
		assertTrue(CaptureRig.TEMP.mkdir());
		CaptureRig.startService();
		CaptureRig.send(new Intent("screenshot"));
		CaptureRig.awaitCapture();
		assertArrayEquals(new String[] { "截屏失败", null }, CaptureRig.resultToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private static void touch(View view, int action, float x, float y) {
		// The arguments are downTime, eventTime, action, x, y and metaState; times of 0 are enough
		// for the dispatch.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		Host.idle();
	}

	private static void drag(View view, float x, float y) {
		// Each drag starts at (10, 10) and ends where it was moved, with both the move and the
		// release at that point.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_MOVE, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void floatingWindowDocksExpandsCollapsesAndOpensTheBrowseTab() {
		SettingsStore.putBoolean("screen_flaot", true);
		VibrateService service = CaptureRig.startService();
		View handle = service.floatView.findViewById(R.id.float_handle);
		View panel = service.floatView.findViewById(R.id.float_content_panel);
		int width = service.getResources().getDisplayMetrics().widthPixels;

		// Dropped left of the middle docks left at x = -10; right of it docks at width - 10; with
		// width 480 that is 220 → -10 and 260 → 470.
		drag(handle, width / 2 - 20, 200);
		assertFalse(VibrateService.dockedRight);
		assertEquals(-10, ((WindowManager.LayoutParams) service.floatView.getLayoutParams()).x);
		drag(handle, width / 2 + 20, 200);
		assertTrue(VibrateService.dockedRight);
		assertEquals(width - 10, ((WindowManager.LayoutParams) service.floatView.getLayoutParams()).x);

		touch(handle, MotionEvent.ACTION_DOWN, 10, 10);
		handle.performClick();
		// Expanding opens the panel and moves the window to x = 0; collapsing puts it back at the
		// docked x.
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(0, service.floatParams.x);
		handle.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(width - 10, service.floatParams.x);
		handle.performClick();
		service.floatView.findViewById(R.id.collapse_float).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		handle.performClick();
		// open_app collapses the panel and starts MainActivity with an intent that selects the
		// browse tab.
		service.floatView.findViewById(R.id.open_app).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
		// Without the intent the main screen opens on the screenshot tab; delivering it to a
		// running activity, or starting a new one with it, shows tab_browse.
		assertEquals("tab_screenshot", currentTab(running.get()));
		running.newIntent(open);
		assertEquals("tab_browse", currentTab(running.get()));
		assertEquals("tab_browse", currentTab(Robolectric.buildActivity(MainActivity.class, open).setup().get()));
	}

	private static String currentTab(MainActivity main) {
		return shadowOf((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabSpec().getTag();
	}

	@Test
	public void serviceRestoresStoredTriggersAndRemovesThemWhenDestroyed() throws Exception {
		SettingsStore.putBoolean("screen_shook", true);
		SettingsStore.putBoolean("screen_flaot", true);
		SettingsStore.putBoolean("screen_notification", true);
		// Only create runs, so the triggers must come back from the stored keys during creation.
		ServiceController<VibrateService> controller = Robolectric.buildService(VibrateService.class).create();
		VibrateService service = controller.get();
		assertTrue(CaptureRig.shakeRegistered());
		assertEquals(1, CaptureRig.floatViews(service).size());
		assertNotNull(CaptureRig.notification());

		// After destroy every trigger is gone, and a screenshot broadcast produces no capture.
		controller.destroy();
		CaptureRig.assertTriggersOff(service);
		CaptureRig.send(new Intent("screenshot"));
		CaptureRig.awaitCapture();
		assertTrue(CaptureRig.changes().isEmpty());
	}
}
