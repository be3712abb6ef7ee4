/*
 * Records app statistics events and hands them to the statssdk Logger under a log type: operation,
 * real-time operation, activation, new user or interface monitor. Each public entry point fills a
 * parameter map with page, location, item, search and entry fields, then adds the common user
 * fields through addUserInfo. doUploadOptEvent routes event names starting with "SS" to the
 * real-time type and everything else to the operation type. Ring events carrying a search id also
 * go real-time; those are uploaded at once or batched, depending on GlobalConfigCenter. Until
 * Logger reports that init is complete, events go into a static bounded list. The next call that
 * finds init done starts a single background thread, which replays the list with 500 ms gaps
 * between entries. Every read and write of the list and its flag synchronizes on the class.
 */
package com.iflytek.corebusiness.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.stats.HttpStats;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.statssdk.Logger;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计上传，提供针对应用内某些事件的接口，以及提供针对页面统计的接口
 */
public class StatsHelper {


    private final static String TAG = "StatsHelper";

    /**
     * 正常日志：用于记录通用操作信息
     */
    public static final String LOG_TYPE_OPERATION = "oplog";

    /**
     * 正常日志：用于记录操作接口信息，主要用于记录搜索相关
     */
    public static final String LOG_TYPE_OPERATION_RT = "rtopera";

    /**
     * 激活日志：用于记录激活用户。
     */
    public static final String LOG_TYPE_ACTIVE = "active";

    /**
     * 正常日志：用于记录新用户
     */
    public static final String LOG_TYPE_KYLSNEWUSER = "KylsNewUser";


    /**
     * apm日志
     */
    public static final String LOG_TYPE_APM = "apmlog";

    /**
     * 异常日志：用于记录异常收集
     */
    public static final String CRASHLOG = "crashlognew";


    /**
     * This flag is set when a replay thread starts and is cleared once that thread has emptied the
     * cache, so only one replay thread runs at a time.
     */
    private static boolean mHasUploadCache = false;
    /**
     * The size check runs before the add, so the list holds at most 51 entries. At 51 the oldest
     * is dropped and the new one added, which leaves 51 again; at 50 nothing is dropped and the
     * count becomes 51.
     */
    private static int CACHE_SIZE_MAX = 50;

    /**
     * This is null when nothing is cached. The replay thread swaps it to null, so events cached
     * during a replay land in a fresh list that the thread's next pass picks up.
     */
    private static List<StatsCacheInfo> mStatsCacheInfos;

    /**
     * 初始化函数，用于SDK的初始化
     *
     * @param context 当前应用上下文，不能为空
     * @param isDebug 是否显示debug信息
     * @param iDatas  数据接口，用于提供统计上传需要的各项参数
     */
    public static void init(Context context, boolean isDebug, IStatsDataInterface iDatas) {
        Logger.setLogSwitch(isDebug);
        Logger.setDebugable(isDebug);
        // Passes the application context to the SDK, not the caller's own context.
        Logger.init(context.getApplicationContext(), iDatas);
    }

    /**
     * 激活统计
     */
    public static void onActiveEvent() {
        // Before init, the activation is cached with no event name or map. The replay loop
        // recognises its log type and calls active() instead of onEvent.
        if (!isLoggerInitCompletedWrapper()) {
            addEventToCache(LOG_TYPE_ACTIVE, null, null);
        } else {
            active();
            uploadCacheEvent();
        }
    }

    private static void active() {
        HashMap<String, String> map = new HashMap<>();
        // Reads the phone number when the event is sent. For a cached activation that is the
        // replay time, not the time the event was cached.
        map.put("phoneno", UserMgr.getInstance().getPhoneNumber());
        Logger.setExtraParams(map);
        Logger.onActiveEvent();
    }

    /**
     * 用于上传统计的事件点
     *
     * @param eventName 上传事件名称
     * @param extra     自定义的需要额外上传的参数，不能为null
     */
    public static void onOptEvent(String eventName, Map<String, String> extra) {
        // extra must not be null. addUserInfo's fallback map is local to that method, so a null
        // here reaches the upload unchanged.
        addUserInfo(extra);
        doUploadOptEvent(eventName, extra);
    }

