package net.dx.utils.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import net.dx.boutique.lib.ItemCache;
import net.dx.config.PathConfig;
import net.dx.install.InstallManager;
import net.dx.widget.screenshot.Host;
import stubs.store.StoreServer;

/**
 * The test host's part in the store jobs: a fresh process (the app's singletons outlive a test
 * in Robolectric's sandbox), bounded waits for background work, and the system installer.
 */
public final class StoreHost {
	private StoreHost() {
	}

	/** Storage, Wi-Fi and the store as on a phone, and the app's process-wide state as at its start. */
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
			await(() -> PkgInstaller.instance == null);
		}
		NetTaskManager.instance = null;
		ZPackageHelper.instance = null;
		Field packages = PackageListManager.class.getDeclaredField("instance");
		packages.setAccessible(true);
		packages.set(null, null);
		ItemCache.getInstance().init();
		ItemCache.getInstance().clear();
		InstallManager.getInstance(context).release();
		return server;
	}

	/** Idles the main looper until done, for at most 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays the system installer for the app's next install: opens the ZPackageInstaller screen
	 * that the app started, takes its install request and, when the user accepts, installs the
	 * archive into the host's package manager and announces PACKAGE_ADDED as the system does; then
	 * returns the result. Gives the package name.
	 */
	public static String install(boolean accept) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZPackageInstaller.class.getName(), started.getComponent().getClassName());
		ZPackageInstaller screen = Robolectric.buildActivity(ZPackageInstaller.class, started).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertTrue(request.intent.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
		assertEquals(Intent.ACTION_VIEW, request.intent.getAction());
		assertEquals("application/vnd.android.package-archive", request.intent.getType());
		String path = request.intent.getData().getPath();
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		assertNotNull(path, info);
		if (accept) {
			info.applicationInfo.sourceDir = path;
			shadowOf(context.getPackageManager()).installPackage(info);
			announce(Intent.ACTION_PACKAGE_ADDED, info.packageName, false);
		}
		shadowOf(screen).receiveResult(request.intent, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		return info.packageName;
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
		shadowOf(Looper.getMainLooper()).idle();
	}
}
