/*
 * Keeps one process-wide record of installed promoted apps and their network traffic, backed by
 * InstallStore and mirrored in a static in-memory map. getInstance builds the single instance, and
 * its constructor fills the map from the store. saveInstall looks a record up by package and
 * version, builds one from PackageManager when it is absent, and saves it through updateInstall.
 * getUncheckedInstalls re-reads traffic for status 0 records and returns those whose byte count
 * grew, while getCheckedInstalls returns status 1 records. saveInstall, updateInstall and the two
 * list methods synchronize on the instance, and release closes the store and clears the singleton
 * and the map.
 */
package net.dx.install;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.dx.bean.lib.InstallInfoBean;
import net.dx.bean.lib.PkgBundleItem;
import net.dx.utils.lib.FileHasher;

public class InstallManager {
    public static final String TAG = InstallManager.class
            .getSimpleName();
    /**
     * Single shared instance, created lazily by getInstance and set back to null by release.
     */
    private static InstallManager instance = null;
    private Context context;
    private PackageManager packageManager;

    InstallStore store = null;
    /**
     * Static, so it is shared by every instance; release sets it to null, and getInstance replaces
     * it with an empty map before building a new instance.
     */
    private static Map<String, InstallInfoBean> installCache = null;

    Gson gson ;

    private InstallManager(Context context) {
        this.context = context;
        // Gson must exist before the store is built and loadAll runs, because InstallStore reads
        // manager.gson in both deserialize and serialize.
        gson = new Gson();
        store = new InstallStore(this, this.context);
        packageManager = this.context.getPackageManager();
        // When loadAll returns null, the empty map set by getInstance stays in place.
        Map<String, InstallInfoBean> cache = store.loadAll(store.tableName);
        if (cache != null) {
            installCache = cache;
        }
    }

