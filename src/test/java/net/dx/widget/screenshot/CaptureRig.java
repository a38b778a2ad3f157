package net.dx.widget.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import net.dx.widget.screenshot.util.SettingsStore;

/**
 * Test side of the capture jobs: a phone with an accelerometer and external storage at
 * /mnt/sdcard, the running VibrateService, and what it shows (window views, notification, toast).
 */
final class CaptureRig {

	static final File TEMP = new File(Host.SDCARD + "/temp.png");

	private CaptureRig() {
	}

	/** Host prepared, no temp file, the service's static state as at a fresh start. */
	static Application prepare() {
		Host.prepare(true);
		TEMP.delete();
		VibrateService.enabled = true;
		VibrateService.dockedRight = true;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SettingsStore.getInstance(app);
		return app;
	}

	/** Deletes the captures the test made and the temp file. */
	static void cleanUp() {
		for (Intent intent : changes()) {
			if (intent.getStringExtra("PATH") != null) {
				new File(intent.getStringExtra("PATH")).delete();
			}
		}
		TEMP.delete();
	}

	static VibrateService startService() {
		VibrateService service = Robolectric.buildService(VibrateService.class).create().get();
		Host.idle();
		return service;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** Sends a broadcast as the app's parts do and delivers it. */
	static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		Host.idle();
	}

	/** Waits (at most 10 s) for a capture thread, then delivers what it posted to the main thread. */
	static void awaitCapture() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof CaptureThread) {
				thread.join(10000);
				assertFalse("capture still running", thread.isAlive());
			}
		}
		Host.idle();
	}

	/** An accelerometer reading (x, 0, 0), more than 70 ms after the one before. */
	static void accelerate(float x) throws InterruptedException {
		Thread.sleep(80);
		idle(80);
		Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, 0, 0 }).build());
	}

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static boolean shakeRegistered() {
		return !shadowOf(sensors()).getListeners().isEmpty();
	}

	/** No trigger is shown: no shake listener, no floating button, no notification. */
	static void assertTriggersOff(VibrateService service) {
		assertFalse(shakeRegistered());
		assertEquals(0, floatViews(service).size());
		assertNull(notification());
	}

	/** The views the service has put on the window manager (activity windows left out). */
	static List<View> floatViews(VibrateService service) {
		WindowManager manager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = new ArrayList<View>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
			if (view.findViewById(R.id.float_handle) != null) {
				views.add(view);
			}
		}
		return views;
	}

	static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(0);
	}

	/** Title and text of the latest result toast ("截屏成功" / "截屏失败"); the text is null when hidden. */
	static String[] resultToast() {
		Toast toast = ShadowToast.getLatestToast();
		TextView title = (TextView) toast.getView().findViewById(R.id.notif_title);
		TextView text = (TextView) toast.getView().findViewById(R.id.notif_text);
		return new String[] { title.getText().toString(),
				text.getVisibility() == View.VISIBLE ? text.getText().toString() : null };
	}

	/** The "screenshot_changer" broadcasts sent so far. */
	static List<Intent> changes() {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("screenshot_changer".equals(intent.getAction())) {
				out.add(intent);
			}
		}
		return out;
	}

	static void assertPng(File file) throws IOException {
		byte[] head = new byte[8];
		FileInputStream in = new FileInputStream(file);
		try {
			assertEquals(8, in.read(head));
		} finally {
			in.close();
		}
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, head);
	}
}
