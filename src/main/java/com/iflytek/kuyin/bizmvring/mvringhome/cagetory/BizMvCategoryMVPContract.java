package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.view.IBaseView;

import java.util.List;

/**
 * MV category page: the presenter asks for the category menu, the view shows it as tabs.
 */
interface BizMvCategoryMVPContract {

    interface CategoryView extends IBaseView {
        void refreshCategoryList(List<MVColumnSimple> list, long px, long total);

        void showEmptyView(String msg, boolean isNetError);
    }

    interface CategoryPresenter {
        void queryMvMenu(String mvCategoryBaseId, int location);

        boolean isRequesting();
    }
}
