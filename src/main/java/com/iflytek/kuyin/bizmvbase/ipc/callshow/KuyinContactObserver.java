/*
 * Watches the contacts database and, five seconds after each change, asks the call-show handler to
 * refresh contact show data using the stored push token. A phone-state receiver, registered in the
 * constructor, records the time of the latest call-state change. Changes whose delayed task runs
 * within ten seconds of that time are skipped. onDestroy unregisters the receiver.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 手机联系人数据库变化监听类
 */
public class KuyinContactObserver extends ContentObserver {
    private static final String TAG = "KuyinContactObserver";

    private static final long CHECK_CHANGE_DELAY_TIME = 5000;
    private Handler mHandler;
    private Context mContext;
    private CallShowEvHandler mEvHandler;

    private BroadcastReceiver mReceiver;

    /**
     * Stays zero until the first phone-state broadcast, so before any call the ten-second check
     * always passes.
     */
    private long mPhoneStateChangedTime = 0;

    public KuyinContactObserver(Context context, Handler handler, CallShowEvHandler evHandler) {
        super(handler);
        mHandler = handler;
        mContext = context;
        mEvHandler = evHandler;
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Each change posts its own task, so several changes within five seconds each lead to an
        // update.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This is measured when the task runs, not when the change arrived. A call-state
                // change at 0 s and a contact change at 1 s give a run at 6 s, and since 6 < 10
                // the change is skipped.
                if (System.currentTimeMillis() - mPhoneStateChangedTime < 10 * 1000) {
                    Logger.log().e(TAG, "当前时间和电话状态改变的时间小于10s: 认为是通话记录引起的变化，不处理");
                    return;
                }

                SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(mContext);
                String token = preferencesUtils.getString("push_token");
                Logger.log().e(TAG, "联系人列表有变化:强制更新来电秀联系人和show数据 ");
                // With no token no update is made, and a broadcast is sent instead.
                if (TextUtils.isEmpty(token)) {
                    Logger.log().e(TAG, "同步联系人变化: push token为空，需要到主进程中重新注册推送服务");
                    Intent intent = new Intent("action_push_token_Lost");
                    mContext.sendBroadcast(intent);
                } else {
                    if (mEvHandler != null) {
                        mEvHandler.updateContactShowDaily(token, true, true);
                    }
                }
            }
        }, CHECK_CHANGE_DELAY_TIME);
    }

    public void onDestroy() {
        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            // Cleared so that a second onDestroy does not unregister the same receiver again,
            // which Android rejects with an exception.
            mReceiver = null;
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                Logger.log().e(TAG, "收到了电话状态变化: ");
                mPhoneStateChangedTime = System.currentTimeMillis();
            }
        }
    }
}
