/*
 * Tests the browse tab's grid, its reloading on screenshot_changer broadcasts, and the pager
 * opened from it, over PNG files written into Pinecone/Screenshot on the prepared sdcard. png
 * records each file's size under its path in widths, and assertShows compares a page's decoded
 * bitmap against that record. Images load off the main thread, so awaitBitmap idles the main
 * looper until a BitmapDrawable arrives.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import net.dx.screencap.model.ViewTarget;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotobrowseActivityTest {

	private File dir;
	/**
	 * Keyed by full path, to match ViewTarget.url; the value packs the size as width * 1000 +
	 * height, so 30 x 40 is 30040, which stays unique while the height is below 1000.
	 */
	private final Map<String, Integer> widths = new HashMap<String, Integer>();

	@Before
	public void setUp() {
		Host.prepare(true);
		dir = new File(Environment.getExternalStorageDirectory(), "Pinecone/Screenshot");
		// Run before mkdirs, so files left by an earlier test cannot change the counts.
		clean();
		dir.mkdirs();
	}

	@After
	public void clean() {
		// listFiles gives null for a missing directory; only one level of subdirectory contents is
		// emptied before each entry is deleted.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			File[] inner = files[i].listFiles();
			for (int j = 0; inner != null && j < inner.length; j++) {
				inner[j].delete();
			}
			files[i].delete();
		}
	}

	/** Browse tab from its start: grid, title, reload, a tap into the pager, paging, share, back. */
	@Test
	public void gridListsTheScreenshotsAndATapPagesThroughThem() throws Exception {
		png("a.png", 30, 40);
		png("b.png", 50, 20);
		png("c.png", 24, 24);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tab = shadowOf(shadowOf((TabHost) main.findViewById(R.id.tabHost)).getSpecByTag("tab_browse")).getContentAsIntent();
		// Clears what MainActivity started, so the next started activity read below is the one the
		// grid tap opens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		PhotobrowseActivity browse = Robolectric.buildActivity(PhotobrowseActivity.class, tab).setup().get();
		// The title shows the file count in parentheses.
		assertEquals("图片浏览(3)", title(browse));
		GridView grid = (GridView) browse.findViewById(R.id.browse_gridview);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.GONE, browse.findViewById(R.id.browse_empty).getVisibility());
		// Square thumbnails: a quarter of the screen width less four paddings.
		int side = (int) ((browse.getResources().getDisplayMetrics().widthPixels
				- browse.getResources().getDimension(R.dimen.screenshot_browse_grid_padding) * 4) / 4);
		// Only the side is checked: a square thumbnail whatever each file's own size.
		Bitmap thumb = awaitBitmap((ImageView) grid.getChildAt(0).findViewById(R.id.global_channel_thumbnail_id));
		assertEquals(side, thumb.getWidth());
		assertEquals(side, thumb.getHeight());

		png("d.png", 10, 10);
		// A change broadcast with a PATH reloads the list, raising the count to 4.
		browse.sendBroadcast(new Intent("screenshot_changer").putExtra("PATH", new File(dir, "d.png").getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片浏览(4)", title(browse));

		// Tapping item 1 opens the pager with INDEX 1.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhotoItembrowseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("INDEX", -1));
		ActivityController<PhotoItembrowseActivity> controller = Robolectric.buildActivity(PhotoItembrowseActivity.class, open).setup();
		PhotoItembrowseActivity photo = controller.get();
		List<ViewTarget> photos = photo.photos;
		assertEquals(4, photos.size());
		assertEquals(((ViewTarget) grid.getAdapter().getItem(1)).url, photos.get(1).url);
		// The index is shown one-based and the total after a slash.
		assertEquals("2", text(photo, R.id.int_index));
		assertEquals("/4", text(photo, R.id.int_total));
		assertShows(photos.get(1));

		((ViewPager) photo.findViewById(R.id.int_viewpager)).setCurrentItem(2);
		// Paging to item 2 updates the index text to 3.
		assertEquals("3", text(photo, R.id.int_index));
		assertShows(photos.get(2));

		// Share wraps an ACTION_SEND of the current page's file in a chooser.
		photo.findViewById(R.id.browse_btn_share).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(photos.get(2).url)), send.getParcelableExtra(Intent.EXTRA_STREAM));

		photo.findViewById(R.id.browse_btn_back).performClick();
		assertTrue(photo.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void onlyFilesOfMountedStorageAreListedAndOnlyAChangeWithPathReloads() throws Exception {
		// A PNG inside a subdirectory is not listed, so the title has no count and the empty view
		// shows.
		new File(dir, "sub").mkdirs();
		png("sub/inner.png", 10, 10);
		PhotobrowseActivity browse = Robolectric.buildActivity(PhotobrowseActivity.class).setup().get();
		assertEquals("图片浏览", title(browse));
		assertEquals(View.VISIBLE, browse.findViewById(R.id.browse_empty).getVisibility());

		png("a.png", 10, 10);
		// A change without PATH does not reload, even though a.png now exists.
		browse.sendBroadcast(new Intent("screenshot_changer"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片浏览", title(browse));
		// The PATH value need not be a full path: any PATH triggers the reload that finds a.png.
		browse.sendBroadcast(new Intent("screenshot_changer").putExtra("PATH", "a.png"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片浏览(1)", title(browse));
		assertEquals(View.GONE, browse.findViewById(R.id.browse_empty).getVisibility());

		// With the storage removed, a reload lists nothing and shows the empty view again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		browse.sendBroadcast(new Intent("screenshot_changer").putExtra("PATH", "a.png"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("图片浏览", title(browse));
		assertEquals(View.VISIBLE, browse.findViewById(R.id.browse_empty).getVisibility());
	}

	@Test
	public void aFileThatIsNoImageLeavesItsPageEmptyAndTheOthersStillShow() throws Exception {
		File broken = new File(dir, "broken.png");
		FileOutputStream out = new FileOutputStream(broken);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		png("good.png", 16, 12);
		// DATA is a JSON array of objects with a url each; INDEX 0 opens on the broken file.
		String data = "[{\"url\":\"" + broken.getPath() + "\"},{\"url\":\"" + new File(dir, "good.png").getPath() + "\"}]";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoItembrowseActivity.class)
				.putExtra("DATA", data).putExtra("INDEX", 0);
		PhotoItembrowseActivity photo = Robolectric.buildActivity(PhotoItembrowseActivity.class, open).setup().get();
		// The pager still opens on page 1; the broken page gets no drawable while the good page
		// loads.
		assertEquals("1", text(photo, R.id.int_index));
		assertShows(photo.photos.get(1));
		assertNull(photo.photos.get(0).imageView.getDrawable());
	}

	private void png(String name, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF336699);
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Records the size the decoded file must have, under the same path the pager uses as url.
		widths.put(new File(dir, name).getPath(), width * 1000 + height);
	}

	/** The page of this photo shows its file at full size. */
	private void assertShows(ViewTarget target) throws Exception {
		assertNotNull(target.imageView);
		Bitmap shown = awaitBitmap(target.imageView);
		// A 16 x 12 file must decode to 16012, so the page shows the file unscaled.
		assertEquals(widths.get(target.url).intValue(), shown.getWidth() * 1000 + shown.getHeight());
	}

	/** Images load on the worker's threads: waits up to 10 s while idling the main looper. */
	private static Bitmap awaitBitmap(ImageView view) throws Exception {
		Host.await(() -> view.getDrawable() instanceof BitmapDrawable);
		Drawable drawable = view.getDrawable();
		// Checked again after the wait, since the drawable is read a second time.
		assertTrue(drawable instanceof BitmapDrawable);
		return ((BitmapDrawable) drawable).getBitmap();
	}

	private static String title(PhotobrowseActivity browse) {
		return text(browse, R.id.browse_title);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
