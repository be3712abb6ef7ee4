/*
 * Lets the app show and hide a floating view that is drawn inside a bound service, while keeping
 * track of the connection to that service. startFloatViewService stores the call details and sets
 * a pending-show flag. It then either calls the remote interface at once or binds the service and
 * leaves the show to onServiceConnected, which also registers a death recipient. A three-state
 * bind status (none, binding, bound) stops duplicate bindService calls, and a binder death or a
 * disconnect resets it and drops the interface. dismissFloatView asks the service to hide, then
 * unbinds and stops it, and kills the process id the service returned.
 */
package com.iflytek.kuyin.bizmvbase.ipc.floatview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Single shared instance; its fields carry the latest call's details from startFloatViewService to
 * the later service connection.
 */
public class FloatViewLocalManager {
    //来电
    public static final int CALL_IN = 0;
    //去电
    public static final int CALL_OUT = 1;
    //主动取消
    public static final int DISMISS_BY_USER = 3;

    /**
     * Call states; mCallType starts at IDLE and after that holds whatever callType the last start
     * call passed in.
     */
    public static final int IDLE = 0;

    public static final int RING = 1;
    public static final int OFFHOOK = 2;

    /**
     * Set by connection callbacks and read by callers; readers copy it into a local first, so a
     * reset to null cannot happen between the null check and the remote call.
     */
    private volatile IFloatAidlInterface mInterface;
    //是否需要展示
    private boolean show = false;
    /**
     * Application context from the last start call; dismissFloatView needs it to unbind and stop
     * the service.
     */
    private Context mContext;
    //电话号码
    private String mPhoneNumber;
    //呼叫类型
    private int mCallType = IDLE;
    //是否实时下载彩铃
    private boolean mRealTimeDownload;
    //绑定状态(0:未绑定,1:正在绑定,2:已经绑定)
    private int mServiceBindStatus = 0;
    //未绑定
    private static final int SERVICE_BIND_STATUS_NONE = 0;
    //正在绑定
    private static final int SERVICE_BIND_STATUS_BINDING = 1;
    //已经绑定
    private static final int SERVICE_BIND_STATUS_BINDED = 2;
    private static FloatViewLocalManager instance;
    private static final String TAG = "FloatViewLocalManager";

    private FloatViewLocalManager() {
    }

    /**
     * Creates the instance lazily under the class lock; every call enters the lock.
     */
    public static FloatViewLocalManager getInstance() {
        synchronized (FloatViewLocalManager.class) {
            if (instance == null) {
                instance = new FloatViewLocalManager();
            }
        }
        return instance;
    }

