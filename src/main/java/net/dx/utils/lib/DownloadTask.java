/*
 * Holds one download's saved state (url, target path, size, bytes done, status, byte segments) and
 * drives its lifecycle through calls to its listener, which TaskStore and NetTaskManager set to
 * the task manager. start marks the task downloading and launches a SizeFetchThread. pause and
 * cancel raise stop flags, stop that worker and every thread registered in waiter, then change
 * status. Each status change goes through changeStatus, which has the listener save the record
 * (except for a cancel) and report the new status. Several threads share one instance: writeAt
 * serializes writes into the single RandomAccessFile, and updateProgress sums their byte counts
 * and reports progress and speed at most about once a second.
 */
package net.dx.utils.lib;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.dx.bean.lib.PkgBundleItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadTask {
    static String TAG = "ZDMTask";

    /** 不启动 */
    public final static int STAT_PENDING = 0;
    /** 正在下载 */
    public final static int STAT_DOWNLOADING = 1;
    /** 已暂停 */
    public final static int STAT_STOPPED = 2;
    /** 已取消 */
    public final static int STAT_CANCELED = 3;
    /** 下载失败 */
    public final static int STAT_FAILED = 4;
    /** 已完成 */
    public final static int STAT_FINISHED = 5;

    /**
     * Divisor in splitSegments, so it must stay above zero; with 3 a file is cut into at most 3
     * segments.
     */
    transient int threadCount = 3;
    transient int segmentCount = 3;
    /** UUID */
    public String uuid = "";
    public String url = "";
    public String path = "";
    /**
     * Holds one of the STAT_ constants. changeStatus also saves and reports the change, while
     * direct writes, as in TaskStore and persistOnExit, do neither.
     */
    public int status = STAT_PENDING;
    public long createTime = 0;
    /**
     * Total bytes done across all segments, summed by updateProgress; size is the full file length
     * that createFile preallocates and splitSegments divides.
     */
    public long progress = 0;
    public long size = 0;
    /** 要下载的文件 */
    public PkgBundleItem pkgItem;

    /**
     * Any value outside the six constants falls back to "STAT_PENDING".
     */
    public static final String statusName(int stat) {
        switch (stat) {
            case STAT_PENDING:
                return "STAT_PENDING";
            case STAT_DOWNLOADING:
                return "STAT_DOWNLOADING";
            case STAT_STOPPED:
                return "STAT_STOPPED";
            case STAT_CANCELED:
                return "STAT_CANCELED";
            case STAT_FAILED:
                return "STAT_FAILED";
            case STAT_FINISHED:
                return "STAT_FINISHED";
            default:
                return "STAT_PENDING";
        }
    }

    /** 对象类型 */
    public String objType = "";
    /** 对象ID */
    public String objId = "";
    /**
     * Baseline of the last progress report, used by updateProgress to rate-limit and compute
     * speed; TaskStore saves and restores both values.
     */
    long lastProgress = 0;
    long lastProgressTime = 0;
    public transient String clientId = "";
    public transient String taskName = "";
    public transient String serverTag = "";

    public transient boolean enabled = true;
    /**
     * Read by NetTaskManager to decide whether status and progress changes are broadcast;
     * checkAndStartDownload sets it to true.
     */
    public transient boolean notifyEnabled = true;
    private transient SizeFetchThread worker = null;
    /**
     * Both flags are set by pause or cancel and cleared at the start of every start() call.
     */
    transient boolean stopRequested = false;
    transient boolean cancelRequested = false;
    transient DownloadListener listener;
    /**
     * Saved by TaskStore through segmentsToJson. splitSegments and loadSegments both append, so
     * each expects an empty list.
     */
    List<DownloadSegment> segments;
    /**
     * Shared by every writing thread; writeAt returns false while it is null.
     */
    transient RandomAccessFile outputFile = null;
    transient ThreadWaiter waiter;

    /**
     * Used by TaskStore to rebuild a saved task: uuid, url, path and createTime keep their
     * defaults until the caller fills them from the stored record.
     */
    public DownloadTask(DownloadListener listener) {
        this.listener = listener;
        this.segments = new ArrayList<DownloadSegment>();
        this.waiter = new ThreadWaiter();
    }

    /**
     * The random UUID becomes the store key through TaskStore.getKey, so each new task gets its
     * own record.
     */
    public DownloadTask(DownloadListener listener, String url, String path) {
        this.uuid = UUID.randomUUID().toString();
        this.createTime = DateUtil.currentTimeMillis();
        this.listener = listener;
        this.url = url;
        this.path = path;
        this.segments = new ArrayList<DownloadSegment>();
        this.waiter = new ThreadWaiter();
    }

    /**
     * Reached only from the STAT_DOWNLOADING branches of pause and cancel, after start() has set
     * worker. Every thread held by waiter is cast to RangeDownloadThread, so only such threads may
     * be registered there.
     */
    private void stopWorker() {
        worker.requestStop();
        if (waiter != null) {
            List<Thread> threads = waiter.getThreads();
            for (Thread thread : threads) {
                ((RangeDownloadThread) thread).requestStop();
            }
        }
        worker = null;
    }

    /**
     * 根据线程数拆分下载
     */
    final void splitSegments() {
        // Each segment covers count bytes with an inclusive end, and the first one also takes the
        // remainder. For size 10 and threadCount 3: count 3, rest 1, segmentSize 2, giving [0,3],
        // [4,6], [7,9]. When size is below threadCount, count is 0 and a single segment [0,size-1]
        // results; size 0 adds no segment.
        long count = size / threadCount;
        long rest = size % threadCount;
        long segmentSize = count - 1;
        long segmentBegin = 0;
        long segmentEnd = 0;
        while (true) {
            if (segmentBegin >= size) {
                break;
            }

            DownloadSegment segment = new DownloadSegment();
            segments.add(segment);
            segment.begin = segmentBegin;
            segment.progress = segmentBegin;
            if (segmentBegin == 0) {
                segmentEnd = segmentBegin + rest + segmentSize;
                segment.end = segmentEnd;
                segmentBegin = segmentEnd;
            } else {
                segmentEnd = segmentBegin + segmentSize;
                segment.end = segmentEnd;
                segmentBegin = segmentEnd;
            }
            // Steps past the inclusive end so that the next segment starts on the following byte.
            segmentBegin++;

        }
    }

    /**
     * Synchronized because several download threads add their byte counts at once. A report goes
     * out when more than a second has passed since the last one, or when nothing has been reported
     * yet.
     */
    final synchronized void updateProgress(long changed) {
        this.progress += changed;
        long newTime = DateUtil.currentTimeMillis();
        long elapsed = newTime - lastProgressTime;
        if (elapsed > 1000 || lastProgress == 0) {
            // Bytes per second since the last report: 300000 new bytes over 1500 ms gives 300000 /
            // 1.5 = 200000.
            float speed = (float) (this.progress - lastProgress) / ((float) elapsed / 1000.0f);
            listener.onTaskProgress(this, this.progress, this.size);
            listener.onTaskSpeed(this, speed);
            lastProgress = this.progress;
            lastProgressTime = newTime;
        }
    }

    public final void setPkgIdentity(String objType, String id) {
        this.objType = objType;
        this.objId = id;
    }

    /**
     * Appends one segment per array entry, in array order; a missing begin, end or progress key
     * throws JSONException.
     */
    public final void loadSegments(JSONArray parts) throws JSONException {
        int count = parts.length();
        for (int i = 0; i < count; i++) {
            JSONObject json = parts.getJSONObject(i);
            DownloadSegment part = new DownloadSegment();
            part.begin = json.getLong("begin");
            part.end = json.getLong("end");
            part.progress = json.getLong("progress");
            segments.add(part);
        }
    }

    /**
     * Synchronized so that one call's seek and write cannot be split by another thread's seek on
     * the shared file. It returns false when no file is open or the write fails.
     */
    final synchronized boolean writeAt(long offset, byte[] buffer, int size) {
        if (outputFile != null) {
            try {
                outputFile.seek(offset);
                outputFile.write(buffer, 0, size);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Resets the task's progress to 0 and each segment's progress to its begin, then fills the
     * file to size bytes in 4096-byte chunks. Size 10000 gives writes of 4096, 4096 and 1808. On
     * any exception the file at path is deleted and false is returned.
     */
    final boolean createFile(String path) {
        Log.i(TAG, "createFile...");
        long written = 0;
        progress = 0;
        for (DownloadSegment part : segments) {
            part.progress = part.begin;
        }
        // A new Java byte array is all zeros, so the preallocated file is zero-filled.
        byte[] dummy = new byte[4096];
        try {
            outputFile = new RandomAccessFile(path, "rw");
            while (written < size) {
                int limit = dummy.length;
                long rest = size - written;
                if (rest < limit) {
                    limit = (int) rest;
                }
                outputFile.write(dummy, 0, limit);
                // Counts whole buffers, so after the last short chunk written can pass size; the
                // loop condition ends it either way.
                written += dummy.length;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            File file = new File(path);
            file.delete();
            return false;
        }
    }

    /**
     * Uses the same three keys that loadSegments reads, so saved segments restore unchanged.
     */
    public final JSONArray segmentsToJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (DownloadSegment part : segments) {
            JSONObject json = new JSONObject();
            json.put("begin", part.begin);
            json.put("end", part.end);
            json.put("progress", part.progress);
            array.put(json);
        }
        return array;
    }

    /**
     * Runs the listener calls on the caller's thread: onTaskStop (which saves the record in
     * TaskManager) comes before onTaskStatus, which posts the change to the dispatcher.
     */
    final void changeStatus(int newStatus) {
        Log.i(TAG, "changeStatus");
        this.status = newStatus;
        // STAT_CANCELED is not saved

        if (this.status != STAT_CANCELED) {
            listener.onTaskStop(this);
        }
        listener.onTaskStatus(this, this.status);

    }

    /**
     * Applies to every status except STAT_DOWNLOADING, including STAT_FINISHED. onTaskStart(null)
     * adds nothing but makes the manager rescan, so the task may start at once if a slot is free.
     */
    public final synchronized void resetToPending() {
        if (this.status != STAT_DOWNLOADING) {
            changeStatus(STAT_PENDING);
            listener.onTaskStart(null);
        }
    }
    /**
     * The flags are cleared before the status change, so the record saved by changeStatus already
     * reads STAT_DOWNLOADING when the SizeFetchThread starts.
     */
    public final synchronized void start() {
        this.stopRequested = false;
        this.cancelRequested = false;
        changeStatus(STAT_DOWNLOADING);
        this.worker = new SizeFetchThread(this);
        worker.start();
    }
    /**
     * Only STAT_DOWNLOADING and STAT_PENDING move to STAT_STOPPED; any other status is left as it
     * is.
     */
    public final synchronized void pause() {
        switch (this.status) {
            case STAT_DOWNLOADING:
                this.stopRequested = true;
                stopWorker();
                changeStatus(STAT_STOPPED);
                break;
            case STAT_PENDING:
                changeStatus(STAT_STOPPED);
                break;
            default:
                break;
        }
    }

    /**
     * STAT_FINISHED and STAT_CANCELED are left alone. The canceled status is reported to listeners
     * but not saved.
     */
    public final synchronized void cancel() {
        switch (this.status) {
            case STAT_DOWNLOADING:
                this.stopRequested = true;
                this.cancelRequested = true;
                stopWorker();
                changeStatus(STAT_CANCELED);
                break;
            case STAT_PENDING:
            case STAT_FAILED:
            case STAT_STOPPED:
                changeStatus(STAT_CANCELED);
                break;
            default:
                break;
        }
    }

    @Override
    public final String toString() {
        String str = "task = [staus:" + status + "\n" + "url:" + url + "\n" + "path:" + path + "\n" + "progress:"
                + progress + "\n" + ",taskid:" + this.objId + "\n" + "size:" + size + "]";
        return str;
    }
}
