package net.dx.utils.lib;

import android.util.Log;

/**
 * Worker loop. It sleeps on taskLock until addTask notifies, then drains the queue one install at
 * a time.
 */
final class InstallThread extends Thread
{
    final PkgInstaller installer;
    InstallThread(PkgInstaller installer)
    {
        super();
        this.installer = installer;
    }

    @Override
    public final void run()
    {
        while(!installer.stopped)
        {
            Log.i("ZPkgInstaller", "waiting for new task...");
            try
            {
                synchronized(installer.taskLock)
                {
                    // Waits only on an empty queue, checked under taskLock, so a task added since
                    // the last poll is not left waiting for the next notify. Interruptions are
                    // swallowed. The loop then rechecks stopped and drains whatever is queued.
                    if(installer.tasks.isEmpty())
                        installer.taskLock.wait();
                }
            }
            catch(Exception e)
            {
            }

        next:
            while(!installer.stopped)
            {
                // Draining until empty also picks up tasks added during an earlier install, whose
                // notify came when no one was waiting.
                InstallTask task = installer.pollTask();
                if(task == null)
                {
                    break next;
                }

                Log.i("ZPkgInstaller", "start install " + task.apkPath);
                installer.updateStatus(task, 1);	// in progress

                // Parses the archive without installing it. Null means the file is unreadable or
                // not an APK.
                task.packageInfo = installer.packageManager.getPackageArchiveInfo(task.apkPath, 0);
                if(task.packageInfo == null)
                {
                    Log.e("ZPkgInstaller", "apk invalid!");
                    task.errorMessage = "Invalid package file";
                    installer.updateStatus(task, 3);	// failed
                    continue;
                }

                // The archive's real name and versionCode replace the defaults that verification
                // compares against.
                task.packageName = task.packageInfo.packageName;
                task.versionCode = task.packageInfo.versionCode;
                Log.i("ZPkgInstaller", "pkg = " + task.packageName + ", ver = " + task.versionCode);

                // launch the installer, then wait until installation is resumed
                installer.handler.obtainMessage(PkgInstaller.MSG_LAUNCH_INSTALLER, task).sendToTarget();

                // Blocks until resumeInstall, so verification runs only after the installer
                // activity reports back.
                synchronized(installer.installLock)
                {
                    try
                    {
                        installer.installLock.wait();
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                // verify the installed package
                installer.handler.obtainMessage(PkgInstaller.MSG_VERIFY_INSTALL, task).sendToTarget();
            }
        }

        Log.i("ZPkgInstaller", "quit.");
        // Clearing the singleton lets getInstance build a new installer and thread after stop.
        PkgInstaller.instance = null;
    }
}
