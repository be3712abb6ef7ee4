/*
 * Runs the stats SDK's control logic on one background thread: public entry points and callbacks
 * from the controllers post Messages, and handleMessage dispatches each by its what code, so every
 * state change below happens on that single thread. MSG_INIT must be handled before anything else,
 * because it creates the LogController and the ActiveLogController, sets up settings and the
 * UidManager, and registers the connectivity receiver; most other cases dereference those
 * controllers. Collected events become LogEntity objects carrying their control code's timely and
 * importance strategies and are handed to the LogController. Self-rescheduling messages drive
 * periodic upload and periodic flush. Upload-end, real-time and off-peak callbacks post delayed
 * follow-up uploads.
 */
package com.iflytek.statssdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.net.NetworkUtils;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.StatsLogEntity;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.interfaces.IStatsCallback;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;
import com.iflytek.statssdk.interfaces.RealTimeListener;
import com.iflytek.statssdk.request.CallerRegistry;
import com.iflytek.statssdk.request.CommandRegistry;
import com.iflytek.statssdk.upload.UploadResponse;
import com.iflytek.statssdk.upload.UploadTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RealTimeListener and IStatsCallback so that the controllers built in handleInit can
 * call back into it. Each callback only posts a message, which moves the real work onto the
 * handler thread.
 */
final class LogHandler extends Handler implements RealTimeListener, IStatsCallback {

    private static final String TAG = "LogHandler";

    /**
     * Used during init for preferences, controllers and receiver registration, and by
     * ConnectivityReceiver to test connectivity.
     */
    private Context context;

    /**
     * 未设置数据接口时使用的激活日志实时上传开关
     */
    private boolean activeLogRealTime;

    /**
     * 错峰上传预定触发的时间点
     */
    private long rushTimeBreakUpTime = 0L;

    /**
     * Read only inside handleInit, so it must be set before MSG_INIT is handled for its real-time
     * flag to win over activeLogRealTime.
     */
    private IStatsDataInterface statsDataInterface;

    private LogHandler(Context context, HandlerThread thread) {
        super(thread.getLooper());
        this.context = context;
    }

    public void setStatsDataInterface(IStatsDataInterface statsDataInterface) {
        this.statsDataInterface = statsDataInterface;
    }

    public void setActiveLogRealTime(boolean activeLogRealTime) {
        this.activeLogRealTime = activeLogRealTime;
    }

    /**
     * Each instance starts its own background HandlerThread and binds to that thread's looper.
     */
    LogHandler(Context context) {
        this(context, startHandlerThread());
    }

