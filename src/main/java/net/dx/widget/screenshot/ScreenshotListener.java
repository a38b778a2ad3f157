/*
 * Callback that ScreenshotReceiver invokes with the broadcast intent for the screenshot action.
 */
package net.dx.widget.screenshot;

import android.content.Intent;

public interface ScreenshotListener
{

    /**
     * @param intent
     * 
     *            收到截屏广播时触发的方法
     */
    public void onScreenshot(Intent intent);

}
