/*
 * Opens the app from a notification or push. A message's own PendingIntent is fired when there is
 * one and it still works. A null message, a missing intent or a cancelled intent all fall back to
 * goForegroundPage, which brings the home screen forward.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.model.PushMessage;

/**
 * 从通知、推送进入应用
 */
public class GotoPushMsgActivityMgr {
    private static final String HOME_ACTIVITY = "com.iflytek.ringdiyclient.ui.HomeTabActivity";

    /**
     * 把应用带到前台（回到首页）
     */
    public static void goForegroundPage(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, HOME_ACTIVITY);
        // NEW_TASK lets a non-Activity context start the activity. REORDER_TO_FRONT brings an
        // existing home instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * 打开推送消息：消息自带的跳转（PendingIntent）优先，否则回到首页
     */
    public static void gotoPushMsgActivity(Context context, PushMessage message) {
        android.app.PendingIntent pendingIntent = message == null ? null : message.getPendingIntent(context);
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
                return;
            } catch (android.app.PendingIntent.CanceledException e) {
                // 跳转失效时回到首页
            }
        }
        goForegroundPage(context);
    }
}
