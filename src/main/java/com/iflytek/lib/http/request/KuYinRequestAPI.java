/*
 * Keeps one shared HTTP setup for the app and hands out request objects. init must run first: it
 * builds the single instance, whose OkHttp builder carries the request protocol interceptor,
 * 30-second timeouts, the chosen DNS, logging and local mock interceptors, and an optional 10 MB
 * disk cache, and it sets up KuYinRequestCache. The OkHttpClient is built lazily from that builder
 * on the first getClient call and then reused until setRequestConnectTimeout swaps it. request
 * picks a POST or GET request object from the params, and the instance also holds the main-thread
 * Handler, stats callback and JSON log formatter that callers read back.
 */
package com.iflytek.lib.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.lib.http.cache.KuYinRequestCache;
import com.iflytek.lib.http.debug.RequestDebugManager;
import com.iflytek.lib.http.interceptors.LocalMockInterceptor;
import com.iflytek.lib.http.interceptors.LoggerInterceptor;
import com.iflytek.lib.http.log.IJsonLogFormatter;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.protocol.IRequestProtocol;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.http.stats.IHttpStatsCallback;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

public class KuYinRequestAPI {
    public static final String TAG = "KuYinRequestAPI";
    private static KuYinRequestAPI instance = null;
    private Context mContext;
    private OkHttpClient mClient;
    private OkHttpClient.Builder mOkHttpClientBuilder;
    private IRequestProtocol mRequestProtocol;
    private Handler mDelivery;
    private IJsonLogFormatter mJsonLogFormatter;
    private IHttpStatsCallback mHttpStatsCallback;

    public static void init(Context context, String cachePath, IRequestProtocol requestProtocol,
            IHttpStatsCallback callback) {
        // Uses the platform resolver, Dns.SYSTEM, when the caller gives no DNS service.
        init(context, cachePath, requestProtocol, Dns.SYSTEM, callback);
    }

    public static void init(Context context, String cachePath, IRequestProtocol requestProtocol,
            Dns dnsService, IHttpStatsCallback callback) {
        if (requestProtocol == null) {
            throw new IllegalArgumentException("请求库的header、url的生成协议不能为空");
        }

        if (TextUtils.isEmpty(cachePath)) {
            Logger.log().e(TAG, "请求库的缓存目录初始化为空，请求库不能使用缓存");
        }

        // Only the first init creates the instance, so context, protocol, DNS and callback passed
        // to later calls are ignored, while KuYinRequestCache.initialize still runs on every call.
        if (instance == null) {
            instance = new KuYinRequestAPI(context, cachePath, requestProtocol, dnsService, callback);
        }

        //初始化请求缓存
        KuYinRequestCache.initialize(cachePath);
    }

    /**
     * Throws IllegalStateException instead of creating an instance, so init must have run before
     * any caller reaches this.
     */
    public static KuYinRequestAPI getInstance() {
        if (instance == null) {
            synchronized (KuYinRequestAPI.class) {
                if (instance == null) {
                    Logger.log().e(TAG, "you should init API when application onCreate.");
                    throw new IllegalStateException("you should init API when application onCreate.");
                }
            }
        }
        return instance;
    }

