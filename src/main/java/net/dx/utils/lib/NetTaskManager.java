/*
 * Specializes TaskManager for downloads of application packages described by PkgBundleItem. Tasks
 * are tagged with objType "PkgBundleItem" and the item's id, and each status or progress callback
 * updates the item and may send a system broadcast. checkAndStartDownload either reattaches an
 * item to its existing task and requeues it, or creates a task that writes to
 * downloadDir/pkg_version.apk and hands it to onTaskStart. persistOnExit pauses active tasks,
 * waits for the manager to go idle, and stores them as stopped. One instance is shared through
 * getInstance.
 */
package net.dx.utils.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.config.PathConfig;

final public class NetTaskManager extends TaskManager {
    Context context;
    static NetTaskManager instance = null;

    private NetTaskManager(Context context) {
        super(context);
    	Log.d("mika", "new ZDMImp()");
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Each later call replaces the
     * stored context, so broadcasts use the most recently passed one.
     */
    public static synchronized NetTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetTaskManager(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    public static void sendInstalledBroadcast(Context context, String action, String pkg) {
        Intent intent = new Intent(action);
        Bundle extras = new Bundle();
        extras.putString("installed_id", pkg);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /**
     * The progress percentage travels in the "result" extra; the task's uuid goes in "task_id".
     */
    private static void sendDownloadBroadcast(Context context, String action, String id, String name, String iconUrl,
            String path, int progress, int status, String taskid) {
        Intent intent = new Intent(action);
        Bundle extras = new Bundle();
        extras.putString("id", id);
        extras.putString("name", name);
        extras.putString("icon_url", iconUrl);
        extras.putString("path", path);
        extras.putInt("result", progress);
        extras.putInt("status", status);
        extras.putString("task_id", taskid);
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    public static PkgBundleItem getPkgBundleItem(DownloadTask task) {
        if (task.pkgItem != null && task.pkgItem instanceof PkgBundleItem) {
            return task.pkgItem;
        }
        return null;
    }

    /**
     * Looks up the task by objType "PkgBundleItem" and the item id; returns null when there is no
     * task or it has no item.
     */
    public final PkgBundleItem findPkgItem(String id) {
        PkgBundleItem pkgItem = null;
        DownloadTask task = findTask("PkgBundleItem", id);
        if (task != null && task.pkgItem != null && task.pkgItem instanceof PkgBundleItem) {
            pkgItem = task.pkgItem;
        }
        return pkgItem;
    }

    /**
     * Returns the existing task for the item's id, or a new task that is already added to the
     * manager.
     */
    public final DownloadTask checkAndStartDownload(PkgBundleItem pkgItem) {
        DownloadTask task = findTask("PkgBundleItem", pkgItem.id);
    	Log.i("NetZDMImpl", "checkAndStartDownload " + pkgItem.pkg +" task.status="+(task == null ? -1 : task.status));
        if (task != null) {
            task.pkgItem = pkgItem;
            task.notifyEnabled = true;
            // Copies the task's status into the item so the caller sees the current state.
            pkgItem.download_status = task.status;
            // correct path if necessary
            if (pkgItem.path.equals(task.path) == false) {
            	Log.i("NetZDMImpl", "item.path "+pkgItem.path+" -> "+task.path);
                pkgItem.path = task.path;
            }
            switch (task.status) {
              case DownloadTask.STAT_PENDING:
              case DownloadTask.STAT_DOWNLOADING:
              case DownloadTask.STAT_FINISHED:
                break;

              // STAT_STOPPED, STAT_CANCELED and STAT_FAILED tasks go back to pending, and
              // resetToPending asks the manager to schedule them.
              default: {
                task.resetToPending();
                break;
              }
            }
        } else {
        	Log.i("", "checkAndStartDownload_real() new task for " + pkgItem.pkg);
            // Package "a.b" at version "1.0" gives downloadDir + "/a.b_1.0.apk", the same name
            // that PackageListManager checks in isApkComplete.
            pkgItem.path = PathConfig.downloadDir + "/" + pkgItem.pkg + "_" + pkgItem.versionName + ".apk";
            File file = new File(PathConfig.downloadDir);
            if (file.exists() == false) {
                file.mkdirs();
            }
            task = new DownloadTask(this, pkgItem.url, pkgItem.path);
            task.setPkgIdentity("PkgBundleItem", pkgItem.id);
            task.pkgItem = pkgItem;
            task.notifyEnabled = true;
            pkgItem.download_status = task.status;
            // Appends the task to the list and starts it right away if fewer than maxConcurrent
            // tasks are downloading.
            this.onTaskStart(task);
        }
        return task;
    }

    @Override
    public final void onTaskStatus(DownloadTask task, int status) {
        super.onTaskStatus(task, status);
        if (task.pkgItem != null && task.pkgItem instanceof PkgBundleItem) {
            PkgBundleItem pkgItem = task.pkgItem;
            pkgItem.download_status = status;
            if (task.notifyEnabled) {
                sendDownloadBroadcast(context, "net.dengxian.action.DOWNLOAD_FINISHED", pkgItem.id, pkgItem.name,
                        pkgItem.icon_url, pkgItem.path, 0, pkgItem.download_status, task.uuid);
            }
        }
    }

    @Override
    public final void onTaskProgress(DownloadTask task, long bytesDone, long bytesTotal) {
        super.onTaskProgress(task, bytesDone, bytesTotal);
        if (task.pkgItem != null && task.pkgItem instanceof PkgBundleItem) {
            PkgBundleItem pkgItem = task.pkgItem;
            pkgItem.progress = bytesDone;
            pkgItem.size = bytesTotal;
            if (task.notifyEnabled) {
                // Whole percent, truncated: 512 of 2048 bytes gives 25. With both values 0 the
                // float result is NaN, which the int cast turns into 0.
                int progress = (int) (((float) pkgItem.progress / pkgItem.size) * 100.0f);
                sendDownloadBroadcast(context, "net.dengxian.action.UPDATE_DOWNLOAD_PROGRESS", pkgItem.id, pkgItem.name,
                        pkgItem.icon_url, pkgItem.path, progress, 0, task.uuid);
            }
        }
    }

    /**
     * Matches on the package name; findTaskByPkg reads pkgItem.pkg of each task it scans, so every
     * task before the match needs a pkgItem.
     */
    public final DownloadTask findTask(String pkg) {
        return findTaskByPkg("PkgBundleItem", pkg);
    }

    @Override
    public final void onTaskError(DownloadTask task, int status) {
        // When the task's status is STAT_FINISHED, its item is marked with status 1 and its
        // pkg_version.apk name is recorded as present before the error is dispatched.
        if (task.status == DownloadTask.STAT_FINISHED) {
            if (task.pkgItem != null && task.pkgItem instanceof PkgBundleItem) {
                PkgBundleItem pkgItem = task.pkgItem;
                pkgItem.status = 1;
                PackageListManager.getInstance().setApkMarked(true, pkgItem.pkg, pkgItem.versionName);
            }
        }
        super.onTaskError(task, status);
    }

    /**
     * 退出前将下载中或等待下载的任务暂停并保存至数据库，并删除下载完成但安装包不完整的任务记录
     */
    public final synchronized void persistOnExit() {
        List<DownloadTask> resumeTasks = new ArrayList<DownloadTask>();
        List<DownloadTask> deleteTasks = new ArrayList<DownloadTask>();
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                switch (task.status) {
                    case DownloadTask.STAT_DOWNLOADING: {
                        resumeTasks.add(task);
                        // For a downloading task, pause stops its threads and sets STAT_STOPPED;
                        // for a pending one it only sets the status. Both paths save the record
                        // through onTaskStop.
                        task.pause();
                        break;
                    }
                    case DownloadTask.STAT_PENDING: {
                        resumeTasks.add(task);
                        task.pause();
                        break;
                    }
                    case DownloadTask.STAT_FINISHED: {
                        // The record is dropped when deleteInvalidApk returns false, which the log
                        // message treats as an incomplete package.
                        if (!ZPackageHelper.getInstance(context).deleteInvalidApk(task.path)) {
                            deleteTasks.add(task);
                            Log.v("NetZDMImpl", task.path + " 下载完成，但安装包不完整，需删除下载记录与安装包");
                        }
                        break;
                    }
                    default:
                    	break;
                }
            }
        }
        // Blocks until a ProgressPoller finds no downloading task or gives up on its 64th check.
        waitForIdle();
        //将这些任务标记为暂停态
        for (DownloadTask task : resumeTasks) {
            // Set after the wait, so the saved copies read STAT_STOPPED even if a status changed
            // while the threads were stopping.
            task.status = DownloadTask.STAT_STOPPED;
        }
        // 删除下载完成而不完整的任务记录
        store.deleteAll(store.tableKey, deleteTasks);
        // 将当前下载中或等待下载的任务保存
        store.saveAll(store.tableKey, resumeTasks);
        Log.i("test", "程序退出时数据保存在数据库。：autoStartList.size():" + resumeTasks.size());
    }
}
