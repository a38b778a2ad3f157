/*
 * Shows the details of one app package chosen by the "id" extra, plus a single download area whose
 * click moves that package through download, install and launch. The package is looked up in
 * ItemCache. If the task manager already holds a download for it, the task manager's copy is used,
 * so the view shows live progress. The status is then refreshed and AppDetailTask is started to
 * fetch current info. Install broadcasts go to AppDetailReceiver and download updates to
 * DownloadObserver, and both report changes through refreshStatusView. The receiver lives from
 * onCreate to onDestroy; the observer lives from onStart to onStop.
 */
package net.dx.boutique.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutiqueapp.R;
import net.dx.imagecache.utils.ImageViewLoader;
import net.dx.utils.lib.DownloadObserver;
import net.dx.utils.lib.DownloadTask;
import net.dx.utils.lib.FormatUtils;
import net.dx.utils.lib.NetTaskManager;
import net.dx.utils.lib.PkgStatusChecker;
import net.dx.utils.lib.SdCardUtil;
import net.dx.utils.lib.ZPackageHelper;
import net.dx.utils.lib.ZPackageInstaller;

public class AppDetailActivity extends Activity implements View.OnClickListener {
	final static String logTag = AppDetailActivity.class.getSimpleName();

	/**
	 * Every click and status decision reads this object. In onCreate it may be replaced by the
	 * task manager's item for the same id.
	 */
	PkgBundleItem bundleItem; // 原始传过来的对象
	PkgBundleItem fetchedItem;
	AppDetailTask infoTask; // 用于主动获取应用信息的异步任务

	ItemCache dataManager;
	Context context;

	// layouts
	RelativeLayout detailLayout; // 整个详情view
	LinearLayout preImageLayout; // 预览图layout

	ImageView iconView; // icon图片
	TextView titleView; // 应用名
	TextView scoreView; // 得分数值
	TextView topTitleView;//顶部标签
	RatingBar ratingBar; // 得分条
	TextView contentView; // 内容TextView来自json描述说明
	private TextView backButton; // 关闭画面
	ScrollView downloadScroll; // 滚动区域
	TextView versionView;// 版本信息
	View emptyView;
	View preshowView;

	private RelativeLayout downloadLayout;
	NetTaskManager itemStore;
	ImageViewLoader imageCache;
	PkgStatusChecker statusTracker;
	private DownloadObserver statusListener;
	ZPackageHelper packageHelper;

	List<String> screenShots = new ArrayList<String>();
	ImageGallery gallery = null;

	Handler handler = new Handler();
	String appId = null; // 应用编号
	String tagExtra = null; // intent中的tag参数
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		ItemCache.getInstance().init();
		context = this;
		intent = getIntent();
		appId = intent.getStringExtra("id");
		tagExtra = intent.getStringExtra("tag");
		// Without an "id" extra nothing is looked up, registered or wired to listeners, and
		// onDestroy skips the matching unregister.
		if (appId != null) {
			bundleItem = ItemCache.getInstance().findById(appId);
			imageCache = ImageViewLoader.getInstance(context);
			itemStore = NetTaskManager.getInstance(context);
			packageHelper = ZPackageHelper.getInstance(context);
			statusTracker = new PkgStatusChecker(context);
			dataManager = ItemCache.getInstance();
			dataManager.init();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_PKG_INSTALL_STATUS");
			filter.addAction("ACTION_NET_APK_ADDED");
			filter.addAction("ACTION_NET_APK_REMOVED");
			// installReceiver is a field initializer, so it already exists here, before any other
			// step of onCreate runs.
			registerReceiver(installReceiver, filter);
			detailLayout = (RelativeLayout) findViewById(R.id.ay_app_detail_layout);
			preImageLayout = (LinearLayout) findViewById(R.id.ay_app_detail_pre_img);
			topTitleView = (TextView) findViewById(R.id.ay_app_detail_top_title);
			iconView = (ImageView) findViewById(R.id.ay_app_detail_icon);
			titleView = (TextView) findViewById(R.id.ay_app_detail_title);
			scoreView = (TextView) findViewById(R.id.ay_app_detail_score);
			ratingBar = (RatingBar) findViewById(R.id.ay_app_detail_ratingbar);
			contentView = (TextView) findViewById(R.id.ay_app_detail_content);
			backButton = (TextView) findViewById(R.id.ay_app_detail_back_btn);
			versionView = (TextView) findViewById(R.id.ay_app_detail_version);
			downloadLayout = (RelativeLayout) findViewById(R.id.ay_app_download_layout);
			downloadLayout.setOnClickListener(this);
			
			preshowView = findViewById(R.id.vp_layout_preshow);
			// The placeholder starts visible and the details start hidden, so the user never sees
			// an empty detail layout.
			preshowView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.GONE);
			
