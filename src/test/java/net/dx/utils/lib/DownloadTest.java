package net.dx.utils.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutique.lib.BoutiqueApi;
import net.dx.config.PathConfig;
import net.dx.widget.screenshot.Host;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends StoreHost.Case {
	private static PkgBundleItem app(String id) {
		return BoutiqueApi.getAppInfo(id).items.get(0);
	}

	/** Until the task's worker has told the manager its end (a finished item needs installing). */
	private static void awaitEnd(final DownloadTask task, final int status) throws Exception {
		// A finished task must also have set its item's status to 1; any other end leaves it at 0,
		// and download_status must match the task's status.
		Host.await(() -> task.status == status && task.pkgItem.status == (status == DownloadTask.STAT_FINISHED ? 1 : 0)
				&& task.pkgItem.download_status == status);
	}

	/** Until the task's range requests are under way (or, with running false, all over). */
	private static void awaitRanges(final DownloadTask task, final boolean running) throws Exception {
		Host.await(() -> {
			// The field is read once into a local; a null waiter means the ranges have not
			// started, so the wait goes on.
			ThreadWaiter waiter = task.waiter;
			return waiter != null && waiter.getThreads().isEmpty() != running;
		});
	}

	@Test
	public void downloadIsFetchedInRangesAndKeptAcrossARestart() throws Exception {
		PkgBundleItem item = app("1001");
		int hits = server.hits(item.url);
		DownloadTask task = NetTaskManager.getInstance(app).checkAndStartDownload(item);
		awaitEnd(task, DownloadTask.STAT_FINISHED);

		File apk = new File(Host.SDCARD + "/Pinecone/download/com.example.tools.flashlight_1.2.0.apk");
		assertEquals(apk.getPath(), item.path);
		assertEquals(apk.lastModified(), task.createTime);
		assertArrayEquals(Files.readAllBytes(new File("stubs/store/files/flashlight.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// Three requests for the file's url reach the server during this download.
		assertEquals(3, server.hits(item.url) - hits);
		PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
		assertEquals("com.example.tools.flashlight", info.packageName);
		assertEquals(12, info.versionCode);

		// A download under way at exit is paused and saved; a new manager has both tasks.
		server.setDelay(1000);
		DownloadTask paused = NetTaskManager.getInstance(app).checkAndStartDownload(app("1002"));
		awaitRanges(paused, true);
		NetTaskManager.getInstance(app).persistOnExit();
		server.setDelay(0);
		// With the delay gone, the pending requests are answered and the paused task's workers
		// end.
		awaitRanges(paused, false);
		// Clearing the singleton makes getInstance build a new manager from the saved state, as
		// after a restart.
		NetTaskManager.instance = null;
		NetTaskManager restarted = NetTaskManager.getInstance(app);
		DownloadTask done = restarted.findTask("PkgBundleItem", "1001");
		DownloadTask kept = restarted.findTask("PkgBundleItem", "1002");
		assertEquals(DownloadTask.STAT_FINISHED, done.status);
		assertEquals(apk.length(), done.progress);
		assertEquals(DownloadTask.STAT_STOPPED, kept.status);
		// Size, the three segments and the item's name all survive the restart.
		assertEquals(822, kept.size);
		assertEquals(3, kept.segments.size());
		assertEquals("QR Scanner", kept.pkgItem.name);

		// Resuming the kept task finishes a file that reads as the qrscanner package.
		kept.resetToPending();
		awaitEnd(kept, DownloadTask.STAT_FINISHED);
		assertEquals("com.example.tools.qrscanner", app.getPackageManager().getPackageArchiveInfo(kept.path, 0).packageName);
	}

	@Test
	public void pauseThenContinueAtOnceFinishesTheWholeApk() throws Exception {
		server.setDelay(1000);
		DownloadTask task = NetTaskManager.getInstance(app).checkAndStartDownload(app("1004"));
		awaitRanges(task, true);
		task.pause();
		// Resuming while the paused range requests are still pending must still produce a file
		// byte-identical to the served apk.
		task.resetToPending();
		awaitEnd(task, DownloadTask.STAT_FINISHED);
		assertArrayEquals(Files.readAllBytes(new File("stubs/store/files/filemanager.apk").toPath()),
				Files.readAllBytes(new File(task.path).toPath()));
	}

	@Test
	public void aServerThatIgnoresTheRangeStillGivesTheWholeApk() throws Exception {
		// The server sends the whole body whatever Range asks for, and the file must still match
		// the apk byte for byte.
		server.setRanges(false);
		DownloadTask task = NetTaskManager.getInstance(app).checkAndStartDownload(app("1003"));
		awaitEnd(task, DownloadTask.STAT_FINISHED);
		assertArrayEquals(Files.readAllBytes(new File("stubs/store/files/screenrecorder.apk").toPath()),
				Files.readAllBytes(new File(task.path).toPath()));
	}

	@Test
	public void failedDownloadLeavesNoFileAndStartsAgainFromTheItem() throws Exception {
		PkgBundleItem item = app("1003");
		server.setFailing(true);
		DownloadTask task = NetTaskManager.getInstance(app).checkAndStartDownload(item);
		awaitEnd(task, DownloadTask.STAT_FAILED);
		// After the failure the download directory is empty.
		assertArrayEquals(new String[0], new File(PathConfig.downloadDir).list());

		server.setFailing(false);
		// The same task object is returned for the item and started again.
		assertEquals(task, NetTaskManager.getInstance(app).checkAndStartDownload(item));
		awaitEnd(task, DownloadTask.STAT_FINISHED);
		assertEquals(item.pkg, app.getPackageManager().getPackageArchiveInfo(item.path, 0).packageName);
	}

	@Test
	public void atMostThreeDownloadAtOnceAndAFinishedOneFreesItsSlot() throws Exception {
		List<DownloadTask> tasks = new ArrayList<DownloadTask>();
		List<PkgBundleItem> items = new ArrayList<PkgBundleItem>();
		for (String id : new String[] { "1001", "1002", "1003", "1004" }) {
			items.add(app(id));
		}
		// The delay keeps the first three busy while the fourth is queued.
		server.setDelay(300);
		for (PkgBundleItem item : items) {
			tasks.add(NetTaskManager.getInstance(app).checkAndStartDownload(item));
		}
		assertEquals(DownloadTask.STAT_DOWNLOADING, tasks.get(2).status);
		// The fourth waits as pending, and it can finish only after an earlier one frees its slot.
		assertEquals(DownloadTask.STAT_PENDING, tasks.get(3).status);
		for (DownloadTask task : tasks) {
			awaitEnd(task, DownloadTask.STAT_FINISHED);
		}
	}

	@Test
	public void exitDropsAFinishedTaskWhoseApkIsNoPackage() throws Exception {
		PkgBundleItem item = app("1005");
		DownloadTask task = NetTaskManager.getInstance(app).checkAndStartDownload(item);
		awaitEnd(task, DownloadTask.STAT_FINISHED);
		FileOutputStream out = new FileOutputStream(item.path);
		// The finished file is overwritten with bytes that no longer form a package.
		out.write("not a package".getBytes("UTF-8"));
		out.close();

		NetTaskManager.getInstance(app).persistOnExit();
		// Exit deletes the file, and a manager built afresh has no task for 1005.
		assertFalse(new File(item.path).exists());
		NetTaskManager.instance = null;
		assertNull(NetTaskManager.getInstance(app).findTask("PkgBundleItem", "1005"));
	}
}