    /**
     * 用于在公共参数之外添加位置字段
     *
     * @param eventName     上传事件名称
     * @param d_locpage     目标位置所在的页面ID
     * @param d_locname     目标位置名称或者内容
     * @param d_locid       目标ID，目标位置对象内容的ID
     * @param extra         自定义的需要额外上传的参数
     */
    public static void onOptEvent(String eventName, String d_locpage, String d_locname, String d_locid, Map<String, String> extra) {
        // A caller-supplied map is changed in place. The location keys are written after the user
        // fields, so they replace any same-named caller values.
        if(extra == null){
            extra = new HashMap<>();
        }
        // 增加预定义参数：设备关联ID、用户ID、是否VIP用户、是否彩铃用户、是否视频彩铃用户、手机号
        addUserInfo(extra);
        // 增加预定义参数：
        extra.put("d_locpage", d_locpage);
        extra.put("d_locname", d_locname);
        extra.put("d_locid", d_locid);

        doUploadOptEvent(eventName, extra);
    }

    /**
     * 用于上传统计的事件点,加上入口参数
     *
     * @param eventName      事件名称
     * @param extra          自定义的需要额外上传的参数
     * @param entryInfo      入口参数
     */
    public static void onOptPageEvent(String eventName, Map<String, String> extra, StatsEntryInfo entryInfo) {
        // addUserInfo runs after the caller's and entry fields, so the common keys such as userid
        // or di always replace any values the caller put under those names.
        if(extra == null){
            extra = new HashMap<>();
        }

        if(entryInfo != null){
            extra.put("d_srcpage", entryInfo.d_srcpage);
            extra.put("d_srcentry", entryInfo.d_srcentry);
            extra.put("d_srcentryid", entryInfo.d_srcentryid);
        }

        // 增加预定义参数：设备关联ID、用户ID、是否VIP用户、是否彩铃用户、是否视频彩铃用户、手机号
        addUserInfo(extra);

        doUploadOptEvent(eventName, extra);
    }

    /**
     * 用于上传统计的事件点,加上入口参数
     *
     * @param eventName      事件名称
     * @param extra          自定义的需要额外上传的参数
     * @param d_name         当前页面名称
     * @param d_id           当前页面ID
     * @param d_sortno       当前页面序号
     * @param entryInfo      入口参数
     */
    public static void onOptPageEvent(String eventName, Map<String, String> extra, String d_name,
                                      String d_id, String d_sortno, StatsEntryInfo entryInfo) {
        if(extra == null){
            extra = new HashMap<>();
        }
        // The page name, id and order number overwrite any same keys already in extra.
        extra.put("d_name", d_name);
        extra.put("d_id", d_id);
        extra.put("d_sortno", d_sortno);

        if(entryInfo != null){
            extra.put("d_srcpage", entryInfo.d_srcpage);
            extra.put("d_srcentry", entryInfo.d_srcentry);
            extra.put("d_srcentryid", entryInfo.d_srcentryid);
        }

        // 增加预定义参数：设备关联ID、用户ID、是否VIP用户、是否彩铃用户、是否视频彩铃用户、手机号
        addUserInfo(extra);

        doUploadOptEvent(eventName, extra);
    }

