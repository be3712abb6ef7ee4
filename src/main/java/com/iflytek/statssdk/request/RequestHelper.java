/*
 * Builds, encodes and sends the SDK's four protobuf requests: anonymous login (1017), active log
 * (1018), log upload (1002) and monitor log (9003). It turns the network callbacks into an
 * UploadResponse plus a filled InterfaceMonitorLog for the OnRequestEndListener. Each public
 * upload method checks configuration, fills a CommonRequest from CallerRegistry and UidManager,
 * wraps its payload, and hands off to sendRequest, which stamps a time, serializes, compresses and
 * ciphers the body. The helper is the RequestCallback of every NetRequest it creates, so timing
 * callbacks write into the monitor log attached in newRequest. onResponseData reverses the
 * encoding with the timestamp stored on the request, then parses by command.
 */
package com.iflytek.statssdk.request;

import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.statssdk.control.UidManager;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos;
import com.iflytek.statssdk.entity.pb.nano.UpmdProtos;
import com.iflytek.statssdk.request.net.NetRequest;
import com.iflytek.statssdk.request.net.RequestCallback;
import com.iflytek.statssdk.request.net.SdkEnvironment;
import com.iflytek.statssdk.upload.OnRequestEndListener;
import com.iflytek.statssdk.upload.UploadResponse;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.MessageFormatter;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.compress.BlobCodec;
import com.iflytek.statssdk.util.crypto.CipherUtil;
import com.iflytek.statssdk.util.device.TelephonyInfo;
import com.iflytek.statssdk.util.locale.LocaleProvider;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * One listener is shared by every request sent; callbacks receive the NetRequest, so per-request
 * state lives in its monitor log rather than in this object.
 */
public final class RequestHelper implements RequestCallback {
    /**
     * May be null; the response and failure paths then skip notification, and onResponseData
     * returns before recording any response timing.
     */
    private OnRequestEndListener listener;

    /**
     * SdkEnvironment.init runs on every construction, before any request can be built.
     */
    public RequestHelper(OnRequestEndListener listener) {
        this.listener = listener;
        SdkEnvironment.init();
    }

    /**
     * True when either appId or df from CallerRegistry is empty; each public upload method checks
     * this first and then returns false without building or sending anything.
     */
    private static boolean isConfigMissing() {
        CallerRegistry callerRegistry = CallerRegistry.getInstance();
        String appId = callerRegistry.getAppId();
        String df = callerRegistry.getDf();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(df)) {
            SdkLog.debug("RequestHelper", "request cancel | appId or channelId is not set!");
            return true;
        }

