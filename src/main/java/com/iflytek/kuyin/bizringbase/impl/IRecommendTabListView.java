package com.iflytek.kuyin.bizringbase.impl;

/**
 * The recommend tab's mixed list: rings plus rows that are not rings (albums, words, users), which
 * are refreshed by their own data index.
 */
public interface IRecommendTabListView extends IRingListView {
    void onRefreshOneItem(int index);
}