    /*************************************************************************************
     * @Description: 曲目操作统计
     * @param eventName      事件名称
     * @param ringResItem    曲目item
     * @param d_sortno       当前页面中的序号
     * @param d_pageno       当前页面页号
     * @param d_locpage      当前页面ID
     * @param d_locname      当前页面名称
     * @param d_locid        当前页面id
     * @param entryInfo      入口
     * @param searchInfo     搜索参数，非搜索操作，该参数传null
     * @param extra          自定义的需要额外上传的参数，可为null
     *************************************************************************************/
    public static void onOptRingEvent(String eventName, RingResItem ringResItem,
                                      String d_sortno, String d_pageno,
                                      String d_locpage, String d_locname,
                                      String d_locid, StatsEntryInfo entryInfo,
                                      StatsSearchParams searchInfo, Map<String, String> extra) {
        if(extra == null){
            extra = new HashMap<>();
        }
        extra.put("d_sortno", d_sortno);
        extra.put("d_pageno", d_pageno);
        extra.put("d_locpage", d_locpage);
        extra.put("d_locname", d_locname);
        extra.put("d_locid", d_locid);

        if (ringResItem != null) {
            extra.put("d_ringno", ringResItem.getId());
            extra.put("d_ringname", ringResItem.title);
            extra.put("d_singer", ringResItem.singer);
            extra.put("d_ringtype", ringResItem.getEvtRingType());       // 收费类型
            extra.put("d_authorid", ringResItem.usid);                   // 作者id
            // Only visible == 2 marks the ring as private ("1"); every other value gives "0".
            extra.put("d_ispriv", ringResItem.visible == 2 ? "1" : "0"); // 是否私密
            // 曲目属性标签
            if (ListUtils.isNotEmpty(ringResItem.ringIcons)) {
                // Joins the tag contents with '|' and drops the trailing separator. Tags "a" and
                // "b" build "a|b|", which is trimmed to "a|b". A non-empty list always leaves at
                // least one '|', so the substring is never taken on an empty string.
                String attrs = "";
                for (TagIcon tagIcon : ringResItem.ringIcons) {
                    attrs += tagIcon.content + "|";
                }
                if (!TextUtils.isEmpty(attrs)) {
                    extra.put("d_tags", attrs.substring(0, attrs.length() - 1));
                }
            }
            // 热度
            extra.put("i_hotvalue", String.valueOf(ringResItem.fireCount));
            // 是否有关联视频
            extra.put("d_assvideo", ringResItem.hasRelatedMV ? "1" : "0");
            // 流位置标识
            extra.put("tc", ringResItem.tc);
        }
        if (searchInfo != null){
            // 搜索ID
            extra.put("i_ssid", searchInfo.i_ssid);
            // 当前面搜索排序方式
            extra.put("d_sortstg", searchInfo.d_sortstg);
            // 是否命中缓存
            extra.put("d_ishitcache", searchInfo.d_ishitcache);
            // 搜索词
            extra.put("d_word", searchInfo.d_word);
        }
        if (entryInfo != null){
            extra.put("d_srcpage", entryInfo.d_srcpage);
            extra.put("d_srcentry", entryInfo.d_srcentry);
            extra.put("d_srcentryid", entryInfo.d_srcentryid);
        }
        addUserInfo(extra);

        // 有i_ssid为搜索结果的item曲目，统计发到RTOPERA
        if(!TextUtils.isEmpty(extra.get("i_ssid"))){
            if (!isLoggerInitCompletedWrapper()) {
                addEventToCache(LOG_TYPE_OPERATION_RT, eventName, extra);
            } else {
                Logger.onEvent(LOG_TYPE_OPERATION_RT, eventName, extra);
                // The config switch picks an immediate upload or the SDK's normal batched upload
                // for the real-time type.
                if (GlobalConfigCenter.getInstance().isSearchStatsImmeOn()) {
                    Logger.uploadImmediately(LOG_TYPE_OPERATION_RT);
                } else {
                    Logger.upload(LOG_TYPE_OPERATION_RT);
                }
                // After a live event is recorded, any events cached before init are flushed.
                uploadCacheEvent();
            }
        }else{
            doUploadOptEvent(eventName, extra);
        }
    }

