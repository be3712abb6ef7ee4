/*
 * Keeps one binding from the calling process to CallShowService and forwards daily-update and kill
 * requests over its AIDL interface. checkAndBindService starts the bind. onServiceConnected stores
 * the proxy, links a death recipient, and replays a daily update that was deferred while unbound.
 * Binder death and forceReBindRemoteService both drop the proxy and bind again. Callers copy the
 * volatile mInterface into a local before use, because connection callbacks may null it at any
 * time.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 来电秀服务的绑定管理对象
 */
public class CallShowLocalManager
{

    /**
     * Created on the first getInstance call; construction immediately starts a bind.
     */
    private static CallShowLocalManager _instance;

    private static final String TAG = "phoneShow";

    /**
     * Null means unbound or bind still pending.
     */
    private volatile IPhoneShowAidlInterface mInterface;

    /**
     * The arguments of the latest daily update requested while unbound, replayed once the service
     * connects.
     */
    private String mPushToken;

    private boolean mFocusUpdate;

    private boolean mIgnoreNetType;

    /**
     * Set only by checkAndBindService; true means onServiceConnected must replay the stored
     * update.
     */
    private boolean mUpdateAfterBind = false;

    private IBinder.DeathRecipient recipient = new IBinder.DeathRecipient()
    {
        @Override
        public void binderDied() {
            // On death the proxy is dropped and a fresh bind starts without replay, since
            // checkAndBindService(false) clears the deferred flag.
            Logger.log().e(TAG, "\u6765\u7535\u79c0\u670d\u52a1\u8fde\u63a5\u5df2\u7ecf\u6b7b\u4ea1: \u5c1d\u8bd5\u91cd\u65b0\u8fde\u63a5...");
            if (mInterface != null) {
                try {
                    // unlinkToDeath throws NoSuchElementException when the recipient was never
                    // linked, for example when linkToDeath failed; mInterface then stays set and
                    // the rebind below returns early.
                    mInterface.asBinder().unlinkToDeath(recipient, 0);
                    mInterface = null;
                } catch (NoSuchElementException e) {
                    Logger.log().e(e.getMessage());
                }
            }
            //进行重连操作
            checkAndBindService(false);
        }
    };

    private ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            try
            {
                // If this throws, the callback returns without touching mInterface or the deferred
                // update.
                mInterface = IPhoneShowAidlInterface.Stub.asInterface(binder);
            }
            catch (NullPointerException e)
            {
                return;
            }

