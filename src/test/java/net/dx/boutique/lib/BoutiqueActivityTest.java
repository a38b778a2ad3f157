/*
 * Drives the store's list screen: loading, refreshing and paging, the empty view on server errors,
 * the download badge and each row's download button through its states. Rows are found by their
 * tag, which is the app id. List movement is simulated with scrollListBy and with touch events
 * built by hand. Tests set the server's failing flag and delay to hold a download in a chosen
 * state, and read its hit count for the list path to tell when a request was made.
 */
package net.dx.boutique.lib;

import static net.dx.utils.lib.StoreHost.openList;
import static net.dx.utils.lib.StoreHost.text;
import static net.dx.utils.lib.StoreHost.waitForText;
import static net.dx.widget.screenshot.Host.await;
import static net.dx.widget.screenshot.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.bean.lib.ResultBean;
import net.dx.config.PathConfig;
import net.dx.utils.lib.StoreHost;
import net.dx.widget.screenshot.R;

@RunWith(RobolectricTestRunner.class)
public class BoutiqueActivityTest extends StoreHost.Case {
	/**
	 * The list request path, whose hit count tells whether a page was fetched.
	 */
	private static final String LIST = "/Mobile/MagicBox/list.aspx";

	/** Ten screens down (1) or up (-1): to the end or the top of the list. */
	private static void scroll(BoutiqueActivity list, int direction) {
		// Idling after each step lets the list's scroll handling, and any page load it starts, run
		// before the next move.
		for (int i = 0; i < 10; i++) {
			list.listView.scrollListBy(direction * list.listView.getHeight());
			idle();
		}
	}

	/**
	 * A 290 px downward drag, from y 10 to y 300, sent as down, move and up events that share one
	 * start time, so the list sees one gesture starting at its top.
	 */
	private static void pull(BoutiqueActivity list) {
		long now = SystemClock.uptimeMillis();
		list.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void toolsTabListLoadsPageOneRefreshesAndPagesToTheEnd() throws Exception {
		final BoutiqueActivity list = openList(StoreHost.toolsTabIntent());
		assertEquals("实用工具", text(list.getWindow().getDecorView(), R.id.ay_boutique_top_title));
		// Page one holds ten items, with Flashlight first.
		assertEquals(10, list.adapter.getCount());
		assertEquals("Flashlight", ((PkgBundleItem) list.adapter.getItem(0)).name);

		// The adapter's result object is replaced on each load, so a changed identity shows that
		// the refresh arrived.
		final ResultBean first = list.adapter.result;
		int requests = server.hits(LIST);
		pull(list);
		await(() -> list.adapter.result != first);
		assertEquals(requests + 1, server.hits(LIST));
		// A refresh reloads page 1 rather than the next page.
		assertEquals(1, list.adapter.result.currPage);
		assertEquals(10, list.adapter.getCount());

		scroll(list, 1);
		// Reaching the end loads page two, which adds two items: 10 + 2 = 12, ending with
		// Stopwatch.
		await(() -> list.adapter.getCount() == 12);
		assertEquals("Stopwatch", ((PkgBundleItem) list.adapter.getItem(11)).name);
		scroll(list, 1);
		// Reaching the end a second time finds no further page and only shows the no_more toast,
		// leaving the count at 12.
		await(() -> list.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, list.adapter.getCount());

		// Past the last page: reaching the end again asks for nothing, while a pull reloads page 1.
		final ResultBean last = list.adapter.result;
		requests = server.hits(LIST);
		// Scrolling up, down and up again passes the end once more; the single extra request
		// counted below must come from the pull alone.
		scroll(list, -1);
		scroll(list, 1);
		scroll(list, -1);
		pull(list);
		await(() -> list.adapter.result != last);
		assertEquals(requests + 1, server.hits(LIST));
		assertEquals(1, list.adapter.result.currPage);
	}

	@Test
	public void serverErrorShowsTheEmptyViewWhoseRetryLoadsTheList() throws Exception {
		// With the server failing, the first load ends on the empty view.
		server.setFailing(true);
		final BoutiqueActivity list = openList(StoreHost.toolsTabIntent());
		assertEquals(View.VISIBLE, list.emptyView.getVisibility());

		server.setFailing(false);
		// The retry button inside the empty view loads page one again and hides the view once ten
		// items are in.
		list.emptyView.findViewById(R.id.refresh_btn).performClick();
		await(() -> list.adapter.getCount() == 10);
		assertEquals(View.GONE, list.emptyView.getVisibility());
	}

	@Test
	public void badgeCountsUnfinishedDownloadsAndTheButtonOpensTheManager() throws Exception {
		final BoutiqueActivity list = openList(StoreHost.settingsIntent());
		final TextView badge = (TextView) list.findViewById(R.id.ay_boutique_download_count);
		assertEquals(View.GONE, badge.getVisibility());

		// Slowing the server keeps both downloads unfinished long enough for the badge to read 2.
		server.setDelay(1000);
		list.listView.findViewWithTag("1001").findViewById(R.id.lv_boutique_download_pb).performClick();
		list.listView.findViewWithTag("1003").findViewById(R.id.lv_boutique_download_pb).performClick();
		// The badge counts only unfinished downloads, and it is hidden again once both have
		// finished.
		await(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		// finished downloads are not counted
		await(() -> badge.getVisibility() == View.GONE);

		list.findViewById(R.id.ay_boutique_top_download_btn_in).performClick();
		assertEquals(DownloadManagerActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowButtonDownloadsPausesResumesInstallsAndOpens() throws Exception {
		BoutiqueActivity list = openList(StoreHost.toolsTabIntent());
		View row = list.listView.findViewWithTag("1001");
		View button = row.findViewById(R.id.lv_boutique_download_pb);
		assertEquals(list.getString(R.string.top_download), text(row, R.id.lv_boutique_download_tv));

		// With the delay, the first click queues the download and shows waiting, and the second
		// click stops it.
		server.setDelay(1000);
		button.performClick();
		idle();
		assertEquals(list.getString(R.string.status_waiting), text(row, R.id.lv_boutique_download_tv));
		button.performClick();
		idle();
		assertEquals(list.getString(R.string.status_stopped_app), text(row, R.id.lv_boutique_download_tv));
		// Waits for the stopped workers before the delay is cleared and the third click resumes
		// the download at full speed.
		StoreHost.waitForStoppedWorkers();
		server.setDelay(0);
		button.performClick();

		// Downloaded, the APK goes to the installer at once; the user backs out of it.
		StoreHost.install(false);
		waitForText(row, R.id.lv_boutique_download_tv, R.string.status_install_app);
		// Progress reads 100 once the APK is fully downloaded, even though the install was backed
		// out of.
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.pb_downloading)).getProgress());
		// After backing out, the same button opens the installer again; accepting it turns the
		// label to open.
		button.performClick();
		StoreHost.install(true);
		waitForText(row, R.id.lv_boutique_download_tv, R.string.load_control_open);

		// An installed app's button launches it for a result with ACTION_MAIN on its package.
		button.performClick();
		Intent launch = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_MAIN, launch.getAction());
		assertEquals("com.example.tools.flashlight", launch.getComponent().getPackageName());
	}