    /**
     * The thread must be started before the constructor calls getLooper; getLooper then waits
     * until the looper is ready.
     */
    private static HandlerThread startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("StatsSdkHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }

    /**
     * Codes without private can be posted from other classes in this package. Private codes are
     * posted only by this class's own callbacks, timers and receiver.
     */
    static final int MSG_INIT = 1;
    static final int MSG_SET_EXTRA_PARAMS = 2;
    static final int MSG_COLLECT = 7;
    static final int MSG_MANUAL_UPLOAD = 8;
    static final int MSG_ACTIVE_EVENT = 9;
    private static final int MSG_NETWORK_CONNECTED = 10;
    private static final int MSG_TIMING_STORAGE = 12;
    private static final int MSG_TIMING_UPLOAD = 13;
    private static final int MSG_UPLOAD_END = 14;
    private static final int MSG_UPLOAD_ACTIVE_END = 15;
    static final int MSG_ANON_LOGIN_PERIOD = 16;
    static final int MSG_CHECK_UPLOAD_ACTIVE = 17;
    static final int MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED = 18;
    private static final int MSG_UPLOAD_REAL_TIME_LOG = 19;
    private static final int MSG_COLLECT_MONITOR_LOG = 20;
    private static final int MSG_UPLOAD_SUCCESS = 21;
    private static final int MSG_RUSH_TIME_BREAK_UP = 22;
    static final int MSG_CHECK_UPLOAD_ACTIVE_RETRY = 23;
    static final int MSG_ANON_LOGIN_RETRY = 24;
    static final int MSG_UPLOAD_IMMEDIATE_LOG = 25;

    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        switch (msg.what) {
            case MSG_INIT:
                handleInit();
                break;

            case MSG_SET_EXTRA_PARAMS:
                handleSetExtraParams(msg);
                break;

            // A missing or empty bundle skips both recording the event and the uid check.
            case MSG_ACTIVE_EVENT:
                SdkLog.info(TAG, "handleActiveEvent");
                Bundle dataBundle = msg.getData();
                if (dataBundle != null && !dataBundle.isEmpty()) {
                    String eventName = dataBundle.getString("eventName");
                    if (null != activeUploadController) {
                        activeUploadController.recordEvent(eventName);
                    }
                    UidManager.getInstance().checkUid();
                }
                break;

            case MSG_NETWORK_CONNECTED:
                // 网络变化时，触发上传
                logDispatcher.triggerNetworkConnectedUpload();
                // Posted only by ConnectivityReceiver, which is registered at the end of
                // handleInit. The controllers therefore already exist when this runs.
                activeUploadController.checkUploadActive("handleNetworkChanged", true);
                UidManager.getInstance().checkUid();
                break;

            case MSG_COLLECT:
                handleCollect(msg);
                break;

            case MSG_CHECK_UPLOAD_ACTIVE:
                // The plain check passes true, while the retry and version or channel change
                // checks below pass false.
                activeUploadController.checkUploadActive("handle MSG_CHECK_UPLOAD_ACTIVE", true);
                break;

            case MSG_CHECK_UPLOAD_ACTIVE_RETRY:
                activeUploadController.checkUploadActive("handle MSG_CHECK_UPLOAD_ACTIVE_RETRY", false);
                break;

            case MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED:
                activeUploadController.checkUploadActive("handle MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED", false);
                break;

            case MSG_MANUAL_UPLOAD: {
                Bundle data = msg.getData();
                // Message.getData creates an empty Bundle when none was set, so data is never null
                // here. Only a missing eventType is skipped.
                String eventType = data.getString("eventType");
                SdkLog.info(TAG, "handleManualUpload, eventType is " + eventType);
                if (eventType != null) {
                    logDispatcher.triggerManualUpload(eventType);
                }
            }
            break;

            case MSG_UPLOAD_IMMEDIATE_LOG: {
                Bundle data = msg.getData();
                String eventType = data.getString("eventType");
                SdkLog.info(TAG, "handleImmediatelyUpload, eventType is " + eventType);
                if (eventType != null) {
                    logDispatcher.triggerImmediateUpload(eventType);
                }
            }
            break;

            case MSG_TIMING_UPLOAD:
                // Reschedules itself after each run; the first post comes from handleInit. With a
                // 30-minute interval, uploads trigger at 30, 60 and 90 minutes after init, and so
                // on.
                logDispatcher.triggerPeriodicUpload();
                sendEmptyMessageDelayed(MSG_TIMING_UPLOAD, LogConfig.getTimerInterval());
                break;

            case MSG_TIMING_STORAGE:
                SdkLog.info(TAG, "handleTimingStorage()");
                logDispatcher.flush();
                // handleCollect also posts this code when none is queued. Removing first keeps at
                // most one flush pending.
                removeMessages(MSG_TIMING_STORAGE);
                sendEmptyMessageDelayed(MSG_TIMING_STORAGE, LogConfig.getFlushInterval());
                break;

            case MSG_UPLOAD_END: {
                SdkLog.info(TAG, "handleUploadEnd()");
                Bundle uploadEndBundle = msg.getData();
                boolean isSuccess = uploadEndBundle.getBoolean("isSuccess");
                logDispatcher.handleUploadEnd(isSuccess);
                // Successful uploads chain further uploads through MSG_UPLOAD_SUCCESS, limited by
                // successUploadCount and the saved control time. With a max control count of 3,
                // successes move the count 0→1→2→3→4 and schedule four follow-ups. The next
                // success sees 4 > 3, resets the count to 0, saves the time and schedules nothing.
                // Later successes inside the control interval hit the break. Once the interval has
                // passed, the chain starts again.
                if (isSuccess) {
                    /**
                     * 超过最大控制次数时，重置上传成功次数
                     */
                    if (successUploadCount > LogConfig.getMaxControlCount()) {
                        SdkLog.debug(TAG, "upload log success trigger next upload reach max control count "
                                + LogConfig.getMaxControlCount());
                        successUploadCount = 0;
                        LogSettings.putLong("success_trigger_ctrl_time", System.currentTimeMillis());
                    } else {
                        // A zero count means a fresh start or a just-finished burst. The saved
                        // time is 0 if never written, so the first ever chain is not held back.
                        if (successUploadCount == 0) {
                            long lastTriggerCtrlTime = LogSettings.getLong("success_trigger_ctrl_time");
                            if (Math.abs(System.currentTimeMillis() - lastTriggerCtrlTime) < LogConfig.getControlInterval()) {
                                SdkLog.debug(TAG, "upload log success trigger next upload not over control time interval");
                                // This break leaves the whole switch, so the count is not
                                // increased and nothing is scheduled.
                                break;
                            }
                        }
                        successUploadCount++;
                        sendEmptyMessageDelayed(MSG_UPLOAD_SUCCESS, LogConfig.getUploadDelay());
                    }
                }
            }
            break;

            case MSG_UPLOAD_ACTIVE_END:
                SdkLog.info(TAG, "handleUploadActiveEnd()");
                // obj is the UploadResponse passed to onUploadActiveEnd.
                UploadResponse result = (UploadResponse) msg.obj;
                activeUploadController.handleUploadResponse(result);
                break;

            case MSG_ANON_LOGIN_RETRY:
                // A retry passes false; the periodic check below passes true.
                UidManager.getInstance().handleCheckAnonLogin(false);
                break;

            case MSG_ANON_LOGIN_PERIOD:
                UidManager.getInstance().handleCheckAnonLogin(true);
                break;

            case MSG_UPLOAD_REAL_TIME_LOG:
                SdkLog.info(TAG, "handleUploadRealTimeLog()");
                logDispatcher.triggerRealTimeUpload();
                break;

            case MSG_USER_INFO:
                SdkLog.info(TAG, "handleUserInfo()");
                // obj may be null; onActiveEnd then sets isSuccess to false in the bundle, which
                // is not read here.
                AnonLogin.UserInfo userInfo = (AnonLogin.UserInfo) msg.obj;
                // userInfo is passed through as received, including null.
                UidManager.getInstance().handleAnonLoginResult(userInfo);
                break;

            // Builds the entity directly instead of through createLogEntity. Its payload is the
            // monitor log's JSON and its time is the moment of handling.
            case MSG_COLLECT_MONITOR_LOG: {
                InterfaceMonitorLog interfaceMonitorLog = (InterfaceMonitorLog) msg.obj;
                String controlCode = "monitorlog";
                /**
                 * monitorlog控制字段
                 */
                LogOptions logOptions = LogConfig.getLogOptions(controlCode);
                if (!logOptions.isLogSwitchOn()) {
                    SdkLog.info(TAG, "handleCollectMonitorLog(), switch is off for controlCode:" + controlCode);
                    // Leaving handleMessage here has the same effect as break.
                    return;
                }
                SdkLog.info(TAG, "handleCollectMonitorLog(), log is " + interfaceMonitorLog);
                LogEntity logEntity = new LogEntity();
                logEntity.eventType = "monitorlog";
                logEntity.setControlCode("monitorlog");
                logEntity.eventName = "minterface";
                logEntity.logData = interfaceMonitorLog.toJson();
                logEntity.time = System.currentTimeMillis();
                logEntity.setTimely(logOptions.getTimelyStrategy());
                logEntity.setImportance(logOptions.getImportanceStrategy());
                // Monitor logs about the command registered as "9003" are collected with a null
                // listener. All others pass this handler as the RealTimeListener.
                if (TextUtils.equals(interfaceMonitorLog.mCmd, CommandRegistry.getCmdName("9003"))) {
                    logDispatcher.collectLog(logEntity, null);
                } else {
                    logDispatcher.collectLog(logEntity, this);
                }
            }
            break;

            case MSG_RUSH_TIME_BREAK_UP: {
                // arg1 carries the trigger; onRushTimeBreakUp posts obj as null, so usage is null
                // for those messages.
                int trigger = msg.arg1;
                String usage = (String) msg.obj;
                SdkLog.info(TAG, "handleRushTimeBreakUp()， trigger is " + trigger);
                // Cleared before triggering so that isRushTimeBreakUpPending no longer sees a
                // scheduled time.
                rushTimeBreakUpTime = 0L;
                logDispatcher.triggerUpload(trigger, usage);
            }
            break;

            case MSG_UPLOAD_SUCCESS: {
                logDispatcher.triggerUploadSuccessUpload();
            }
            break;

            default:
                break;
        }
    }

