package com.iflytek.lib.view;

import java.util.List;

/**
 * A paged list view: first page, next pages, their failures and item refreshes.
 */
public interface IBaseListView extends IBaseView {
    void onRefreshData(List<?> list, boolean noMore);

    void onLoadMoreData(List<?> list, boolean noMore);

    void onRefreshErrorTips(int errorCode, String errorTips);

    void onLoadMoreErrorTips(int errorCode, String errorTips);

    void onNoMore();

    void onNoRefresh();

    void onRefreshItem(int index);

    void onRefreshList();
}
