/*
 * Posts and cancels the notification that reports a video ringtone DIY result. startMvDiyNotify
 * registers its channel on Android O and later, then posts under the fixed id NOTIFY_ID_MV_DIY, so
 * a newer result replaces the earlier one. cancelNotify removes whichever id it is given, for
 * example that same constant.
 */
package com.iflytek.corebusiness.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.iflytek.corebusiness.R;

/**
 * 通知栏：视频铃声制作的结果
 */
public class NotificationMgr {
    public static final int NOTIFY_ID_MV_DIY = 3;
    private static final String CHANNEL_MV_DIY = "mv_diy";

    public static void startMvDiyNotify(Context context, String title, String content, PendingIntent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists adds nothing new, so repeating this on every
            // post costs little. On O and later, a notification whose channel is not registered is
            // not shown.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_MV_DIY,
                    context.getString(R.string.core_biz_mv_diy_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tapping the notification fires the given PendingIntent, and auto-cancel removes the
        // notification at the same moment.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_MV_DIY)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true);
        manager.notify(NOTIFY_ID_MV_DIY, builder.build());
    }

    public static void cancelNotify(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
