/*
 * Checks ImageViewLoader both as the store screens use it and through direct calls. Fetched images
 * must show in list rows, on the detail screen and in the download manager. A repeated request
 * must come from memory, and after the singleton is rebuilt, from disk. A failed fetch must leave
 * the default drawable, and a reused view must keep its latest image. Images are matched by their
 * centre pixel against the same-named file under stubs/store/files, and the server's hit counts
 * tell whether a load went to the network.
 */
package net.dx.imagecache.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutique.lib.AppDetailActivity;
import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.boutique.lib.DownloadManagerActivity;
import net.dx.boutiqueapp.R;
import net.dx.config.PathConfig;
import net.dx.widget.screenshot.Host;
import stubs.store.StoreServer;

/**
 * The store screens' images through ImageViewLoader, against the stand-in store (solid-colour
 * icons and screenshots in stubs/store/files).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewLoaderTest {
	/**
	 * The icon URL that the tests load directly and whose hits they count.
	 */
	static final String ICON = "http://files.example/files/qrscanner.png";

	StoreServer server;
	ImageViewLoader loader;

	@Before
	public void setUp() throws Exception {
		Host.prepare(true);
		server = StoreServer.start();
		PathConfig.init("Pinecone");
		// Rebuilding the singleton and clearing its cache gives each test a loader with no stored
		// image.
		loader = newProcess();
		loader.clearCache();
	}

	@After
	public void tearDown() {
		server.setFailing(false);
		server.setDelay(0);
	}

	@Test
	public void storeListDetailAndDownloadManagerShowTheFetchedImages() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoutiqueActivity.class)
				.putExtra("class_code", "SHOUJICHAJIAN_JIEBINGGONGJU_BAIBAOXIANG");
		BoutiqueActivity store = Robolectric.buildActivity(BoutiqueActivity.class, intent).setup().get();
		final ListView list = (ListView) store.findViewById(R.id.vp_layout_lv);
		// Done when every visible row with an item shows its icon file's colour and at least one
		// such row exists; positions with no item are skipped.
		Host.await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				int rows = 0;
				for (int i = 0; i < list.getChildCount(); i++) {
					// Child i sits at adapter position first visible + i.
					PkgBundleItem item = (PkgBundleItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
					if (item != null) {
						rows++;
						ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.lv_boutique_icon);
						if (color(icon) != fileColor(item.icon_url)) {
							return false;
						}
					}
				}
				return rows > 0;
			}
		});

		// Row 3 opens the detail screen of the app whose files are named screenrecorder.
		list.performItemClick(list.getChildAt(3), 3, 0);
		AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		ImageView icon = (ImageView) detail.findViewById(R.id.ay_app_detail_icon);
		ViewGroup strip = (ViewGroup) detail.findViewById(R.id.ay_app_detail_pre_img);
		Host.await(shows(icon, "screenrecorder.png"));
		// The detail icon is scaled to the wh_item_more_max_icon dimension.
		assertEquals((int) detail.getResources().getDimension(R.dimen.wh_item_more_max_icon), bitmap(icon).getWidth());
		assertEquals(2, strip.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView shot = (ImageView) strip.getChildAt(i).findViewById(R.id.img_icon);
			Host.await(shows(shot, "screenrecorder_shot" + (i + 1) + ".png"));
			int width = detail.getResources().getDisplayMetrics().widthPixels;
			// Each screenshot is sized from the screen width, half as wide and three quarters as
			// tall, so a 480 px screen gives 240 x 360.
			assertEquals(width / 2, bitmap(shot).getWidth());
			assertEquals(width * 3 / 4, bitmap(shot).getHeight());
		}

		list.getChildAt(1).findViewById(R.id.lv_boutique_download_pb).performClick();
		Activity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		View root = manager.getWindow().getDecorView();
		// The manager row's image view is looked up under either of two ids.
		View row = root.findViewById(R.id.lv_download_ed_img) != null ? root.findViewById(R.id.lv_download_ed_img)
				: root.findViewById(R.id.lv_icon);
		Host.await(shows((ImageView) row, "flashlight.png"));
	}

	@Test
	public void theSameImageComesFromMemoryThenAfterARestartFromDisk() throws Exception {
		// Counting before the first load lets the test show that the later loads add no request.
		int fetched = server.hits(ICON);
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(ICON, first, R.drawable.icon_default_cjg);
		Host.await(shows(first, "qrscanner.png"));
		assertEquals(fetched + 1, server.hits(ICON));

		ImageView again = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(ICON, again, R.drawable.icon_default_cjg);
		// The second view gets the very same bitmap object, so it came from the memory cache
		// without a fetch.
		assertSame(bitmap(first), bitmap(again));

		// A new process: the memory cache is gone, the disk cache under the app's cache dir stays.
		ImageView restarted = new ImageView(RuntimeEnvironment.getApplication());
		// The fresh loader first shows the default drawable and then a new bitmap object, while
		// the fetch count stays at one, so the image was read from disk.
		newProcess().displayImage(ICON, restarted, R.drawable.icon_default_cjg);
		assertEquals(R.drawable.icon_default_cjg, shadowOf(restarted.getDrawable()).getCreatedFromResId());
		Host.await(shows(restarted, "qrscanner.png"));
		assertNotSame(bitmap(first), bitmap(restarted));
		assertEquals(fetched + 1, server.hits(ICON));
	}

	@Test
	public void aFailedFetchShowsTheDefaultImageAndIsNotKept() throws Exception {
		ImageView none = new ImageView(RuntimeEnvironment.getApplication());
		// An empty URL shows the default image at once.
		loader.displayImage("", none, R.drawable.icon_default_cjg);
		assertEquals(R.drawable.icon_default_cjg, shadowOf(none.getDrawable()).getCreatedFromResId());

		int fetched = server.hits(ICON);
		server.setFailing(true);
		final ImageView failed = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(ICON, failed, R.drawable.icon_default_cjg);
		// Done once the failed view no longer has a task in viewTasks, so the fetch has ended.
		Host.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !loader.viewTasks.containsKey(failed);
			}
		});
		assertEquals(R.drawable.icon_default_cjg, shadowOf(failed.getDrawable()).getCreatedFromResId());
		assertEquals(fetched + 1, server.hits(ICON));

		server.setFailing(false);
		ImageView later = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(ICON, later, R.drawable.icon_default_cjg);
		Host.await(shows(later, "qrscanner.png"));
		// The failure was not cached, so the next load fetches again for two hits in all and
		// leaves nothing for the view in pendingViews.
		assertEquals(fetched + 2, server.hits(ICON));
		assertFalse(loader.pendingViews.contains(later));
	}

	/** A list row's view reused for another app shows that app's icon, not the one it loaded before. */
	@Test
	public void aReusedViewKeepsItsLatestImage() throws Exception {
		String other = "http://files.example/files/compass.png";
		ImageView warm = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(ICON, warm, R.drawable.icon_default_cjg);
		Host.await(shows(warm, "qrscanner.png"));

		int fetched = server.hits(other);
		// With the 300 ms delay, the compass load is still in flight when the same view asks for
		// the cached icon.
		server.setDelay(300);
		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(other, row, R.drawable.icon_default_cjg);
		loader.displayImage(ICON, row, R.drawable.icon_default_cjg);
		// The icon comes from memory, so it shows at once, before any looper idling.
		assertTrue(shows(row, "qrscanner.png").call());
		long end = System.currentTimeMillis() + 10000;
		// Waits up to ten seconds for the compass request to reach the server.
		while (server.hits(other) == fetched && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The first load's answer comes after its delay and is left out of the reused view.
		end = System.currentTimeMillis() + 1000;
		// For a full second the main looper is drained every 10 ms, so any late result posted for
		// the view is handled before the check.
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shows(row, "qrscanner.png").call());
	}

	/** A view asked for again keeps its latest load while 98 other views queue up behind it. */
	@Test
	public void aViewAskedAgainKeepsItsLoadAsOtherViewsQueueUp() throws Exception {
		ImageView warm = new ImageView(RuntimeEnvironment.getApplication());
		loader.displayImage(ICON, warm, R.drawable.icon_default_cjg);
		Host.await(shows(warm, "qrscanner.png"));

		server.setDelay(300);
		ImageView row = new ImageView(RuntimeEnvironment.getApplication());
		// The row asks for the cached icon and then for level.png; the 98 new views ask for the
		// icon afterwards, and the row must still end on level.png.
		loader.displayImage(ICON, row, R.drawable.icon_default_cjg);
		loader.displayImage("http://files.example/files/level.png", row, R.drawable.icon_default_cjg);
		for (int i = 0; i < 98; i++) {
			loader.displayImage(ICON, new ImageView(RuntimeEnvironment.getApplication()), R.drawable.icon_default_cjg);
		}
		Host.await(shows(row, "level.png"));
	}

	/** Drops the loader singleton, as a new process would, and makes a new one. */
	static ImageViewLoader newProcess() throws Exception {
		// Clears the private static instance field by reflection, so getInstance builds a new
		// loader instead of returning the old one.
		Field instance = ImageViewLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return ImageViewLoader.getInstance(RuntimeEnvironment.getApplication());
	}

	static Bitmap bitmap(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Null when the view holds no drawable or a drawable that is not a BitmapDrawable.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** The centre pixel of the view's bitmap, 0 without one. */
	static int color(ImageView view) {
		Bitmap bitmap = bitmap(view);
		return bitmap == null ? 0 : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The centre pixel of the stand-in store's file that the url names. */
	static int fileColor(String url) throws Exception {
		byte[] data = Files.readAllBytes(Paths.get("stubs/store/files", url.substring(url.lastIndexOf('/') + 1)));
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	static Callable<Boolean> shows(final ImageView view, final String file) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Compares colours only, so it holds as soon as the file's colour shows, whatever
				// size the loader gave the bitmap.
				return color(view) == fileColor(file);
			}
		};
	}
}
