package com.iflytek.kuyin.bizmvring.inter;

/**
 * Told by MvBroadCastMgr when another page asks the current MV list to load its next page.
 */
public interface IMvBroadcastInter {
    void loadMoreData();
}
