/*
 * Shows the apps of the category given by the "class_code" extra in a paged pull-to-refresh list.
 * Each row has a download/install button, and a badge counts unfinished downloads. Pages are
 * requested through PageLoadTask, which reports back through PageLoadListener. Install broadcasts
 * and DownloadObserver callbacks update single rows through refreshItem and the badge through
 * refreshDownloadCount. Row buttons use the same status dispatch as the detail screen, and row
 * taps open AppDetailActivity by id. The receiver lives from onCreate to onDestroy; the observer
 * is created once and registered from onStart to onStop.
 */
package net.dx.boutique.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutiqueapp.R;
import net.dx.config.PathConfig;
import net.dx.listing.BoutiqueAdapter;
import net.dx.utils.lib.DateUtil;
import net.dx.utils.lib.DownloadObserver;
import net.dx.utils.lib.DownloadTask;
import net.dx.utils.lib.FileUtil;
import net.dx.utils.lib.FormatUtils;
import net.dx.utils.lib.NetTaskManager;
import net.dx.utils.lib.PkgStatusChecker;
import net.dx.utils.lib.SdCardUtil;
import net.dx.utils.lib.ZPackageHelper;
import net.dx.utils.lib.ZPackageInstaller;
import net.dx.xlistview.lib.XListView;
import net.dx.xlistview.lib.XListViewListener;

public class BoutiqueActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener
{
    final static String logTag = BoutiqueActivity.class.getSimpleName();
    Context context;

    private PkgStatusChecker       statusTracker;
    ZPackageHelper packageHelper;

    /**
     * Starts at 1, and onRefresh sets it back to 1. onLoadMore asks for the page after it without
     * changing it here.
     */
    int             pageIndex = 1;
    private View            downloadButton;
    private boolean         showBackButton = true;
    private String          customTitle = null;
    private boolean         showDownloadButton = true;
    private TextView        downloadCountView;
    private TextView        backButton;
    private TextView        titleView;
    
    XListView    listView;
    View         preshowView;