	@Test
	public void pausingAnItemShownDownloadingWithoutATaskPausesANewOne() throws Exception {
		BoutiqueActivity list = openList(StoreHost.toolsTabIntent());
		View row = list.listView.findViewWithTag("1003");
		View button = row.findViewById(R.id.lv_boutique_download_pb);
		((PkgBundleItem) button.getTag()).download_status = 1;
		server.setDelay(1000);
		button.performClick();
		idle();
		assertEquals(list.getString(R.string.status_stopped_app), text(row, R.id.lv_boutique_download_tv));
	}

	@Test
	public void failedDownloadOffersRetryWhichDownloadsAgain() throws Exception {
		BoutiqueActivity list = openList(StoreHost.toolsTabIntent());
		View row = list.listView.findViewWithTag("1002");
		// A failing server ends the download on the reload status without any toast.
		server.setFailing(true);
		row.findViewById(R.id.lv_boutique_download_pb).performClick();
		waitForText(row, R.id.lv_boutique_download_tv, R.string.status_reload_app);
		StoreHost.waitForStoppedWorkers();
		assertEquals(list.getString(R.string.status_reload_app), text(row, R.id.lv_boutique_download_tv));
		assertNull(ShadowToast.getTextOfLatestToast());

		server.setFailing(false);
		// Clicking the reload status downloads again; the APK is then saved in the download dir as
		// package name, underscore, version, .apk.
		row.findViewById(R.id.lv_boutique_download_pb).performClick();
		StoreHost.install(false);
		assertTrue(new File(PathConfig.downloadDir, "com.example.tools.qrscanner_2.0.1.apk").isFile());
	}
}
