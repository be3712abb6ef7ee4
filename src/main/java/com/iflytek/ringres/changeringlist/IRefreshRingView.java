package com.iflytek.ringres.changeringlist;

import com.iflytek.kuyin.bizringbase.impl.IRingListView;

/**
 * A ring list view whose page can ask for its rings again.
 */
public interface IRefreshRingView extends IRingListView {
    void onRequestRingList();
}
