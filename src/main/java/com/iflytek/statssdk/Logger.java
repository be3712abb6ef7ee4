package com.iflytek.statssdk;

import android.content.Context;

import com.iflytek.statssdk.control.LoggerImpl;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.interfaces.ILogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Description:日志上传入口类
 */

public class Logger {
    /**
     * Created lazily by init and never set back to null in this class. Every other entry point
     * throws RuntimeException while it is null.
     */
    private static volatile ILogger service;

    /**
     * 是否输出统计sdk内部的log日志
     *
     * @param isDebug
     */
    public static void setDebugable(boolean isDebug) {
        Logger2.setDebugable(isDebug);
    }

    /**
     * 设置日志开关
     */
    public static void setLogSwitch(boolean isSwitch) {
        Logger2.setLogSwitch(isSwitch);
    }

    /**
     * 统计sdk的初始化接口，必须最先调用
     *
     * @param context
     * @param safeCallBacks
     */
    public static void init(final Context context, final IStatsDataInterface safeCallBacks) {
        Logger2.log("Logger", "init()");
        // The whole init runs under the class lock, so creating the service and calling
        // service.init cannot interleave with other calls. service.init runs again on every call,
        // even when the service already exists.
        synchronized (Logger.class) {
            if (service == null) {
                synchronized (Logger.class) {
                    if (service == null) {
                        service = new LoggerImpl();
                    }
                }
            }
            service.init(context, safeCallBacks);
        }
    }

    /**
     * 外部添加统计参数。
     *
     * @param extraParams 参数内容
     */
    public static void setExtraParams(final HashMap<String, String> extraParams){
        // A null or empty map returns before the init check, so it never throws, even before init.
        if (extraParams == null || extraParams.isEmpty()) {
            return;
        }
        Logger2.log("Logger", "setExtraParams(), extraParams is " + extraParams);
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.setExtraParams(extraParams);
        }
    }

    /**
     * 获取uid
     */
    public static String getUid() {
        Logger2.log("Logger", "getUid()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            return service.getUid();
        }
    }

    /**
     * 获取Logger模块init流程是否完成
     *
     * @return true-完成, false-未完成
     */
    public static boolean isLoggerInitCompleted() {
        Logger2.log("Logger", "isLoggerInitCompleted()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            return service.isInitCompleted();
        }
    }

    /**
     * 记录事件名为active的日活事件
     */
    public static void onActiveEvent() {
        Logger2.log("Logger", "onActiveEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            // This call takes the same class lock again. That is allowed because Java monitors are
            // reentrant, and it records the event named "active".
            onActiveEvent("active");
        }
    }

    /**
     * 记录事件名为eventType的日活事件
     *
     * @param eventType
     */
    public static void onActiveEvent(final String eventType) {
        Logger2.log("Logger", "onActiveEvent(), eventName is " + eventType);
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onActiveEvent(eventType);
        }
    }

    /**
     * 记录带数值的统计事件
     *
     * @param keyStr
     * @param value
     */
    public static void onStatsEvent(final String keyStr, final int value) {
        Logger2.log("Logger", "onStatsEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onStatsEvent(keyStr, value);
        }
    }

    /**
     * 以eventId同时作为sessionId记录事件
     */
    public static void onEvent(String eventId, String eventType, Map<String, String> param) {
        // The eventId is also used as the sessionId.
        onEvent(eventId, eventId, eventType, param);
    }

    public static void onEvent(String sessionId, String eventId, String eventType, Map<String, String> param) {
        Logger2.log("Logger", "onEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onEvent(sessionId, eventId, eventType, param);
        }
    }

    public static void onEvent(String sessionId, String eventId, String eventType, JSONObject param) {
        Logger2.log("Logger", "onEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onEvent(sessionId, eventId, eventType, param);
        }
    }

    /**日志列表上传接口
     */
    public static void onEventList(String sessionId, String eventId, String eventType) {
        Logger2.log("Logger", "onEventList()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onEventList(sessionId, eventId, eventType);
        }
    }

    /**
     * 统计日志上传接口
     *
     * @param sessionId
     */
    public static void upload(String sessionId) {
        Logger2.log("Logger", "uploadLog()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.upload(sessionId);
        }
    }

    /**
     * 立即上传统计数据
     *
     * @param sessionId
     */
    public static void uploadImmediately(final String sessionId) {
        Logger2.log("Logger", "uploadImmediately()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.uploadImmediately(sessionId);
        }
    }

    /**
     * 注销操作
     */
    public static void release() {
        Logger2.log("Logger", "release()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            // The service is not cleared afterwards, so later calls pass the init check and go to
            // the released service.
            service.release();
        }
    }
}
