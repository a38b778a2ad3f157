/*
 * Callback that ScreenshotReceiver invokes with the broadcast intent for the screenshot_switch
 * action.
 */
package net.dx.widget.screenshot;

import android.content.Intent;

public interface SwitchListener
{

    /**
     * @param intent
     * 
     *            收到截屏开关广播时触发的操作
     */
    public void onSwitch(Intent intent);

}
