/*
 * Shows download records as two ViewPager pages, switched by two radio tabs: index 0 for items
 * still downloading and index 1 for downloaded or openable ones. refreshItems rebuilds
 * downloadingItems and downloadedItems from NetTaskManager's tasks after PkgStatusChecker has
 * checked each item. A PkgStatusReceiver is registered for three package actions from onCreate to
 * onDestroy. A DownloadObserver with an ItemUpdateListener runs from onStart to onStop. Single-row
 * redraws go through refreshItemView, which only touches the page currently shown.
 */
package net.dx.boutique.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutiqueapp.R;
import net.dx.config.PathConfig;
import net.dx.imagecache.utils.ImageViewLoader;
import net.dx.utils.lib.DownloadObserver;
import net.dx.utils.lib.DownloadTask;
import net.dx.utils.lib.FormatUtils;
import net.dx.utils.lib.NetTaskManager;
import net.dx.utils.lib.PkgStatusChecker;
import net.dx.utils.lib.ZPackageHelper;

/**
 * 所有的下载记录/正在下载
 * 
 */
@SuppressLint("InflateParams")
public class DownloadManagerActivity extends Activity implements View.OnClickListener {
	final static String TAG = DownloadManagerActivity.class.getSimpleName();
	Context context;
	private PkgStatusChecker installHelper;
	ZPackageHelper packageHelper;
	private DownloadObserver statusListener;
	ImageViewLoader imageCache;
	NetTaskManager pkgManager;
	ItemCache itemCache;
	ExpandableListView downloadedList;
	ExpandableListView downloadingList;
	private TextView backButton;
	ViewPager viewPager;
	RadioButton leftTab, rightTab;
	private LayoutInflater inflater;
	View downloadedEmptyView, downloadingEmptyView;
	ArrayList<View> pages = new ArrayList<View>();
	List<PkgBundleItem> downloadingItems = new ArrayList<PkgBundleItem>();
	List<PkgBundleItem> downloadedItems = new ArrayList<PkgBundleItem>();
	DownloadListAdapter downloadingAdapter, downloadedAdapter;
	/**
	 * Registered for the install-status, added and removed actions in onCreate and unregistered in
	 * onDestroy, so it lives as long as the activity.
	 */
	private BroadcastReceiver receiver = new PkgStatusReceiver(this);
	int downloadedLineId = R.id.lv_downloaded_line;
	int downloadingLineId = R.id.lv_downloading_line;

	// 改变item的状态
	public static View bindInstallState(View view, PkgBundleItem item, TextView statusView) {
		// Only status 1 reads install_status: codes 0, 1 and 2 get their own texts, while -1 and 3
		// both offer install. Statuses 2 and 3 show open, and any other status or code leaves the
		// text as it was.
		switch (item.status) {
		case 1:
			switch (item.install_status) {
			case 2:
				statusView.setText(R.string.load_control_open);
				break;
			case -1:
				statusView.setText(R.string.status_install_app);
				break;
			case 1:
				statusView.setText(R.string.status_installing_app);
				break;
			case 0:
				statusView.setText(R.string.status_toinstall_app);
				break;
			case 3:
				statusView.setText(R.string.status_install_app);
				break;
			}
			break;
		case 3:
			statusView.setText(R.string.load_control_open);
			break;
		case 2:
			statusView.setText(R.string.load_control_open);
			break;
		}
		return view;
	}

