/*
 * Caches two name lists: file names of downloaded but not installed apks, in the form
 * pkg_version.apk, and names of installed packages. Each list is filled from ZPackageHelper when
 * it is requested while empty. NetTaskManager records finished downloads here through
 * setApkMarked, and isApkComplete checks both the cache and the file on disk.
 */
package net.dx.utils.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.dx.config.PathConfig;

final public class PackageListManager {
    private List<String>        apkFileNames    = new ArrayList<String>();
    private List<String>        packageNames    = new ArrayList<String>();
    private static PackageListManager instance = null;

    public static PackageListManager getInstance() {
        if (instance == null) {
            instance = new PackageListManager();
        }
        return instance;
    }

    public final List<String> getApkFileNames(Context context) {
        // Reloads whenever the list is empty, including after removals have emptied it.
        if (apkFileNames.size() == 0) {
            ZPackageHelper.getInstance(context);
            apkFileNames = ZPackageHelper.getNotInstallApkList();
        }
        return apkFileNames;
    }

    public final boolean containsPackage(String pkg) {
        return packageNames.contains(pkg);
    }

    /**
     * Package "a.b" at version "2" is looked up as "a.b_2.apk". The result is true only if the
     * name is cached and the file exists in downloadDir; a cached name whose file is gone is
     * removed.
     */
    public final boolean isApkComplete(String pkg, String ver) {
        String apkFileName = pkg + "_" + ver + ".apk";
        boolean exists = apkFileNames.contains(apkFileName);
        if (exists) {
            exists = FileUtil.exists(PathConfig.downloadDir + "/" + apkFileName);
            if (exists == false) {
                apkFileNames.remove(apkFileName);
            }
        }
        return exists;
    }

    /**
     * Returns true only when the list changed; a name already present is not added again.
     */
    public final boolean setPackageMarked(boolean enable, String pkg) {
        boolean dirty = false;
        boolean exists =packageNames.contains(pkg);
        if (enable) {
            if (!exists) {
                packageNames.add(pkg);
                dirty = true;
            }
        } else {
            if (exists) {
                packageNames.remove(pkg);
                dirty = true;
            }
        }
        return dirty;
    }

    public final boolean setApkMarked(boolean enable, String pkg, String ver) {
        boolean dirty = false;
        String apkFileName = pkg + "_" + ver + ".apk";
        boolean exists = apkFileNames.contains(apkFileName);
        if (enable) {
            if (!exists) {
                apkFileNames.add(apkFileName);
                dirty = true;
            }
        } else {
            if (exists) {
                apkFileNames.remove(apkFileName);
                dirty = true;
            }
        }
        return dirty;
    }

    public final List<String> getPackageNames(Context context) {

        if (packageNames.size() == 0) {
            ZPackageHelper packageHelper = ZPackageHelper.getInstance(context);
            packageNames = packageHelper.getInstalledPackageList();
        }
        return packageNames;
    }
}