    /*************************************************************************************
     * @Description: kyls新用户统计
     * @param eventName      事件名称
     * @param extra          自定义的需要额外上传的参数，不能为null
     *************************************************************************************/
    public static void onOptKyLsNewUserEvent(String eventName, Map<String, String> extra) {
        // extra must not be null, for the same reason as in onOptEvent. Once init is done, every
        // new-user event is followed by an explicit upload call.
        addUserInfo(extra);
        if (!isLoggerInitCompletedWrapper()) {
            addEventToCache(LOG_TYPE_KYLSNEWUSER, eventName, extra);
        } else {
            Logger.onEvent(LOG_TYPE_KYLSNEWUSER, eventName, extra);
            Logger.upload(LOG_TYPE_KYLSNEWUSER);
            uploadCacheEvent();
        }
    }

    /*************************************************************************************
     * @description: 上传本地音乐操作
     *************************************************************************************/
    public static void onOptLocalAudioEvent(String eventName, LocalAudioInfo localAudioInfo, int d_sortno, String d_locpage, String d_locname,
                                            String d_locid, StatsEntryInfo entryInfo, Map<String, String> extra) {
        if(extra == null){
            extra = new HashMap<>();
        }

        // The int position is stored as a decimal string. For example, 3 becomes "3".
        extra.put("d_sortno", String.valueOf(d_sortno));
        extra.put("d_locpage", d_locpage);
        extra.put("d_locname", d_locname);
        extra.put("d_locid", d_locid);

        if (localAudioInfo != null) {
            extra.put("d_ringname", localAudioInfo.getName());
            extra.put("d_singer", localAudioInfo.getSinger());
        }

        if (entryInfo != null){
            extra.put("d_srcpage", entryInfo.d_srcpage);
            extra.put("d_srcentry", entryInfo.d_srcentry);
            extra.put("d_srcentryid", entryInfo.d_srcentryid);
        }

        addUserInfo(extra);

        doUploadOptEvent(eventName, extra);
    }

    /**
     * 通用接口：接口请求统计上传，调用方需要封装HttpStats responseLog
     *
     * @param responseLog HttpStats
     */
    public static void onOptRequestEvent(HttpStats responseLog) {
        // Unlike the other entry points, monitor events are not cached before init. They are
        // dropped, and so is a null log.
        if (!isLoggerInitCompletedWrapper()) {
            return;
        }
        if (responseLog == null) {
            return;
        }
        InterfaceMonitorLog mLog = new InterfaceMonitorLog();
        mLog.mCmd = responseLog.mCmd;
        mLog.mTraceId = responseLog.mTraceId;
        mLog.mRequestSize = responseLog.mRequestSize;
        mLog.mStartRequest = responseLog.mStartRequest;
        mLog.mApn = responseLog.mApn;
        mLog.mNetStrength = responseLog.mNetStrength;
        mLog.mEndRequest = responseLog.mEndRequest;
        mLog.mOriginalIp = responseLog.mOriginalIp;
        mLog.mRedirectIp = responseLog.mRedirectIp;
        mLog.mContentType = responseLog.mContentType;
        mLog.mOriginalUrl = responseLog.mOriginalUrl;
        mLog.mRedirectUrl = responseLog.mRedirectUrl;
        mLog.mStartResponse = responseLog.mStartResponse;
        mLog.mEndResponse = responseLog.mEndResponse;
        // The boolean result becomes the text "success" or "failure" in the monitor log.
        if (responseLog.mState) {
            mLog.mState = "success";
        } else {
            mLog.mState = "failure";
        }
        mLog.mErrorCode = responseLog.mErrorCode;
        mLog.mErrorDetails = responseLog.mErrorDetails;
        mLog.mResponseSize = responseLog.mResponseSize;
        mLog.mResponseData = responseLog.mResponseData;

        // Writes every copied field at error level through the app's logprinter before sending.
        com.iflytek.lib.utility.logprinter.Logger.log().e("cyli8", "mCmd=" + mLog.mCmd + " mTraceId=" + mLog.mTraceId + " mRequestSize=" + mLog.mRequestSize
                + " mStartRequest=" + mLog.mStartRequest + " mApn=" + responseLog.mApn + " mNetStrength=" + mLog.mNetStrength + " mEndRequest=" + mLog.mEndRequest
                + " mOriginalIp=" + mLog.mOriginalIp + " mRedirectIp=" + responseLog.mRedirectIp + " mContentType=" + mLog.mContentType + " mOriginalUrl=" + mLog.mOriginalUrl
                + " mRedirectUrl=" + responseLog.mRedirectUrl + " mStartResponse=" + mLog.mStartResponse + " mEndResponse=" + mLog.mEndResponse + " mState=" + responseLog.mState
                + " mErrorCode=" + responseLog.mErrorCode + " mErrorDetails=" + responseLog.mErrorDetails + " mResponseSize=" + responseLog.mResponseSize
                + " mResponseData=" + mLog.mResponseData);

        // A RuntimeException from the SDK is caught and logged, so a failing statistics call never
        // reaches the request code that reported it.
        try {
            Logger.onEvent("monitorlog", "monitorlog", "minterface", mLog.toMap());
        } catch (RuntimeException e) {
            Log.e(TAG, "统计上传日志出现异常: msg：" + e.getMessage());
        }
    }

