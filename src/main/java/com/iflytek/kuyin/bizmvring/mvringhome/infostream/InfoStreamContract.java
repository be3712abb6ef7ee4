/*
 * Groups the interfaces of the small-video list screen: the view, its presenter, a model that
 * issues list requests, and the callback the model uses to report results. The fragment implements
 * IInfoStreamView and drives IInfoStreamPresenter. OnModelDataListener is package-private, so only
 * classes in this package can receive model results through it.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.lib.view.IBaseListPresenter;
import com.iflytek.lib.view.IBaseListView;

import java.util.List;

public class InfoStreamContract {
    public interface IInfoStreamPresenter extends IBaseListPresenter {

        /**
         * Called by the fragment after each refresh begins, telling the presenter whether that
         * refresh came from clickRefreshTop.
         */
        void setIsClickRefresh(boolean clickRefresh);

        void clickRefreshTop();

        void clickSmallVideo(MVSimple mvSimple, int position);

    }

    /**
     * 模型Model层定义
     *
     */
    public interface IInfoStreamModel {
        void cancelRequest();

        void requestResourceList(boolean noCache);

        void loadMoreResourceList();

        void requestSubColumnList(boolean isBackFront);

        void loadMoreSubColumnList();
    }

    /**
     * 回调监听事件定义
     */
    interface OnModelDataListener {
        void onRefreshData(List<IMvResourceItem> mvResourceList, boolean noMore);

        void onLoadMoreData(List<IMvResourceItem> mvResourceList, boolean noMore);

        void onRefreshErrorTips(int errorCode, String errorTips);

        void onLoadMoreErrorTips(int errorCode, String errorTips);

        void onNoMore();

        void onNoRefresh(int errorCode);
    }

    public interface IInfoStreamView extends IBaseListView {

        void clickRefreshTop();

        void scrollToPosition(int position);

        void onNoRefresh(int errorCode);
    }
}
