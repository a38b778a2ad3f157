/*
 * Drives the store's app detail screen through Robolectric against the server held by
 * StoreHost.Case. The screen is opened either from a tapped list row or from an intent carrying an
 * id with the tag "ad". Each test waits for the preview view to be hidden before checking the
 * screen. It then asserts on the shown texts, on the download button's status text as it is
 * clicked, or on the server's request counts. The download test slows the server so the status
 * after each click can be read before the download ends.
 */
package net.dx.boutique.lib;

import static net.dx.utils.lib.StoreHost.text;
import static net.dx.widget.screenshot.Host.await;
import static net.dx.widget.screenshot.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import net.dx.utils.lib.NetTaskManager;
import net.dx.utils.lib.StoreHost;
import net.dx.widget.screenshot.R;

@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest extends StoreHost.Case {
	/**
	 * Builds and starts the activity, then waits until preshowView is GONE before returning it, so
	 * callers check the screen only after that view is hidden.
	 */
	private static AppDetailActivity open(Intent intent) throws Exception {
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		await(() -> detail.preshowView.getVisibility() == View.GONE);
		return detail;
	}

	/**
	 * An id plus the tag "ad" is the entry path other than a list tap; the id alone picks the app,
	 * so 1005 opens Battery Saver and 9999 is unknown.
	 */
	private static Intent fromAd(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), AppDetailActivity.class).putExtra("id", id)
				.putExtra("tag", "ad");
	}

	@Test
	public void rowTapOpensTheDetailOfTheListedAppWithItsActionButton() throws Exception {
		BoutiqueActivity list = StoreHost.openList(StoreHost.toolsTabIntent());
		View row = list.listView.findViewWithTag("1002");
		// The click goes through the list so its item listener starts the detail activity;
		// Robolectric only records that intent, so it is read back and opened by hand.
		list.listView.performItemClick(row, list.listView.getPositionForView(row), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("1002", intent.getStringExtra("id"));

		AppDetailActivity detail = open(intent);
		View window = detail.getWindow().getDecorView();
		assertEquals("QR Scanner", text(window, R.id.ay_app_detail_title));
		assertEquals("9.2", text(window, R.id.ay_app_detail_score));
		assertEquals(4.5f, detail.ratingBar.getRating(), 0f);
		// The version line joins the version name and the formatted size of the item.
		assertEquals("V2.0.1版 | 822.0B", text(window, R.id.ay_app_detail_version));
		assertTrue(text(window, R.id.ay_app_detail_content).startsWith("Reads QR codes"));
		assertEquals(2, detail.preImageLayout.getChildCount());

		// The one-second delay holds the download open so the text after each click can be read;
		// the first click shows the waiting status and the second a different one.
		server.setDelay(1000);
		detail.findViewById(R.id.ay_app_download_layout).performClick();
		idle();
		assertEquals(detail.getString(R.string.status_waiting), text(window, R.id.ay_app_detail_downloading_tv));
		detail.findViewById(R.id.ay_app_download_layout).performClick();
		idle();
		assertEquals(detail.getString(R.string.status_loading_app2), text(window, R.id.ay_app_detail_downloading_tv));
	}

	@Test
	public void detailOfAnInstalledAppOpensItInsteadOfDownloading() throws Exception {
		// Installs the APK on the emulated package manager before the list opens, so the detail
		// button shows open instead of download.
		PackageInfo info = StoreHost.installOnHost("stubs/store/files/qrscanner.apk");
		BoutiqueActivity list = StoreHost.openList(StoreHost.toolsTabIntent());
		View row = list.listView.findViewWithTag("1002");
		list.listView.performItemClick(row, list.listView.getPositionForView(row), 0);

		AppDetailActivity detail = open(shadowOf(list).getNextStartedActivity());
		assertEquals(detail.getString(R.string.load_control_open),
				text(detail.getWindow().getDecorView(), R.id.ay_app_detail_downloading_tv));
		detail.findViewById(R.id.ay_app_download_layout).performClick();
		idle();
		// The click launches the installed package, and no download task is registered for item
		// 1002.
		assertEquals(info.packageName, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
		assertNull(NetTaskManager.getInstance(app).findTask("PkgBundleItem", "1002"));
	}

	@Test
	public void idAndTagFetchTheAppFromTheStore() throws Exception {
		// Counts are read before opening, so the later await can tell that this screen fetched the
		// icon and the second screenshot itself.
		final int icons = server.hits("/files/batterysaver.png");
		final int shots = server.hits("/files/batterysaver_shot2.png");
		AppDetailActivity detail = open(fromAd("1005"));
		assertEquals(View.VISIBLE, detail.detailLayout.getVisibility());
		assertEquals("Battery Saver", text(detail.detailLayout, R.id.ay_app_detail_title));
		assertEquals(detail.getString(R.string.top_download),
				text(detail.getWindow().getDecorView(), R.id.ay_app_detail_downloading_tv));
		await(() -> server.hits("/files/batterysaver.png") > icons
				&& server.hits("/files/batterysaver_shot2.png") > shots);
	}

	@Test
	public void withoutAnIdTheScreenOpensAndClosesWithoutRequests() throws Exception {
		int requests = server.hits("/Mobile/MagicBox/list.aspx");
		// Without an id extra the whole lifecycle runs, and the list request count must not
		// change.
		Robolectric.buildActivity(AppDetailActivity.class).setup().pause().stop().destroy();
		assertEquals(requests, server.hits("/Mobile/MagicBox/list.aspx"));
	}

	@Test
	public void unknownIdSaysSoldOutAndCloses() throws Exception {
		AppDetailActivity detail = open(fromAd("9999"));
		assertEquals(detail.getString(R.string.app_sold_out), ShadowToast.getTextOfLatestToast());
		// Runs the main looper's tasks due within a second; only after that is the activity
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(detail.isFinishing());
	}
}
