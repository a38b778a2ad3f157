/*
 * Dispatches broadcasts by action string to callbacks held on a ReceiverRegistrar. The screenshot,
 * screenshot_changer, screenshot_switch, vibrate_service_start and update__switch actions each
 * reach one callback, while connectivity changes are matched but produce no call. Each callback is
 * read from the controller when the broadcast arrives and skipped when null. Actions not listed
 * are ignored.
 */
package net.dx.widget.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 
 * 截屏广播接收器
 * 
 */
final class ScreenshotReceiver extends BroadcastReceiver
{

    /**
     * Read on every broadcast, so callbacks set or cleared on it later take effect from the next
     * broadcast.
     */
    final ReceiverRegistrar controller;

    ScreenshotReceiver(ReceiverRegistrar controller)
    {
        this.controller = controller;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        
        // 检查网络
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            // 网络改变的观察者目前不做任何处理
            if (null != controller.networkObserver)
            {
                NetworkObserver observer = controller.networkObserver;
            }
        }
        // 检查振动
        else if (action.equals("vibrate_service_start"))
        {
            // The vibrate_service_start action reaches the update callback, not the vibrate one.
            if (null != controller.serviceCallback)
            {
                controller.serviceCallback.onUpdate();
            }
        }
        // 检查截屏
        else if (action.equals("screenshot"))
        {
            if (null != controller.intentCallback)
            {
                controller.intentCallback.onScreenshot(intent);
            }
        }
        // 修改截屏
        else if (action.equals("screenshot_changer"))
        {
            if (null != controller.captureCallback)
            {
                controller.captureCallback.onScreenshotChanged(intent);
            }
        }
        // 切换状态
        else if (action.equals("screenshot_switch"))
        {
            if (null != controller.switchCallback)
            {
                controller.switchCallback.onSwitch(intent);
            }
        }
        // 更新状态
        else if (action.equals("update__switch"))
        {
            // The update__switch action reaches vibrateCallback.
            if (null != controller.vibrateCallback)
            {
                controller.vibrateCallback.onVibrate();
            }
        }
    }

}
