package com.iflytek.lib.http.params;

import com.google.protobuf.MessageLite;
import com.iflytek.lib.utility.MD5Helper;

/**
 * Parameters whose body is a protobuf message. Cache mode bits: 0 no cache; 1 the cached reply is
 * handed to the cache listener when the network fails; 2 the cached reply is handed to it first and
 * the network is asked as well; 4 the network is asked, and the caller reads the stored reply
 * itself (before it asks, and so when the network fails). Every non-zero mode stores a successful
 * reply; a stored reply is read until it expires.
 */
public abstract class AbsPBRequestParams<T extends MessageLite> implements IRequestParams {
    public static final int CACHE_MODE_NONE = 0;
    public static final int CACHE_MODE_ON_FAIL = 1;
    public static final int CACHE_MODE_FIRST = 2;
    public static final int CACHE_MODE_VALID_ONLY = 4;

    protected T mBody;
    private int mCacheMode = CACHE_MODE_NONE;
    // Milliseconds; -1 never expires.
    private long mCacheExpireTime = -1L;
    private String mCacheId;

    public AbsPBRequestParams(T body) {
        mBody = body;
    }

    public T getBody() {
        return mBody;
    }

    @Override
    public byte[] getRequestBody() {
        return mBody == null ? new byte[0] : mBody.toByteArray();
    }

    public void setCacheMode(int cacheMode) {
        mCacheMode = cacheMode;
    }

    @Override
    public int getCacheMode() {
        return mCacheMode;
    }

    public void setCacheExpireTime(long expireTime) {
        mCacheExpireTime = expireTime;
    }

    @Override
    public long getCacheExpireTime() {
        return mCacheExpireTime;
    }

    public void setCacheId(String cacheId) {
        mCacheId = cacheId;
    }

    /**
     * The request name with the cache id, or with the MD5 of the body when no id is set, so that
     * each query has its own entry.
     */
    @Override
    public String getCacheKey() {
        String id = mCacheId != null ? mCacheId : MD5Helper.md5Encode(getRequestBody());
        return getRequestName() + "_" + id;
    }
}
