/*
 * Follows the phone's call state inside a hosting Service and uses it to show or hide a floating
 * call-show window and to trigger call-show updates. The receiver registered in the constructor
 * turns broadcasts into calls to onPhoneStateChanged. That method records the last state and call
 * type, puts the service in the foreground while ringing, and schedules a delayed real-time
 * update. The update manager reports back through mUpdateShowListener, which shows the window only
 * while the phone rings or an outgoing call is off-hook. onDestroy unregisters the receiver and
 * cancels both timers.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.ipc.floatview.FloatViewLocalManager;
import com.iflytek.kuyin.bizmvbase.services.PhoneNumberLocManager;
import com.iflytek.kuyin.bizmvbase.update.task.OnRealTimeUpdateShowListener;
import com.iflytek.kuyin.bizmvbase.update.task.PhoneShowUpdateManager;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.Timer;
import java.util.TimerTask;

class CallShowEvHandler
{

    public static final String TAG = "CallShowEvHandler";

    private static final int ID_NOTIFICATION = 21111;

    private static final String CHANNEL_ID = "call_show";

    /**
     * Registered in the constructor and nulled in onDestroy, so a second onDestroy does not
     * unregister it twice.
     */
    private MyReceiver mOutgoingCallReceiver;

    private Service mService;

    /**
     * Set to CALL_OUT by the outgoing-call broadcast and reset to CALL_IN on ringing and on idle;
     * timer threads read it when their tasks run.
     */
    private int mCallType = FloatViewLocalManager.CALL_IN;

    /**
     * -1 matches no TelephonyManager state, so the first RINGING, OFFHOOK or IDLE event passes the
     * repeated-state checks in onPhoneStateChanged.
     */
    private int mLastPhoneState = -1;

    /**
     * Holds at most one pending 8-second dismissal; a new one cancels the old.
     */
    private Timer mDismissTimer;

    /**
     * Holds at most one pending real-time update; see updateShowRealTime.
     */
    private Timer mRealTimeUpdateTimer;

    private OnRealTimeUpdateShowListener mUpdateShowListener = new OnRealTimeUpdateShowListener()
    {
        @Override
        public void onUpdateComplete(boolean success, String phoneNumber, boolean supportHD)
        {
            Logger.log().e(TAG, "\u66f4\u65b0\u5b8c\u6210: " + success);
            if (success)
            {
                Logger.log().e(TAG, "\u7535\u8bdd\u72b6\u6001: " + mLastPhoneState + " call type:" + mCallType);
                // && binds tighter than ||, so this reads as ringing, or outgoing and off-hook. An
                // answered incoming call (OFFHOOK, CALL_IN) shows nothing when its result arrives.
                if (mLastPhoneState == TelephonyManager.CALL_STATE_RINGING || mCallType == FloatViewLocalManager.CALL_OUT && mLastPhoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    FloatViewLocalManager.getInstance().startFloatViewService(mService.getApplicationContext(), phoneNumber, mCallType, supportHD);
                    if (mCallType == FloatViewLocalManager.CALL_OUT) {
                        //使用延迟任务移除悬浮窗口
                        if (mDismissTimer != null) {
                            mDismissTimer.cancel();
                            mDismissTimer.purge();
                            mDismissTimer = null;
                        }
                        // Daemon thread, so the timer does not keep the process alive.
                        mDismissTimer = new Timer("dismiss", true);
                        // After 8000 ms the window for an outgoing call is removed, even if the
                        // call is still going.
                        mDismissTimer.schedule(new TimerTask() {
                            @Override
                            public void run()
                            {
                                FloatViewLocalManager.getInstance().dismissFloatView(2, "\u5ef6\u8fdf\u6d88\u5931\u4e86");
                            }
                        }, 1000 * 8);
                    }
                }
            } else {
                // A failed update removes any window already shown, whatever the call state.
                FloatViewLocalManager.getInstance().dismissFloatView(2, "\u4e0d\u80fd\u5c55\u793a\u4e86");
            }
        }
    };

    CallShowEvHandler(Service service) {
        this.mService = service;
        IntentFilter mIntentFilter = new IntentFilter();
        // The receiver dispatches on these exact action strings, so senders must use the same
        // values.
        mIntentFilter.addAction("kyls.action.phone.ring");
        mIntentFilter.addAction("kyls.action.phone.state.changed");
        mIntentFilter.addAction("action_push_update_show");
        mIntentFilter.addAction("kyls.action.update.phone.show.complete");
        mIntentFilter.addAction("kyls.action.phone.show.downloaded.success");
        mIntentFilter.addAction("kyls.action.phone.show.download.failed");
        mOutgoingCallReceiver = new MyReceiver();
        // From API 33 an export flag is required; RECEIVER_NOT_EXPORTED lets only broadcasts from
        // this app (and the system) reach the receiver.
        if (Build.VERSION.SDK_INT >= 33)
        {
            service.registerReceiver(mOutgoingCallReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            service.registerReceiver(mOutgoingCallReceiver, mIntentFilter);
        }
    }

    void updateContactShowDaily(String pushToken, boolean urgent, boolean preventNetType) {
        Logger.log().e(TAG, "\u5f00\u59cb\u68c0\u67e5\u6765\u7535\u79c0\u66f4\u65b0");
        // Uses the application context so the update manager does not hold the Service itself.
        PhoneShowUpdateManager.getInstance().startCheck(mService.getApplicationContext(), pushToken, urgent, preventNetType);
    }

    /**
     * Must run when the hosting service is destroyed, or the receiver leaks and timer tasks may
     * fire against a dead service.
     */
    void onDestroy() {
        if (mOutgoingCallReceiver != null) {
            mService.unregisterReceiver(mOutgoingCallReceiver);
            mOutgoingCallReceiver = null;
        }
        if (mDismissTimer != null) {
            mDismissTimer.cancel();
            mDismissTimer = null;
        }
        if (mRealTimeUpdateTimer != null) {
            mRealTimeUpdateTimer.cancel();
            mRealTimeUpdateTimer = null;
        }
    }

    private void setLastPhoneState(int phoneState) {
        mLastPhoneState = phoneState;
    }

    /**
     * Repeated broadcasts for the same state are filtered by comparing with mLastPhoneState,
     * except that IDLE always stops the foreground service.
     */
    private void onPhoneStateChanged(int state, String incomingNumber) {
        Logger.log().e(TAG, "\u7535\u8bdd\u72b6\u6001:state:" + state + "," + incomingNumber);
        switch (state)
        {
            case TelephonyManager.CALL_STATE_RINGING:
                mCallType = FloatViewLocalManager.CALL_IN;
                // Several ring broadcasts can arrive for one call; only the first sets up the
                // notification and window.
                if (mLastPhoneState != TelephonyManager.CALL_STATE_RINGING)
                {
                    //首先检查一下号码本服务
                    if (!PhoneNumberLocManager.getInstance(mService.getApplicationContext()).checkTelNoDBExists())
                    {
                        //如果不存在的话，那么进行初始化，并且更新
                        PhoneNumberLocManager.getInstance(mService.getApplicationContext()).initTelNoDB(true);
                    }
                    //API 18 及以上转为前台服务
                    if (Build.VERSION.SDK_INT >= 18)
                    {
                        if (mService != null)
                        {
                            Context ctx = mService.getApplicationContext();
                            // The plain builder serves API 18–25; on 26 and later it is replaced
                            // by a channel-bound builder.
                            Notification.Builder builder = new Notification.Builder(ctx);
                            // From API 26 a notification without a channel is refused.
                            if (Build.VERSION.SDK_INT >= 26)
                            {
                                ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                                        new NotificationChannel(CHANNEL_ID, ctx.getString(R.string.biz_mv_main_app_name), NotificationManager.IMPORTANCE_LOW));
                                builder = new Notification.Builder(ctx, CHANNEL_ID);
                            }
                            // The fixed notification ID means later rings reuse one notification;
                            // stopForeground on IDLE removes it.
                            mService.startForeground(ID_NOTIFICATION, builder.setContentText(mService.getApplicationContext().getString(R.string.biz_mv_phone_show_notification_tip, mService.getApplicationContext().getString(R.string.biz_mv_main_app_name))).build());
                        }
                    }
                    Logger.log().d(TAG, "PhoneState : CALL_STATE_RINGING");
                    // The state must be stored before the listener call below, because that call
                    // shows the window only when mLastPhoneState is RINGING.
                    setLastPhoneState(TelephonyManager.CALL_STATE_RINGING);
                    String phoneNumber = incomingNumber;
                    // Strips dashes, whitespace and every "+86", for example "+86 138-0000-0000"
                    // becomes "13800000000". An empty number is passed on unchanged.
                    if (mService != null && !TextUtils.isEmpty(incomingNumber))
                    {
                        phoneNumber = phoneNumber.replaceAll("-", "");
                        phoneNumber = phoneNumber.replaceAll("\\s", "");
                        phoneNumber = phoneNumber.replaceAll("\\+86", "");
                    }
                    //来电时刻进行更新交互
                    if (mUpdateShowListener != null)
                    {
                        // Shows the window at once with the locally known show, without waiting
                        // for the network update scheduled next.
                        mUpdateShowListener.onUpdateComplete(true, phoneNumber, false);
                    }
                    //来电的时候顺带更新
                    updateShowRealTime(phoneNumber, state);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (mLastPhoneState != TelephonyManager.CALL_STATE_OFFHOOK)
                {
                    Logger.log().d(TAG, "PhoneState : CALL_STATE_OFFHOOK");
                    setLastPhoneState(TelephonyManager.CALL_STATE_OFFHOOK);
                    // An answered incoming call hides the window; an outgoing call schedules an
                    // update whose result shows the window for 8 seconds.
                    if (mCallType == FloatViewLocalManager.CALL_IN) {
                        FloatViewLocalManager.getInstance().dismissFloatView(2, "\u7535\u8bdd\u63a5\u901a\u4e86");
                    } else if (mCallType == FloatViewLocalManager.CALL_OUT) {
                        //稍后进行更新展示
                        updateShowRealTime(incomingNumber, state);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                //API 18 及以上退出前台服务
                if (Build.VERSION.SDK_INT >= 18)
                {
                    if (mService != null) {
                        // Runs on every IDLE event, before the repeated-state check, so the
                        // foreground notification is removed even after a duplicate idle
                        // broadcast.
                        mService.stopForeground(true);
                    }
                }
                if (mLastPhoneState != TelephonyManager.CALL_STATE_IDLE)
                {
                    Logger.log().d(TAG, "PhoneState : CALL_STATE_IDLE");
                    setLastPhoneState(TelephonyManager.CALL_STATE_IDLE);
                    //取消悬浮窗口:各种情况统一移除
                    FloatViewLocalManager.getInstance().dismissFloatView(0, "\u7535\u8bdd\u6302\u65ad\u4e86");
                    // With the state now IDLE, a successful result shows nothing; only a failure
                    // acts, by dismissing again.
                    updateShowRealTime(incomingNumber, state);
                    //空闲状态:呼叫类型置零
                    mCallType = FloatViewLocalManager.CALL_IN;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新来电秀
     */
    private void updateShowRealTime(final String phoneNumber, final int callPhoneState)
    {
        // Only the latest state change gets its update. For example, RINGING followed by OFFHOOK
        // within 1.5 s cancels the ringing update.
        if (mRealTimeUpdateTimer != null)
        {
            mRealTimeUpdateTimer.cancel();
            mRealTimeUpdateTimer.purge();
            mRealTimeUpdateTimer = null;
        }
        mRealTimeUpdateTimer = new Timer("realTimeUpdateShow", true);
        mRealTimeUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the listener passed here is the one that decides
                // whether to show or hide the window.
                PhoneShowUpdateManager.getInstance().updatePhoneShowRealTime(mService.getApplicationContext(), phoneNumber, mCallType, callPhoneState, mUpdateShowListener);
            }
        }, 1500);
    }

    /**
     * 广播接收
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.log().e(TAG, "onReceive: " + action);
            // A null manager matters only for the state-change branch, which returns early.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if ("kyls.action.phone.ring".equals(action))
            {
                // Only marks the call as outgoing; the number is logged, and the OFFHOOK event
                // that follows does the work.
                mCallType = FloatViewLocalManager.CALL_OUT;
                String outgoingNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                Logger.log().e(TAG, "receive phone: " + outgoingNumber);
            }
            else if ("kyls.action.phone.state.changed".equals(action))
            {
                // The PHONE_NUMBER extra is used as the number. If it is empty, the event is
                // dropped and no state is recorded.
                String stateStr = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                if (TextUtils.isEmpty(stateStr))
                {
                    Logger.log().e(TAG, "\u7535\u8bdd\u72b6\u6001\u6539\u53d8: \u83b7\u53d6\u4e0d\u5230\u6765\u7535\u53f7\u7801");
                }
                else
                {
                    if (telephonyManager == null) return;
                    // The state comes from TelephonyManager at receive time, not from the
                    // broadcast.
                    int state = telephonyManager.getCallState();
                    onPhoneStateChanged(state, stateStr);
                }
            }
            else if ("action_push_update_show".equals(action))
            {
                //接收到了推送消息
                String pushBody = intent.getStringExtra("bundle_argument_body");
                // The push payload is handed to the update manager as a raw string, without checks
                // here.
                PhoneShowUpdateManager.getInstance().updateByPush(pushBody);
            }
            else if ("kyls.action.update.phone.show.complete".equals(action))
            {
                //接收到更新完成消息
            }
            else if ("kyls.action.phone.show.downloaded.success".equals(action))
            {
                String phoneShowID = intent.getStringExtra("kyls.extra.phone.show.id");
                // Download results are forwarded by show ID; a missing extra reaches the manager
                // as null.
                PhoneShowUpdateManager.getInstance().onPhoneShowDownloadSuccess(phoneShowID);
            }
            else if ("kyls.action.phone.show.download.failed".equals(action))
            {
                String phoneShowID = intent.getStringExtra("kyls.extra.phone.show.id");
                PhoneShowUpdateManager.getInstance().onPhoneShowDownloadFailed(phoneShowID);
            }
        }

    }
}