    /**
     * 获得某个包的流量,需要使用系统api获取；包已卸载时删除该条安装记录
     */
    private long getPackageFlow(String id, String packageName) {
        // Stays -1 for system apps and for apps whose ApplicationInfo is null, so
        // getUncheckedInstalls never lists them.
        long flow = -1;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_DISABLED_COMPONENTS);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if ((applicationInfo != null) && (0 == (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM))) {
                flow = getUidFlow(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, packageName + " 未核对但已卸载，删除该条安装记录！");
            // The record is removed from the store only; the same object stays in installCache for
            // the rest of the session.
            store.delete(store.tableName, id);
            e.printStackTrace();
        }
        return flow;
    }

    private long getUidFlow(ApplicationInfo applicationInfo) {
        long flow = -1L;
        // Returns -1 without reading any counter when the SDK is below Froyo or the device reports
        // no total receive count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && TrafficStats.getTotalRxBytes() != -1L) {// 2.2以上才能查询
            try {
                int uid = applicationInfo.uid;
                /** 下载EDGE,3G,WIFI流量值 */
                long rx = TrafficStats.getUidRxBytes(uid);

                /** 发送EDGE,3G,WIFI上载流量值 */
                long tx = TrafficStats.getUidTxBytes(uid);

                // An unsupported receive count and a sum of exactly -1 (for example rx=0, tx=-1)
                // both map to 0, which sends the lookup to /proc below.
                if (rx == -1) {
                    flow = 0;
                } else if ((rx + tx) == -1) {
                    flow = 0;
                } else {
                    flow = rx + tx;
                }
                // A zero reading also falls back to /proc; for example rx=0 and tx=0 gives 0, so
                // /proc is read.
                if (flow == 0) {
                    flow = readUidStat(uid);
                }
                Log.v(TAG, "getAppFlow() " + applicationInfo.loadLabel(packageManager)
                        .toString().replace("?", "") + " , flow = " + flow);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including one thrown from readUidStat, reports -1 so that callers
                // treat the reading as unknown.
                flow = -1L;
            }
        }
        return flow;
    }

    /**
     * 读取 /proc/uid_stat 下该 uid 的 tcp 收发字节数之和，无记录时返回 0
     */
    private static Long readUidStat(int uid) {
        Long uidStat = 0l;
        // File.list returns null when the directory is absent, and Arrays.asList then throws,
        // which getUidFlow turns into -1; a uid without its own entry gives 0.
        List<String> phoneUids = Arrays.asList(new File("/proc/uid_stat/").list());
        if (phoneUids.contains(String.valueOf(uid))) {
            long received = 0, sent = 0;
            File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
            File uidActualFileReceived = new File(uidFileDir, "tcp_rcv");
            File uidActualFileSent = new File(uidFileDir, "tcp_snd");
            String textReceived = "0";
            String textSent = "0";
            try {
                BufferedReader brReceived = new BufferedReader(new FileReader(uidActualFileReceived));
                BufferedReader brSent = new BufferedReader(new FileReader(uidActualFileSent));
                String receivedLine;
                // Only the first line of each file is used; an empty file keeps the default "0".
                if ((receivedLine = brReceived.readLine()) != null)
                    textReceived = receivedLine;
                String sentLine;
                if ((sentLine = brSent.readLine()) != null)
                    textSent = sentLine;
                brReceived.close();
                brSent.close();
            } catch (IOException e) {
            }
            // An IOException keeps whatever text was read before it, and non-numeric text makes
            // Long.valueOf throw a NumberFormatException to the caller.
            received = Long.valueOf(textReceived);
            sent = Long.valueOf(textSent);
            uidStat = received + sent;
        }
        return uidStat;
    }

    /**
     * 按 key 获取安装记录，缓存中没有时从存储中读取
     */
    private synchronized InstallInfoBean getInstall(String key) {
        // A record found in the store is put into the cache, so later lookups for the same key
        // skip storage.
        InstallInfoBean iib = installCache.get(key);
        if (iib == null) {
            iib = (InstallInfoBean) store.get(store.tableName, key);
            if (iib != null)
                installCache.put(key, iib);
        }
        return iib;
    }

    /**
     * 根据包名构建安装记录，系统应用或未安装时返回 null
     */
    private InstallInfoBean buildInstallRecord(String pkg, String md5, int campaignID) {
        InstallInfoBean iib = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_DISABLED_COMPONENTS);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;

            // System apps are not recorded: null is returned, and saveInstall then returns false.
            if ((applicationInfo == null)
                    || ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0))
                return null;
            long firstInstallTime = packageInfo.firstInstallTime;
            int newVersionCode = packageInfo.versionCode;
            String appName = applicationInfo.loadLabel(packageManager).toString()
                    .replace("?", "");

            // An empty or null md5 is replaced by an uppercase hash of the installed APK at
            // sourceDir.
            if (TextUtils.isEmpty(md5)) {
                md5 = FileHasher.md5(applicationInfo.sourceDir)
                        .toUpperCase(Locale.getDefault());
            }
            // The traffic baseline is read now through getUidFlow, and getUncheckedInstalls later
            // compares fresh readings against it.
            iib = new InstallInfoBean(packageInfo.packageName, appName, newVersionCode,
                    packageInfo.versionName, md5, firstInstallTime, packageInfo.lastUpdateTime,
                    getUidFlow(applicationInfo), campaignID);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed leaves iib null.
            e.printStackTrace();
        }
        return iib;
    }

    public static synchronized InstallManager getInstance(Context context) {
        if (instance == null) {
            // Resetting the map before construction means a new instance created after release
            // starts empty and then fills from the store.
            installCache = new ArrayMap<String, InstallInfoBean>();
            instance = new InstallManager(context);
        }
        return instance;
    }

    private synchronized List<InstallInfoBean> getAllInstalls() {
        List<InstallInfoBean> list = new ArrayList<InstallInfoBean>();
        // Refills the map from storage when release has set it to null.
        if (installCache == null)
            installCache = store.loadAll(store.tableName);
        // The list is new on each call, but its elements are the cached objects themselves, so
        // changes callers make to them also change the cache.
        for (Map.Entry<String, InstallInfoBean> entry : installCache.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * Not synchronized; once it has run, the next getInstance call builds a fresh instance and
     * store.
     */
    public final void release() {
        if (store != null) {
            store.close();
        }
        store = null;
        instance = null;
        installCache = null;
    }

    /**
     * 记录推广应用的安装信息，已记录过则直接返回 true
     */
    public final synchronized boolean saveInstall(PkgBundleItem item) {
        PkgBundleItem apkInfo = item;
        if (apkInfo == null) return false;

        InstallInfoBean iib = null;
        boolean saved = true;
        // For package com.example.app with versionCode 12, the lookup key is com.example.app&12.
        iib = getInstall(apkInfo.pkg + "&" + apkInfo.versionCode);
        if (iib == null) {// 尚未记录
            iib = buildInstallRecord(apkInfo.pkg, apkInfo.md5,
                    Integer.valueOf(apkInfo.id).intValue());
            Log.v(TAG, "saveInstall() 推广应用[" + apkInfo.name + "]" + apkInfo.pkg
                    + "&" + apkInfo.versionCode + "未安装过 , 记录未进行核对");
            // buildInstallRecord returns null for system or missing packages, updateInstall then
            // returns false, and so saved becomes false.
            saved &= updateInstall(iib);
        } else {
            // 已记录到安装表中
            Log.v(TAG, "saveInstall() 推广应用[" + iib.appName + "]" + iib.packageName
                    + "&" + iib.versionCode + "已安装过  , 记录" + iib.getStatusText());
        }

        return saved;
    }

    /**
     * 更新某条安装信息
     */
    public final synchronized boolean updateInstall(InstallInfoBean iib) {
        if (iib == null)
            return false;
        // The cache is keyed by the record's own id; an existing entry is updated in place with
        // copyFrom, so anything holding that object sees the new values.
        InstallInfoBean oiib = installCache.get(iib.id);
        if (oiib != null) {
            oiib.copyFrom(iib);
        } else {
            oiib = iib;
            installCache.put(iib.id, oiib);
        }

        // The cached object is written rather than the argument, so the stored and cached records
        // hold the same values.
        return store.save(store.tableName, oiib);
    }

    /**
     * 获取未核对且流量有增长的安装列表
     */
    public final synchronized List<InstallInfoBean> getUncheckedInstalls() {
        List<InstallInfoBean> list = new ArrayList<InstallInfoBean>();
        for (InstallInfoBean iib : getAllInstalls()) {
            // 未核对
            if (iib.status == 0) {
                // When the package is gone, this call also deletes the stored record and returns
                // -1.
                long newFlow = getPackageFlow(iib.id, iib.packageName);
                // Only growth counts: with an old flow of 100 and a new flow of 250 the record is
                // included, while -1 and 0 are left out even when they exceed a stored -1.
                if (newFlow > iib.flow && newFlow != -1 && newFlow != 0) {
                    Log.v(TAG, "getInstalls4NoCheck()" + iib.appName + " , oldFlow:" + iib.flow
                            + " , newFlow:" + newFlow);
                    // The new count is set on the cached object only; nothing here saves it to the
                    // store.
                    iib.flow = newFlow;
                    list.add(iib);
                }
            }
        }
        return list;
    }

    /**
     * 获取已核对的安装列表
     */
    public final synchronized List<InstallInfoBean> getCheckedInstalls() {
        List<InstallInfoBean> list = new ArrayList<InstallInfoBean>();
        for (InstallInfoBean iib : getAllInstalls()) {
            // Status 1 marks a checked record and status 0 an unchecked one; any other value
            // appears in neither list.
            if (iib.status == 1)
                list.add(iib);
        }
        return list;
    }

}