			emptyView = findViewById(R.id.empty_view);
			emptyView.setVisibility(View.GONE);
			emptyView.findViewById(R.id.refresh_btn).setOnClickListener(new DetailLoadClickListener(this));
			
			downloadScroll = (ScrollView) findViewById(R.id.ay_app_detail_download_layout);

			// 给返回按钮设置监听器
			backButton.setOnClickListener(new DetailCloseClickListener(this));
			// For an uncached id, info is requested only when the intent also carries a "tag"
			// extra; otherwise the placeholder stays as it is.
			if (bundleItem == null) {
				if (tagExtra != null) {
					// 异步请求并更新/展示当前app
					infoTask = new AppDetailTask(this, appId);
					infoTask.execute(new String[]{"GetAppInfoByApkId"});// 补充执行单个app的请求
				}
			} else {
				// A queued task's item carries the current progress and status, so it replaces the
				// cached copy before the view is drawn.
				if (itemStore.hasTask("PkgBundleItem", bundleItem.id)) {
					bundleItem = itemStore.findPkgItem(bundleItem.id);
				}
				// refresh status
				statusTracker.checkItem(bundleItem);
				// show downloading view
				refreshStatusView(bundleItem);
				// request update
				infoTask = new AppDetailTask(this, bundleItem.id);
				infoTask.execute(new String[]{"GetAppInfoByApkId"});// 补充执行单个app的请求
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Preview views are removed only when a gallery was set up.
		if (gallery != null) {
			preImageLayout.removeAllViews();
		}
		// Registered in onCreate only with an "id" extra.
		if (appId != null) {
			// This matches the condition under which onCreate registered the receiver, so
			// unregisterReceiver is never called for a receiver that was never registered.
			unregisterReceiver(installReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ---在应用程序中捕获返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// cancel(true) may interrupt a running info request before the activity closes.
			if (infoTask != null && !infoTask.isCancelled())
				infoTask.cancel(true);
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Without a usable SD card the click only shows a toast and leaves item and task
		// untouched.
		if (!SdCardUtil.isSdcardUsable()) {
			Toast.makeText(context, getString(R.string.sdcard_not_working),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 检查任务队列中是否存在 任务
		DownloadTask task = itemStore.findTask("PkgBundleItem",
				bundleItem.id);
		// A status of 0 dispatches on download_status, 1 tries to install the file, and 2 or 3
		// launch the package.
		switch (bundleItem.status) {
			// 表示没有安装
			case 0:
				switch (bundleItem.download_status) {
					// 表示没有下载
					case -1:
						getItemTask(bundleItem).resetToPending();
						break;
					// 正在下载
					case 1:
						task.pause();
						break;
					case 2:
						if (task == null) {
							task = getItemTask(bundleItem);
						}
						task.resetToPending();
						break;
					case 0:
						if (task == null) {
							task = getItemTask(bundleItem);
						}
						task.resetToPending();
						break;
					// 下载出错
					case 4:
						getItemTask(bundleItem).resetToPending();
						break;
					default:
						break;
				}
				break;
			// 下载完成，等待安装
			case 1:
				// When deleteInvalidApk returns false, the item is reset to status 0,
				// download_status -1, progress 0 and an empty path, with install_status kept. A
				// fresh download is then started for it.
				if (packageHelper.deleteInvalidApk(bundleItem.path)) {
					ZPackageInstaller.initInstaller(context);
					ZPackageInstaller.installPackage(bundleItem);
				} else {
					updateItemState(bundleItem, 0, 0, -1, -10, "");
					task = getItemTask(bundleItem);
					task.resetToPending();
				}
				break;
			// 表示已安装
			case 2:
			case 3:
				FormatUtils.launchApp(context, bundleItem.pkg);
				break;
			default:
				break;
		}
	}

	/**
	 * Progress and status are always overwritten. A downloadStatus or installStatus of -10 leaves
	 * that field unchanged, and a path of "@@@" keeps the old path. For example, (item, 0, 0, -1,
	 * -10, "") sets progress 0, status 0, download_status -1 and path "", and keeps
	 * install_status.
	 */
	static void updateItemState(PkgBundleItem bundleItem, long progress,
			int status, int downloadStatus,
			int installStatus, String path) {
		bundleItem.progress = progress;
		bundleItem.status = status;
		if (downloadStatus != -10) {
			bundleItem.download_status = downloadStatus;
		}
		if (installStatus != -10) {
			bundleItem.install_status = installStatus;
		}
		if (-1 != -1) {
			bundleItem.size = -1;
		}
		if (!path.equals("@@@")) {
			bundleItem.path = path;
		}

	}

	// 安装包文件名: 包名_版本名.apk
	static String buildApkFileName(PkgBundleItem item) {
		// For pkg "com.example.app" and versionName "2.1", the result is
		// "com.example.app_2.1.apk".
		return new StringBuilder(String.valueOf(item.pkg)).append("_").append(item.versionName).append(".apk")
				.toString();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new observer is built on every start and unregistered in onStop. Download updates
		// reach this activity through DetailItemListener.
		statusListener = new DownloadObserver(context, new DetailItemListener(this));
		statusListener.register();
	}

	@Override
	protected void onStop() {
		super.onStop();
		statusListener.unregister();
	}

	// 利用已经存在的安装启动任务
	private DownloadTask getItemTask(PkgBundleItem item) {
		// The task manager returns the task for this item, and the click handlers then reset or
		// pause it.
		return itemStore.checkAndStartDownload(item);
	}

	/**
	 * Sets the progress bar and status text from the item's three status fields. Any exception is
	 * caught and printed, so a failed refresh leaves the views partly updated instead of crashing.
	 */
	public final void refreshStatusView(PkgBundleItem bundleItem) {
		try {
			ProgressBar pb = (ProgressBar) findViewById(R.id.pb_downloading);
			TextView statusTV = (TextView) findViewById(R.id.ay_app_detail_downloading_tv);
			// The status text keeps its compound drawables only while the item is not installed
			// and not downloaded (status 0, download_status -1).
			if ((bundleItem.status != 0)||(bundleItem.download_status != -1)) {
				statusTV.setCompoundDrawables(null, null, null, null);
			}
			switch (bundleItem.status) {
				case 0:
					int percent = FormatUtils.percent(bundleItem.progress, bundleItem.size);
					pb.setProgress(percent);
					switch (bundleItem.download_status) {
						case 0:
							statusTV.setText(R.string.status_pending_app);
							break;
						case 1:
							// A download at 0% shows the waiting text. At 25% the text is the
							// downloading string followed by "...(25%)".
							if(percent == 0){
								statusTV.setText(R.string.status_waiting);
							}else{								
								statusTV.setText(getString(R.string.status_downloading)+ "..." + "(" + percent + "%"+")");
							}
							break;
						case 2:
							statusTV.setText(R.string.status_loading_app2);
							break;
						case 4:
							statusTV.setText(R.string.status_reload_app);
							break;
						case 5:
							statusTV.setText(R.string.status_toinstall_app);
							break;
					}
					break;
				case 1:
					// A downloaded item shows a full bar. install_status picks the text, and
					// values other than -1 through 3 leave the text unchanged.
					pb.setProgress(100);
					switch (bundleItem.install_status) {
						case 0:
							statusTV.setText(R.string.status_toinstall_app);
							break;
						case 1:
							statusTV.setText(R.string.status_installing_app);
							break;
						case 2:
							statusTV.setText(R.string.load_control_open);
							break;
						case -1:
							statusTV.setText(R.string.status_install_app);
							break;
						case 3:
							statusTV.setText(R.string.status_install_app);
							break;
					}
					break;
				case 2:
				case 3:
					pb.setProgress(100);
					statusTV.setText(R.string.load_control_open);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with the activity instance, so onCreate can register it and onDestroy can unregister
	 * it.
	 */
	private BroadcastReceiver installReceiver = new AppDetailReceiver(this);

}