            if (mInterface != null)
            {
                Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u6765\u7535\u79c0\u66f4\u65b0\u670d\u52a1\u7ed1\u5b9a\u6210\u529f...");
                try
                {
                    // A failed link is logged (and reported as a stats event for a null binder)
                    // but the connection is still used; only binder death would then go unnoticed.
                    binder.linkToDeath(recipient, 0);
                    Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u7ed1\u5b9a\u6b7b\u4ea1\u4ee3\u7406\u6210\u529f...");
                }
                catch (RemoteException e)
                {
                    Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u7ed1\u5b9a\u6b7b\u4ea1\u4ee3\u7406\u5f02\u5e38: " + e.getMessage());
                }
                catch (NullPointerException e)
                {
                    Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: binder\u7a7a\u6307\u9488");
                    Map<String, String> data = new HashMap<>();
                    data.put("cause", "callServiceBinder\u4e3a\u7a7a\u4e86");
                    StatsHelper.onOptEvent("FV10003", data);
                }
                //检查之前存储的任务
                if (mUpdateAfterBind)
                {
                    try
                    {
                        mInterface.updateContactShowDaily(mPushToken, mFocusUpdate, mIgnoreNetType);
                    }
                    catch (RemoteException e)
                    {
                        Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u6bcf\u65e5\u66f4\u65b0\u65b9\u6cd5\u8c03\u7528\u5f02\u5e38:" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            //服务连接断开
            mInterface = null;
            // Only clears the proxy; rebinding is left to binderDied or forceReBindRemoteService.
            Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u6765\u7535\u79c0\u670d\u52a1\u8fde\u63a5\u5df2\u65ad\u5f00");
        }
    };

    /**
     * 绑定来电秀服务
     */
    private void checkAndBindService(boolean updateAfterBind) {
        // When already bound or without an application context, any deferred update is dropped. A
        // request made before the context exists is therefore lost.
        if (mInterface != null || PhoneShowAPI.getApplicationContext() == null)
        {
            mUpdateAfterBind = false;
            return;
        }
        mUpdateAfterBind = updateAfterBind;
        final Intent phoneService = new Intent(PhoneShowAPI.getApplicationContext(), CallShowService.class);
        // BIND_AUTO_CREATE starts CallShowService if it is not running; onServiceConnected runs
        // later, asynchronously.
        PhoneShowAPI.getApplicationContext().bindService(phoneService, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 构造方法
     */
    private CallShowLocalManager() {
        //尝试绑定服务
        checkAndBindService(false);
    }

    public static CallShowLocalManager getInstance() {
        if (_instance == null) {
            _instance = new CallShowLocalManager();
        }
        return _instance;
    }

    /**
     * Drops the current proxy and binds again; any deferred update is cleared, not replayed.
     */
    public void forceReBindRemoteService() {
        //进行服务的解绑操作
        if (mInterface != null) {
            try {
                mInterface.asBinder().unlinkToDeath(recipient, 0);
                mInterface = null;
            } catch (NoSuchElementException e) {
                Logger.log().e(e.getMessage());
            }
        }
        checkAndBindService(false);
    }

    /**
     * 来电秀每日更新
     */
    public void updatePhoneShowDaily(Context context, String pushToken, boolean urgent, boolean preventNetType)
    {
        //推送 token 为空时重新注册推送
        if (TextUtils.isEmpty(pushToken))
        {
            // With no token, no update is attempted; push is registered again using the user ID,
            // or "*" when it is empty.
            IPush iPush = Router.getInstance().getPushImpl();
            if (iPush != null)
            {
                String usId = UserMgr.getInstance().getUsId();
                iPush.registerPush(context, TextUtils.isEmpty(usId) ? "*" : usId);
                Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u63a8\u9001 token \u4e3a\u7a7a\uff0c\u4e0d\u80fd\u66f4\u65b0\uff0c\u5df2\u7ecf\u901a\u77e5\u91cd\u65b0\u6ce8\u518c\u63a8\u9001\u670d\u52a1...");
            }
        }
        else
        {
            //服务未绑定时先保存参数，绑定后再更新
            IPhoneShowAidlInterface anInterface = mInterface;
            // While unbound, each new request overwrites the stored arguments, so only the newest
            // is replayed after binding.
            if (anInterface == null)
            {
                Logger.log().e(TAG, "\u6765\u7535\u79c0\u6bcf\u65e5\u66f4\u65b0: \u5f00\u59cb\u542f\u52a8\u5e76\u6ce8\u518c\u6765\u7535\u79c0\u66f4\u65b0\u670d\u52a1...");
                mPushToken = pushToken;
                mFocusUpdate = urgent;
                mIgnoreNetType = preventNetType;
                checkAndBindService(true);
            }
            else
            {
                //直接执行更新操作
                try
                {
                    // A RemoteException is logged and the update is not retried.
                    anInterface.updateContactShowDaily(pushToken, urgent, preventNetType);
                }
                catch (RemoteException e)
                {
                    Logger.log().e(TAG, "\u68c0\u67e5\u6765\u7535\u79c0\u5f02\u5e38\u4e86: ");
                }
            }
        }
    }

    /**
     * 杀死远程服务进程
     */
    public void killServiceProcessSafely()
    {
        // Does nothing while unbound.
        IPhoneShowAidlInterface anInterface = mInterface;
        if (anInterface != null)
        {
            try
            {
                anInterface.killProcessSafely();
            }
            catch (RemoteException e)
            {
                Logger.log().e(TAG, "\u6740\u6b7bService\u8fdb\u7a0b: \u51fa\u73b0\u5f02\u5e38" + e.getMessage());
            }
        }
    }
}
