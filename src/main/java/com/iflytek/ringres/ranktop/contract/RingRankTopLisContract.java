package com.iflytek.ringres.ranktop.contract;

import com.iflytek.corebusiness.request.colres.QuerySubColResult;

/**
 * Rank-top column list: the presenter asks for the rank columns, the view shows one page each.
 */
public interface RingRankTopLisContract {

    interface RingRankTopListView {
        void refreshRankTop(QuerySubColResult result);

        void showEmptyView(String tip, int errorCode);
    }

    interface RingRankTopListPresenter {
        void queryRankTopList(String id, String rankVersion);

        void loadData();

        void cancelRequest();

        void destroy();
    }
}
