/*
 * Callback that ScreenshotReceiver invokes with the broadcast intent for the screenshot_changer
 * action.
 */
package net.dx.widget.screenshot;

import android.content.Intent;

public interface ScreenshotChangeListener
{

    /**
     * @param intent
     * 
     *            收到修改截屏广播时触发的方法
     */
    public void onScreenshotChanged(Intent intent);

}
