/*
 * Hosts three tabs (screenshot switches, saved-image grid and tool list) in a TabHost that runs on
 * the ActivityGroup's local activity manager. On a launch without acceptance it opens
 * UserProtectActivity for a result and holds back the service, path config, install manager, ad
 * bar and update check until the agreement is accepted; declining finishes the activity and exits
 * the process. Once accepted, the recommendation flow runs from onStart and after the agreement
 * result. onDestroy releases what was created. To leave the app, back must be released twice
 * within 2.5 seconds.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import net.dx.config.PathConfig;
import net.dx.bean.lib.InstallInfoBean;
import net.dx.boutique.lib.AppDetailActivity;
import net.dx.boutique.lib.AppInstallCheckTask;
import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.install.InstallManager;
import net.dx.utils.lib.NetTaskManager;
import net.dx.widget.ad.AdBarView;
import net.dx.widget.screenshot.util.SettingsStore;

public class MainActivity extends ActivityGroup {

	/**
	 * Created only in initAfterAgreement, so it stays null until the agreement is accepted;
	 * onDestroy checks for that.
	 */
	AdBarView itemOfferWall;
	/**
	 * Also set only in initAfterAgreement. showRecommendIfNeeded dereferences it, which is why its
	 * callers check acceptance first.
	 */
	InstallManager itemRepository;
	SettingsStore prefs;

	private TabHost tabHost;
	/**
	 * Index of the tab to open: 0 is screenshot, 1 is browse and 2 is tools, in the order onCreate
	 * adds them.
	 */
	private int tabPage = 0;

	/**
	 * Set by the first back release and never cleared here; lastBackPress holds that release's
	 * time in milliseconds.
	 */
	private boolean twiceBackCheck;
	private long lastBackPress;

	/**
	 * Builds a tab indicator from the custom tab layout, inflated without a parent because the
	 * TabHost attaches it. Every caller here passes an empty description.
	 */
	private static View createTabView(Context context, int icon, int name, String description) {
		@SuppressLint("InflateParams")
		View tabView = LayoutInflater.from(context).inflate(R.layout.custom_main_tab, null);
		ImageView iconImage = (ImageView) tabView.findViewById(R.id.image_row_icon);
		TextView nameText = (TextView) tabView.findViewById(R.id.text_row_desc);
		TextView descriptionText = (TextView) tabView.findViewById(R.id.text_row_appname);

		iconImage.setImageResource(icon);
		nameText.setText(name);
		descriptionText.setText(description);

		return tabView;
	}

	boolean isListEmpty = true;

	/**
	 * Offers recommended apps only when InstallManager reports no checked installs. The ad bar is
	 * set up with the position and picture ids, and the install-check task runs only if setup says
	 * a popup is allowed. initAfterAgreement must have run first.
	 */
	private void showRecommendIfNeeded() {
		List<InstallInfoBean> data = itemRepository.getCheckedInstalls();
		isListEmpty = data.size() == 0;
		if (isListEmpty) {
			String positionId = "SHOUJICHAJIAN_JIEBINGGONGJU_JINGPINTUIJIAN";
			String pictureId = "SHOUJICHAJIAN_JIEBINGGONGJU_ANGAOTU";
            boolean canPopup = itemOfferWall.setup(positionId, pictureId,
                    BoutiqueActivity.class, AppDetailActivity.class, "Pinecone");
            if (canPopup) {
                new AppInstallCheckTask(this).execute();
            }
		}
	}

	private void selectTab(int tab) {
		tabHost.setCurrentTab(tab);
	}

	/**
	 * Everything that has to wait for the agreement: it starts VibrateService, sets the path root
	 * and channel, creates the install manager and ad bar, and triggers an update check that may
	 * run on any network, with UI style 0.
	 */
	private void initAfterAgreement() {
		startService(new Intent(this, VibrateService.class));
        PathConfig.init("Pinecone");
        PathConfig.setChannel("JIEPING");
        itemRepository = InstallManager.getInstance(this);

		itemOfferWall = new AdBarView(this);

		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateUIStyle(0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag;
		// Only the release of back counts. Both branches consume the event, so default back
		// handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			// Example: releases at t=0 and t=2000 ms finish the activity. A second release at
			// t=3000 ms only shows the toast again and restarts the 2500 ms window.
			if (twiceBackCheck && System.currentTimeMillis() - lastBackPress < 2500L) {
				flag = true;
			} else {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				twiceBackCheck = true;
				lastBackPress = System.currentTimeMillis();
				flag = false;
			}
			if (flag) {
				finish();
			}
			flag = true;
		} else {
			flag =  super.dispatchKeyEvent(event);
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the UserProtectActivity launched from onCreate; other codes do nothing
		// here.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
                // Storing acceptance first makes later onCreate and onStart calls take the
                // accepted path.
                prefs.putBoolean("sp_accept_user_agreement", true);
				initAfterAgreement();

				showRecommendIfNeeded();
				break;

			// Any result other than OK, including backing out of the agreement screen, closes the
			// activity and ends the process.
			default:
				finish();
				System.exit(0);
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SettingsStore.getInstance(this);
		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		// TabPage picks the start tab (default 0), and an INDEX of 1 below overrides it. Example:
		// TabPage=2 with INDEX=1 opens tab 1.
		tabPage = intent.getIntExtra("TabPage", tabPage);

		tabHost = (TabHost) findViewById(R.id.tabHost);
		// Setup with the local activity manager is required before adding tabs whose content is an
		// Intent.
		tabHost.setup(getLocalActivityManager());

		TabHost.TabSpec shotSpec = tabHost.newTabSpec("tab_screenshot");
		shotSpec.setIndicator(createTabView(this, R.drawable.selector_screenshot,
							R.string.tab_title_shot, ""));
		shotSpec.setContent(new Intent(this, ScreenshotActivity.class));
		tabHost.addTab(shotSpec);

		TabHost.TabSpec browseSpec = tabHost.newTabSpec("tab_browse");
		browseSpec.setIndicator(createTabView(this, R.drawable.selector_browse,
							R.string.tab_title_browse, ""));
		browseSpec.setContent(new Intent(this, PhotobrowseActivity.class));
		tabHost.addTab(browseSpec);

		// The tools tab reuses BoutiqueActivity, configured through extras for its category code,
		// storage folder, hidden back button, hidden download screen and custom title.
		Intent toolIntent = new Intent(this, BoutiqueActivity.class);
		toolIntent.putExtra("class_code", "SHOUJICHAJIAN_JIEBINGGONGJU_BAIBAOXIANG");
		toolIntent.putExtra("sd_path", "Screenshot");
		toolIntent.putExtra("show_back_btn", false);
		toolIntent.putExtra("show_download_activity", false);
		toolIntent.putExtra("title_custom", "实用工具");

		TabHost.TabSpec toolSpec = tabHost.newTabSpec("tab_tools");
		toolSpec.setIndicator(createTabView(this, R.drawable.selector_tools,
				R.string.tab_title_tools, ""));
		toolSpec.setContent(toolIntent);
		tabHost.addTab(toolSpec);

		if (getIntent().getIntExtra("INDEX", 0) == 1) {
			tabPage = 1;
		}
		selectTab(tabPage);

		// Without acceptance, the agreement screen runs with request code 1 and onActivityResult
		// completes the setup.
		if (prefs.isUserAgreementAccepted()) {
			initAfterAgreement();
		} else {
			startActivityForResult(new Intent(this, UserProtectActivity.class), 1);
		}
	}

	@Override
	protected void onDestroy() {
		if (itemOfferWall != null) {
			itemOfferWall.unregister();
		}
		InstallManager.getInstance(this).release();
		NetTaskManager.getInstance(this).persistOnExit();
        super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// On a reused instance only INDEX 1 switches tabs; any other value leaves the current tab
		// in place.
		int tabToSelect = intent.getIntExtra("INDEX", 0);
		if (tabToSelect == 1) {
			selectTab(1);
		}
        super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
        super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		// Guarded because showRecommendIfNeeded needs the objects that initAfterAgreement creates.
		if (prefs.isUserAgreementAccepted()) {
			showRecommendIfNeeded();
		}
        super.onStart();
	}
}
