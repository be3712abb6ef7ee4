package com.iflytek.kuyin.bizmvring.mvringhome.ranktop;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.lib.view.IBaseView;

import java.util.List;

/**
 * MV rank page: the presenter asks for the rank columns, the view shows them.
 */
interface RankTopContract {

    interface IMvRankTopView extends IBaseView {
        void showEmptyView(String clickHint, String returnReason);

        void showRankTop(List<IMvResourceItem> rankTopItemList);
    }

    interface IMvRankTopPresenter {
        void requestRankTops(String subColumnCode);

        boolean isRequesting();

        void cancelRequest();
    }
}
