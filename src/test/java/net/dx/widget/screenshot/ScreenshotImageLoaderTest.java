/*
 * Writes five solid-colour 120×200 PNG captures into the capture directory, then waits for the
 * browse grid and the photo pager to show them. Each file name ends in its index into COLORS, so
 * colorOf can recover the expected colour from any listed url, whatever order the grid sorts them
 * in. Every wait polls view state through Host.await with a Callable, because the images arrive
 * after the activities are built. The second test checks that pager pages torn down while loading
 * never receive a drawable.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The browse tab's images: the grid's thumbnails through ImageStore and the photo pager's full
 * images through ScreenshotImageLoader, from captures written to Pinecone/Screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotImageLoaderTest {
	static final File CAPTURES = new File(Host.SDCARD, "Pinecone/Screenshot");
	/**
	 * Entry i is the fill colour of capture i, and colorOf depends on that pairing.
	 */
	static final int[] COLORS = { 0xFFCC0000, 0xFF00CC00, 0xFF0000CC, 0xFFCCCC00, 0xFF00CCCC };

	@Before
	public void setUp() throws Exception {
		Host.prepare(true);
		CAPTURES.mkdirs();
		// Removing earlier files keeps the grid to the five captures written below, which the grid
		// positions and page indices assume.
		for (File file : CAPTURES.listFiles()) {
			file.delete();
		}
		// Names differ from run to run, so no cache of an earlier test holds them.
		long run = System.nanoTime();
		for (int i = 0; i < COLORS.length; i++) {
			// The 120×200 size is what fullImage later expects, so the pager must show the capture
			// at its own size.
			Bitmap capture = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);
			capture.eraseColor(COLORS[i]);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			capture.compress(Bitmap.CompressFormat.PNG, 100, png);
			// With run 123456789 the files are 123456789_0.png through 123456789_4.png.
			Files.write(new File(CAPTURES, run + "_" + i + ".png").toPath(), png.toByteArray());
		}
	}

	@Test
	public void gridShowsSquareThumbnailsAndThePagerFullImages() throws Exception {
		PhotobrowseActivity browse = Robolectric.buildActivity(PhotobrowseActivity.class).setup().get();
		final GridView grid = (GridView) browse.findViewById(R.id.browse_gridview);
		// thumbSize is truncated to whole pixels, and each thumbnail must be exactly side by side.
		final int side = (int) browse.gridAdapter.thumbSize;
		Host.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Fewer children means the grid has not yet laid out every capture, so polling
				// continues.
				if (grid.getChildCount() < COLORS.length) {
					return false;
				}
				for (int i = 0; i < COLORS.length; i++) {
					Bitmap thumb = bitmap((ImageView) grid.getChildAt(i).findViewById(R.id.global_channel_thumbnail_id));
					// The centre pixel must match the colour named by that item's own url, so a
					// thumbnail bound to the wrong row fails.
					if (thumb == null || thumb.getWidth() != side || thumb.getHeight() != side
							|| thumb.getPixel(side / 2, side / 2) != colorOf(urlAt(grid, i))) {
						return false;
					}
				}
				return true;
			}
		});

		// Clicking position 2 must start the pager at that photo, whose full image is then
		// awaited.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent pages = shadowOf(browse).getNextStartedActivity();
		PhotoItembrowseActivity photos = Robolectric.buildActivity(PhotoItembrowseActivity.class, pages).setup().get();
		Host.await(fullImage(photos, 2));
	}

	@Test
	public void aDestroyedPageGetsNoImage() throws Exception {
		PhotobrowseActivity browse = Robolectric.buildActivity(PhotobrowseActivity.class).setup().get();
		final GridView grid = (GridView) browse.findViewById(R.id.browse_gridview);
		Host.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getChildCount() > 0;
			}
		});
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PhotoItembrowseActivity photos = Robolectric.buildActivity(PhotoItembrowseActivity.class,
				shadowOf(browse).getNextStartedActivity()).setup().get();
		Host.await(fullImage(photos, 0));

		// Pages 3 and 4 start loading and are destroyed before their results reach the main thread.
		photos.pager.setCurrentItem(4);
		photos.pager.setCurrentItem(0);
		// Waiting for page 1 shows that loading still works after the jump before the destroyed
		// pages are checked.
		Host.await(fullImage(photos, 1));
		// For half a second the main looper is drained every 10 ms, so any late result for pages 3
		// or 4 would be delivered before the null checks.
		long end = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(photos.photos.get(3).imageView.getDrawable());
		assertNull(photos.photos.get(4).imageView.getDrawable());
	}

	/** The url of the grid's i-th capture. */
	static String urlAt(GridView grid, int i) {
		return ((net.dx.screencap.model.ViewTarget) grid.getItemAtPosition(i)).url;
	}

	static int colorOf(String url) {
		// For a url ending in "/123_3.png", the text between the last '_' and the last '.' is "3",
		// which gives COLORS[3], 0xFFCCCC00.
		return COLORS[Integer.parseInt(url.substring(url.lastIndexOf('_') + 1, url.lastIndexOf('.')))];
	}

	static Bitmap bitmap(ImageView view) {
		// Views without a bitmap drawable yield null, so the polling callers keep waiting.
		return view != null && view.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The pager's page of photo i shows the whole capture. */
	static Callable<Boolean> fullImage(final PhotoItembrowseActivity photos, final int i) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Bitmap image = bitmap(photos.photos.get(i).imageView);
				// (60, 100) is the centre of a 120×200 capture.
				return image != null && image.getWidth() == 120 && image.getHeight() == 200
						&& image.getPixel(60, 100) == colorOf(photos.photos.get(i).url);
			}
		};
	}
}
