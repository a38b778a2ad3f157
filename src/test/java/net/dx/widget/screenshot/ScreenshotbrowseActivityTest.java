/*
 * Covers the crop screen reached when full-screen capture is off: setUp clears screen_full, so a
 * capture writes CaptureRig.TEMP and starts ScreenshotbrowseActivity. shakeToCrop gets there as a
 * user would, with a shake followed by the two-second delay, and builds the activity from the
 * intent the application started. The tests then check save, share, and how the screen handles a
 * temp file that is missing or not an image. tearDown has CaptureRig clean up after each test.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import net.dx.widget.screenshot.util.SettingsStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotbrowseActivityTest {

	Application app;

	@Before
	public void setUp() {
		app = CaptureRig.prepare();
		SettingsStore.putBoolean("screen_full", false);
	}

	/** Shake, then the capture 2 s later: the crop screen as the service opens it. */
	private ScreenshotbrowseActivity shakeToCrop() throws Exception {
		SettingsStore.putBoolean("screen_shook", true);
		CaptureRig.startService();
		// A jump from 0 to 1000 between two readings counts as a shake; the capture follows only
		// after the full 2000 ms.
		CaptureRig.accelerate(0);
		CaptureRig.accelerate(1000);
		CaptureRig.idle(2000);
		CaptureRig.awaitCapture();
		assertTrue(CaptureRig.TEMP.isFile());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreenshotbrowseActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(ScreenshotbrowseActivity.class, open).setup().get();
	}

	@After
	public void tearDown() {
		CaptureRig.cleanUp();
	}

	@Test
	public void cropCaptureOpensTheCropScreenThatSavesAndGoesBack() throws Exception {
		ScreenshotbrowseActivity crop = shakeToCrop();
		assertNotNull(crop.cropView.getCroppedImage());
		// While the crop screen is open the shake listener is off, and a screenshot broadcast
		// yields no capture.
		assertFalse(CaptureRig.shakeRegistered());
		CaptureRig.send(new Intent("screenshot"));
		CaptureRig.awaitCapture();
		assertTrue(CaptureRig.changes().isEmpty());

		crop.findViewById(R.id.shot_btn_save).performClick();
		Host.idle();

		Intent saved = CaptureRig.changes().get(0);
		String path = saved.getStringExtra("PATH");
		// The name is fourteen digits, the yyyyMMddHHmmss stamp, under the capture directory.
		assertTrue(path.matches("/mnt/sdcard/Pinecone/Screenshot/\\d{14}\\.png"));
		byte[] png = Files.readAllBytes(new File(path).toPath());
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(0xFF336699, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		assertArrayEquals(new String[] { "截屏成功", path }, CaptureRig.resultToast());
		assertTrue(crop.isFinishing());
		// Saving deletes the temp file, finishes the screen and puts the service back in its
		// enabled state with the shake listener registered again.
		assertFalse(CaptureRig.TEMP.exists());
		assertTrue(VibrateService.enabled);
		assertTrue(CaptureRig.shakeRegistered());
	}

	@Test
	public void shareSavesQuietlyAndSendsTheSavedFile() throws Exception {
		ScreenshotbrowseActivity crop = shakeToCrop();
		int toasts = ShadowToast.shownToastCount();

		crop.findViewById(R.id.shot_btn_share).performClick();
		Host.idle();

		Intent saved = CaptureRig.changes().get(0);
		// Share saves with TOAST false, so no toast is added; the default of true makes the check
		// require an explicit false.
		assertFalse(saved.getBooleanExtra("TOAST", true));
		File file = new File(saved.getStringExtra("PATH"));
		assertTrue(file.isFile());
		assertEquals(toasts, ShadowToast.shownToastCount());
		Intent chooser = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send intent must point at the file just saved, and the screen stays open, unlike
		// after save.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(crop.isFinishing());
	}

	@Test
	public void aMissingOrBrokenTempFileClosesTheScreenWithItsMessage() throws Exception {
		// Built with no temp file present, the screen shows its missing-file message, finishes and
		// leaves the service enabled.
		ScreenshotbrowseActivity crop = Robolectric.buildActivity(ScreenshotbrowseActivity.class).setup().get();
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
		assertTrue(VibrateService.enabled);

		// Bytes that do not decode as an image give a different message, and the unreadable temp
		// file is deleted.
		FileOutputStream out = new FileOutputStream(CaptureRig.TEMP);
		out.write("not an image".getBytes("UTF-8"));
		out.close();
		crop = Robolectric.buildActivity(ScreenshotbrowseActivity.class).setup().get();
		assertEquals("截图文件已损坏", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
		assertTrue(VibrateService.enabled);
		assertFalse(CaptureRig.TEMP.exists());
	}
}
