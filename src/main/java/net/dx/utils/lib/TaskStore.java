/*
 * Persists DownloadTask records in the "NewTaskList" table of the "dx_net_download.db"
 * SerializedStore, keyed by each task's uuid. A task is written as the bytes of one JSON object
 * holding its fields, its segments from segmentsToJson, and its PkgBundleItem as a Gson JSON
 * string under "obj". Reading reverses this into a task whose listener is the manager. Flags,
 * threads and the open file are not stored.
 */
package net.dx.utils.lib;

import android.content.Context;

import com.google.gson.Gson;

import net.dx.bean.lib.PkgBundleItem;

import org.json.JSONObject;

final class TaskStore extends SerializedStore {
    final TaskManager manager;
    final String      tableKey;

    public TaskStore(TaskManager manager, Context context) {
        super(context, "dx_net_download.db");
        this.manager = manager;
        this.tableKey = "NewTaskList";
        // Creates the table when the store is built, before TaskManager loads from it.
        this.createTable(this.tableKey);
    }

    /**
     * Returns null when building the JSON fails. The bytes use the platform default charset, as
     * does the decoding in bytesToTask.
     */
    private static byte[] taskToBytes(DownloadTask task) {
        byte[] buffer = null;
        try {
            JSONObject root = new JSONObject();
            root.put("uuid", task.uuid);
            root.put("url", task.url);
            root.put("path", task.path);
            root.put("status", task.status);
            root.put("mtime", task.createTime);
            root.put("progress", task.progress);
            root.put("size", task.size);
            root.put("parts", task.segmentsToJson());
            root.put("objType", task.objType);
            root.put("objId", task.objId);
            root.put("lastprogress", task.lastProgress);
            root.put("lastprogressTime", task.lastProgressTime);
            Gson json = new Gson();
            String objJson = json.toJson(task.pkgItem);
            root.put("obj", objJson);
            buffer = root.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Any missing key or malformed text makes the whole record come back as null. The "mtime" key
     * holds createTime, and the status is restored as saved; TaskManager's constructor then resets
     * STAT_DOWNLOADING to pending.
     */
    private DownloadTask bytesToTask(byte[] buffer) {
        DownloadTask task = null;
        try {
            String text = new String(buffer, 0, buffer.length);
            JSONObject root = new JSONObject(text);
            task = new DownloadTask(manager);
            task.uuid = root.getString("uuid");
            task.url = root.getString("url");
            task.path = root.getString("path");
            task.status = root.getInt("status");
            task.createTime = root.getLong("mtime");
            task.progress = root.getLong("progress");
            task.size = root.getLong("size");
            task.loadSegments(root.getJSONArray("parts"));
            task.objType = root.getString("objType");
            task.objId = root.getString("objId");
            task.lastProgress = root.getLong("lastprogress");
            task.lastProgressTime = root.getLong("lastprogressTime");
            Gson json = new Gson();
            // "obj" was stored as a string of JSON, so its toString gives the text that Gson
            // parses back into a PkgBundleItem.
            Object objJson = root.get("obj");
            task.pkgItem = json.fromJson(objJson.toString(), PkgBundleItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    @Override
    public final Object deserialize(byte[] buffer) {
        return bytesToTask(buffer);
    }

    @Override
    public final String getKey(Object item) {
        // The uuid is the record key, so saving a task again addresses the same key.
        DownloadTask task = (DownloadTask) item;
        return task.uuid;
    }

    @Override
    public final void setKey(Object item, String key) {
        DownloadTask task = (DownloadTask) item;
        task.uuid = key;
    }

    @Override
    public final byte[] serialize(Object item) {
        DownloadTask task = (DownloadTask) item;
        return taskToBytes(task);
    }
}