    //当远程服务死亡回调,表明此时远程服务不在不安全,需要清空之前的binder
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Dropping the binder and setting the status back to none makes the next
            // startFloatViewService bind again rather than report an error.
            Logger.log().e(TAG, "binderDied: ");
            mInterface = null;
            mServiceBindStatus = 0;
        }
    };

    /**
     * Callbacks for bindService; onServiceConnected finishes a show that startFloatViewService put
     * off while binding.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The status is set to bound before conversion, so if conversion throws, later start
            // calls take the bound-but-null branch instead of binding again.
            mServiceBindStatus = SERVICE_BIND_STATUS_BINDED;
            Logger.log().e(TAG, "onServiceConnected: " + android.os.Process.myPid());
            try {
                // In the same process this returns the service's Stub itself; otherwise it returns
                // a Proxy that sends calls over the binder.
                mInterface = IFloatAidlInterface.Stub.asInterface(service);
            } catch (NullPointerException e) {
                Map<String, String> properties = new HashMap<>();
                String cause = "floatService已经绑定，但是获取远程接口空指针异常:exception:" + e.getMessage();
                properties.put("cause", cause);
                StatsHelper.onOptEvent("FV10003", properties);
                return;
            }
            //此时需要show
            if (mContext != null && show) {
                showFloatView(mPhoneNumber);
            } else {
                Map<String, String> properties = new HashMap<>();
                String cause = "floatService已经绑定，不能显示了：" + (null == mContext ? "context为空了" : (show ? "已经显示了" : "没有显示"));
                properties.put("cause", cause);
                StatsHelper.onOptEvent("FV10003", properties);
            }
            //捕捉远程服务异常
            try {
                // Registers mDeathRecipient so that death of the service side clears mInterface; a
                // failure here is only logged.
                service.linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                Logger.log().e(TAG, "添加死亡代理失败: " + e.getMessage());
            }
            // Clears the pending flag whether or not the show ran, so a later reconnection does
            // not show the view again.
            show = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mInterface = null;
            mServiceBindStatus = 0;
            Logger.log().e(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Sends the given number with the stored call type and download flag; returns false and
     * reports a stats event when the interface is null or the call throws, otherwise returns the
     * service's answer.
     */
    private boolean showFloatView(String phoneNumber) {
        boolean result = false;
        IFloatAidlInterface anInterface = mInterface;
        if (null != anInterface) {
            Logger.log().e(TAG, "showFloatView show window");
            try {
                result = anInterface.showFloatView(phoneNumber, mCallType, mRealTimeDownload);
            } catch (RemoteException e) {
                Logger.log().e(TAG, "启动悬浮框异常RemoteException: " + e.getMessage());
                Map<String, String> properties = new HashMap<>();
                String cause = "RemoteException:" + e.getMessage();
                properties.put("cause", cause);
                StatsHelper.onOptEvent("FV10003", properties);
            }
        } else {
            Logger.log().e(TAG, "showFloatView: null == mInterface");
            Map<String, String> properties = new HashMap<>();
            String cause = "远程接口为空了，(但是不该为空的)";
            properties.put("cause", cause);
            StatsHelper.onOptEvent("FV10003", properties);
        }
        return result;
    }

    /**
     * Stores its arguments before anything else because onServiceConnected may do the show later
     * from these fields. Example: the first call with status none moves it to binding; a second
     * call while binding only updates the stored number, type and flag, so the connection shows
     * the newest values.
     */
    public void startFloatViewService(Context context, String phoneNumber,
                                      int callType, boolean realTimeDownload) {
        Logger.log().e(TAG, "showFloatView start service");
        mCallType = callType;
        // The application context is kept so the stored reference does not pin the caller.
        mContext = context.getApplicationContext();
        mPhoneNumber = phoneNumber;
        mRealTimeDownload = realTimeDownload;
        show = true;
        //统计: 来电/去电
        StatsHelper.onOptEvent("FV10001", null);
        if (null != mInterface) {
            //直接显示
            Logger.log().e(TAG, "startFloatViewService: 直接展示");
            showFloatView(mPhoneNumber);
        } else {
            // Moving to binding before bindService makes repeated calls during the connection take
            // the log-only branch.
            if (mServiceBindStatus == SERVICE_BIND_STATUS_NONE) {
                mServiceBindStatus = SERVICE_BIND_STATUS_BINDING;
                Logger.log().e(TAG, "startFloatViewService: 启动服务");
                Intent serviceIntent = new Intent(context, FloatViewService.class);
                //通过BIND_AUTO_CREATE，我们可以获取到service对象。
                context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            } else if (mServiceBindStatus == SERVICE_BIND_STATUS_BINDING) {
                Logger.log().e(TAG, "startFloatViewService: 已经正在启动服务了");
            } else {
                Logger.log().e(TAG, "startFloatViewService: 已经启动了,但是远程接口为空");
                Map<String, String> properties = new HashMap<>();
                String cause = "floatService已经绑定，但是远程接口为空";
                properties.put("cause", cause);
                StatsHelper.onOptEvent("FV10003", properties);
            }
        }
    }


    /**
     * Order matters: the remote dismiss runs first to obtain the service's pid, then the
     * connection is dropped and the service stopped, and the kill comes last.
     */
    public void dismissFloatView(int reason, String where) {
        Logger.log().e(TAG, "dismissFloatView: where:" + where);
        // Cancels any show still waiting for onServiceConnected.
        show = false;
        // Stays -1 when there is no interface or the remote call throws, so no process is killed.
        int myPid = -1;
        IFloatAidlInterface anInterface = mInterface;
        if (null != anInterface) {
            try {
                myPid = anInterface.dismissFloatView();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Logger.log().e(TAG, "dismissFloatView: 没有绑定对象了");
        }
        if (null != mContext) {
            try {
                // Detach our existing connection.
                if (mServiceBindStatus == SERVICE_BIND_STATUS_BINDED) {
                    mContext.unbindService(connection);
                    mServiceBindStatus = SERVICE_BIND_STATUS_NONE;
                }
                Intent intent = new Intent(mContext, FloatViewService.class);
                mContext.stopService(intent);
                Logger.log().e(TAG, "停止悬浮框服务: ");
            } catch (Exception e) {
                Logger.log().e(TAG, "解绑定服务异常: " + e.getMessage());
            }
        } else {
            Logger.log().e(TAG, "context: 没有了");
        }
        // Only a positive pid from the service leads to a kill.
        if (myPid > 0) {
            android.os.Process.killProcess(myPid);
        }
    }

    /**
     * Does nothing when not connected; remote errors are only logged.
     */
    public void killFloatingProcessSafely() {
        IFloatAidlInterface anInterface = mInterface;
        if (null != anInterface) {
            try {
                anInterface.killProcessSafely();
            } catch (RemoteException e) {
                Logger.log().e(TAG, "杀死悬浮框进程: 出现异常：" + e.getMessage());
            }
        }
    }

}
