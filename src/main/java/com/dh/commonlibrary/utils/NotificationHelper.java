/*
 * Posts high-priority reminder notifications; tapping one sends the ACTION_NOTIFY_CLICK broadcast
 * to packageName. getInstance keeps one helper per appId and package. showNotification takes the
 * next id, builds the broadcast and its PendingIntent, creates the channel on API 26 and later if
 * needed, and posts the notification under that id.
 */
package com.dh.commonlibrary.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.dh.commonlibrary.BaseApplication;

/**
 * 发送提醒通知。点击通知时向本应用（pkg）发出广播 ACTION_NOTIFY_CLICK，附加数据由 NotificationConfig 填写。
 */
public class NotificationHelper {

    public static final String ACTION_NOTIFY_CLICK = "com.txalmanac.notify.click";
    private static final String CHANNEL_ID = "remind";
    private static final String CHANNEL_NAME = "提醒";
    private static final String PREFS_NAME = "notification_helper";
    private static final String KEY_NEXT_ID = "next_id";
    /**
     * The singleton is replaced, not shared, when getInstance is called with a different appId or
     * packageName.
     */
    private static NotificationHelper instance;

    private final int appId;
    private final String packageName;
    private int nextId = 1;

    private NotificationHelper(int appId, String packageName) {
        this.appId = appId;
        this.packageName = packageName;
    }

    public static synchronized NotificationHelper getInstance(int appId, String packageName) {
        if (instance == null || instance.appId != appId || !instance.packageName.equals(packageName)) {
            instance = new NotificationHelper(appId, packageName);
        }
        return instance;
    }

    /**
     * @return 这条通知的 id
     */
    public synchronized int showNotification(String title, String content, NotificationConfig config) {
        Context context = BaseApplication.getInstance();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The id is the larger of the in-memory and stored counters. With 5 stored and nextId 1,
        // the id is 5 and 6 is saved. This keeps ids rising across restarts and new instances,
        // even though apply writes asynchronously.
        int id = Math.max(nextId, prefs.getInt(KEY_NEXT_ID, 1));
        nextId = id + 1;
        prefs.edit().putInt(KEY_NEXT_ID, nextId).apply();
        Intent click = new Intent(ACTION_NOTIFY_CLICK);
        // Limits delivery to receivers in packageName. The extras are put before configureIntent
        // runs, so the config can overwrite them.
        click.setPackage(packageName);
        click.putExtra("app_id", appId);
        click.putExtra("notification_id", id);
        if (config != null) {
            config.configureIntent(click);
        }
        // 只交给清单里登记的那个接收器：应用运行时同一接收器还动态登记着，按包名广播会被处理两次（详情页开两遍）
        java.util.List<android.content.pm.ResolveInfo> receivers =
                context.getPackageManager().queryBroadcastReceivers(click, 0);
        // With no matching receiver, or with several, the intent stays package-only.
        if (receivers != null && receivers.size() == 1 && receivers.get(0).activityInfo != null) {
            click.setClassName(receivers.get(0).activityInfo.packageName, receivers.get(0).activityInfo.name);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Using the id as the request code gives each notification its own PendingIntent.
        // Otherwise FLAG_UPDATE_CURRENT would replace the extras of an earlier PendingIntent that
        // shares the same request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, click, flags);

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only once; after that its settings are left as they are.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH));
            }
        }
        // An icon of zero falls back to the application icon.
        int icon = config != null && config.getIconResId() != 0 ? config.getIconResId()
                : context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(context).notify(id, builder.build());
        return id;
    }
}
