/*
 * Keeps the list of download tasks, loaded from TaskStore at construction, and schedules them so
 * that at most maxConcurrent are downloading, starting pending tasks in list order. As each task's
 * listener it receives callbacks on whatever thread makes them: onTaskStop saves the record at
 * once, while status, progress, speed, error and task-added events are posted as ProgressMessages
 * to MessageDispatcher for the registered listeners. The idle flag and idleLock let waitForIdle
 * block until a ProgressPoller finds no task downloading. The tasks and listeners lists are each
 * guarded by their own monitor.
 */
package net.dx.utils.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TaskManager implements DownloadListener {
    static final String                  TAG = TaskManager.class.getSimpleName();
    /**
     * MessageDispatcher switches on these negative codes.
     */
    static final int                     MSG_STATUS           = -1;
    static final int                     MSG_PROGRESS_BYTES   = -2;
    static final int                     MSG_SPEED            = -3;
    static final int                     MSG_ERROR            = -4;
    static final int                     MSG_TASK_ADDED       = -5;
    static final int                     MSG_ALL_DONE         = -6;
    static final int                     MSG_FLUSH            = -7;
    /**
     * Guarded by its own monitor; ProgressPoller and NetTaskManager lock it too while they
     * iterate.
     */
    List<DownloadTask>                   tasks;
    List<DownloadListener>               listeners;
    /**
     * onTaskStart fills only the gap between this cap and the current count of downloading tasks.
     */
    int                                  maxConcurrent        = 3;
    /**
     * Cleared by onTaskStart, and set again when it finds nothing pending or downloading, by
     * ProgressPoller, and at the end of waitForIdle.
     */
    boolean                              idle                 = true;
    Object                               idleLock             = new Object();
    TaskStore                            store;
    /**
     * The Handler binds to the Looper of the thread constructing the manager, so that thread must
     * have one, and every listener callback runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler                              handler              = new MessageDispatcher(this);

    protected TaskManager(Context context) {
        listeners = new ArrayList<DownloadListener>();
        this.store = new TaskStore(this, context);
        this.tasks = new ArrayList<DownloadTask>(store.<DownloadTask>loadAll(store.tableKey).values());

        // A loaded record marked downloading has no thread in this new manager, so it is reset to
        // pending and saved, which lets onTaskStart start it again.
        List<DownloadTask> resetList = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            if (DownloadTask.STAT_DOWNLOADING == task.status) {
                task.status = DownloadTask.STAT_PENDING;
                resetList.add(task);
            }
        }
        if (resetList.size() > 0) {
            store.saveAll(store.tableKey, resetList);
        }
    }

    /**
     * Returns the first task whose objId and objType both match, or null.
     */
    public final DownloadTask findTask(String objType, String objId) {
        DownloadTask foundTask = null;
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                if (task.objId.equals(objId) && task.objType.equals(objType)) {
                    foundTask = task;
                    break;
                }
            }
        }
        return foundTask;
    }

    /**
     * The loop body runs at most once per call: it starts a ProgressPoller, waits on idleLock
     * until the poller notifies, then forces idle to true.
     */
    public final void waitForIdle() {
    	Log.d(TAG, "waitFor idle: "+idle);
        while (idle == false) {
        	Log.d(TAG, "wait...............before");
            if (!idle) {
                ProgressPoller timeoutThread = new ProgressPoller(this);
                new Thread(timeoutThread).start();
            }
            synchronized (idleLock) {
                try {
                    idleLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "wait...............after");
            idle = true;
        }
    }

    public static void onFlush() {

    }

    /**
     * Synchronized, so only one scan starts tasks at a time. A non-null task is appended first.
     * Passing null only rescans, as MessageDispatcher and resetToPending do.
     */
    @Override
    public final synchronized void onTaskStart(DownloadTask newTask) {
        idle = false;
        List<DownloadTask> pendings = new ArrayList<DownloadTask>();
        int downloading = 0;
        synchronized (tasks) {
            if (newTask != null) {
                tasks.add(newTask);
                // Posts MSG_TASK_ADDED, which listeners receive as onTaskFinish.
                onTaskFinish(newTask);
            }
            for (DownloadTask task : tasks) {
                if (DownloadTask.STAT_PENDING == task.status) {
                    pendings.add(task);
                } else if (DownloadTask.STAT_DOWNLOADING == task.status) {
                    downloading++;
                }
            }
        }
        // With nothing pending or downloading the manager is idle, and a thread blocked in
        // waitForIdle is woken.
        if (pendings.size() <= 0 && downloading == 0) {
            idle = true;
            synchronized (idleLock) {
                idleLock.notify();
            }
        }
        // With maxConcurrent 3, one task downloading and four pending, the first two pending tasks
        // start; if three or more are downloading, none start.
        for (int count = maxConcurrent - downloading; count > 0 && pendings.size() > 0; count--) {
            DownloadTask task = pendings.remove(0);
            task.start();
        }
    }

    @Override
    public final void onTaskSpeed(DownloadTask task, float speed) {
        ProgressMessage msg = new ProgressMessage(this);
        msg.task = task;
        msg.speed = speed;
        handler.obtainMessage(MSG_SPEED, msg).sendToTarget();
    }

    @Override
    public void onTaskStatus(DownloadTask task, int status) {
        ProgressMessage msg = null;
        // A null task posts nothing.
        if (task != null) {
            msg = new ProgressMessage(this);
            msg.task = task;
            msg.status = status;
            handler.obtainMessage(MSG_STATUS, msg).sendToTarget();
        }
    }

    @Override
    public void onTaskProgress(DownloadTask task, long bytesDone, long bytesTotal) {
        ProgressMessage msg = new ProgressMessage(this);
        msg.task = task;
        msg.bytesDone = bytesDone;
        msg.bytesTotal = bytesTotal;
        handler.obtainMessage(MSG_PROGRESS_BYTES, msg).sendToTarget();
    }

    public final void addListener(DownloadListener listener) {
        synchronized (listeners) {
            // The same listener is never added twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final List<DownloadTask> getTasks() {
        // A snapshot taken under the list lock, so callers can iterate it while tasks are added.
        List<DownloadTask> copies = new ArrayList<DownloadTask>();
        synchronized (tasks) {
            copies.addAll(tasks);
        }
        return copies;
    }

    public final DownloadTask findTaskByPkg(String objType, String pkg) {
        DownloadTask foundTask = null;
        synchronized (tasks) {
            for (DownloadTask task : tasks) {
                // Compares pkgItem.pkg, so each task scanned before a match must have a pkgItem.
                if (task.pkgItem.pkg.equals(pkg) && task.objType.equals(objType)) {
                    foundTask = task;
                    break;
                }
            }
        }
        return foundTask;
    }

    @Override
    public final void onTaskStop(DownloadTask task) {
    	// Runs on the caller's thread; DownloadTask.changeStatus calls it for every status change
    	// except a cancel, so the saved record follows the status.
    	store.save(store.tableKey, task);
    }

    @Override
    public void onTaskError(DownloadTask task, int status) {
        ProgressMessage msg = new ProgressMessage(this);
        msg.task = task;
        msg.errorStatus = status;
        // Errors go out as MSG_ERROR. The dispatcher reports onTaskError and then
        // reschedules, so a failed task frees its slot.
        handler.obtainMessage(MSG_ERROR, msg).sendToTarget();
    }

    public final void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public final void onTaskFinish(DownloadTask task) {
        ProgressMessage msg = new ProgressMessage(this);
        msg.task = task;
        handler.obtainMessage(MSG_TASK_ADDED, msg).sendToTarget();
    }

    /**
     * True when findTask finds a task with the same objType and objId.
     */
    public final boolean hasTask(String objType, String objId) {
        return findTask(objType, objId) != null;
    }
}
