/*
 * Sends the remove-system-message broadcast through the given context, but only when the context
 * is non-null and j.a(targetAct) returns false; otherwise it returns without effect.
 */
package com.iflytek.control.gnpush;

import android.content.Context;
import android.content.Intent;

import com.iflytek.common.utils.j;

public class PushMessageHelper {

    /** 发布去除系统消息广播 **/
    public static final String ACTION_REMOVE_SYSTEM_MESSAGE = "remove_sys_message_2131558414";

    public static final void onGotoTargetActivity(Context context, String targetAct) {

        if (context == null) {
            return;
        }

        if (!j.a((CharSequence) targetAct)) {

            context.sendBroadcast(new Intent(ACTION_REMOVE_SYSTEM_MESSAGE));
        }
    }

}
