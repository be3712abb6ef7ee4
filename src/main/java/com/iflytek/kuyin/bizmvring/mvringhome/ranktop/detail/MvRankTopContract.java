/*
 * The contract for a paged MV rank list. The view shows and updates the list and reports failures,
 * and the presenter loads pages by optid. Because the presenter also extends
 * IMvSimpleClickPresenter, taps on MV items go to the same presenter that loads the list.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.content.Context;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvbase.IMvSimpleClickPresenter;
import com.iflytek.lib.view.BaseMVPContract;

import java.util.List;

/**
 * One MV rank list: the presenter loads it page by page, the view shows it.
 */
interface MvRankTopContract {

    interface IMvRankTopDetailView extends BaseMVPContract.BaseView {
        Context getViewContext();

        void showRankTopDetail(boolean isLoadMore, List<MVSimple> list);

        /**
         * isNoMoreData lets the view tell the end of the list apart from a failed request.
         */
        void remindRequestFailed(boolean isLoadMore, boolean showFailedDialog, boolean isNoMoreData);

        void showEmptyView(String tip, boolean showFailedDialog);

        void notifyDataSetChanged();

        void moveToPosition(int pos);
    }

    interface IMvRankTopDetailPresenter extends IMvSimpleClickPresenter {
        /**
         * The boolean result tells the caller whether restoring took place.
         */
        boolean restoreView();

        void refresh(String optid, boolean autoRefresh);

        void loadMore(String optid);

        void cancelRequest();

        void onClickRankTopRule(String rule);
    }
}
