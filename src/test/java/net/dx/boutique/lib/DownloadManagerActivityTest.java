/*
 * Drives the download manager screen, which has an in-progress page and a finished page switched
 * by a tab and a view pager. Each test first builds its state from the settings list through
 * openManager. That leaves one finished download whose install was backed out of and one stopped
 * download. Rows are then driven through their buttons and through the child rows of expanded
 * groups, while the server's delay and failing flag steer each download.
 */
package net.dx.boutique.lib;

import static net.dx.utils.lib.StoreHost.text;
import static net.dx.utils.lib.StoreHost.waitForText;
import static net.dx.widget.screenshot.Host.await;
import static net.dx.widget.screenshot.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.dx.config.PathConfig;
import net.dx.utils.lib.NetTaskManager;
import net.dx.utils.lib.StoreHost;
import net.dx.widget.screenshot.Host;
import net.dx.widget.screenshot.R;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest extends StoreHost.Case {

	/**
	 * From SettingActivity's list: Flashlight downloaded (its installer backed out of) and Screen
	 * Recorder paused; then the list's button opens the manager and the list goes to the background.
	 */
	private DownloadManagerActivity openManager() throws Exception {
		// The list is kept as a controller so it can be paused and stopped once its button has
		// asked for the manager.
		ActivityController<BoutiqueActivity> controller = Robolectric.buildActivity(BoutiqueActivity.class,
				StoreHost.settingsIntent()).setup();
		final BoutiqueActivity list = controller.get();
		await(() -> list.adapter.getCount() > 0);
		list.listView.findViewWithTag("1001").findViewById(R.id.lv_boutique_download_pb).performClick();
		// Item 1001 downloads at full speed and its installer is backed out of, leaving it on the
		// finished page.
		StoreHost.install(false);
		// With the delay on, two clicks on 1003 start and then stop it, leaving it on the
		// in-progress page.
		server.setDelay(1000);
		View button = list.listView.findViewWithTag("1003").findViewById(R.id.lv_boutique_download_pb);
		button.performClick();
		button.performClick();
		list.findViewById(R.id.ay_boutique_top_download_btn_in).performClick();
		// The list goes to the background before the manager is built from the intent the list
		// started.
		controller.pause().stop();
		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		return manager;
	}

	@Test
	public void inProgressPageShowsProgressAndPausesResumesAndRetries() throws Exception {
		final DownloadManagerActivity manager = openManager();
		View row = manager.downloadingList.getChildAt(0);
		// A stopped row that has received nothing shows zero sizes and a zero speed.
		assertEquals(Arrays.asList("Screen Recorder", "0.0B/0.0B", "0B/s", manager.getString(R.string.status_stopped_app)),
				Host.texts(row));
		row.findViewById(R.id.lv_downloading_btn).performClick();
		idle();
		assertEquals(manager.getString(R.string.status_waiting), text(row, R.id.lv_downloading_btn));
		row.findViewById(R.id.lv_downloading_btn).performClick();
		idle();
		assertEquals(manager.getString(R.string.status_stopped_app), text(row, R.id.lv_downloading_btn));

		// Once the stopped worker is gone, the next resume meets a failing server with no delay,
		// so it ends on the reload status.
		StoreHost.waitForStoppedWorkers();
		server.setDelay(0);
		server.setFailing(true);
		row.findViewById(R.id.lv_downloading_btn).performClick();
		waitForText(manager.downloadingList, R.id.lv_downloading_btn, R.string.status_reload_app);
		server.setFailing(false);
		// With the server back, the retry finishes the download and the installer is backed out
		// of, which empties the in-progress page.
		manager.downloadingList.getChildAt(0).findViewById(R.id.lv_downloading_btn).performClick();
		StoreHost.install(false);
		await(() -> manager.downloadingEmptyView.getVisibility() == View.VISIBLE);

		// The right tab moves the pager to page 1, where both finished downloads now make two
		// groups.
		manager.rightTab.performClick();
		idle();
		assertEquals(1, manager.viewPager.getCurrentItem());
		assertTrue(manager.rightTab.isChecked());
		assertEquals(2, manager.downloadedList.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void finishedPageInstallsOpensAndAsksToUninstall() throws Exception {
		DownloadManagerActivity manager = openManager();
		manager.rightTab.performClick();
		idle();
		// The finished row shows the name, the version and size line, and the install status.
		View row = manager.downloadedList.getChildAt(0);
		assertEquals(Arrays.asList("Flashlight", "V1.2.0版 | 824.0B", manager.getString(R.string.status_install_app)),
				Host.texts(row));
		// Accepting the installer turns the button to open, and the next click launches the
		// package.
		row.findViewById(R.id.btn_downloaded_state_change).performClick();
		StoreHost.install(true);
		waitForText(row, R.id.btn_downloaded_state_change, R.string.load_control_open);
		row.findViewById(R.id.btn_downloaded_state_change).performClick();
		assertEquals("com.example.tools.flashlight",
				shadowOf(manager).getNextStartedActivityForResult().intent.getComponent().getPackageName());

		// Expanding group 0 puts its child row at child index 1; that row's button asks the system
		// to delete the package.
		manager.downloadedList.expandGroup(0);
		idle();
		manager.downloadedList.getChildAt(1).findViewById(R.id.elv_downloaded_btn).performClick();
		Intent uninstall = shadowOf(manager).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.tools.flashlight", uninstall.getDataString());
	}

	@Test
	public void expandedRowsCancelTheDownloadAndDeleteTheApk() throws Exception {
		DownloadManagerActivity manager = openManager();
		manager.downloadingList.expandGroup(0);
		idle();
		// The child row's button under the in-progress group cancels the download, so the page
		// empties and the task's item holds download_status -1.
		manager.downloadingList.getChildAt(1).findViewById(R.id.elv_downloading_btn).performClick();
		idle();
		assertEquals(View.VISIBLE, manager.downloadingEmptyView.getVisibility());
		assertEquals(-1, NetTaskManager.getInstance(manager).findTask("PkgBundleItem", "1003").pkgItem.download_status);

		manager.rightTab.performClick();
		idle();
		manager.downloadedList.expandGroup(0);
		idle();
		// On the finished page the same kind of button removes the entry and deletes the
		// downloaded APK file.
		manager.downloadedList.getChildAt(1).findViewById(R.id.elv_downloaded_btn).performClick();
		idle();
		assertEquals(View.VISIBLE, manager.downloadedEmptyView.getVisibility());
		assertFalse(new File(PathConfig.downloadDir, "com.example.tools.flashlight_1.2.0.apk").exists());
	}
}
