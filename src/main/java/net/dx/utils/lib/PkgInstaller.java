/*
 * Queues APK install tasks and runs them one at a time on an InstallThread, with results settled
 * by an InstallHandler. addTask marks a new task pending (0), appends it and notifies taskLock.
 * The worker marks it 1, reads the archive info, posts a launch message and waits on installLock.
 * After resumeInstall wakes it, the worker posts a verify message, and the handler then sets
 * status 2 or 3. updateStatus reflects each status onto the task's PkgBundleItem and posts a
 * notify message for broadcasting.
 */
package net.dx.utils.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dx.bean.lib.PkgBundleItem;

final class PkgInstaller
{
	/**
	 * InstallThread sets this to null when it quits, so the next getInstance builds a fresh
	 * installer and worker.
	 */
	static PkgInstaller instance = null;
	
	private boolean systemApp = false;
	
	/**
	 * Guarded by its own monitor; taskLock is used only to wake the worker.
	 */
	final List<InstallTask> tasks = new ArrayList<InstallTask>();
	Object taskLock = new Object();
	Object installLock = new Object();
	boolean stopped = false;

	static final int MSG_LAUNCH_INSTALLER = -1;
	static final int MSG_VERIFY_INSTALL = -2;
	static final int MSG_NOTIFY_STATUS = -3;
	
	NetTaskManager helper;
	
	Context context;
	Handler handler;
	PackageManager packageManager;
	private ZPackageHelper packageHelper;
	
	/**
	 * Returns null, and logs an error, when getInstance has not run yet.
	 */
	protected static PkgInstaller getExistingInstance()
	{
		if(instance == null)
		{
			Log.e("ZPkgInstaller", "must initInstaller first!");
		}
		return instance;
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one installer and one worker thread.
	 */
	protected static synchronized PkgInstaller getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new PkgInstaller(context);
		}
		return instance;
	}
	
	/** 安装器单例，第一次获取实例需要传入context*/
	private PkgInstaller(Context context)
	{
		helper = NetTaskManager.getInstance(context);
		handler = new InstallHandler(this);

		// The application context is kept so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
		packageManager = context.getPackageManager();

		ApplicationInfo ai = context.getApplicationInfo();
		systemApp = ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
		Log.i ("ZPkgInstaller", "isSystemApp = " + systemApp);

		packageHelper = ZPackageHelper.getInstance(context);

		InstallThread installThread = new InstallThread(this);
		installThread.start();

		// Gives the worker 100 ms to start waiting on taskLock.
		try{ Thread.sleep(100); } catch(InterruptedException e) { }
	}


	
	/**
	 * Can be called from any thread, because the broadcast is deferred to the handler. For failure
	 * (3), a task whose archive could not be read resets the item to progress 0 and status 0,
	 * meaning it must be downloaded again. Otherwise the item goes back to status 1.
	 */
	final void updateStatus(InstallTask task, int status)
	{
		task.status = status;
		Log.i("ZPkgInstaller", task.apkPath + " -> " + task.status);

		if(task.tag != null && task.tag instanceof PkgBundleItem)
		{
			PkgBundleItem item = (PkgBundleItem) task.tag;
			item.install_status = status;
			if(status == 2)	// installed
			{
				PackageListManager.getInstance().setPackageMarked(true, item.pkg);
				helper.sendInstalledBroadcast(context, "net.dengxian.action.APP_INSTALLED", item.id);
				item.status = 2;
				item.path = packageHelper.getSourceDir(item.pkg);
				Log.i("ZPkgInstaller", "marked item " + item.name + " INSTALLED");
			}
			else if(status == 3)	// failed
			{
				if(task.packageInfo == null)	// package file invalid, needs download again
				{
					item.progress = 0;
					item.status = 0;
					Log.i("ZPkgInstaller", "marked item " + item.name + " NEEDS_DOWNLOAD");
				}
				else
				{
					item.status = 1;
					Log.i("ZPkgInstaller", "marked item " + item.name + " NEEDS_INSTALL");
				}
			}


		}
		handler.obtainMessage(MSG_NOTIFY_STATUS, task).sendToTarget();
	}
	
	final InstallTask pollTask()
	{
		synchronized(tasks)
		{
			if(tasks.size() > 0)
			{
				return tasks.remove(0);
			}
		}
		return null;
	}
	
	/**
	 * Duplicates are matched by identical tag object, or by equal apkPath when the tag is null. A
	 * duplicate is not queued and its status is left unchanged, but the worker is still notified.
	 */
	protected final void addTask(InstallTask task)
	{
		boolean exist = false;
		synchronized(tasks)
		{
			if(task.tag != null)
			{
				Iterator<InstallTask> it = tasks.iterator();
				while(it.hasNext())
				{
					InstallTask t = it.next();
					if(t.tag == task.tag)
					{
						exist = true;
						Log.i("ZPkgInstaller", "found exist task " + task.apkPath);
						break;
					}
				}
			}
			else
			{
				Iterator<InstallTask> it = tasks.iterator();
				while(it.hasNext())
				{
					InstallTask t = it.next();
					if(t.apkPath.equals(task.apkPath))
					{
						exist = true;
						Log.i("ZPkgInstaller", "found exist task " + task.apkPath);
						break;
					}
				}
			}
			
			if(exist == false)
			{
				Log.i("ZPkgInstaller", "addedTask " + task.apkPath);
				updateStatus(task, 0);	// pending
				tasks.add(task);
			}
		}
		
		synchronized(taskLock)
		{
			taskLock.notify();
		}
	}
	
	/**
	 * Wakes the worker, which is blocked after posting the launch message; it then posts the
	 * verify message. Until this is called, no further queued task is processed.
	 */
	protected final void resumeInstall()
	{
		synchronized(installLock)
		{
			installLock.notify();
		}
	}
}