	// 刷新下载状态的视图
	public final View bindDownloadState(View view, PkgBundleItem item, ProgressBar progressBar, TextView speedView, TextView progressView, TextView statusView) {
		// For status 0 the bar and progress text come from progress over size, and the speed from
		// download_speed. The download code then picks the text; codes 0, 2 and 5 also force the
		// speed to zero, and code 1 at 0 percent reads as waiting rather than loading.
		switch (item.status) {
		case 0:
			int percent = FormatUtils.percent(item.progress, item.size);
			String progressInfo = FormatUtils.formatProgress(item.progress, item.size);
			progressBar.setProgress(percent);
			speedView.setText(FormatUtils.formatSpeed(item.download_speed));
			progressView.setText(progressInfo);
			switch (item.download_status) {
			case 0:
				speedView.setText(FormatUtils.formatSpeed(0.0F));
				statusView.setText(R.string.status_pending_app);
				break;
			case 4:
				statusView.setText(R.string.status_reload_app);
				break;
			case 1:
				if (percent == 0) 
					statusView.setText(R.string.status_waiting);
				else
					statusView.setText(R.string.status_loading_app);
				break;
            case 2:
                statusView.setText(R.string.status_stopped_app);
                speedView.setText(FormatUtils.formatSpeed(0.0F));
                break;
            case 5:
                statusView.setText(R.string.status_toinstall_app);
                speedView.setText(FormatUtils.formatSpeed(0.0F));
                break;
			}
			break;
		case 2:
		case 3:
		case 1:
			// Leaving status 0 moves the item to the other page, so both lists are rebuilt and
			// both adapters notified before the install text is set.
			refreshItems();
			downloadingAdapter.notifyDataSetChanged();
			downloadedAdapter.notifyDataSetChanged();
			bindInstallState(view, item, statusView);
			break;

		}
		return view;
	}

	// 遍历
	public final void refreshItems() {
		List<DownloadTask> downloadTasks = pkgManager.getTasks();
		// Both lists are cleared first, so each rebuild starts empty and entries never pile up
		// across calls.
		downloadedItems.clear();
		downloadingItems.clear();
		PkgBundleItem downloadItem = null;
		for (DownloadTask task : downloadTasks) {
			downloadItem = pkgManager.getPkgBundleItem(task);
			// 检测安装状态
			installHelper.checkItem(downloadItem);
			// Statuses 1, 2 and 3 go to downloadedItems. Status 0 goes to downloadingItems only
			// with a non-empty id and a download code other than -1. Any other status lands in
			// neither list.
			switch (downloadItem.status) {
			case 1:
				downloadedItems.add(downloadItem);
				break;
			case 3:
				downloadedItems.add(downloadItem);
				break;
			case 2:
				downloadedItems.add(downloadItem);
				break;
			case 0:
				if (!downloadItem.id.equals("") && downloadItem.download_status != -1) {
					downloadingItems.add(downloadItem);
				}
				break;
			}
		}
	}

	// 更新item的状态（-10 表示不改变该状态，"@@@" 表示不刷新路径）
	static void updateItemState(PkgBundleItem pkgBundleItem, long progress, int status, int download_status, int install_status, String path) {
		// Progress and status are overwritten on every call; only the two codes and the path can
		// be kept. Example: (item, 100, 2, -10, -10, "@@@") leaves progress 100, status 2 and the
		// old codes and path.
		pkgBundleItem.progress = progress;
		pkgBundleItem.status = status;
		if (download_status != -10) {
			pkgBundleItem.download_status = download_status;
		}
		if (install_status != -10) {
			pkgBundleItem.install_status = install_status;
		}
        if (-1 != -1) {
            pkgBundleItem.size = -1;
        }
        
        if (!path.equals("@@@")) {
            pkgBundleItem.path = path;
        }
	}

