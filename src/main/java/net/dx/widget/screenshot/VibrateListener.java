/*
 * Callback that ScreenshotReceiver invokes for the update__switch broadcast.
 */
package net.dx.widget.screenshot;

public interface VibrateListener
{

    /**
     * 
     * 振动服务启动时触发的动作
     */
    public void onVibrate();

}
