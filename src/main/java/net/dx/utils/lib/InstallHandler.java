/*
 * Carries out PkgInstaller's work on the thread whose Looper this handler is bound to. It starts
 * the ZPackageInstaller screen for a task's APK, checks whether the installed version matches the
 * archive, and broadcasts each status change. Once the installer is stopped, every message is
 * dropped.
 */
package net.dx.utils.lib;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import net.dx.bean.lib.PkgBundleItem;

final class InstallHandler extends Handler
{
    final PkgInstaller installer;

    InstallHandler(PkgInstaller installer)
    {
        super();
        this.installer = installer;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if(installer.stopped)
        {
            return;
        }

        if(msg.what == PkgInstaller.MSG_LAUNCH_INSTALLER)
        {
            InstallTask task = (InstallTask) msg.obj;
            Intent intent = new Intent(installer.context, ZPackageInstaller.class);
            // The context is the application context, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("path", task.apkPath);
            installer.context.startActivity(intent);
        }
        else if(msg.what == PkgInstaller.MSG_VERIFY_INSTALL)
        {
            InstallTask task = (InstallTask) msg.obj;

            try
            {
                PackageInfo pi = installer.packageManager.getPackageInfo(task.packageName, 0);
                // A match requires the installed versionCode to equal the archive's. An older copy
                // left in place therefore counts as failed (3), and so does a package that is not
                // found, which throws.
                if(pi != null && pi.versionCode == task.versionCode)
                {
                    installer.updateStatus(task, 2);
                }
                else
                {
                    installer.updateStatus(task, 3);
                }
            }
            catch(Exception e)
            {
                installer.updateStatus(task, 3);
            }
        }
        else if(msg.what == PkgInstaller.MSG_NOTIFY_STATUS)
        {
            InstallTask task = (InstallTask) msg.obj;
            Intent broadcast = new Intent("ACTION_PKG_INSTALL_STATUS");
            broadcast.putExtra("pkg", task.packageName);
            broadcast.putExtra("status", task.status);
            // Failure (3) also shows a toast. The item id is added only when the task's tag is a
            // PkgBundleItem.
            if(task.status==3)
                Toast.makeText(installer.context, "安裝失败!", Toast.LENGTH_SHORT).show();
            if(task.tag != null && task.tag instanceof PkgBundleItem)
            {
                broadcast.putExtra("item_id", ((PkgBundleItem) task.tag).id);
            }
            installer.context.sendBroadcast(broadcast);
        }
    }
}