    View         emptyView;
    BoutiqueAdapter          adapter;
    ItemCache    dataManager;
    private String           classCode;
    NetTaskManager      taskManager;
    private DownloadObserver statusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boutique);
        context = this;
        // The whole download directory is deleted at startup, but only when the task manager holds
        // no tasks.
        if (NetTaskManager.getInstance(context).getTasks().size() == 0
                && FileUtil.exists(PathConfig.downloadDir)) {
            FileUtil.delete(new File(PathConfig.downloadDir));
        }
        Intent parentIntent = getIntent();
        classCode = parentIntent.getStringExtra("class_code");
        // The back button, download button and badge default to shown unless the caller passes
        // false for these extras.
        showBackButton = parentIntent.getBooleanExtra("show_back_btn", true);
        customTitle = parentIntent.getStringExtra("title_custom");
        showDownloadButton = parentIntent.getBooleanExtra("show_download_activity", true);
        if (classCode == null)
        {
            Toast.makeText(context, "参数不正确", Toast.LENGTH_SHORT).show();
            finish();
        }
        adapter = new BoutiqueAdapter(context);
        dataManager = ItemCache.getInstance();
        dataManager.init();
        statusTracker = new PkgStatusChecker(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_PKG_INSTALL_STATUS");
        filter.addAction("ACTION_NET_APK_ADDED");
        filter.addAction("ACTION_NET_APK_REMOVED");
        // installReceiver is a field initializer, so it exists before onCreate registers it;
        // onDestroy unregisters it.
        registerReceiver(installReceiver, filter);
        statusListener = new DownloadObserver(context, new BoutiqueItemListener(this));
        // The installer is initialized once here, so the install branch of onClick calls
        // installPackage directly.
        ZPackageInstaller.initInstaller(context);
        taskManager = NetTaskManager.getInstance(context);
        packageHelper = ZPackageHelper.getInstance(context);
        listView = (XListView) findViewById(R.id.vp_layout_lv);
        downloadButton = findViewById(R.id.ay_boutique_top_download_btn_in);
        downloadCountView = (TextView) findViewById(R.id.ay_boutique_download_count);
        backButton = (TextView) findViewById(R.id.ay_boutique_top_back_btn);
        titleView = (TextView) findViewById(R.id.ay_boutique_top_title);
        preshowView = findViewById(R.id.vp_layout_preshow);
        // The list starts hidden, with the placeholder shown in its place.
        listView.setVisibility(View.GONE);
        preshowView.setVisibility(View.VISIBLE);
        if (showBackButton) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new BoutiqueCloseListener(this));
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
        if (customTitle != null && !customTitle.equals(""))
        {
            titleView.setText(customTitle);    
        }
        if ((showDownloadButton))
        {
            downloadButton.setVisibility(View.VISIBLE);
            downloadCountView.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(new DownloadManagerClickListener(this));
        } else
        {
            downloadButton.setVisibility(View.INVISIBLE);
            downloadCountView.setVisibility(View.INVISIBLE);
        }
        emptyView = findViewById(R.id.empty_view);
        emptyView.findViewById(R.id.refresh_btn).setOnClickListener(
                new RetryClickListener(this));
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter.setListView(listView);
        // The adapter reports row button clicks to this activity, which reads the item from the
        // clicked view's tag in onClick.
        adapter.setClickListener(this);
        refreshDownloadCount();
        // The first page is requested with pageIndex 1.
        loadPage(pageIndex);
    }


    /**
     * Each call starts a new PageLoadTask; results come back through PageLoadListener.
     */
    private void loadPage(int start) {
        new PageLoadTask(classCode, start, new PageLoadListener(this)).execute("BoutiqueActivity");
    }

    /**
     * Uses the same rules as the detail screen: -10 leaves download_status or install_status
     * unchanged, and "@@@" keeps the path.
     */
    static void updateItemState(PkgBundleItem bundleItem, long progress,
            int status, int downloadStatus, int installStatus,
            String path) {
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

    /**
     * A static entry point, so helper listener classes in this package can request a page through
     * the private loadPage.
     */
    static void requestPage(BoutiqueActivity activity, int start) {
        activity.loadPage(start);
    }

    // 结束刷新和加载更多，并更新刷新时间
    static void stopLoading(XListView view) {
        // Ends both the refresh and the load-more indicators and stamps the current time as the
        // last refresh time.
        view.stopRefresh();
        view.stopLoadMore();
        view.setRefreshTime(DateUtil.formatDate(new Date(), DateUtil.FORMAT_TIME));
    }

    // 安装包文件名: 包名_版本名.apk
    static String buildApkFileName(PkgBundleItem item) {
        // For pkg "a.b" and versionName "1.0", the result is "a.b_1.0.apk".
        return new StringBuilder(String.valueOf(item.pkg)).append("_").append(item.versionName).append(".apk")
                .toString();
    }

    // 利用已经存在的安装启动任务
    private DownloadTask getItemTask(PkgBundleItem item) {
        return taskManager.checkAndStartDownload(item);
    }

    @Override
    public final void onRefresh() {
        pageIndex = 1;
        loadPage(pageIndex);
    }

    public final void refreshItem(PkgBundleItem bundleItem) {
        adapter.updateItemView(bundleItem);
    }

    @Override
    public final void onLoadMore() {
        loadPage(pageIndex + 1);
    }

    public final void refreshDownloadCount() {
        // When the download button is hidden, the badge is not recomputed at all.
        if (showDownloadButton)
        {
            int count = 0;
            for (DownloadTask task : taskManager.getTasks()) {
                PkgBundleItem item = NetTaskManager.getPkgBundleItem(task);
                // Each task's item is rechecked before counting, so installed or reset items drop
                // out.
                statusTracker.checkItem(item);
                // Only counts items that are not installed, have a non-empty id and are not in
                // download_status -1. For example, with three tasks, one installed, one at -1 and
                // one downloading, the badge shows 1.
                if ((item.status == 0)
                        && !item.id.equals("")
                        && (item.download_status != -1)) {
                    count++;
                }
            }
            // A count of zero hides the badge instead of showing "0".
            if (count == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setVisibility(View.VISIBLE);
                downloadCountView.setText(new StringBuilder().append(count).toString());
            }
            downloadCountView.invalidate();   
        }
    }

    @Override
    public void onClick(View v)
    {
        PkgBundleItem bundleItem = (PkgBundleItem) v.getTag();
        // The badge is recomputed on every click, even when the SD card check below stops the
        // action.
        refreshDownloadCount();
        if (!SdCardUtil.isSdcardUsable())
        {
            Toast.makeText(context, getString(R.string.sdcard_not_working),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // This is null when nothing is queued for the id; the branches that reset or pause a task
        // create one first through getItemTask.
        DownloadTask task = taskManager.findTask("PkgBundleItem",
                bundleItem.id);
        switch (bundleItem.status)
        {
            case 0:
                switch (bundleItem.download_status)
                {
                    case 4:
                        getItemTask(bundleItem).resetToPending();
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
                    // The looked-up task is paused; an item shown downloading without one gets its
                    // task first, as the cases above do.
                    case 1:
                        if (task == null) {
                            task = getItemTask(bundleItem);
                        }
                        task.pause();
                        break;
                    // An item that has never been downloaded gets a new task, which is set to
                    // pending.
                    case -1:
                        Log.i(logTag, "DEFAULT_STATUS_FOR_INSTALL_DOWNLOAD");
                        getItemTask(bundleItem).resetToPending();
                        break;
                }
                break;
            case 1:
                // When the file check fails, the item is reset to not downloaded with an empty
                // path and its download starts again. install_status is left unchanged.
                if (packageHelper.deleteInvalidApk(bundleItem.path)) {
                    ZPackageInstaller.installPackage(bundleItem);
                } else {
                    updateItemState(bundleItem, 0, 0, -1, -10, "");
                    task = getItemTask(bundleItem);
                    task.resetToPending();
                }
                break;

            case 2:
            case 3:
                // Installed items (status 2 or 3) are launched by package name.
                FormatUtils.launchApp(context, bundleItem.pkg);
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(installReceiver);
        // Cached items are cleared when the list screen is destroyed.
        dataManager.clear();
    }

    private BroadcastReceiver installReceiver = new InstallStatusReceiver(this);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The row view's tag holds the app id string. AppDetailActivity reads it from the "id"
        // extra to look the item up in ItemCache.
        String appId = (String) view.getTag();
        Intent detailIntent = new Intent(context, AppDetailActivity.class);
        detailIntent.putExtra("id", appId);
        context.startActivity(detailIntent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The install-state check runs on every start, not only on the first.
        new AppInstallCheckTask(context).execute("upload");
        List<DownloadTask> tasks = taskManager.getTasks();
        // Rows for every queued task are redrawn, so progress made while the screen was stopped
        // appears on return.
        for (int i = 0; i < tasks.size(); i++)
            refreshItem(NetTaskManager.getPkgBundleItem(tasks.get(i)));
        refreshDownloadCount();
        statusListener.register();
        // Registers the observer and sets its listener; onStop reverses both steps in the same
        // order.
        statusListener.setListener(new BoutiqueRefreshListener(this));
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        statusListener.unregister();
        statusListener.clearListener();
    }

}
