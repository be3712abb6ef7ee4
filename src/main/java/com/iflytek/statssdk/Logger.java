/*
 * Static front door of the stats SDK: each call delegates to a single shared ILogger service,
 * serialized on the Logger class lock. init must run first; it creates the LoggerImpl once and
 * initializes it. Every other entry point except the debug and log-switch setters throws
 * RuntimeException while the service is still null. setExtraParams is the exception when its map
 * is null or empty, because it returns before the check.
 */
package com.iflytek.statssdk;

import android.content.Context;

import com.iflytek.statssdk.control.LoggerImpl;
import com.iflytek.statssdk.util.SdkLog;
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
     * volatile makes the instance assigned in init visible to other threads; all reads in this
     * class also happen under the class lock.
     */
    private static volatile ILogger service;

    /**
     * 是否输出统计sdk内部的log日志
     *
     * @param isDebug
     */
    public static void setDebugable(boolean isDebug) {
        SdkLog.setDebugable(isDebug);
    }

    /**
     * 设置日志开关
     */
    public static void setLogSwitch(boolean isSwitch) {
        SdkLog.setLogSwitch(isSwitch);
    }

    /**
     * 统计sdk的初始化接口，必须最先调用
     *
     * @param context
     * @param dataInterface
     */
    public static void init(final Context context, final IStatsDataInterface dataInterface) {
        SdkLog.log("Logger", "init()");
        // The outer lock already makes the null check and creation atomic, so the inner
        // synchronized block on the same lock simply re-enters it.
        synchronized (Logger.class) {
            if (service == null) {
                synchronized (Logger.class) {
                    if (service == null) {
                        service = new LoggerImpl();
                    }
                }
            }
            // This runs on every init call. A repeated init re-initializes the same instance,
            // possibly with a different context or data interface.
            service.init(context, dataInterface);
        }
    }

    /**
     * 外部添加统计参数。
     *
     * @param extraParams 参数内容
     */
    public static void setExtraParams(final HashMap<String, String> extraParams){
        // A null or empty map is ignored silently, before the init check, so this case never
        // throws even when init has not run.
        if (extraParams == null || extraParams.isEmpty()) {
            return;
        }
        SdkLog.log("Logger", "setExtraParams(), extraParams is " + extraParams);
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
        SdkLog.log("Logger", "getUid()");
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
        SdkLog.log("Logger", "isLoggerInitCompleted()");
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
        SdkLog.log("Logger", "onActiveEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            // The nested call takes the same class lock again. Java monitors are reentrant, so
            // this does not deadlock. The nested call also repeats the null check.
            onActiveEvent("active");
        }
    }

    /**
     * 记录事件名为eventName的日活事件
     *
     * @param eventName
     */
    public static void onActiveEvent(final String eventName) {
        SdkLog.log("Logger", "onActiveEvent(), eventName is " + eventName);
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onActiveEvent(eventName);
        }
    }

    /**
     * 记录带数值的统计事件
     *
     * @param eventName
     * @param count
     */
    public static void onStatsEvent(final String eventName, final int count) {
        SdkLog.log("Logger", "onStatsEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onStatsEvent(eventName, count);
        }
    }

    /**
     * 以eventType同时作为controlCode记录事件
     */
    public static void onEvent(String eventType, String eventName, Map<String, String> param) {
        // The eventType is also used as the controlCode.
        onEvent(eventType, eventType, eventName, param);
    }

    /**
     * Map-based overload. The three-argument form forwards here with eventType repeated as
     * controlCode.
     */
    public static void onEvent(String eventType, String controlCode, String eventName, Map<String, String> param) {
        SdkLog.log("Logger", "onEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onEvent(eventType, controlCode, eventName, param);
        }
    }

    /**
     * JSONObject overload. It has the same guard and lock as the Map version and only differs in
     * the parameter type passed to the service.
     */
    public static void onEvent(String eventType, String controlCode, String eventName, JSONObject param) {
        SdkLog.log("Logger", "onEvent()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.onEvent(eventType, controlCode, eventName, param);
        }
    }

    /**日志列表上传接口
     */
    public static void onEventList(String eventType, String controlCode, String jsonArray) {
        SdkLog.log("Logger", "onEventList()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            // jsonArray is passed through as a string; this class does not parse or validate it.
            service.onEventList(eventType, controlCode, jsonArray);
        }
    }

    /**
     * 统计日志上传接口
     *
     * @param eventType
     */
    public static void upload(String eventType) {
        SdkLog.log("Logger", "uploadLog()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.upload(eventType);
        }
    }

    /**
     * 立即上传统计数据
     *
     * @param eventType
     */
    public static void uploadImmediately(final String eventType) {
        SdkLog.log("Logger", "uploadImmediately()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            service.uploadImmediately(eventType);
        }
    }

    /**
     * 注销操作
     */
    public static void release() {
        SdkLog.log("Logger", "release()");
        synchronized (Logger.class) {
            if (service == null) {
                throw new RuntimeException("this method must be called after init method");
            }
            // The service field is not cleared after release, so the init guard still passes
            // afterwards and later calls reach the released instance.
            service.release();
        }
    }
}