    private static void doUploadOptEvent(String eventId, Map<String, String> map) {
        // An empty event id drops the event silently. Nothing is cached and nothing is sent.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // An id such as "SSabc" goes to the real-time type. Any other id goes to the plain
        // operation type, which is only recorded and gets no explicit upload call here.
        if (eventId.startsWith("SS")) {
            //站内搜索关键字
            if (!isLoggerInitCompletedWrapper()) {
                addEventToCache(LOG_TYPE_OPERATION_RT, eventId, map);
            } else {
                Logger.onEvent(LOG_TYPE_OPERATION_RT, eventId, map);
                if (GlobalConfigCenter.getInstance().isSearchStatsImmeOn()) {
                    Logger.uploadImmediately(LOG_TYPE_OPERATION_RT);
                } else {
                    Logger.upload(LOG_TYPE_OPERATION_RT);
                }
                uploadCacheEvent();
            }
        } else {
            if (!isLoggerInitCompletedWrapper()) {
                addEventToCache(LOG_TYPE_OPERATION, eventId, map);
            } else {
                Logger.onEvent(LOG_TYPE_OPERATION, eventId, map);
                uploadCacheEvent();
            }
        }
    }

    /**
     * 用于添加固定的公共参数
     * @param map
     */
    public static void addUserInfo(Map<String, String> map) {
        // With a null argument the fields go into a new local map that is then discarded, so the
        // caller gets nothing back.
        if(map == null){
            map = new HashMap<>();
        }

        // Every key below is put unconditionally, which overwrites any value the caller stored
        // under the same name.
        map.put("di", AppConfig.ANDROID_ID);
        map.put("userid", UserMgr.getInstance().getUsId());
        map.put("isvip", (UserBizInfo.getInstance().isDiyUser() ? "1" : "0"));
        map.put("isvideovip", (UserBizInfo.getInstance().isMVVip() ? "1" : "0"));
        map.put("iscr", (UserBizInfo.getInstance().isColorRingUser() ? "1" : "0"));
        map.put("phoneno", UserMgr.getInstance().getPhoneNumber());
        map.put("olduid", AppConfig.OLD_UID);
        map.put("sesid", AppConfig.getSESSID());

        if (AppConfig.mApplictaionContext != null) {
            String netType = null;
            // Maps the network type -1 to "2", 0 to "1" and 1 to "0". Any other value leaves
            // netType null, and "network" is stored as null. The key is skipped only when there is
            // no application context.
            switch (NetWorkUtil.getNetWorkType(AppConfig.mApplictaionContext)) {
                case -1:
                    netType = "2";
                    break;
                case 0:
                    netType = "1";
                    break;
                case 1:
                    netType = "0";
                    break;
            }
            map.put("network", netType);
        }

        // 预留字段，用于内测环境标识
        if (TextUtils.equals(AppConfig.BUILD_TYPE, AppConfig.BUILDTYPE_DEBUG)) {
            map.put("test", "1");
        }
    }

