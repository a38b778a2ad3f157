package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import net.dx.config.PathConfig;
import net.dx.widget.screenshot.util.SettingsStore;

import stubs.store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Host.prepare(true);
	}

	@Test
	public void firstStartAsksForTheAgreementAndStartsTheServiceOnceAccepted() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(UserProtectActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(1, request.requestCode);

		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);

		assertTrue(SettingsStore.getInstance(main).isUserAgreementAccepted());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VibrateService.class.getName(), service.getComponent().getClassName());
	}

	/** The agreement dialog from its start: sized to the screen, deaf to back, agree sets everything up. */
	@Test
	public void agreementDialogIgnoresBackAndAgreeSetsUpTheAppForGood() throws Exception {
		StoreServer server = StoreServer.start();
		int adHits = server.hits("/Mobile/Catalog/list.aspx");
		PathConfig.baseDir = null;
		PathConfig.channel = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		UserProtectActivity protect = Robolectric.buildActivity(UserProtectActivity.class, request.intent).setup().get();

		ViewGroup.LayoutParams size = protect.findViewById(R.id.user_protect_dialog).getLayoutParams();
		assertEquals((int) (protect.getResources().getDisplayMetrics().widthPixels * 0.9), size.width);
		assertEquals((int) (protect.getResources().getDisplayMetrics().heightPixels * 0.7), size.height);
		pressBack(protect);
		assertFalse(protect.isFinishing());

		protect.findViewById(R.id.agree_button).performClick();
		assertTrue(protect.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(protect).getResultCode());
		shadowOf(main).receiveResult(request.intent, shadowOf(protect).getResultCode(),
				shadowOf(protect).getResultIntent());

		assertEquals("Pinecone", PathConfig.baseDir);
		assertEquals("JIEPING", PathConfig.channel);
		assertNotNull(main.itemRepository);
		assertNotNull(main.itemOfferWall);
		// The recommend check asks the ad server for its picture on Wi-Fi.
		long end = System.nanoTime() + 10000000000L;
		while (server.hits("/Mobile/Catalog/list.aspx") == adHits && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(server.hits("/Mobile/Catalog/list.aspx") > adHits);

		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(later).getNextStartedActivityForResult());
		assertNotNull(later.itemOfferWall);
	}

	@Test
	public void declineClosesTheAgreementWithoutResultOk() {
		UserProtectActivity protect = Robolectric.buildActivity(UserProtectActivity.class).setup().get();
		protect.findViewById(R.id.decline_button).performClick();
		assertTrue(protect.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(protect).getResultCode());
		assertFalse(SettingsStore.getInstance(protect).isUserAgreementAccepted());
	}

	static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
