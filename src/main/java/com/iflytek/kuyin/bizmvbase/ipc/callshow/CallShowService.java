/*
 * Runs as both a started and a bound service for call shows. onCreate builds the CallShowEvHandler
 * and registers a receiver for the float-view dismiss action. onBind returns the AIDL binder,
 * through which another process asks for the daily contact-show update or for the floating process
 * to be killed. onDestroy tears down the handler and the receiver. Dismiss broadcasts are posted
 * to a Handler, so the float view is removed in a later message on that handler's thread rather
 * than inside onReceive.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.ipc.floatview.FloatViewLocalManager;
import com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface;
import com.iflytek.lib.utility.logprinter.Logger;

public class CallShowService extends Service
{

    private static final String TAG = "CallShowService2";

    private CallShowEvHandler mEvHandler;

    /**
     * Built during field initialisation, so it uses the looper of the thread that creates the
     * service.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver mCallShowReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.log().e(TAG, "action: " + action);
            // Only this action is registered in onCreate, but the action is still checked before
            // acting.
            if ("com.iflytek.floatview.dismiss".equals(action))
            {
                //进行移除操作
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        //进行悬浮窗口移除操作
                        FloatViewLocalManager.getInstance().dismissFloatView(FloatViewLocalManager.DISMISS_BY_USER, "\u7528\u6237\u53d6\u6d88\u4e86");
                    }
                });
            }
        }
    };

    /**
     * Calling this on a service that is already running does not create a second instance; the
     * running one just gets another start.
     */
    public static synchronized void startService(Context context) {
        context.startService(new Intent(context, CallShowService.class));
    }

    /**
     * aidl远程服务绑定对象
     */
    private IPhoneShowAidlInterface.Stub mBinder = new IPhoneShowAidlInterface.Stub() {
        // Runs on a binder thread of this process when the remote side calls it, not on the main
        // thread.
        @Override
        public void updateContactShowDaily(String pushToken, boolean focusUpdate, boolean preventNetType) throws RemoteException {
            // An empty token only logs, and so does a missing handler; the remote caller gets no
            // exception in either case.
            if (TextUtils.isEmpty(pushToken)) {
                Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u4f20\u5165\u7684push token\u4e3a\u7a7a \u4e0d\u80fd\u8fdb\u884c\u5168\u91cf\u66f4\u65b0...");
            } else {
                if (mEvHandler != null) {
                    mEvHandler.updateContactShowDaily(pushToken, focusUpdate, preventNetType);
                } else {
                    Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u66f4\u65b0\u7ba1\u7406\u5668\u6ca1\u6709\u4e86...");
                }
            }
        }

        @Override
        public void killProcessSafely() throws RemoteException {
            // Delegates straight to the float-view manager; the binder itself does no checks
            // first.
            FloatViewLocalManager.getInstance().killFloatingProcessSafely();
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Created before the receiver is registered, and the binder reads it later; before this
        // line, a binder call would take the "handler missing" branch.
        mEvHandler = new CallShowEvHandler(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.floatview.dismiss");
        // From API 33 a receiver registered at run time must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts of this action out.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(mCallShowReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(mCallShowReceiver, intentFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public void onDestroy()
    {
        // mEvHandler is always set in onCreate, which runs before onDestroy.
        mEvHandler.onDestroy();
        // Pairs with the registration in onCreate; leaving it out would leak the receiver after
        // the service ends.
        unregisterReceiver(mCallShowReceiver);
        super.onDestroy();
    }
}
