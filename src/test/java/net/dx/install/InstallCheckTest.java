package net.dx.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.dx.bean.lib.InstallInfoBean;
import net.dx.bean.lib.PkgBundleItem;
import net.dx.bean.lib.ResultBean;
import net.dx.boutique.lib.BoutiqueApi;
import net.dx.utils.lib.NetTaskManager;
import net.dx.utils.lib.StoreHost;
import net.dx.widget.screenshot.Host;
import net.dx.widget.screenshot.MainActivity;
import net.dx.widget.screenshot.util.SettingsStore;

/**
 * StoreHost.Case prepares the store and the app before each test; DeviceTraffic answers in place
 * of TrafficStats for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallCheckTest.DeviceTraffic.class)
public class InstallCheckTest extends StoreHost.Case {
	/** The device's per-app traffic counters: bytes sent by uid, and received beyond 4096. */
	@Implements(TrafficStats.class)
	public static class DeviceTraffic {
		/**
		 * A uid missing from SENT gets -1 from both getters, even when RECEIVED has it; for
		 * example SENT{10103:100} with RECEIVED{10103:8192} gives 100 sent and 4096 + 8192 = 12288
		 * received.
		 */
		static final Map<Integer, Long> SENT = new HashMap<Integer, Long>();
		static final Map<Integer, Long> RECEIVED = new HashMap<Integer, Long>();

		@Implementation
		protected static long getTotalRxBytes() {
			// A fixed device-wide total of 1 << 20 = 1048576 bytes, whatever the uids report.
			return 1 << 20;
		}

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return SENT.containsKey(uid) ? 4096 + RECEIVED.getOrDefault(uid, 0L) : -1;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return SENT.containsKey(uid) ? SENT.get(uid) : -1;
		}
	}

	/**
	 * Path of the store's list request; its hit count tells whether a start asked the server for a
	 * recommendation.
	 */
	private static final String AD = "/Mobile/Catalog/list.aspx";

	@Before
	public void setUp() {
		// Both maps are static and outlive a test, so leftover counts would make records look
		// active in the next one.
		DeviceTraffic.SENT.clear();
		DeviceTraffic.RECEIVED.clear();
	}

	/** Downloads the store's app, installs it as versionCode with the uid, as the system announces. */
	private void installDownloaded(String id, int versionCode, int uid) throws Exception {
		// Waits for item.status to reach 1, the value a finished download gives its item, before
		// the archive is read from item.path.
		final PkgBundleItem item = BoutiqueApi.getAppInfo(id).items.get(0);
		NetTaskManager.getInstance(app).checkAndStartDownload(item);
		Host.await(() -> item.status == 1);
		PackageInfo info = app.getPackageManager().getPackageArchiveInfo(item.path, 0);
		// The chosen versionCode becomes part of the record id, for example
		// "com.example.tools.flashlight&12".
		info.versionCode = versionCode;
		info.applicationInfo.uid = uid;
		info.applicationInfo.sourceDir = item.path;
		// 100 bytes sent is the baseline at install; the tests raise it later to count as new
		// traffic.
		DeviceTraffic.SENT.put(uid, 100L);
		shadowOf(app.getPackageManager()).installPackage(info);
		StoreHost.announce(Intent.ACTION_PACKAGE_ADDED, info.packageName, false);
	}

	private int status(String id) {
		// Reads the record by its package&versionCode id; 0 means not yet checked, and other
		// values are the server's answer.
		return ((InstallInfoBean) InstallManager.getInstance(app).store.get("tb_install", id)).status;
	}

	@Test
	public void recommendCheckUploadsTheInstallRecordsAndKeepsEachAnswer() throws Exception {
		installDownloaded("1001", 12, 10101);
		installDownloaded("1002", 200, 10102);
		assertEquals(0, status("com.example.tools.flashlight&12"));
		assertEquals(0, status("com.example.tools.qrscanner&200"));
		// Both uids now show more sent bytes than the 100 they had at install.
		DeviceTraffic.SENT.put(10101, 900L);
		DeviceTraffic.SENT.put(10102, 700L);
		SettingsStore.getInstance(app).putBoolean("sp_accept_user_agreement", true);
		// AsyncTask work runs inline on the calling thread, so setup() below returns only after
		// the check has finished.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int reports = server.reports().size();
		int ads = server.hits(AD);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// One start makes exactly one list request and one report, which carries both records.
		assertEquals(ads + 1, server.hits(AD));
		assertEquals(reports + 1, server.reports().size());
		Map<String, String> report = server.reports().get(reports);
		assertTrue(report.get("appList"), report.get("appList").contains("\"PackageName\":\"com.example.tools.flashlight\",\"VersionCode\":\"12\""));
		assertTrue(report.get("appList"), report.get("appList").contains("\"PackageName\":\"com.example.tools.qrscanner\",\"VersionCode\":\"200\""));
		assertEquals("JIEPING", report.get("belongApp"));
		// The two records keep different answers, 1 and 2, so each answer belongs to its own
		// record.
		assertEquals(1, status("com.example.tools.flashlight&12"));
		assertEquals(2, status("com.example.tools.qrscanner&200"));

		// The next start finds a checked record: no recommendation, no check.
		main.pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Unchanged counts show that the second start sent nothing.
		assertEquals(ads + 1, server.hits(AD));
		assertEquals(reports + 1, server.reports().size());
	}

	@Test
	public void onlyRecordsWithNewTrafficAreSentAndAFailedCheckLeavesThemUnchecked() throws Exception {
		installDownloaded("1001", 12, 10101);
		installDownloaded("1002", 201, 10102);
		// Only flashlight's uid has traffic beyond its baseline; qrscanner stays at 100.
		DeviceTraffic.SENT.put(10101, 900L);
		int reports = server.reports().size();
		server.setFailing(true);
		ResultBean result = BoutiqueApi.checkInstallRecords(app);
		assertFalse(result.success);
		// A failing server yields an unsuccessful result with the check's failure message, and the
		// record stays at 0.
		assertEquals("与服务器通信异常，安装记录核对操作失败！", result.status);
		assertEquals(0, status("com.example.tools.flashlight&12"));

		server.setFailing(false);
		// The count rises again past the 900 seen during the failed attempt, so the record still
		// has new traffic.
		DeviceTraffic.SENT.put(10101, 1500L);
		assertTrue(BoutiqueApi.checkInstallRecords(app).success);
		assertEquals(reports + 1, server.reports().size());
		// qrscanner's sent bytes never left the baseline, so its record is not in the report and
		// stays at 0.
		assertFalse(server.reports().get(reports).get("appList").contains("qrscanner"));
		assertEquals(1, status("com.example.tools.flashlight&12"));
		assertEquals(0, status("com.example.tools.qrscanner&201"));

		// The record of an app that is gone is dropped.
		shadowOf(app.getPackageManager()).deletePackage("com.example.tools.qrscanner");
		BoutiqueApi.checkInstallRecords(app);
		assertNull(InstallManager.getInstance(app).store.get("tb_install", "com.example.tools.qrscanner&201"));

		// Received bytes are traffic too.
		installDownloaded("1003", 30, 10103);
		// Sent bytes stay at 100, but received rises from 4096 to 12288, which is enough for the
		// record to be checked.
		DeviceTraffic.RECEIVED.put(10103, 8192L);
		BoutiqueApi.checkInstallRecords(app);
		assertEquals(2, status("com.example.tools.screenrecorder&30"));
	}

	@Test
	public void eachRecordTakesTheAnswerForItsOwnIdOnly() throws Exception {
		installDownloaded("1001", 12, 10101);
		PackageInfo other = new PackageInfo();
		// The record id "tools.flashlight&12" is the tail of "com.example.tools.flashlight&12",
		// and the store id 1001 is the same as the first app's.
		other.packageName = "tools.flashlight";
		other.versionCode = 12;
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.uid = 10103;
		shadowOf(app.getPackageManager()).installPackage(other);
		DeviceTraffic.SENT.put(10103, 100L);
		PkgBundleItem item = new PkgBundleItem();
		item.id = "1001";
		item.pkg = other.packageName;
		item.versionCode = 12;
		item.md5 = "0123456789ABCDEF0123456789ABCDEF";
		// The record is saved directly rather than through a download and a PACKAGE_ADDED
		// broadcast; saveInstall returns true once it is stored.
		assertTrue(InstallManager.getInstance(app).saveInstall(item));

		DeviceTraffic.SENT.put(10101, 900L);
		DeviceTraffic.SENT.put(10103, 900L);
		assertTrue(BoutiqueApi.checkInstallRecords(app).success);
		assertEquals(1, status("com.example.tools.flashlight&12"));
		// Each record gets its own answer, although one id ends with the other.
		assertEquals(2, status("tools.flashlight&12"));
	}
}
