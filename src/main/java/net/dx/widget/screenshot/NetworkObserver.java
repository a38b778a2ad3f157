package net.dx.widget.screenshot;

/**
 * 响应网络状态动作的观察者接口
 */
public interface NetworkObserver
{

}
