/*
 * Callback that ScreenshotReceiver invokes for the vibrate_service_start broadcast.
 */
package net.dx.widget.screenshot;

public interface UpdateListener
{

    /**
     * 
     *            观察者被通知更新时触发的动作
     */
    public void onUpdate();

}
