/*
 * Tests the ad bar that MainActivity builds once the agreement result comes back, against the
 * StoreServer started in setUp. The server's hit counters and its failing and delay switches let
 * each test observe and steer the image and list requests. Each test starts MainActivity through
 * accept, then waits with Host.await on conditions built by visible and finished, which idles the
 * main looper so that work posted by background tasks is delivered. The tests reach
 * AdBarView.loadTask through the reflected itemOfferWall field to tell one load attempt from the
 * next.
 */
package net.dx.widget.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import net.dx.admob.R;
import net.dx.boutique.lib.AppDetailActivity;
import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.widget.ad.util.AdPrefs;
import net.dx.widget.screenshot.Host;
import net.dx.widget.screenshot.MainActivity;
import stubs.store.StoreServer;

/**
 * The ad bar as MainActivity sets it up once the agreement is accepted, against the stand-in ad
 * server (class SHOUJICHAJIAN_JIEBINGGONGJU_ANGAOTU: app 1003, image ad_angaotu.png, 480 x 120).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdBarViewTest {
	/**
	 * Tests compare the hits on this path against a count taken at their start, so requests made
	 * by earlier tests do not matter.
	 */
	static final String IMAGE = "/files/ad_angaotu.png";
	/**
	 * The connectivity test counts requests to this path to prove that a change after an ad is
	 * shown starts no new request.
	 */
	static final String LIST = "/Mobile/Catalog/list.aspx";
	/**
	 * Whether this file exists decides if a start fetches the image again, as the retry test
	 * shows.
	 */
	static final File KEPT = new File(Host.SDCARD + "/Pinecone/.thumb/ad_angaotu");

	StoreServer server;

	@Before
	public void setUp() {
		Host.prepare(true);
		server = StoreServer.start();
		// Deleting the kept image makes every test begin with a real image fetch.
		KEPT.delete();
		// The preferences are set up with this run's application before the SHOW key, which the
		// close dialog writes, is removed.
		AdPrefs.getInstance(RuntimeEnvironment.getApplication());
		AdPrefs.remove("SHOW");
	}

	@After
	public void tearDown() {
		// Restores an at-once, error-free server, so a test that ended early does not leave these
		// switches set for the next one.
		server.setFailing(false);
		server.setDelay(0);
	}

	@Test
	public void onWifiTheAdIsFetchedKeptScaledAndOpensItsApp() throws Exception {
		int fetched = server.hits(IMAGE);
		MainActivity main = accept(Robolectric.buildActivity(MainActivity.class));
		final View bar = main.findViewById(R.id.ad_bar);
		Host.await(visible(bar));

		// Exactly one image request was made by this start.
		assertEquals(fetched + 1, server.hits(IMAGE));
		// The kept file has the served file's length, so the whole image was written to the
		// sdcard.
		assertEquals(new File("stubs/store/files/ad_angaotu.png").length(), KEPT.length());
		int width = main.getResources().getDisplayMetrics().widthPixels;
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.admob)).getDrawable()).getBitmap();
		assertEquals(width, shown.getWidth());
		// The 480 x 120 image is scaled to the screen width with its aspect kept: at width 720 the
		// height is 120 * 720 / 480 = 180.
		assertEquals(120 * width / 480, shown.getHeight());

		// Clicking the ad hides the bar and opens the app's detail screen with id 1003 and its tag
		// text.
		main.findViewById(R.id.admob).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("id"));
		assertEquals("Screen Recorder: record your screen in HD", detail.getStringExtra("tag"));
		// The detail title loads asynchronously, so the test polls for it instead of reading it
		// once.
		AppDetailActivity app = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		final TextView title = (TextView) app.findViewById(R.id.ay_app_detail_title);
		Host.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Screen Recorder".equals(title.getText().toString());
			}
		});
	}

	/** A failed image fetch keeps nothing that stops the next start; a kept image is not fetched again. */
	@Test
	public void aFailedImageFetchIsRetriedAndAKeptImageIsReadBack() throws Exception {
		int fetched = server.hits(IMAGE);
		// A 1 s delay keeps the image request open on the server, so failing can be switched on
		// while it waits.
		server.setDelay(1000);
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = accept(first);
		// Polls for up to 10 s until the server has counted the image request, meaning it is in
		// flight, before failing is switched on.
		long end = System.currentTimeMillis() + 10000;
		while (server.hits(IMAGE) == fetched && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		// The image request waits out its delay on the server, which now answers it with HTTP 500.
		server.setFailing(true);
		// Once the load task is FINISHED after the HTTP 500, the bar must still be GONE.
		Host.await(finished(adBar(main)));
		assertEquals(View.GONE, main.findViewById(R.id.ad_bar).getVisibility());
		server.setFailing(false);
		server.setDelay(0);
		first.pause().stop().destroy();

		// No accept here: the agreement is not asked for again, so setup alone builds the ad bar.
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		Host.await(visible(second.get().findViewById(R.id.ad_bar)));
		// Two hits, the failed one and this one, show that the failure left nothing that blocked a
		// new fetch.
		assertEquals(fetched + 2, server.hits(IMAGE));
		second.pause().stop().destroy();

		MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.await(visible(third.findViewById(R.id.ad_bar)));
		// The count stays at two: the third start reads the kept file back with no request.
		assertEquals(fetched + 2, server.hits(IMAGE));
	}

	@Test
	public void offWifiOnlyAConnectivityChangeToWifiLoadsUntilAnAdIsShown() throws Exception {
		// Mobile data instead of Wi-Fi.
		Host.setNetwork(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = accept(controller);
		AdBarView adBar = adBar(main);
		View bar = main.findViewById(R.id.ad_bar);
		connectivityChanged();
		// A change while off Wi-Fi starts no load at all, so loadTask stays null.
		assertNull(adBar.loadTask);

		server.setFailing(true);
		// On Wi-Fi with the server failing, the change starts a load that finishes and leaves the
		// bar hidden.
		Host.setNetwork(true);
		connectivityChanged();
		Host.await(finished(adBar));
		AsyncTask<?, ?, ?> failed = adBar.loadTask;
		assertEquals(View.GONE, bar.getVisibility());

		server.setFailing(false);
		connectivityChanged();
		// After a failure, the next change starts a new task object.
		assertNotSame(failed, adBar.loadTask);
		Host.await(visible(bar));

		int requests = server.hits(LIST);
		AsyncTask<?, ?, ?> shown = adBar.loadTask;
		// Once an ad is shown, a further change keeps the same task and sends no list request.
		connectivityChanged();
		assertSame(shown, adBar.loadTask);
		assertEquals(requests, server.hits(LIST));

		// After the activity is destroyed, no ConnectivityReceiver may remain registered with the
		// application.
		controller.pause().stop().destroy();
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(wrapper.getBroadcastReceiver() instanceof ConnectivityReceiver);
		}
	}

	@Test
	public void closeShowsTheToolsDialogUnlessHiddenWithinThreeDays() throws Exception {
		MainActivity main = accept(Robolectric.buildActivity(MainActivity.class));
		View bar = main.findViewById(R.id.ad_bar);
		Host.await(visible(bar));

		View close = main.findViewById(R.id.ad_close);
		// Closing the bar hides it and shows the dialog.
		close.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		CheckedTextView check = (CheckedTextView) dialog.findViewById(R.id.check);
		long before = System.currentTimeMillis();
		// Checking stores the current time under SHOW; it must lie between the times read before
		// and after the click.
		check.performClick();
		assertTrue(check.isChecked());
		assertTrue(AdPrefs.getLong("SHOW") >= before && AdPrefs.getLong("SHOW") <= System.currentTimeMillis());
		// Unchecking resets SHOW to 0.
		check.performClick();
		assertFalse(check.isChecked());
		assertEquals(0, AdPrefs.getLong("SHOW"));
		// Checked again, so SHOW holds a recent time when the dialog closes.
		check.performClick();
		dialog.findViewById(R.id.dialog_close).performClick();
		assertFalse(dialog.isShowing());

		close.performClick();
		// Within three days of that time a close shows no new dialog; the latest dialog is still
		// the old one.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		// 73 hours ago is one hour past three days (72 h), so the next close shows the dialog
		// again.
		AdPrefs.putLong("SHOW", System.currentTimeMillis() - 73 * 3600 * 1000L);
		close.performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, again);
		assertTrue(again.isShowing());
		// The to_app button closes the dialog and opens the store list with the class code below.
		again.findViewById(R.id.to_app).performClick();
		assertFalse(again.isShowing());
		Intent tools = shadowOf(main).getNextStartedActivity();
		assertEquals(BoutiqueActivity.class.getName(), tools.getComponent().getClassName());
		assertEquals("SHOUJICHAJIAN_JIEBINGGONGJU_JINGPINTUIJIAN", tools.getStringExtra("class_code"));
	}

	/** Starts MainActivity on a first start and accepts the agreement, which sets up the ad bar. */
	static MainActivity accept(ActivityController<MainActivity> controller) {
		// setup starts the agreement screen for a result; delivering RESULT_OK for that request is
		// what sets up the ad bar.
		MainActivity main = controller.setup().get();
		ShadowActivity shadow = shadowOf(main);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		return main;
	}

	static AdBarView adBar(MainActivity main) throws Exception {
		// Reads the private field by reflection; renaming it breaks every test that calls this
		// with NoSuchFieldException.
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("itemOfferWall");
		field.setAccessible(true);
		return (AdBarView) field.get(main);
	}

	static void connectivityChanged() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Robolectric delivers the broadcast only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Callable<Boolean> visible(final View view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	static Callable<Boolean> finished(final AdBarView adBar) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// loadTask is null until a load starts, so null counts as not finished.
				return adBar.loadTask != null && adBar.loadTask.getStatus() == AsyncTask.Status.FINISHED;
			}
		};
	}
}