    private KuYinRequestAPI(Context context, String cachePath, IRequestProtocol requestProtocol,
            Dns dnsService, IHttpStatsCallback callback) {
        mContext = context;
        mOkHttpClientBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added, so the protocol
        // interceptor sees each request before the logger and mock interceptors.
        mOkHttpClientBuilder.addInterceptor(requestProtocol);
        //设置超时连接时间
        mOkHttpClientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        //设置超时读取时间
        mOkHttpClientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        //设置超时发送时间
        mOkHttpClientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
        mOkHttpClientBuilder.dns(dnsService);
        mOkHttpClientBuilder.addInterceptor(new LoggerInterceptor());
        mOkHttpClientBuilder.addInterceptor(new LocalMockInterceptor());

        mRequestProtocol = requestProtocol;
        mHttpStatsCallback = callback;
        // Bound to the main looper, so anything posted through getDelivery runs on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());

        if (!TextUtils.isEmpty(cachePath)) {
            boolean success = true;
            File cacheDir = new File(cachePath, "okHttpCache");
            // If mkdirs fails, no OkHttp disk cache is set, but the client is still built and
            // usable.
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                success = cacheDir.mkdirs();
            }

            if (success) {
                // 10 * 1024 * 1024 = 10,485,760 bytes as the cache's size limit.
                int cacheSize = 10 * 1024 * 1024;
                Cache cache = new Cache(cacheDir, (long) cacheSize);
                mOkHttpClientBuilder.cache(cache);
            }

        }
    }

    public void setJsonLogFormatter(IJsonLogFormatter formatter) {
        mJsonLogFormatter = formatter;
    }

    /**
     * Builds the client once and reuses it; later edits to the builder have no effect unless
     * setRequestConnectTimeout replaces both.
     */
    public OkHttpClient getClient() {
        if (mClient == null && mOkHttpClientBuilder != null) {
            mClient = mOkHttpClientBuilder.build();
        }

        return mClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * Returns null for null params; the method match is case-sensitive, so "post" or "PUT" throws
     * IllegalArgumentException.
     */
    public BaseRequest request(IRequestParams params) {
        String requestMethod;
        BaseRequest request = null;
        if (params != null) {
            requestMethod = params.getRequestMethod();
            if ("POST".equals(requestMethod)) {
                request = new PostRequest(params, mRequestProtocol);
            } else if ("GET".equals(requestMethod)) {
                request = new GetRequest(params, mRequestProtocol);
            } else {
                Logger.log().e(TAG, "not support " + requestMethod + " request.");
                throw new IllegalArgumentException("暂时不支持的请求类型：" + requestMethod);
            }
        }
        return request;
    }

    public IHttpStatsCallback getHttpStatsCallback() {
        return mHttpStatsCallback;
    }

    public void cancellAllRequest() {
        // Skipped when getClient was never called, since no calls can exist yet.
        if (mClient != null) {
            mClient.dispatcher().cancelAll();
        }
        //取消所有请求后需要关闭缓存
        KuYinRequestCache.getInstance().closeCache();
    }

    /**
     * Rebuilds from the current client, so interceptors, DNS and cache carry over; for example
     * (10, SECONDS) replaces only the 30-second connect timeout, and later getClient calls return
     * this new client.
     */
    public void setRequestConnectTimeout(long time, TimeUnit unit) {
        OkHttpClient.Builder builder = getClient().newBuilder();
        builder.connectTimeout(time, unit);
        mOkHttpClientBuilder = builder;
        mClient = builder.build();
    }

    public BaseResult getCacheResult(String key) {
        return KuYinRequestCache.getInstance().get(key);
    }

    public void cleanAllRequestCache() {
        KuYinRequestCache.getInstance().clean();
    }

    //检查网络连接状况
    public boolean checkNetWorkConnection() {
        // Returns false when no context is held rather than calling the network check.
        return mContext != null && NetWorkUtil.checkNetwork(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public void printJsonLog(String requestName, String prefix, Object obj) {
        // Returns quietly when logging is off, obj is null, or no formatter has been set.
        if (!Logger.logFlag || obj == null || mJsonLogFormatter == null) {
            return;
        }

        //分段输出
        String[] jsonStringArray = mJsonLogFormatter.getJsonLogContentArray(obj);
        if (jsonStringArray != null) {
            // Each chunk gets the same prefix and becomes its own log entry.
            for (String json : jsonStringArray) {
                printInterfaceRequestLog(requestName, prefix + json);
            }
        }
    }

    /**
     * Logs at error level and also stores the text with RequestDebugManager.
     */
    public void printInterfaceRequestLog(String interfaceName, String requestLog) {
        Logger.log().e(interfaceName, requestLog);
        RequestDebugManager.getInstance().saveRequestLog(requestLog);
    }
}
