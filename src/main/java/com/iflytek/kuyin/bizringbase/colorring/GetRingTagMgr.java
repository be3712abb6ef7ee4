/*
 * Lazily created singleton. initH5 does nothing, and getRingTag returns false without reading its
 * arguments, so the listener is never called.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.List;

/**
 * 彩铃标签查询。标签来自运营商的彩铃页面，这里没有运营商服务，所以 getRingTag 不发请求并返回
 * false：调用方据此直接往下走，不等回调。
 */
public class GetRingTagMgr {

    public interface OnGetRingTagCompleteListener {
        void onGetRingTagComplete();
    }

    private static GetRingTagMgr sInstance;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized GetRingTagMgr getInstance() {
        if (sInstance == null) {
            sInstance = new GetRingTagMgr();
        }
        return sInstance;
    }

    public void initH5() {
    }

    /**
     * @return true 时查询已发出，结束后调用 listener；false 时不会有回调
     */
    public boolean getRingTag(List<RingResItem> ringList, int scene, OnGetRingTagCompleteListener listener) {
        return false;
    }
}