    /**
     * A phone number gives "1" whether or not a login is recorded. Logged in without a phone
     * number gives "2", and anything else gives "0". A null map is ignored.
     */
    public static void addLoginStatus(Map<String, String> map) {
        if(map != null){
            String loginStatus = "0";
            if(UserMgr.getInstance().hasPhoneNumber()){
                // 有手机号，即为电话登陆
                loginStatus = "1";
            }else if(UserMgr.getInstance().isLogin()){
                // 已登录但无手机号
                loginStatus = "2";
            }
            map.put("d_loginstat", loginStatus);
        }
    }

    /**
     * An empty log type is dropped. Because this method holds the class lock, the add and any
     * later flush cannot overlap the replay thread's swap of the list.
     */
    private static synchronized void addEventToCache(String logType, String eventName, Map<String, String> extra) {
        if (TextUtils.isEmpty(logType)) {
            return;
        }
        if (mStatsCacheInfos == null) {
            mStatsCacheInfos = new ArrayList<>();
        }
        if (mStatsCacheInfos.size() > CACHE_SIZE_MAX) {
            mStatsCacheInfos.remove(0);
        }
        mStatsCacheInfos.add(new StatsCacheInfo(logType, eventName, extra));
        // Init may have finished between the caller's check and this point. Flushing here keeps
        // the new entry from waiting for some later event.
        if (isLoggerInitCompletedWrapper()) {
            uploadCacheEvent();
        }
    }

    /**
     * The flag lets only one replay thread run at a time. A second call while one is running only
     * relies on the running thread's loop to pick up new entries.
     */
    private static synchronized void uploadCacheEvent() {
        if (mStatsCacheInfos == null || !ListUtils.isNotEmpty(mStatsCacheInfos)) {
            return;
        }
        if (mHasUploadCache == false) {
            mHasUploadCache = true;
            new Thread() {
                @Override
                public void run() {
                    // 日志初始化完成后，依次补传之前缓存的统计事件
                    while (true) {
                        List<StatsCacheInfo> cacheInfos;
                        // Each pass takes the whole list and sets the field to null under the
                        // lock, then replays outside it, so other threads can keep caching. The
                        // flag is cleared in the same locked block that finds no list. A later add
                        // therefore either lands in a list this thread will take, or finds the
                        // flag clear and starts a new thread.
                        synchronized (StatsHelper.class) {
                            // 数据清理
                            cacheInfos = mStatsCacheInfos;
                            mStatsCacheInfos = null;
                            if (cacheInfos == null) {
                                mHasUploadCache = false;
                                return;
                            }
                        }
                        for (StatsCacheInfo cacheInfo : cacheInfos) {
                            if (cacheInfo != null) {
                                // 当日志类型为激活时单独上传
                                if (LOG_TYPE_ACTIVE.equals(cacheInfo.logType)) {
                                    // An activation entry is resent through active(), so it picks
                                    // up the current phone number.
                                    StatsHelper.active();
                                } else {
                                    Logger.onEvent(cacheInfo.logType, cacheInfo.eventName, cacheInfo.extraParams);
                                }
                                try {
                                    // Only non-null entries pause. A full cache of 51 entries
                                    // takes about 25 seconds to replay.
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 获取缓存的接口下行数据文件
     */
    public static File getRequestConfigFile(Context context) {
        if (null != context) {
            // Only builds a File path named "requestcfg" in the app cache folder; nothing is
            // created or read here. A null context returns null.
            return new File(context.getCacheDir(), "requestcfg");
        } else {
            return null;
        }
    }

    /**
     * 判断 Logger 日志初始化是否完成
     *
     * @return
     */
    public static boolean isLoggerInitCompletedWrapper() {
        boolean isLoggerInitCompleted = false;
        // A RuntimeException from the SDK counts as not initialized, so callers cache the event
        // instead of sending it.
        try {
            isLoggerInitCompleted = Logger.isLoggerInitCompleted();
        } catch (RuntimeException e) {
            // 出现异常时视为未完成
        }
        return isLoggerInitCompleted;
    }
}
