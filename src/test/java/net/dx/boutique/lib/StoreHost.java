package net.dx.boutique.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import net.dx.config.PathConfig;
import net.dx.utils.lib.FileUtil;
import net.dx.utils.lib.ZPackageInstaller;
import net.dx.widget.screenshot.Host;
import net.dx.widget.screenshot.MainActivity;
import net.dx.widget.screenshot.R;
import net.dx.widget.screenshot.SettingActivity;
import net.dx.widget.screenshot.util.SettingsStore;

import stubs.store.StoreServer;

/**
 * The test host's part for the store screens: a fresh process (the app's singletons outlive a
 * test in the sandbox), the stand-in store, the entries to the list, bounded waits and the system
 * installer.
 */
final class StoreHost {

	private StoreHost() {
	}

	/** Storage, Wi-Fi, the store answering at once, no downloads; PathConfig as MainActivity sets it. */
	static StoreServer prepare() {
		Host.prepare(true);
		StoreServer server = StoreServer.start();
		server.setFailing(false);
		server.setDelay(0);
		for (String name : new String[] { "utils.lib.NetTaskManager", "utils.lib.ZPackageHelper",
				"utils.lib.PackageListManager", "utils.lib.PkgInstaller", "boutique.lib.ItemCache",
				"imagecache.utils.ImageViewLoader" }) {
			ReflectionHelpers.setStaticField(type("net.dx." + name), "instance", null);
		}
		PathConfig.init("Pinecone");
		FileUtil.delete(new File(PathConfig.downloadDir));
		return server;
	}

	private static Class<?> type(String name) {
		return ReflectionHelpers.loadClass(StoreHost.class.getClassLoader(), name);
	}

	/** The intent of MainActivity's tools tab, the agreement being accepted. */
	static Intent toolsTabIntent() {
		SettingsStore.getInstance(RuntimeEnvironment.getApplication());
		SettingsStore.putBoolean("sp_accept_user_agreement", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabHost);
		return shadowOf(shadowOf(tabHost).getSpecByTag("tab_tools")).getContentAsIntent();
	}

	/** The intent of SettingActivity's store entry. */
	static Intent settingsIntent() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.king_layout).performClick();
		return shadowOf(settings).getNextStartedActivity();
	}

	static BoutiqueActivity openList(Intent intent) throws Exception {
		final BoutiqueActivity list = Robolectric.buildActivity(BoutiqueActivity.class, intent).setup().get();
		waitFor(() -> list.preshowView.getVisibility() == View.GONE);
		return list;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the text view id below root shows the string resource. */
	static void waitForText(final View root, final int id, int string) throws Exception {
		final String expected = RuntimeEnvironment.getApplication().getString(string);
		waitFor(() -> expected.equals(text(root, id)));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays the system installer for the ZPackageInstaller screen the app starts next: installs its
	 * APK into the package manager (with the APK's launcher activity) and returns RESULT_OK, or
	 * returns RESULT_CANCELED having installed nothing.
	 */
	static void systemInstaller(boolean accept) throws Exception {
		final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = application.getNextStartedActivity()) != null && started[0].getComponent() != null
				&& started[0].getComponent().getClassName().equals(ZPackageInstaller.class.getName()));
		ZPackageInstaller screen = Robolectric.buildActivity(ZPackageInstaller.class, started[0]).setup().get();
		ShadowActivity.IntentForResult view = shadowOf(screen).getNextStartedActivityForResult();
		if (accept) {
			PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(view.intent.getData().getPath(), PackageManager.GET_ACTIVITIES);
			shadowOf(pm).installPackage(info);
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = info.activities[0];
			shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(info.packageName), launcher);
		}
		// The installer's worker waits for this result, and then for its next task; a notify sent
		// before it waits is lost, so the result is handed over, and this returns, only then.
		waitFor(() -> installerWaitsOn("installLock"));
		shadowOf(screen).receiveResult(view.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		waitFor(() -> installerWaitsOn("taskLock"));
	}

	private static boolean installerWaitsOn(String lock) {
		Object installer = ReflectionHelpers.getStaticField(type("net.dx.utils.lib.PkgInstaller"), "instance");
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("InstallThread")
					&& ReflectionHelpers.getField(thread, "installer") == installer) {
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
	static void waitForStoppedWorkers() throws Exception {
		waitFor(() -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getClass().getSimpleName().equals("SizeFetchThread")) {
					return false;
				}
			}
			return true;
		});
	}

	/** Idles the main looper until the condition holds, for at most about 10 s. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; !condition.call(); i++) {
			if (i == 1000) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			Thread.sleep(10);
		}
		idle();
	}
}