        return false;
    }

    /**
     * The request's callbacks come back to this helper. The attached monitor log takes the trace
     * id read back from the request rather than the argument, so the log reports whatever
     * NetRequest keeps.
     */
    private NetRequest newRequest(String cmd, String traceId) {
        NetRequest request = new NetRequest(cmd, traceId, this);
        InterfaceMonitorLog log = new InterfaceMonitorLog();
        log.mCmd = CommandRegistry.getCmdName(cmd);
        log.mTraceId = request.getTraceId();
        request.setMonitorLog(log);

        return request;
    }

    /**
     * Needs no uid, unlike uploadActiveLog. Returning true means only that the request was handed
     * to sendRequest; the server's answer arrives later through the listener.
     */
    public final boolean anonLogin() {
        if (isConfigMissing())
            return false;

        // build request params
        CommonProtos.CommonRequest common = buildCommonRequest();

        AnonLogin.AnonLoginRequest anonLoginRequest = new AnonLogin.AnonLoginRequest();
        anonLoginRequest.base = common;

        String installDf = CallerRegistry.getInstance().getInstallDf();
        // installdf is set only when non-empty, otherwise the proto default stays.
        if (!StringUtils.isEmpty(installDf)) {
            anonLoginRequest.installdf = installDf;
        }

        // do request
        String url = CommandRegistry.getUrl("1017", false);
        // Reusing the trace id made in buildCommonRequest makes the request body, monitor log and
        // debug lines share one id.
        NetRequest netRequest = newRequest("1017", common.traceId);
        sendRequest(url, netRequest, anonLoginRequest);

        SdkLog.debug("RequestHelper", "anonLogin | send request");

        return true;
    }

    public final boolean uploadActiveLog(String logData, String serverTime) {
        if (isConfigMissing())
            return false;

        // A uid is required here, so active logs are only sent once a uid is known.
        if (!UidManager.getInstance().hasUid()) {
            SdkLog.debug("RequestHelper", "uploadActiveLog cancel | has no uid!");
            return false;
        }

        // build request params
        CommonProtos.CommonRequest common = buildCommonRequest();

        CommonProtos.MimePart logMime = new CommonProtos.MimePart();
        logMime.contentType = "application/json";
        logMime.data = toUtf8Bytes(logData);
        // The length is the UTF-8 byte count as decimal text; for example "héllo" encodes to 6
        // bytes and gives "6", while null logData gives no data and "0".
        logMime.contentLength = logMime.data == null ? "0" : "" + logMime.data.length;

        common.mimes = new CommonProtos.MimePart[1];
        common.mimes[0] = logMime;

        ActiveProtos.ActiveRequest activeRequest = new ActiveProtos.ActiveRequest();
        activeRequest.base = common;
        activeRequest.serverTime = serverTime;

        // do request
        String url = CommandRegistry.getUrl("1018", false);
        NetRequest netRequest = newRequest("1018", common.traceId);
        sendRequest(url, netRequest, activeRequest);
        SdkLog.debug("RequestHelper", "uploadActiveLog | send request");

        return true;
    }

    /**
     * Null logData returns false, but an empty string still sends a part with length "0". The
     * compress flag only affects which URL CommandRegistry returns; sendRequest compresses every
     * body regardless.
     */
    public final boolean uploadLog(int trigger, int logCount, String logData, boolean compress) {
        if (isConfigMissing())
            return false;

        UidManager.getInstance().hasUid();

        // build request params
        CommonProtos.CommonRequest common = buildCommonRequest();

        if (logData == null) {
            SdkLog.debug("RequestHelper", "uploadLog cancel | has no log!");

            return false;
        } else {
            common.mimes = new CommonProtos.MimePart[1];
            CommonProtos.MimePart logMime = new CommonProtos.MimePart();
            logMime.contentType = "application/json";
            logMime.data = toUtf8Bytes(logData);
            logMime.contentLength = logMime.data == null ? "0" : "" + logMime.data.length;

            common.mimes[0] = logMime;
        }

        UplogProtos.UplogRequest uplogRequest = new UplogProtos.UplogRequest();
        uplogRequest.base = common;

        // do request
        String url = CommandRegistry.getUrl("1002", compress);
        NetRequest netRequest = newRequest("1002", common.traceId);
        // trigger and logCount are recorded as text in the monitor log only, not in the request
        // body.
        netRequest.getMonitorLog().mTrigger = String.valueOf(trigger);
        netRequest.getMonitorLog().mLogCnt = String.valueOf(logCount);
        sendRequest(url, netRequest, uplogRequest);

        SdkLog.debug("RequestHelper", "uploadLog | send request");

        return true;
    }

    public final boolean uploadMonitorLog(int trigger, int logCount, String logData) {
        if (isConfigMissing())
            return false;

        UidManager.getInstance().hasUid();

        // build request params
        CommonProtos.CommonRequest common = buildCommonRequest();

        CommonProtos.MimePart mimePart = new CommonProtos.MimePart();
        mimePart.contentType = "application/json";
        mimePart.data = toUtf8Bytes(logData);
        mimePart.contentLength = mimePart.data == null ? "0" : "" + mimePart.data.length;

        common.mimes = new CommonProtos.MimePart[1];
        common.mimes[0] = mimePart;

        UpmdProtos.UpmdRequest monitorRequest = new UpmdProtos.UpmdRequest();
        monitorRequest.base = common;

        // do request
        String url = CommandRegistry.getUrl();
        NetRequest netRequest = newRequest("9003", common.traceId);
        netRequest.getMonitorLog().mTrigger = String.valueOf(trigger);
        netRequest.getMonitorLog().mLogCnt = String.valueOf(logCount);
        sendRequest(url, netRequest, monitorRequest);

        SdkLog.debug("RequestHelper", "uploadMonitorLog | send request");

        return true;
    }

    /**
     * Sets the request timestamp, builds the query string, then serializes, compresses and ciphers
     * the body in that order. A failure at serialize or compress reports through notifyFailure,
     * and nothing is sent.
     */
    private void sendRequest(String url, NetRequest request, MessageNano pbReq) {
        logMessage(true, request.getCmd(), request.getTraceId(), pbReq);

        String timeStamps = "yyyyMMddHHmmssSSS";
        boolean strNull = TextUtils.isEmpty(timeStamps);
        String formatStr = "yyyy-MM-dd HH:mm:ss";
        if (strNull) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        } else {
            formatStr = "yyyyMMddHHmmssSSS";
        }
        // Because timeStamps is a non-empty literal, the pattern used is yyyyMMddHHmmssSSS. The
        // formatted text is stored on the request because onResponseData needs the same string to
        // reverse the response cipher.
        SimpleDateFormat df = new SimpleDateFormat(formatStr, LocaleProvider.get());
        String time= df.format(System.currentTimeMillis());
        request.setTimestamp(time);

        // For command 1002 the result is the registry URL followed by "?v=3.1&c=1002&t=" and the
        // timestamp text.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?v=3.1");
        sb.append("&c=");
        sb.append(request.getCmd());
        sb.append("&t=");
        sb.append(time);
        url = sb.toString();

        // protobuffer serialize
        byte[] entityData = null;
        // Any Throwable from serialization leaves entityData null, which is reported as a
        // serialize failure below.
        try {
            entityData = MessageNano.toByteArray(pbReq);
        } catch (Throwable t) {
        }

        if (entityData == null) {
            SdkLog.info("RequestHelper", "sendRequest | serialize Data error ");
            notifyFailure(request, "serialize Data error");
        } else {
            // gzip compress
            entityData = BlobCodec.compress(entityData);
            if (entityData == null) {
                SdkLog.info("RequestHelper", "sendRequest | gzip Data error ");
                notifyFailure(request, "gzip Data error");
            } else {
                // encrypt
                String input = time + entityData.length;
                entityData = CipherUtil.encrypt(entityData, input.getBytes());

                // do request
                request.send(url, entityData);
            }
        }
    }

    /**
     * Copies each caller value only when it is non-empty, so absent values keep the proto
     * defaults. A new trace id is generated on each call, so every request gets its own.
     */
    private static CommonProtos.CommonRequest buildCommonRequest() {
        CommonProtos.CommonRequest common = new CommonProtos.CommonRequest();

        CallerRegistry callerRegistry = CallerRegistry.getInstance();

        String appId = callerRegistry.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            common.appId = appId;
        }

        String df = callerRegistry.getDf();
        if(!TextUtils.isEmpty(df)) {
            common.df = df;
        }
        String uid = UidManager.getInstance().getUid();
        if (!TextUtils.isEmpty(uid)) {
            common.uid = uid;
        }

        TelephonyInfo telephonyInfo = callerRegistry.getTelephonyInfo();
        // telephonyInfo may be null, in which case imei stays unset.
        if (telephonyInfo != null && !TextUtils.isEmpty(telephonyInfo.imei)) {
            common.imei = telephonyInfo.imei;
        }

        String mac = callerRegistry.getMac();
        if (!TextUtils.isEmpty(mac)) {
            common.mac = mac;
        }

        String imsi = callerRegistry.getImsi();
        if (!TextUtils.isEmpty(imsi)) {
            common.imsi = imsi;
        }

        String osid = "android";
        if(!TextUtils.isEmpty(osid)) {
            common.osid = osid;
        }

        String ua = callerRegistry.getUa();
        if (!TextUtils.isEmpty(ua)) {
            common.ua = ua;
        }

        String version = callerRegistry.getVersion();
        if (!TextUtils.isEmpty(version)) {
            common.version = version;
        }

        String caller = callerRegistry.getCaller();
        if (!TextUtils.isEmpty(caller)) {
            common.caller = caller;
        }

        String cpu = callerRegistry.getCpu();
        if (!TextUtils.isEmpty(cpu)) {
            common.cpu = cpu;
        }

        String anid = callerRegistry.getAndroidId();
        if (!TextUtils.isEmpty(anid)) {
            common.androidId = anid;
        }

        String cellId = callerRegistry.getCellId();
        if(!TextUtils.isEmpty(cellId)) {
            common.cellId = cellId;
        }

        String ap = callerRegistry.getApn();
        if(!TextUtils.isEmpty(ap)) {
            common.ap = ap;
        }

        common.traceId = StringUtils.generateTraceId();

        // Entries with a null key or value are logged and skipped, and i advances only for kept
        // entries, so kept entries fill the array from the front in iteration order.
        Map<String, String> extras = CommandRegistry.getExtras();
        if (extras != null && !extras.isEmpty()) {
            common.extras = new CommonProtos.Entry[extras.size()];

            int i = 0;
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                if ((entry.getKey() == null) || (entry.getValue() == null)) {
                    SdkLog.debug("RequestHelper", "discard extra param, key:" + entry.getKey() + ", value:" + entry.getValue());
                } else {
                    CommonProtos.Entry param = new CommonProtos.Entry();
                    param.key = entry.getKey();
                    param.value = entry.getValue();

                    common.extras[i] = param;
                    i++;
                }
            }
        }

        return common;
    }

    /**
     * Null input returns null, which callers turn into a content length of "0".
     */
    private static byte[] toUtf8Bytes(String s) {
        byte[] raw;
        try {
            if (s == null)
                raw = null;
            else
                raw = s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if "utf-8" is rejected.
            raw = s.getBytes();
        }

        return raw;
    }

    /**
     * Captures request size, APN, signal strength and the start time just as sending begins; later
     * callbacks add the remaining timings to the same log.
     */
    @Override
    public final void onRequestStart(NetRequest request) {
        InterfaceMonitorLog log = request.getMonitorLog();
        log.mRequestSize = String.valueOf(request.getRequestSize());
        log.mApn = CallerRegistry.getInstance().getApn();
        log.mNetStrength = CallerRegistry.getInstance().getNetStrength();
        log.mStartRequest = System.currentTimeMillis();
    }

    @Override
    public final void onDnsResolved(NetRequest request) {
        InterfaceMonitorLog log = request.getMonitorLog();
        // A zero value means not yet set, so only the first resolution time is kept and later
        // calls leave it unchanged.
        if (0L == log.mDnsEndTime) {
            log.mDnsEndTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onConnected(NetRequest request) {
        InterfaceMonitorLog log = request.getMonitorLog();
        // Overwritten on each call, so the last connection time is the one kept.
        log.mConnEndTime = System.currentTimeMillis();
    }

    @Override
    public final void onRequestEnd(NetRequest request, String contentType) {
        // Records when sending finished, the original and redirected URL and IP, and the response
        // content type.
        InterfaceMonitorLog log = request.getMonitorLog();
        log.mEndRequest = System.currentTimeMillis();

        log.mOriginalUrl = request.getOriginalUrl();
        log.mOriginalIp = request.getOriginalIp();
        log.mRedirectUrl = request.getRedirectUrl();
        log.mRedirectIp = request.getRedirectIp();

        log.mContentType = contentType;
    }

    @Override
    public final void onResponseStart(NetRequest request) {
        InterfaceMonitorLog log = request.getMonitorLog();
        log.mStartResponse = System.currentTimeMillis();
    }

    /**
     * Decodes the body in the reverse order of sendRequest (cipher, then decompress, then parse by
     * command) and always ends by calling the listener once it is known to be set.
     */
    @Override
    public final void onResponseData(NetRequest request, byte[] data) {
        if (listener == null) {
            SdkLog.debug("RequestHelper", "onResponse(), listener is null!");

            return;
        }

        InterfaceMonitorLog log = request.getMonitorLog();
        log.mEndResponse = System.currentTimeMillis();

        String serverTime = null;
        CommonProtos.CommonResponse commonResp = null;
        Object userInfo = null;

        // With empty data commonResp stays null, so buildUploadResult reports an unsuccessful
        // result.
        if (data == null || data.length == 0) {
            SdkLog.info("RequestHelper", " onResult | result is empty");
            log.mState = "failure";
            log.mErrorCode = String.valueOf(801710);
            log.mErrorDetails = "Result data is empty";
            log.mErrorType = "3";
        } else {
            // Success is recorded here provisionally; the cipher, decompress and parse steps below
            // overwrite state and error fields on the monitor log if they fail.
            log.mState = "success";
            log.mErrorCode = "000000";// 表示success
            log.mErrorType = "0";// 没有错误
            log.mResponseSize = String.valueOf(data.length);

            SdkLog.info("RequestHelper", "result");

            InterfaceMonitorLog monitorLog = request.getMonitorLog();
            // encrypt
            String input = request.getTimestamp() + data.length;
            byte[] trueReturn = CipherUtil.encrypt(data, input.getBytes());
            if (trueReturn == null) {
                SdkLog.info("RequestHelper", " onResult | encrypt Data error");
                monitorLog.mState = "failure";
                monitorLog.mErrorCode = String.valueOf(801710);
                monitorLog.mErrorType = "3";
                monitorLog.mErrorDetails = "Result encrypt Error";
                monitorLog.mResponseData = new String(data);
                trueReturn = null;
            } else {
                SdkLog.info("RequestHelper", "onResult gizpReturn data len = " + trueReturn.length);
                // Decompression runs only after the cipher step succeeds, and a null result skips
                // parsing entirely.
                trueReturn = BlobCodec.decompress(trueReturn);
                if (trueReturn == null) {
                    SdkLog.info("RequestHelper", " onResult | unGZip Data error");
                    monitorLog.mState = "failure";
                    monitorLog.mErrorCode = String.valueOf(801710);
                    monitorLog.mErrorType = "3";
                    monitorLog.mErrorDetails = "Result unGZip Errorr";
                    monitorLog.mResponseData = new String(data);
                } else {
                    SdkLog.info("RequestHelper", "onResult trueReturn data len = " + trueReturn.length);
                }
            }

            if (trueReturn != null) {
                try {
                    ActiveProtos.ActiveResponse activeResponse;
                    UplogProtos.UplogResponse uplogResponse;
                    UpmdProtos.UpmdResponse monitorResponse;
                    // Dispatches on the command string. An unrecognised command leaves commonResp
                    // null without marking failure, so the listener still gets an unsuccessful
                    // result.
                    if ("1017".equals(request.getCmd())) {
                        AnonLogin.AnonLoginResponse rsp = AnonLogin.AnonLoginResponse.parseFrom(trueReturn);
                        if (rsp == null) {
                            throw new Exception("parse pb error");
                        }

                        logMessage(false, request.getCmd(), request.getTraceId(), rsp);
                        commonResp = rsp.base;
                        // userInfo is typed Object: AnonLoginResponse.userInfo for 1017,
                        // ActiveResponse.config for 1018, and null for the other commands.
                        userInfo = rsp.userInfo;
                        if (userInfo == null) {
                            SdkLog.debug("RequestHelper", "anonLogin.onResponse(), no userInfo!");
                        } else {
                            AnonLogin.UserInfo user_info = (AnonLogin.UserInfo) userInfo;
                            SdkLog.debug("RequestHelper", "anonLogin.onResponse(), uid is " + user_info.uid);
                        }
                    } else if ("1018".equals(request.getCmd())) {
                        activeResponse = ActiveProtos.ActiveResponse.parseFrom(trueReturn);
                        logMessage(false, request.getCmd(), request.getTraceId(), activeResponse);
                        if (activeResponse == null) {
                            throw new Exception("parse pb error");
                        }

                        commonResp = activeResponse.base;
                        serverTime = activeResponse.serverTime;
                        userInfo = activeResponse.config;
                    } else if ("1002".equals(request.getCmd())) {
                        uplogResponse = UplogProtos.UplogResponse.parseFrom(trueReturn);
                        logMessage(false, request.getCmd(), request.getTraceId(), uplogResponse);
                        if (uplogResponse == null) {
                            throw new Exception("parse pb error");
                        }

                        commonResp = uplogResponse.base;
                    } else if ("9003".equals(request.getCmd())) {
                        monitorResponse = UpmdProtos.UpmdResponse.parseFrom(trueReturn);
                        logMessage(false, request.getCmd(), request.getTraceId(), monitorResponse);
                        if (monitorResponse == null) {
                            throw new Exception("parse pb error");
                        }

                        commonResp = monitorResponse.base;
                    }
                }
                catch (Exception e) {
                    SdkLog.debug("RequestHelper", "onResponse(), ProtocolBuffer Parse Error!");
                    log.mState = "failure";
                    log.mErrorCode = String.valueOf(801710);
                    log.mErrorType = "3";// 解析返回协议错误
                    log.mErrorDetails = "Result ProtocolBuffer Parse Error";
                    log.mResponseData = new String(data);
                }
            }
        }

        // the listener is told on every path; without a parsed response the result is a failure
        UploadResponse result = buildUploadResult(request.getCmd(), commonResp);
        result.setUserInfo(userInfo);
        result.setServerTime(serverTime);
        listener.onResponse(result, log);
    }

    /**
     * Handles transport-level errors. The error code and subcode are stored as text in the monitor
     * log, and the listener gets an unsuccessful result with a null uid and a null phoneNo.
     */
    @Override
    public final void onErrorResponse(NetRequest request, int errorCode, int subcode, String errorMsg) {
        SdkLog.info("RequestHelper", "onErrorResponse(), errorCode is " + errorCode + ", errorMsg is " + errorMsg);

        InterfaceMonitorLog log = request.getMonitorLog();
        log.mEndResponse = System.currentTimeMillis();
        log.mState = "failure";
        log.mErrorCode = String.valueOf(errorCode);
        log.mErrorType = String.valueOf(subcode);
        log.mErrorDetails = errorMsg;
        log.mOriginalUrl = request.getOriginalUrl();
        log.mOriginalIp = request.getOriginalIp();
        log.mRedirectUrl = request.getRedirectUrl();
        log.mRedirectIp = request.getRedirectIp();

        if (listener != null) {
            UploadResponse result = new UploadResponse(false, null, null);
            listener.onResponse(result, log);
        }
    }

    /**
     * Success requires retCode to equal "000000". Extras keyed "caller" or "uid"
     * (case-insensitive) fill phoneNo and uid; when a key repeats, the last entry wins. A null
     * commonResp yields an unsuccessful result with both values null.
     */
    private static UploadResponse buildUploadResult(String cmd, CommonProtos.CommonResponse commonResp) {
        if (commonResp == null) {
            return new UploadResponse(false, null, null);
        }

        String phoneNo = null, uid = null;
        SdkLog.debug("RequestHelper", "onResponse(), cmd is " + cmd + ", retCode = " + commonResp.retCode + ", retDesc = " + commonResp.desc);
        boolean success = StringUtils.isEqual(commonResp.retCode, "000000");

        // parse extras
        CommonProtos.Entry[] extras = commonResp.extras;
        if (extras != null && extras.length > 0) {
            for (CommonProtos.Entry extrasParam : extras) {
                if ("caller".equalsIgnoreCase(extrasParam.key)) {
                    phoneNo = extrasParam.value;
                    if (!StringUtils.isEmpty(phoneNo)) {
                        SdkLog.debug("RequestHelper", "onResponse(), cmd is " + cmd + ", extrasParam.phoneNo = " + phoneNo);
                    }
                } else if ("uid".equalsIgnoreCase(extrasParam.key)) {
                    uid = extrasParam.value;
                    if (!StringUtils.isEmpty(uid)) {
                        SdkLog.debug("RequestHelper", "onResponse(), cmd is " + cmd + ", extrasParam.uid = " + uid);
                    }
                }
            }
        }

        return new UploadResponse(success, uid, phoneNo);
    }

    /**
     * Used only when the request could not be built for sending; the listener receives a null
     * response, so it must read the outcome from the monitor log.
     */
    private void notifyFailure(NetRequest request, String errorMsg) {
        InterfaceMonitorLog log = request.getMonitorLog();
        log.mErrorCode = String.valueOf(801706);
        log.mErrorType = "3";
        log.mErrorDetails = errorMsg;

        if (listener != null) {
            listener.onResponse(null, log);
        }
    }

    /**
     * Writes a JSON-like debug line with cmd, traceid, protocol version and the formatted message.
     * The message text from MessageFormatter is inserted unquoted, and the protocol version
     * matches the v=3.1 query parameter.
     */
    private static void logMessage(boolean isReq, String cmd, String traceId, MessageNano message) {
        String head = isReq ? "LogSdkRequest = " : "LogSdkResponse = ";
        String key = isReq ? "request_content" : "response_content";
        String value = MessageFormatter.format(message);
        String log = head +
                "{" +
                "\"cmd\":\"" +
                cmd +
                "\", " +
                "\"traceid\":\"" +
                traceId +
                "\", " +
                "\"protocol_version\":\"3.1\", " +
                "\"" +
                key +
                "\":" +
                value +
                "}";
        SdkLog.debug("RequestHelper", log);
    }
}
