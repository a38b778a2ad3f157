/*
 * Shows and removes one ongoing status notification, always under id 0. Each show call refreshes
 * its time and message text. Tapping it sends a screenshot broadcast carrying delay=true, the
 * action that ScreenshotReceiver passes to its intentCallback.
 */
package net.dx.widget.screenshot;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.WeakHashMap;

/**
 * 
 * 截屏通知
 */
public final class ScreenshotNotifier
{

    private Context             context;
    private NotificationManager notificationManager;
    private WeakHashMap<String, Notification> notificationCache;

    public ScreenshotNotifier(Context context)
    {
        this.context = context;
        notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationCache = new WeakHashMap<String, Notification>();
    }

    public final void cancel()
    {
        // Removes the notification that show posts, since both use id 0.
        notificationManager.cancel(0);
    }

    /**
     * @param message
     * 
     *            显示截屏状态通知
     */
    public final void show(String message)
    {
        Notification notification = notificationCache.get((0));

        if (null == notification)
        {
            notification = new Notification();

            notification.icon = R.drawable.screenshot_icon;
            notification.tickerText = "蓝果截屏大师";
            notification.flags = Notification.FLAG_NO_CLEAR; // 不能被清除
            Intent intent = new Intent("screenshot");
            intent.putExtra("delay", true);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
            // extras each time it is built.
            notification.contentIntent = PendingIntent.getBroadcast(context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        notification.when = System.currentTimeMillis();
        notification.setLatestEventInfo(context, notification.tickerText,
                message, notification.contentIntent);
        // Posting again under id 0 replaces the shown notification instead of adding another.
        notificationManager.notify(0, notification);
    }
}
