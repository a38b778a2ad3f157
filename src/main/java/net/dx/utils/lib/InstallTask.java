/*
 * Holds one install job's mutable state, shared by the worker thread and the handler.
 */
package net.dx.utils.lib;

import android.content.pm.PackageInfo;

public final class InstallTask
{
    public String apkPath = "";
    public String errorMessage = "";
    public int status = 0;
    public Object tag = null;
    public PackageInfo packageInfo = null;
    public int versionCode = 1;
    public String packageName = "";
}
