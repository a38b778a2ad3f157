package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import net.dx.widget.screenshot.util.SettingsStore;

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
}