    /**
     * Null until handleInit runs; handleCollect drops events while it is null.
     */
    private LogController logDispatcher;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Guards handleInit so that repeated MSG_INIT messages do not create controllers or register
     * the receiver twice.
     */
    private boolean initialized = false;

    /**
     * 上传成功后连续触发下次上传的次数
     */
    private int successUploadCount;
    /**
     * Null until handleInit; network and active-check messages assume it is set.
     */
    private ActiveLogController activeUploadController;

    /**
     * 匿名登录的结果回调
     */
    private static final int MSG_USER_INFO = 6;

    /**
     * Becomes true only at the end of handleInit on the handler thread, just before the
     * init-completed broadcast.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 保存公共请求字段
     */
    private static void handleSetExtraParams(Message msg) {
        SdkLog.info(TAG, "handleSetExtraParams()");
        if (msg == null) {
            SdkLog.info(TAG, "handleSetExtraParams(), msg is null");
            return;
        }
        // Each key is read with getString, so a value stored under another type comes back as null
        // in the map.
        Bundle dataBundle = msg.getData();
        if (dataBundle != null && !dataBundle.isEmpty()) {
            HashMap<String, String> kvMap = new HashMap<String, String>();
            for (String key : dataBundle.keySet()) {
                kvMap.put(key, dataBundle.getString(key));
            }
            // An empty bundle skips setting the params, but the uid check below still runs.
            CommandRegistry.setExtraParams(kvMap);
        }
        UidManager.getInstance().checkUid();
    }

