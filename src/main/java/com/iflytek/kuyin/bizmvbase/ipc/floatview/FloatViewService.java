/*
 * Bound service that hands FloatViewLocalManager its binder and runs the float-view work on the
 * main thread. onCreate builds a main-looper handler and the event handler. Each binder call posts
 * the real show or dismiss to that handler and returns at once. So showFloatView's true means the
 * work was queued, not that the view is visible. dismissFloatView returns this process's id so the
 * caller can kill it.
 */
package com.iflytek.kuyin.bizmvbase.ipc.floatview;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮框服务
 *
 */
public class FloatViewService extends Service {
    private FloatViewEvHandler mEvHandler;
    private Handler handler = null;

    /**
     * Binder calls arrive on binder threads, so UI work is posted to the main-looper handler
     * instead of running here.
     */
    private IFloatAidlInterface.Stub mBinder = new IFloatAidlInterface.Stub() {
        @Override
        public boolean showFloatView(final String phoneNumber, final int callType,
                                     final boolean realTimeDownload) throws RemoteException {

            boolean result = false;
            // mEvHandler is set in onCreate; if it is null, false is returned and a stats event is
            // reported.
            if (mEvHandler != null) {
                Logger.log().e("floatdebug", "mBinder showFloatView" + android.os.Process.myPid());
                // Returns true before the posted show has run.
                result = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses PhoneShowAPI's application context rather than the service
                        // instance.
                        mEvHandler.showFloatView(PhoneShowAPI.getApplicationContext(),
                                phoneNumber, callType, realTimeDownload);
                    }
                });
            } else {
                Map<String, String> properties = new HashMap<>();
                String cause = "远程处理器为空了，(但是不该为空的)";
                properties.put("cause", cause);
                StatsHelper.onOptEvent("FV10003", properties);
            }
            return result;
        }

        @Override
        public int dismissFloatView() throws RemoteException {
            if (mEvHandler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mEvHandler.dismissFloatView(PhoneShowAPI.getApplicationContext(), "非主动取消");
                    }
                });
            }
            // Returns the pid even when mEvHandler is null and nothing was posted.
            return android.os.Process.myPid();
        }


        @Override
        public void killProcessSafely() throws RemoteException {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onBind, so handler and mEvHandler exist before any binder call can
        // reach mBinder.
        handler = new Handler(Looper.getMainLooper());
        //初始化事件处理器
        mEvHandler = new FloatViewEvHandler(this, handler);
    }
}
