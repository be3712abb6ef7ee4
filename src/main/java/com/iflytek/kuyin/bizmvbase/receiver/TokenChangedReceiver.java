/*
 * Reacts to two token broadcasts. When an upload succeeds and the broadcast carries a non-empty
 * token, the token goes to the local call-show manager's daily update; when the token is reported
 * lost, the push service is registered again for the current user. Any other action, or a success
 * broadcast without a token, does nothing.
 */
package com.iflytek.kuyin.bizmvbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 彩铃token更新提醒接受器
 */
public class TokenChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "TokenChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals("action_upload_token_success", action)) {
            String token = intent.getStringExtra("bundle_argument_token");
            if (!TextUtils.isEmpty(token)) {
                Logger.log().e(TAG,"token更新接收器: 收到新token");
                CallShowLocalManager.getInstance().updatePhoneShowDaily(context,token,false,false);
            }
        }else if(TextUtils.equals("action_push_token_Lost", action)){
            Logger.log().e(TAG,"token更新接收器: 接收到token丢失广播");
            IPush push = Router.getInstance().getPushImpl();
            // Without a push implementation from the router, the lost-token broadcast is only
            // logged.
            if (push != null) {
                String usId = UserMgr.getInstance().getUsId();
                // When the user id is null or empty, "*" is sent instead, so registration never
                // receives an empty id.
                push.registerPush(context,TextUtils.isEmpty(usId)?"*":usId);
                Logger.log().e(TAG,"token更新接收器: 正在重新注册推送服务...");
            }
        }
    }


}