    private void handleInit() {
        SdkLog.info(TAG, "handleInit(), mIsInit is " + initialized);

        // LogSettings.initialize comes first because every LogSettings getter and putter uses the
        // preferences it sets, and MSG_UPLOAD_END reads and writes them later. The receiver is
        // registered after both controllers exist, and its messages queue behind this one on the
        // same thread.
        if (!initialized) {

            /**
             * 初始化本地存储（SharedPreferences）
             */
            LogSettings.initialize(context);

            /**
             * UidManager 初始化
             */
            UidManager.getInstance().init(context, this, this, statsDataInterface);

            /**
             * CallerRegistry 初始化
             */
            boolean isActiveLogRealTime;
            // A data interface set before init overrides the flag given to setActiveLogRealTime.
            if (statsDataInterface != null) {
                isActiveLogRealTime = statsDataInterface.isActiveLogRealTime();
            } else {
                isActiveLogRealTime = this.activeLogRealTime;
            }
            CallerRegistry.getInstance().init(context, isActiveLogRealTime);

            /**
             * LogController 初始化
             */
            logDispatcher = new LogController(context, this);
            logDispatcher.init();

            /**
             * ActiveLogController 初始化
             */
            activeUploadController = new ActiveLogController(context, this, this);

            /**
             * 周期性上传
             */
            sendEmptyMessageDelayed(MSG_TIMING_UPLOAD, LogConfig.getTimerInterval());

            /**
             * 网络变化广播
             */
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);

            // Set before the broadcast so that receivers of it already see isInitialized as true.
            initialized = true;

            Intent intent = new Intent("ACTION_LOGGER_INIT_COMPLETED");
            context.getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * A "parameters" string becomes one log and takes precedence if both keys exist. A
     * "jsonArrayLog" string is split into one log per element, so "[{\"a\":1},{\"b\":2}]" yields
     * two entities. With no payload, a single entity with a null payload is built. Malformed array
     * JSON drops the whole call. All entities share one timestamp and go to collectLogs together.
     */
    @SuppressWarnings("unchecked")
    private void handleCollect(Message msg) {
        SdkLog.info(TAG, "handleCollect");
        Bundle dataBundle = msg.getData();
        String eventType = dataBundle.getString("eventType");
        String controlCode = dataBundle.getString("controlCode");
        // controlCode falls back to eventType, so the switch and strategies are looked up by event
        // type when none was given.
        if (null == controlCode) {
            controlCode = eventType;
        }
        /**
         * 获取日志开关和日志策略，开关为开时记录
         */
        LogOptions logOptions = LogConfig.getLogOptions(controlCode);
        if (!logOptions.isLogSwitchOn()) {
            SdkLog.info(TAG, "handleCollect, switch is off for controlCode:" + controlCode);
            return;
        }
        String eventName = dataBundle.getString("eventName", "");
        // -1 marks a count that the caller did not supply.
        int eventCount = dataBundle.getInt("eventCount", -1);
        List<String> logList = null;
        if (dataBundle.containsKey("parameters")) {
            String cleanLog = dataBundle.getString("parameters", null);
            if (!StringUtils.isEmpty(cleanLog)) {
                logList = new ArrayList<String>(1);
                logList.add(cleanLog);
            }
        } else if (dataBundle.containsKey("jsonArrayLog")) {
            /**
             * 需要将Json数组拆成多条
             */
            String jsonArrayLog = dataBundle.getString("jsonArrayLog", null);
            if (!StringUtils.isEmpty(jsonArrayLog)) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonArrayLog);
                    int size = jsonArray.length();
                    logList = new ArrayList<String>(size);
                    for (int i = 0; i < size; i++) {
                        // Nested objects become their JSON text and strings their plain value. A
                        // JSON null element becomes the text "null".
                        logList.add(jsonArray.opt(i).toString());
                    }
                } catch (JSONException e) {
                    SdkLog.error(TAG, "handleCollect fail:" + e.toString());
                    return;
                }
            }
        }

        // keepLog defaults to false when the caller did not set it.
        LogStructure logStructure = LogConfig.getLogStructure(eventType,
                dataBundle.getBoolean("keepLog", false));
        long time = System.currentTimeMillis();
        List<LogEntity> logEntitySubList;
        if (null == logList || logList.isEmpty()) {
            logEntitySubList = new ArrayList<LogEntity>(1);
            LogEntity entity = createLogEntity(logStructure, logOptions, eventType,
                    controlCode, eventName, eventCount, time, null);
            logEntitySubList.add(entity);
        } else {
            /**
             * 每条日志生成一个实体
             */
            logEntitySubList = new ArrayList<LogEntity>(logList.size());
            for (String cleanLog : logList) {
                LogEntity entity = createLogEntity(logStructure, logOptions, eventType, controlCode,
                        eventName, eventCount, time, cleanLog);
                logEntitySubList.add(entity);
            }
        }

        // The entities are built before this check, but they are discarded if init has not run
        // yet.
        if (logDispatcher != null) {
            logDispatcher.collectLogs(eventType, controlCode, logEntitySubList, this);
            UidManager.getInstance().checkUid();
            // A flush is only scheduled when none is queued, so a steady stream of events does not
            // keep pushing the flush back.
            if (!hasMessages(MSG_TIMING_STORAGE)) {
                sendEmptyMessageDelayed(MSG_TIMING_STORAGE, LogConfig.getFlushInterval());
            }
        }
    }

    /**
     * Keep-as-is structures store the payload untouched. Storage type 2 builds a StatsLogEntity
     * with version and df as fields and ignores the payload. Other types parse the payload as a
     * JSON object, or start an empty one, and add version and df. For example {"k":"v"} becomes
     * {"k":"v","version":…,"df":…}. A payload that is not a JSON object makes this return null.
     * Time, control code and both strategies are set on every entity built.
     */
    private static LogEntity createLogEntity(LogStructure logStructure, LogOptions logOptions,
                                             String eventType, String controlCode, String eventName,
                                             int eventCount, long time, String cleanLog) {
        LogEntity entity;
        if (logStructure.isKeepLogAsItIs()) {
            entity = new LogEntity(eventType, eventName, eventCount, cleanLog);
        } else {
            // 存储类型2使用统计日志实体，其余类型在JSON中附加版本与df
            if (2 != logStructure.getStorageType()) {
                try {
                    JSONObject jsonObject = null;
                    if (!TextUtils.isEmpty(cleanLog)) {
                        jsonObject = new JSONObject(cleanLog);
                    } else {
                        jsonObject = new JSONObject();
                    }
                    jsonObject.put("version", CallerRegistry.getInstance()
                            .getVersion());
                    jsonObject.put("df", CallerRegistry.getInstance().getDf());
                    entity = new LogEntity(eventType, eventName, eventCount, jsonObject.toString());
                } catch (JSONException e) {
                    SdkLog.error(TAG, "handleCollect fail:" + e.toString());
                    return null;
                }
            } else {
                entity = new StatsLogEntity(eventType, eventName, eventCount, CallerRegistry
                        .getInstance().getVersion(), CallerRegistry.getInstance().getDf());
            }
        }
        /**
         * 关键，策略相应保存
         */
        entity.time = time;
        // The control code saved here may differ from eventType when the caller passed one
        // explicitly.
        entity.setControlCode(controlCode);
        entity.setTimely(logOptions.getTimelyStrategy());
        entity.setImportance(logOptions.getImportanceStrategy());
        return entity;
    }

    /**
     * Only posts the result, so the success counting in MSG_UPLOAD_END runs on the handler thread.
     */
    @Override
    public void onUploadEnd(boolean isSuccess) {
        SdkLog.info(TAG, "onUploadEnd()");
        Message msg = obtainMessage(MSG_UPLOAD_END);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSuccess", isSuccess);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void onActiveEnd(AnonLogin.UserInfo userInfo) {
        SdkLog.info(TAG, "onActiveEnd()");
        // The UserInfo travels as obj and reaches UidManager through MSG_USER_INFO.
        Message msg = this.obtainMessage(MSG_USER_INFO, userInfo);
        Bundle dataBundle = new Bundle();
        dataBundle.putBoolean("isSuccess", userInfo != null);
        msg.setData(dataBundle);
        sendMessage(msg);
    }

    /**
     * 请求上传实时日志
     */
    @Override
    public void onCollectRealTimeLog() {
        SdkLog.info(TAG, "onCollectRealTimeLog()");
        /**
         * 先去掉之前的请求
         */
        removeMessages(MSG_UPLOAD_REAL_TIME_LOG);
        /**
         * 延迟上传实时日志
         */
        Message message = obtainMessage(MSG_UPLOAD_REAL_TIME_LOG);
        // The delay depends on the current time through UploadTimer. Because earlier requests were
        // removed above, a burst of calls collapses into one upload at the last computed delay.
        long delay = UploadTimer.computeDelay(System.currentTimeMillis());
        SdkLog.debug(TAG, "upload real time log after millis:" + delay);
        this.sendMessageDelayed(message, delay);
    }

    @Override
    public void onUploadActiveEnd(UploadResponse result) {
        SdkLog.info(TAG, "onActiveEnd()");
        Message msg = this.obtainMessage(MSG_UPLOAD_ACTIVE_END, result);
        this.sendMessage(msg);
    }

    @Override
    public void onInterfaceMonitorLog(InterfaceMonitorLog log) {
        SdkLog.info(TAG, "onInterfaceMonitorLog()， log is " + log);
        // sendToTarget queues the message on this handler, which then collects it through
        // MSG_COLLECT_MONITOR_LOG.
        Message message = this.obtainMessage(MSG_COLLECT_MONITOR_LOG, log);
        message.sendToTarget();
    }

    @Override
    public void onRushTimeBreakUp(long delay, int trigger) {
        // Stores an absolute due time: with now at 1000 ms and a delay of 5000 ms, it holds 6000.
        this.rushTimeBreakUpTime = System.currentTimeMillis() + delay;
        Message message = this.obtainMessage(MSG_RUSH_TIME_BREAK_UP, null);
        message.arg1 = trigger;
        this.sendMessageDelayed(message, delay);
    }

    /**
     * Reports pending only while the message is still queued and its due time has not passed.
     * Using the 6000 example, a check at 5000 returns true. A check at 7000 with the message still
     * queued removes it, clears the time and returns false.
     */
    @Override
    public boolean isRushTimeBreakUpPending() {
        boolean result = false;
        if (hasMessages(MSG_RUSH_TIME_BREAK_UP)) {
            if (System.currentTimeMillis() > this.rushTimeBreakUpTime) {
                removeMessages(MSG_RUSH_TIME_BREAK_UP);
                this.rushTimeBreakUpTime = 0L;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * registerReceiver was given no handler, so onReceive runs on the main thread; it only posts a
     * message. Disconnections are ignored, and only a connected state posts MSG_NETWORK_CONNECTED.
     */
    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                SdkLog.info(TAG, "onReceive(), action is " + action);
                if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (NetworkUtils.isConnected(LogHandler.this.context)) {
                        LogHandler.this.sendEmptyMessage(MSG_NETWORK_CONNECTED);
                    }
                }
            }
        }
    }

}
