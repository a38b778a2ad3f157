/*
 * Tests MainActivity's first start, the agreement screen, the three tabs and the
 * leave-on-second-back rule, each on a host prepared with Wi-Fi. The agreement is requested for a
 * result, and the test feeds that result back through the shadow activity. A RESULT_OK then stores
 * the acceptance, starts the service, sets the path settings and builds the ad bar. Back presses
 * are timed by the real clock, so one test sleeps instead of advancing the looper.
 */
package net.dx.widget.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import net.dx.boutique.lib.BoutiqueActivity;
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

		// Feeding RESULT_OK back both stores the acceptance and starts VibrateService.
		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);

		assertTrue(SettingsStore.getInstance(main).isUserAgreementAccepted());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VibrateService.class.getName(), service.getComponent().getClassName());
	}

	/** The agreement dialog from its start: sized to the screen, deaf to back, agree sets everything up. */
	@Test
	public void agreementDialogIgnoresBackAndAgreeSetsUpTheAppForGood() throws Exception {
		StoreServer server = StoreServer.start();
		// Taken before the start so the later await can tell a new list request from older ones.
		int adHits = server.hits("/Mobile/Catalog/list.aspx");
		// Cleared first, so the asserts after agreeing show that accepting is what sets both
		// values.
		PathConfig.baseDir = null;
		PathConfig.channel = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		UserProtectActivity protect = Robolectric.buildActivity(UserProtectActivity.class, request.intent).setup().get();

		ViewGroup.LayoutParams size = protect.findViewById(R.id.user_protect_dialog).getLayoutParams();
		// The dialog is 90% of the width and 70% of the height, truncated: a 480 x 800 screen
		// gives 432 x 560.
		assertEquals((int) (protect.getResources().getDisplayMetrics().widthPixels * 0.9), size.width);
		assertEquals((int) (protect.getResources().getDisplayMetrics().heightPixels * 0.7), size.height);
		// Back is ignored: the agreement screen does not finish.
		pressBack(protect);
		assertFalse(protect.isFinishing());
		// The check starts checked; unchecking it disables the agree button and checking it again
		// enables it.
		protect.agreeCheck.performClick();
		assertFalse(protect.agreeButton.isEnabled());
		protect.agreeCheck.performClick();
		assertTrue(protect.agreeButton.isEnabled());

		protect.findViewById(R.id.agree_button).performClick();
		assertTrue(protect.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(protect).getResultCode());
		// The result is handed from the agreement screen to MainActivity, as the system would.
		shadowOf(main).receiveResult(request.intent, shadowOf(protect).getResultCode(),
				shadowOf(protect).getResultIntent());

		assertEquals("Pinecone", PathConfig.baseDir);
		assertEquals("JIEPING", PathConfig.channel);
		assertNotNull(main.itemRepository);
		assertNotNull(main.itemOfferWall);
		// The recommend check asks the ad server for its picture on Wi-Fi.
		Host.await(() -> server.hits("/Mobile/Catalog/list.aspx") > adHits);

		// A later start asks for nothing but still builds the ad bar.
		MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(later).getNextStartedActivityForResult());
		assertNotNull(later.itemOfferWall);
	}

	@Test
	public void declineClosesTheAgreementWithoutResultOk() {
		UserProtectActivity protect = Robolectric.buildActivity(UserProtectActivity.class).setup().get();
		// Declining finishes with RESULT_CANCELED and leaves the agreement unaccepted.
		protect.findViewById(R.id.decline_button).performClick();
		assertTrue(protect.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(protect).getResultCode());
		assertFalse(SettingsStore.getInstance(protect).isUserAgreementAccepted());
	}

	/** The main window: three tabs in order, the tools tab's store list, and back twice to leave. */
	@Test
	public void mainWindowHasThreeTabsAndLeavesOnASecondBackWithin2500Ms() {
		StoreServer.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabHost);
		// The three arrays are indexed by tab position, so their orders must match.
		String[] tags = { "tab_screenshot", "tab_browse", "tab_tools" };
		String[] titles = { "截屏", "浏览", "工具" };
		Class<?>[] types = { ScreenshotActivity.class, PhotobrowseActivity.class, BoutiqueActivity.class };
		for (int i = 0; i < 3; i++) {
			tabHost.setCurrentTab(i);
			TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
			assertEquals(tags[i], spec.getTag());
			assertTrue(Host.texts(shadowOf(spec).getIndicatorAsView()).contains(titles[i]));
			assertEquals(types[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		Intent tools = shadowOf(shadowOf(tabHost).getSpecByTag("tab_tools")).getContentAsIntent();
		assertEquals("SHOUJICHAJIAN_JIEBINGGONGJU_BAIBAOXIANG", tools.getStringExtra("class_code"));
		BoutiqueActivity store = Robolectric.buildActivity(BoutiqueActivity.class, tools).setup().get();
		// Inside the tools tab, the store screen hides its back and download buttons.
		assertEquals(View.INVISIBLE, store.findViewById(net.dx.boutiqueapp.R.id.ay_boutique_top_back_btn).getVisibility());
		assertEquals(View.INVISIBLE, store.findViewById(net.dx.boutiqueapp.R.id.ay_boutique_top_download_btn_in).getVisibility());
		assertTrue(Host.texts(store.getWindow().getDecorView()).contains("实用工具"));

		// The first back only shows the toast; a second one within 2500 ms finishes the activity.
		pressBack(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
	}

	/** MainActivity times back presses by the wall clock, which the host does not fake: this test waits. */
	@Test
	public void backAfter2500MsShowsTheToastAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		pressBack(main);
		// 2600 ms is past the 2500 ms window, so this press counts as a first press again and
		// shows a second toast.
		Thread.sleep(2600);
		pressBack(main);
		assertFalse(main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabPageExtraPicksTheStartTabAndIndexOnePicksBrowse() {
		// TabPage picks the start tab, and INDEX 1 overrides it with the browse tab.
		TabHost tabs = tabHost(new Intent().putExtra("TabPage", 2));
		assertEquals("tab_tools", tabs.getCurrentTabTag());
		tabs = tabHost(new Intent().putExtra("TabPage", 2).putExtra("INDEX", 1));
		assertEquals("tab_browse", tabs.getCurrentTabTag());

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		tabs = (TabHost) controller.get().findViewById(R.id.tabHost);
		assertEquals("tab_screenshot", tabs.getCurrentTabTag());
		// On a new intent only INDEX 1 switches tabs; INDEX 2 leaves the current tab as it is.
		controller.newIntent(new Intent().putExtra("INDEX", 2));
		assertEquals("tab_screenshot", tabs.getCurrentTabTag());
		controller.newIntent(new Intent().putExtra("INDEX", 1));
		assertEquals("tab_browse", tabs.getCurrentTabTag());
	}

	private static TabHost tabHost(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
		return (TabHost) Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.tabHost);
	}

	static void pressBack(Activity activity) {
		// A down then an up event make one full back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
