package net.dx.widget.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import stubs.store.StoreServer;

/**
 * The app's start on the test host (README: the start command). It launches MainActivity as the
 * launcher does, then each activity that it starts and the activity of the current tab, which
 * Robolectric's TabHost does not start; it writes each window to target/screens/NAME.png and
 * prints the window's visible texts. It is the host's part only: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.prepare(true);
		StoreServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		show(main);
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		Intent started;
		while ((started = application.getNextStartedActivity()) != null) {
			show(launch(started));
		}
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabHost);
		TabHost.TabSpec tab = shadowOf(tabHost).getCurrentTabSpec();
		if (tab != null) {
			show(launch(shadowOf(tab).getContentAsIntent()));
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + " -> " + Host.render(activity.getWindow().getDecorView(), name));
		for (String text : Host.texts(activity.getWindow().getDecorView())) {
			System.out.println("   " + text);
		}
	}
}
