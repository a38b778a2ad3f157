/*
 * Relays download events from the shared NetTaskManager to an ItemListener, from the time
 * register() adds this observer to the manager until unregister() removes it. Each event looks up
 * the task's PkgBundleItem through NetTaskManager.getPkgBundleItem and, when there is one, hands
 * it to the callback; events with no item are only logged. An optional RefreshListener is told
 * when a task finishes or reports an error. An error callback with code 0 passes the item on to
 * ZPackageInstaller.
 */
package net.dx.utils.lib;

import android.content.Context;
import android.util.Log;

import net.dx.bean.lib.PkgBundleItem;

public class DownloadObserver implements DownloadListener
{
	static final String TAG = DownloadObserver.class.getSimpleName();
	/** 列表项监听器 */
	private ItemListener callback;
	private Context context;
	private NetTaskManager helper;
	private RefreshListener listener=null;
	public PrefsManager prefsManager;

	/**
	 * 观察者对象
	 * @param context
	 * @param callback ItemListener
	 */
	public DownloadObserver(final Context context, final ItemListener callback)
	{
		super();

		this.callback = callback;
		this.context = context;
		this.helper = NetTaskManager.getInstance(context);
		this.prefsManager=PrefsManager.getInstance(context);
	}

	/**
	 * Must be called before any task event can arrive here; pair it with unregister() so the
	 * manager does not keep calling a dead screen.
	 */
	public final void register()
	{
		helper.addListener(this);
	}

	public final void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onTaskFinish(DownloadTask task)
	{
		// The refresh fires before the item lookup, so it happens even when no item maps to the
		// task.
		if (listener != null)
			listener.onRefresh();
		PkgBundleItem item = NetTaskManager.getPkgBundleItem(task);
		if (item != null)
		{
		    Log.v(TAG, "onTaskAdded()-ts=" + task.status + "," + item.pkg+item.name + ",s=" + item.status + ",is=" + item.install_status + ",ds=" + item.download_status);
			callback.onItemUpdated(item);
		}
	}
	/** 任务状态改变*/
	@Override
	public final void onTaskStatus(DownloadTask task, int status)
	{
		PkgBundleItem item = NetTaskManager.getPkgBundleItem(task);
		if (item != null)
		{
			Log.v(TAG, "onDownloadStatusChanged() " + item.name + " , " + DownloadTask.statusName(status));
			callback.onItemUpdated(item);
		}
		else
		{
			Log.v(TAG, "onDownloadStatusChanged(item == null)");
	    }
	}
	/**任务进度*/
	@Override
	public final void onTaskProgress(DownloadTask task, long progress, long max)
	{
		PkgBundleItem item = NetTaskManager.getPkgBundleItem(task);
		if (item != null)
		{
		    Log.v(TAG, "onDownloadProgress()" + item.name + " , total:" + max + " , value:" + progress);
			callback.onItemUpdated(item);
		}
		else
		{
		    Log.v(TAG, "onDownloadProgress(item == null)");
			
		}
	}
	/** 任务速度*/
	@Override
	public final void onTaskSpeed(DownloadTask task, float speed)
	{
		PkgBundleItem item = NetTaskManager.getPkgBundleItem(task);
		if (item != null)
		{
			Log.v(TAG, "onDownloadSpeed()" + item.name + " , bps:" + speed);
			// The speed is stored on the item before forwarding, because the callback only
			// receives the item and not the speed value.
			item.download_speed = speed;
			callback.onItemUpdated(item);
		}
		else
		{
		    Log.v(TAG, "onDownloadProgress(item == null)");
		}
	}
	/**任务启动*/
	@Override
	public final void onTaskStart(DownloadTask task)
	{
	}
	/**任务常规停止*/
	@Override
	public final void onTaskStop(DownloadTask task)
	{
	}
	/** 任务出错*/
	@Override
	public final void onTaskError(DownloadTask task, int error_code)
	{
		PkgBundleItem item = NetTaskManager.getPkgBundleItem(task);
		// The item is forwarded only when its status is 1; the refresh listener below is told
		// either way.
		if (item != null && item.status==1)
		{
			callback.onItemUpdated(item);
		}
		if (listener != null)
			listener.onRefresh();
		// Only a finished download (error 0) goes on to the installer.
		if (error_code != 0)
		{
			return;
		}
		// initInstaller is given the context before installPackage runs.
		ZPackageInstaller.initInstaller(context);
		ZPackageInstaller.installPackage(item);

	}

	public final void unregister()
	{
		helper.removeListener(this);
	}

	/**
	 * Only drops the refresh listener; this observer stays registered with the manager.
	 */
	public final void clearListener()
	{
		listener = null;
	}
}
