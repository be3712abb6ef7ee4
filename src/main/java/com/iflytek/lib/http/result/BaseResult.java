package com.iflytek.lib.http.result;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Common head of every server reply: retcode "0000" is success, "0001" means no (more) data.
 */
public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String RET_SUCCESS = "0000";
    public static final String RET_NO_MORE = "0001";
    public static final String RET_BLACK_LIST = "1006";

    public String retcode;
    public String retdesc;
    public String tc;
    public long px;
    public long total;

    // Set by the request when the result was read from the request cache.
    private transient boolean mUseCache;

    public boolean requestSuccess() {
        return RET_SUCCESS.equals(retcode);
    }

    public boolean noMore() {
        return RET_NO_MORE.equals(retcode);
    }

    /**
     * The user is on the server's black list and may not post.
     */
    public boolean isBlackList() {
        return RET_BLACK_LIST.equals(retcode);
    }

    public boolean useCache() {
        return mUseCache;
    }

    public void setUseCache(boolean useCache) {
        mUseCache = useCache;
    }

    /**
     * Only successful replies are cached.
     */
    public boolean canCache() {
        return requestSuccess();
    }

    public String getRequestFailedMsg() {
        return "retcode:" + retcode + " retdesc:" + retdesc + " tc:" + tc;
    }

    /**
     * Whether a further page can be requested; list replies say so.
     */
    public boolean hasMore() {
        return false;
    }

    /**
     * Takes over the paging state of a later page.
     */
    public void merge(BaseResult other) {
        if (other != null) {
            px = other.px;
            total = other.total;
            if (!TextUtils.isEmpty(other.tc)) {
                tc = other.tc;
            }
        }
    }
}