	// 卸载
	public final void requestUninstall(PkgBundleItem item) {
		// Hands the package name to the system uninstall screen; startActivity does not wait for a
		// result.
		Uri packageURI = Uri.parse("package:" + item.pkg);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);
	}

	public static void deleteApkFile(PkgBundleItem item) {
		// Builds the same path as the receiver uses, downloadDir plus buildApkFileName, and
		// deletes only an existing file; a failed delete is ignored.
		final String apkPath = new StringBuilder(String.valueOf(PathConfig.downloadDir)).append("/").append(buildApkFileName(item)).toString();
		File apk = new File(apkPath);
		if (apk.exists()) {
			apk.delete();
		}
	}

	static String buildApkFileName(PkgBundleItem item) {
		// Example: pkg a.b with versionName 1.0 gives a.b_1.0.apk; a null field becomes the text
		// null.
		return new StringBuilder(String.valueOf(item.pkg)).append("_").append(item.versionName).append(".apk").toString();
	}

	public final void refreshItemView(PkgBundleItem item) {
		try {
			// The downloading page is searched for a row tagged with the item object, the
			// downloaded page for one tagged with item.id; a row that is not on screen yields null
			// and is skipped.
			if (viewPager.getCurrentItem() == 0) {
				View singleItem = downloadingList.findViewWithTag(item);
				if (singleItem != null) {
					ProgressBar pb_downloading = (ProgressBar) singleItem.findViewById(R.id.pb_downloading);
					TextView tv_downloading_speed = (TextView) singleItem.findViewById(R.id.tv_downloading_speed);
					TextView tv_downloading_current = (TextView) singleItem.findViewById(R.id.tv_downloading_current);
					TextView lv_downloading_btn = (TextView) singleItem.findViewById(R.id.lv_downloading_btn);
					bindDownloadState(singleItem, item, pb_downloading, tv_downloading_speed, tv_downloading_current, lv_downloading_btn);
				}
			} else {
				View singleItem = downloadedList.findViewWithTag(item.id);
				if (singleItem != null) {
					TextView btn_downloaded_state_change = (TextView) singleItem.findViewById(R.id.btn_downloaded_state_change);
					bindInstallState(singleItem, item, btn_downloaded_state_change);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final DownloadTask findCacheEntry(PkgBundleItem item) {
		DownloadTask task = null;
		// Linear search comparing each task's mapped PkgBundleItem by equals; returns the first
		// match or null.
		for (DownloadTask downloadTask : pkgManager.getTasks()) {
			if (pkgManager.getPkgBundleItem(downloadTask).equals(item)) {
				task = downloadTask;
				break;
			}
		}
		return task;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.ay_download_rb_bottom_left) {
			viewPager.setCurrentItem(0);
			
		} else if (id == R.id.ay_download_rb_bottom_right) {
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_download);
        context = this;
		installHelper = new PkgStatusChecker(context);
		imageCache = ImageViewLoader.getInstance(context);
		pkgManager = NetTaskManager.getInstance(context);
		packageHelper = ZPackageHelper.getInstance(context);
		itemCache = ItemCache.getInstance();
		// init must run before the cache is searched; until then ItemCache logs errors and finds
		// nothing.
		itemCache.init();
		
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_PKG_INSTALL_STATUS");
		intentFilter.addAction("ACTION_NET_APK_ADDED");
		intentFilter.addAction("ACTION_NET_APK_REMOVED");
		registerReceiver(receiver, intentFilter);
		
		inflater = LayoutInflater.from(context);
		View itemDownloading = inflater.inflate(R.layout.vp_download_ing, null);
		View itemDownloaded = inflater.inflate(R.layout.vp_download_ed, null);
		// The add order fixes page 0 as downloading and page 1 as downloaded, matching the indexes
		// used in onClick and refreshItemView.
		pages.add(itemDownloading);
		pages.add(itemDownloaded);
		downloadingEmptyView = itemDownloading.findViewById(R.id.vp_downloading_empty);
		((TextView) itemDownloading.findViewById(R.id.elv_download_empty_word)).setText(getString(R.string.empty_text_left));
		downloadedEmptyView = itemDownloaded.findViewById(R.id.vp_downloaded_empty);
		((TextView) itemDownloaded.findViewById(R.id.elv_download_empty_word)).setText(getString(R.string.empty_text_right));
		viewPager = (ViewPager) findViewById(R.id.ay_download_vp);
		leftTab = (RadioButton) findViewById(R.id.ay_download_rb_bottom_left);
		leftTab.setOnClickListener(this);
		rightTab = (RadioButton) findViewById(R.id.ay_download_rb_bottom_right);
		rightTab.setOnClickListener(this);
		backButton = (TextView) findViewById(R.id.ay_cloudgame_top_back_btn);
		backButton.setOnClickListener(new BackClickListener(this));
		downloadingAdapter = new DownloadListAdapter(this, context, 1);
		downloadedAdapter = new DownloadListAdapter(this, context, 2);
		// Both lists are filled before the pager adapter is attached, so the first pages show
		// current data.
		refreshItems();
		viewPager.setAdapter(new TabPagerAdapter(this));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new observer is created on each start and unregistered in onStop, so row updates
		// arrive only while the activity is visible.
		statusListener = new DownloadObserver(context, new ItemUpdateListener(this));
		statusListener.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		statusListener.unregister();
	}

}
