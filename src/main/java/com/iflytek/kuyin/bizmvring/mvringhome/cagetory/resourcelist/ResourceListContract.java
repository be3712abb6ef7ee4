package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizmvbase.IMvSimpleClickPresenter;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.view.BaseMVPContract;

import java.util.List;

/**
 * 分类资源列表接口
 */
public class ResourceListContract {
    /**
     * Presenter of the category resource screen. colKey selects the category and is passed through
     * to the model requests.
     */
    interface CategoryResourcePresenter extends IMvSimpleClickPresenter {
        /**
         * 加载缓存数据并且进行网络请求
         */
        void loadCacheAndRequest(String colKey);

        /**
         * 刷新分类资源列表数据
         *
         * @param colKey      分类Key
         * @param isLoadCache 是否已经加载了缓存数据
         */
        void refresh(String colKey, boolean isLoadCache);

        /**
         * 加载更多分类资源列表数据
         */
        void loadMore(String colKey);

        /**
         * 取消网络请求
         */
        void cancelRequest();

        /**
         * 再次请求子栏目列表
         */
        void requestMoreSubColumnList(String colKey);

        /**
         * 视图恢复
         */
        boolean restoreView();

        /**
         * 添加/删除订阅用户
         *
         * @param position  添加/删除订阅用户在子栏目中的位置
         * @param subColRow 订阅用户在第几列
         * @param user      被订阅用户信息
         */
        void onClickFollowUser(int position, int subColRow, User user, IStoreView iStoreView);

        /**
         * 点击推荐词事件
         *
         * @param position      推荐词在子栏目中的位置
         * @param positionInRow 推荐词在行中的位置
         * @param word          推荐词
         */
        void onClickRecmWord(int position, int positionInRow, Word word);

        /**
         * 点击推荐用户事件
         *
         * @param position      推荐用户在子栏目中的位置
         * @param positionInRow 推荐用户在行中的位置
         * @param user          推荐用户
         */
        void onClickRecmUser(int position, int positionInRow, User user);

        /**
         * 点击推荐子栏目
         *
         * @param position 推荐栏目在子栏目列表中的位置
         * @param column   推荐栏目
         */
        void onClickRecmSubColumn(int position, MVColumnSimple column);
    }

    /**
     * Model of the category resource screen. In RefreshLoadMoreMVCategoryModelImpl, resource and
     * sub-column requests each run at most one at a time. Results are merged only after both have
     * answered, then reported through OnModelDataListener.
     */
    interface CategoryResourceModel {
        /**
         * 加载缓存数据
         */
        void getCacheShowList(String colKey);

        /**
         * 分类资源列表数据请求
         *
         * @param colKey 分类Key
         */
        void requestResourceList(String colKey);

        /**
         * 跟随彩铃，请求子栏目列表
         *
         * @param colKey       分类Key
         * @param isClickRefre 是否可以使用已有的子栏目数据
         */
        void requestSubColumnList(String colKey, boolean isClickRefre);

        /**
         * 跟随彩铃，请求更多子栏目列表
         */
        void loadMoreSubColumnList();

        /**
         * Loads the next page of the resource list.
         */
        void loadMoreResourceList();

        /**
         * 获取当前的请求页
         */
        long getPageNo();

        /**
         * 设置数据监听器
         */
        void setDataListener(OnModelDataListener dataListener);

        /**
         * 取消全部网络请求
         */
        void cancelAllRequest();

        /**
         * 视图恢复
         */
        boolean showSavedState();

        /**
         * Reads back what saveInstanceState wrote, so the bundle keys of the two methods must
         * match.
         */
        void restoreInstanceState(Bundle bundle);

        /**
         * Saves model state into the bundle for restoreInstanceState.
         */
        void saveInstanceState(Bundle bundle);
    }

    /**
     * Callbacks from the model. In RefreshLoadMoreMVCategoryModelImpl, onGetDataComplete and
     * onGetDataFailed receive the whole show list, not only the new rows. onGetDataFailed is
     * called when a merge adds no resource items.
     */
    interface OnModelDataListener {
        /**
         * 有缓存数据时回调
         */
        void onGetCacheComplete(List<IMvResourceItem> dataList);

        /**
         * 获取数据之后回调
         *
         * @param isUserRefresh 是否是用户主动刷新
         * @param dataList      数据
         */
        void onGetDataComplete(boolean isUserRefresh, List<IMvResourceItem> dataList);

        /**
         * 获取数据失败时回调，并显示缓存
         *
         * @param isUserRefresh 是否是用户主动刷新
         * @param cacheDataList 缓存数据
         */
        void onGetDataFailed(boolean isUserRefresh, List<IMvResourceItem> cacheDataList, String errorText);

        /**
         * MV来自已经缓存
         */
        void setIsMvFromCache(boolean isCache);

        /**
         * 显示没有更多提示
         */
        void onNoMoreData();

        /**
         * 发生错误时回调
         */
        void onErrorOccurred(String errorText);

    }

    /**
     * View side of the category resource screen, driven by the presenter.
     */
    interface CategoryResourceView extends BaseMVPContract.BaseView {
        /**
         * 显示分类资源视图
         *
         * @param isLoadData 是否需要加载数据
         * @param dataList   数据
         */
        void showResourceList(boolean isLoadData, List<IMvResourceItem> dataList);

        /**
         * 跳转到指定位置
         */
        void goToPosition(int position);

        /**
         * 刷新数据
         */
        void notifyDataSetChanged();

        /**
         * 刷新item
         */
        void refreshItem(int position);

        /**
         * 显示空数据视图
         */
        void showEmptyView(String title, String tips);

        /**
         * 显示获取数据失败
         */
        void remindGetDataFailed(boolean isUserRefresh, String errorText);

        /**
         * 显示没有更多
         */
        void remindNoMoreData();

        /**
         * 获取当前View所在的Context
         */
        Context getViewContext();
    }
}
