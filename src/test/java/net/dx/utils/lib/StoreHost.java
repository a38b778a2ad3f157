package net.dx.utils.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.boutique.lib.ItemCache;
import net.dx.config.PathConfig;
import net.dx.imagecache.utils.ImageViewLoader;
import net.dx.install.InstallManager;
import net.dx.widget.screenshot.Host;
import net.dx.widget.screenshot.MainActivity;
import net.dx.widget.screenshot.R;
import net.dx.widget.screenshot.SettingActivity;
import net.dx.widget.screenshot.util.SettingsStore;
import stubs.store.StoreServer;

/**
 * The test host's part in the store tests: a fresh process (the app's singletons outlive a test
 * in Robolectric's sandbox), the stand-in store, the entries to the list, waits for background
 * work, the system installer and its package broadcasts.
 */
public final class StoreHost {
	private StoreHost() {
	}

	/** A store test: prepared before each test, and the store answering at once again after it. */
	public abstract static class Case {
		protected Application app;
		protected StoreServer server;

		@Before
		public void prepareStore() throws Exception {
			server = prepare();
			app = RuntimeEnvironment.getApplication();
		}

		@After
		public void settleStore() {
			server.setFailing(false);
			server.setDelay(0);
			server.setRanges(true);
		}
	}

	/**
	 * Storage, Wi-Fi and the store answering at once, no downloads, PathConfig as MainActivity sets
	 * it, and the app's process-wide state as at its start.
	 */
	public static StoreServer prepare() throws Exception {
		Host.prepare(true);
		StoreServer server = StoreServer.start();
		server.setFailing(false);
		server.setDelay(0);
		Context context = RuntimeEnvironment.getApplication();
		PathConfig.init("Pinecone");
		FileUtil.delete(new File(PathConfig.downloadDir));
		PkgInstaller installer = PkgInstaller.instance;
		if (installer != null) {
			installer.stopped = true;
			synchronized (installer.taskLock) {
				installer.taskLock.notifyAll();
			}
			synchronized (installer.installLock) {
				installer.installLock.notifyAll();
			}
			Host.await(() -> PkgInstaller.instance == null);
		}
		NetTaskManager.instance = null;
		ZPackageHelper.instance = null;
		for (Class<?> type : new Class<?>[] { PackageListManager.class, ItemCache.class, ImageViewLoader.class }) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		ItemCache.getInstance().init();
		InstallManager.getInstance(context).release();
		return server;
	}

	/** The intent of MainActivity's tools tab, the agreement being accepted. */
	public static Intent toolsTabIntent() {
		SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		SettingsStore.putBoolean("sp_accept_user_agreement", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabHost);
		return shadowOf(shadowOf(tabHost).getSpecByTag("tab_tools")).getContentAsIntent();
	}

	/** The intent of SettingActivity's store entry. */
	public static Intent settingsIntent() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.king_layout).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	/** Opens the list and waits until its loading view is gone. */
	public static BoutiqueActivity openList(Intent intent) throws Exception {
		final BoutiqueActivity list = Robolectric.buildActivity(BoutiqueActivity.class, intent).setup().get();
		Host.await(() -> list.findViewById(R.id.vp_layout_preshow).getVisibility() == View.GONE);
		return list;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the text view id below root shows the string resource. */
	public static void waitForText(final View root, final int id, int string) throws Exception {
		final String expected = RuntimeEnvironment.getApplication().getString(string);
		Host.await(() -> expected.equals(text(root, id)));
	}

	/** Installs the archive's package into the host's package manager with its launcher activity. */
	public static PackageInfo installOnHost(String path) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		info.applicationInfo.sourceDir = path;
		shadowOf(pm).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = info.activities[0];
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(info.packageName), launcher);
		return info;
	}

	/**
	 * Plays the system installer for the app's next install: opens the ZPackageInstaller screen
	 * that the app started and takes its install request; when the user accepts, installs the
	 * archive into the host's package manager (with its launcher activity) and announces
	 * PACKAGE_ADDED as the system does; then returns the result. Gives the package name.
	 */
	public static String install(boolean accept) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZPackageInstaller.class.getName(), started.getComponent().getClassName());
		ZPackageInstaller screen = Robolectric.buildActivity(ZPackageInstaller.class, started).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertTrue(request.intent.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		assertEquals(Intent.ACTION_VIEW, request.intent.getAction());
		assertEquals("application/vnd.android.package-archive", request.intent.getType());
		String path = request.intent.getData().getPath();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		assertNotNull(path, info);
		if (accept) {
			installOnHost(path);
			announce(Intent.ACTION_PACKAGE_ADDED, info.packageName, false);
		}
		// The installer's worker waits for this result, and then for its next task; a notify sent
		// before it waits is lost, so the result is handed over, and this returns, only then.
		Host.await(() -> installerWaitsOn("installLock"));
		shadowOf(screen).receiveResult(request.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		Host.await(() -> installerWaitsOn("taskLock"));
		return info.packageName;
	}

	private static boolean installerWaitsOn(String lock) {
		PkgInstaller installer = PkgInstaller.instance;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof InstallThread && ((InstallThread) thread).installer == installer) {
				LockInfo waited = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getLockInfo();
				return thread.getState() == Thread.State.WAITING && waited != null
						&& waited.getIdentityHashCode() == System.identityHashCode(ReflectionHelpers.getField(installer, lock));
			}
		}
		return false;
	}

	/**
	 * Waits until no download worker runs: a paused one lives on until its request is answered, and
	 * then closes the task's file and drops its temp file even when the task was resumed meanwhile.
	 */
	public static void waitForStoppedWorkers() throws Exception {
		Host.await(() -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getSimpleName().equals("SizeFetchThread")) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Announces a package change as the system does. Robolectric registers manifest receivers
	 * without their data filters, so a broadcast with a package: uri reaches none of them; the
	 * receivers that the package manager resolves from the manifest get the intent instead.
	 */
	public static void announce(String action, String pkg, boolean replacing) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(action, Uri.fromParts("package", pkg, null)).putExtra(Intent.EXTRA_REPLACING, replacing);
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertFalse(receivers.isEmpty());
		for (ResolveInfo receiver : receivers) {
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
		}
		Host.idle();
	}
}
