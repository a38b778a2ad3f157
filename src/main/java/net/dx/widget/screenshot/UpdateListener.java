package net.dx.widget.screenshot;

/**
 * Callback for the "update__switch" broadcast; it carries no data.
 */
public interface UpdateListener
{

    /**
     * 
     *            观察者被通知更新时触发的动作
     */
    public void onUpdate();

}
