/*
 * Checks how an APK install is followed across the store's list, detail and manager screens while
 * all of them are alive. Downloads start from a row or from the detail button. StoreHost.install
 * then accepts or backs out of the installer, and StoreHost.announce sends package-added and
 * package-removed broadcasts. The tests wait on the item's status and install_status fields, then
 * compare the labels "打开" (open), "安装" (install) and "下载" (download).
 */
package net.dx.boutique.lib;

import static net.dx.utils.lib.StoreHost.text;
import static net.dx.widget.screenshot.Host.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutiqueapp.R;
import net.dx.utils.lib.StoreHost;
import net.dx.widget.screenshot.Host;

@RunWith(RobolectricTestRunner.class)
public class InstallTest extends StoreHost.Case {
	private ActivityController<BoutiqueActivity> openList() throws Exception {
		// The class code picks the list that holds item 1001, and the wait ends once that row is
		// laid out.
		Intent intent = new Intent(app, BoutiqueActivity.class).putExtra("class_code", "SHOUJICHAJIAN_JIEBINGGONGJU_BAIBAOXIANG");
		final ActivityController<BoutiqueActivity> list = Robolectric.buildActivity(BoutiqueActivity.class, intent).setup();
		await(() -> list.get().listView.findViewWithTag("1001") != null);
		return list;
	}

	@Test
	public void downloadedApkGoesToTheSystemInstallerAndListDetailAndManagerShowItInstalled() throws Exception {
		ActivityController<BoutiqueActivity> listScreen = openList();
		BoutiqueActivity list = listScreen.get();
		// The list stays alive but stopped, so the label checked on it at the end shows it
		// followed the install while in the background.
		listScreen.pause().stop();
		ActivityController<AppDetailActivity> detailScreen = Robolectric.buildActivity(AppDetailActivity.class,
				new Intent(app, AppDetailActivity.class).putExtra("id", "1001")).setup();
		final AppDetailActivity detail = detailScreen.get();
		// Waits for the fetched detail data, then watches bundleItem's status fields for the rest
		// of the test.
		await(() -> detail.fetchedItem != null);
		final PkgBundleItem item = detail.bundleItem;
		detail.findViewById(R.id.ay_app_download_layout).performClick();
		// Waits for status 1 before the detail screen is stopped and the manager opened on its
		// finished page.
		await(() -> item.status == 1);
		detailScreen.pause().stop();
		DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
		manager.rightTab.performClick();
		Host.idle();

		// Accepting the installer returns the installed package name, and install_status 2 is
		// awaited before the three screens are checked.
		assertEquals("com.example.tools.flashlight", StoreHost.install(true));
		await(() -> item.install_status == 2);

		assertEquals("打开", text(list.listView.findViewWithTag("1001"), R.id.lv_boutique_download_tv));
		assertEquals("打开", text(detail.getWindow().getDecorView(), R.id.ay_app_detail_downloading_tv));
		assertEquals("打开", text(manager.downloadedList.findViewWithTag("1001"), R.id.btn_downloaded_state_change));
	}

	@Test
	public void canceledInstallFailsAndTheRowInstallsAgain() throws Exception {
		BoutiqueActivity list = openList().get();
		// The item is read from ItemCache by id, so its status fields can be watched while the
		// row's button drives it.
		final PkgBundleItem item = ItemCache.getInstance().findById("1001");
		View button = list.listView.findViewWithTag("1001").findViewById(R.id.lv_boutique_download_pb);
		button.performClick();
		await(() -> item.status == 1);

		StoreHost.install(false);
		// Backing out sets install_status 3, shows the install-failed toast and turns the row's
		// label to install.
		await(() -> item.install_status == 3);
		assertEquals("安裝失败!", ShadowToast.getTextOfLatestToast());
		assertEquals("安装", text(list.listView.findViewWithTag("1001"), R.id.lv_boutique_download_tv));

		// The same button then opens the installer again, and accepting it gives install_status 2
		// and the open label.
		button.performClick();
		StoreHost.install(true);
		await(() -> item.install_status == 2);
		assertEquals("打开", text(list.listView.findViewWithTag("1001"), R.id.lv_boutique_download_tv));
	}

	@Test
	public void listFollowsInstallsAndUninstallsFromOutside() throws Exception {
		BoutiqueActivity list = openList().get();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.tools.qrscanner";
		info.versionCode = 201;
		shadowOf(app.getPackageManager()).installPackage(info);
		// The last argument is false for a plain add or remove and true for the remove that comes
		// with an update, as the two remove broadcasts below show.
		StoreHost.announce(Intent.ACTION_PACKAGE_ADDED, info.packageName, false);
		assertEquals("打开", text(list.listView.findViewWithTag("1002"), R.id.lv_boutique_download_tv));

		// The remove that comes with an update keeps the app installed.
		StoreHost.announce(Intent.ACTION_PACKAGE_REMOVED, info.packageName, true);
		assertEquals("打开", text(list.listView.findViewWithTag("1002"), R.id.lv_boutique_download_tv));

		// Deleting the package before the plain remove broadcast turns the label back to download.
		shadowOf(app.getPackageManager()).deletePackage(info.packageName);
		StoreHost.announce(Intent.ACTION_PACKAGE_REMOVED, info.packageName, false);
		assertEquals("下载", text(list.listView.findViewWithTag("1002"), R.id.lv_boutique_download_tv));
	}
}
