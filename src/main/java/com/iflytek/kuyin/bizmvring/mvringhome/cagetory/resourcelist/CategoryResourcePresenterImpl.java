/*
 * Drives one MV category column: it picks a model by the column's refresh/load-more type, forwards
 * lifecycle and load calls to it, and receives results through the OnModelDataListener callbacks.
 * Each cache or data callback replaces mAllDataList with the delivered list and rebuilds mSimples
 * from that list's resource-type-7 entries, unwrapping MVColumnSimple to its mv. Clicks open the
 * MV detail, album, search or user pages. Before the detail page opens, updateCache stores
 * mSimples and the no-more flag in RuntimeCacheMgr, and the detail page's result index is mapped
 * back to a list row. View updates from data callbacks are posted through the handler, and stats
 * events are reported through MvColumnStatHelper.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.corebusiness.store.StoreUserPresenter;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.MvColumnStatHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.album.MvAlbumDetailFragment;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseMVPContract;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as presenter to the view, as data listener to its own model, and keeps two parallel index
 * spaces: list rows (mAllDataList) and detail-page items (mSimples).
 */
public class CategoryResourcePresenterImpl implements ResourceListContract.CategoryResourcePresenter, ResourceListContract.OnModelDataListener, BaseMVPContract.BasePresenter {

    private static final String TAG = "CategoryResourcePresent";

    private ResourceListContract.CategoryResourceView mView;
    private ResourceListContract.CategoryResourceModel mModel;

    private MVColumnSimple mvColumnSimple;

    private StoreUserPresenter mStorePresenter;

    private String mLocPage;
    private String mLocName;
    private String mLocId;
    private int mTabNo;
    private StatsEntryInfo mEntryInfo;
    /**
     * Rows as last delivered by the model, indexed by the same position the view passes to
     * onClickMvItem; null until the first cache or data callback.
     */
    public List<IMvResourceItem> mAllDataList;
    private IMvBroadcastInter mListener;
    /**
     * Type-7 items from mAllDataList in the same order, with MVColumnSimple rows replaced by their
     * mv; this is the index space the detail page uses.
     */
    private List<IMvResourceItem> mSimples;
    /**
     * When true, the next data result also sends the update_mv_detail_list broadcast; cleared by
     * updateCache and by a failed request.
     */
    public boolean mIsBroadCastUpdate = false;
    /**
     * Reset by refresh and loadCacheAndRequest, set by onNoMoreData, and written to the runtime
     * cache by updateCache.
     */
    public boolean mNoMore = false;
    /**
     * Passed to the detail page; refresh resets it to true, and setIsMvFromCache can change it.
     */
    public boolean mIsMvFromCache = true;
    private Context mContext;
    private Handler mHandler;
    private final static int REQUEST_CODE_GOTO_MV_DETAIL = 107;
    private final static int REQUEST_CODE_GOTO_USER_MAIN_PAGE = 106;
    private BaseFragment mFragment;

    /**
     * The column decides the model: refresh/load-more columns get
     * RefreshLoadMoreMVCategoryModelImpl, all others get CategoryResourceModelImpl; either way
     * this presenter becomes its data listener.
     */
    CategoryResourcePresenterImpl(Context context, Handler handler, ResourceListContract.CategoryResourceView view, MVColumnSimple columnSimple, long ratio, long screenAspectRatio, int tabNo, BaseFragment baseFragment, IMvBroadcastInter imvBroadcastInter) {
        mContext = context;
        mHandler = handler;
        mView = view;
        if (columnSimple.isRefreshLoadMoreType()) {
            mModel = new RefreshLoadMoreMVCategoryModelImpl(context, columnSimple, ratio, screenAspectRatio);
        } else {
            mModel = new CategoryResourceModelImpl(context, columnSimple, ratio, screenAspectRatio);
        }
        mModel.setDataListener(this);
        mvColumnSimple = columnSimple;
        // Fixed page code used in every stats event and every StatsEntryInfo this presenter
        // builds.
        mLocPage = "0302";
        mLocName = mvColumnSimple.name;
        mLocId = mvColumnSimple.id;
        mTabNo = tabNo;
        mFragment = baseFragment;
        mListener = imvBroadcastInter;
    }

    public void setEntryInfo(StatsEntryInfo entryInfo) {
        mEntryInfo = entryInfo;
    }

    @Override
    public void saveInstanceState(Bundle bundle) {
        mModel.saveInstanceState(bundle);
    }

    @Override
    public void restoreInstanceState(Bundle bundle) {
        mModel.restoreInstanceState(bundle);
    }

    @Override
    public boolean restoreView() {
        return mModel.showSavedState();
    }

    @Override
    public void loadCacheAndRequest(String cdnContent) {
        mNoMore = false;
        mModel.getCacheShowList(cdnContent);
    }

    @Override
    public void refresh(String cdnContent, boolean isAutoRefresh) {
        mIsMvFromCache=true;
        mNoMore = false;
        mModel.requestResourceList(cdnContent);
        mModel.requestSubColumnList(cdnContent, isAutoRefresh);
        optCategoryResRefresh(isAutoRefresh);
    }

    @Override
    public void loadMore(String cdnContent) {
        mModel.loadMoreResourceList();
        // 加载更多时，也查询子栏目列表
        mModel.loadMoreSubColumnList();
        MvColumnStatHelper.onOptMvColumnSimple("FT17004", mvColumnSimple, mLocPage, mLocName, mLocId, String.valueOf(mTabNo), mEntryInfo, null);
    }

    @Override
    public void requestMoreSubColumnList(String cdnContent) {
        mModel.loadMoreSubColumnList();
    }

    @Override
    public void cancelRequest() {
        mModel.cancelAllRequest();
    }

    @Override
    public void onClickMvItem(int mPosition, MVSimple mvSimple) {
        updateCache();
        MvBroadCastMgr.getInstance().registerMvBroadcast(mFragment, mListener);
        Context context = ContextHelper.converseActivityContext(mView.getViewContext());
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        // 跳转到MV详情页
        intent.putExtra("fragment_class_name", MvDetailFragment.class.getName());
        intent.putExtra("bundle_argument_entry_stats", new StatsEntryInfo(mLocPage, mLocName, mLocId));
        intent.putExtra("bundle_argument_sort_no", mPosition);
        // Row index converted to the item's index in mSimples; for example rows [other, mvA, mvB]
        // give mSimples [mvA, mvB], so a click on row 2 sends 1.
        intent.putExtra("mv_show_position", getDetailPosition(mPosition));
        intent.putExtra("bundle_argument_page_no", mModel.getPageNo());
        intent.putExtra("bundle_arg_mv_id", mvSimple.id);
        intent.putExtra("bundle_argument_mv_from_cache", mIsMvFromCache);
        // The detail page is only started when the context is a BaseActivity; otherwise nothing
        // opens, but the stats event below is still sent.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE_GOTO_MV_DETAIL, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The returned index is in mSimples space; -1 (missing extra) is ignored,
                        // and an index with no matching row scrolls to the top. With the example
                        // above, a return of 1 maps back to row 2.
                        int pos = data.getIntExtra("mvsimple_position", -1);
                        if (pos >= 0) {
                            if (getMovePosition(pos) >= 0) {
                                mView.goToPosition(getMovePosition(pos));
                            } else {
                                mView.goToPosition(0);
                            }
                        }
                    }
                }
            });
        }
        if (mvColumnSimple != null) {
            MvStatsHelper.onOptMvRingEvent("FT10001", mvSimple, mPosition, mLocPage, mLocName, mLocId, "", null, null);
        }
    }

    @Override
    public void onClickMvAuthor(int position, MVSimple mvSimple) {
        if (mvSimple != null && mvSimple.user != null) {
            IUser iUser = Router.getInstance().getUserImpl();
            if (iUser != null) {
                iUser.goUserMainPage(mView.getViewContext(), mvSimple.user.usid);
            }
        } else {
            Toast.makeText(mView.getViewContext(), R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClickRecmSubColumn(int mPosition, MVColumnSimple columnSimple) {
        Logger.log().e(TAG, "点击推荐位: mPosition:" + mPosition + " columnSimple:" + columnSimple.name);
        Intent intent = new Intent(mView.getViewContext(), BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvAlbumDetailFragment.class.getName());
        intent.putExtra("key_mv_col", columnSimple);
        StatsEntryInfo entryInfo = new StatsEntryInfo(mLocPage, mLocName, mLocId);
        intent.putExtra("bundle_argument_position", mPosition);
        intent.putExtra("bundle_argument_entry_stats", entryInfo);
        mView.getViewContext().startActivity(intent);
    }

    @Override
    public void onClickRecmWord(int mPosition, int index, Word word) {
        Logger.log().e(TAG, "点击推荐词: mPosition:" + mPosition + " index:" + index + " word:" + word.w);
        if (Router.getInstance().getISearch() != null) {
            // Only opens search when a search route is registered.
            Router.getInstance().getISearch().goSearchResultActivity(mContext, word.w, "", "", 1, new StatsEntryInfo(mLocPage, mLocName, mLocId), "1", "8");
        }
    }

    @Override
    public void onClickRecmUser(final int position, int index, final User user) {
        if (user != null) {
            IUser iUser = Router.getInstance().getUserImpl();
            if (iUser != null) {
                iUser.goUserMainPage((BaseActivity) mView.getViewContext(), user.usid, REQUEST_CODE_GOTO_USER_MAIN_PAGE, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            boolean isLiked = data.getBooleanExtra("BUNDLE_ARG_IS_LIKED", user.isLiked);
                            // The row is refreshed only when the like state actually changed on
                            // the user page, and the new state is written straight into the shared
                            // User object.
                            if (isLiked != user.isLiked) {
                                user.isLiked = isLiked;
                                mView.refreshItem(position);
                            }
                        }
                    }
                });
            } else {
                Logger.log().e(TAG, "点击用户: 没有注册个人主页跳转路由");
            }
        } else {
            Toast.makeText(mView.getViewContext(), com.iflytek.kuyin.bizringbase.R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
            Logger.log().e(TAG, "点击用户: 用户为空");
        }
    }

    @Override
    public void onClickFollowUser(int position, int index, User user, IStoreView view) {
        Logger.log().e(TAG, "点击关注用户: mPosition:" + position + " index:" + index + " user name:" + user.usrName + " is Followed:" + user.isLiked);
        if (UserMgr.getInstance().isLogin()) {
            if (mStorePresenter == null) {
                mStorePresenter = new StoreUserPresenter();
            }
            mStorePresenter.clickStore(mView.getViewContext(), user, view);
        } else {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goLogin(mView.getViewContext(), false);
            }
        }
    }

    @Override
    public void onGetCacheComplete(List<IMvResourceItem> list) {
        if (mView != null && mView.isViewAttached()) {
            mView.showResourceList(true, list);
            if (mAllDataList == null) {
                mAllDataList = new ArrayList<>();
            } else {
                mAllDataList.clear();
            }
            mAllDataList.addAll(list);
            if (mSimples == null) {
                mSimples = new ArrayList<>();
            } else if (mSimples.size() > 0) {
                mSimples.clear();
            }
            for (IMvResourceItem resourceItem : list) {
                if (resourceItem == null) {
                    continue;
                }
                if (7 == resourceItem.getResourceType()) {

                    if (resourceItem instanceof MVColumnSimple) {
                        mSimples.add(((MVColumnSimple) resourceItem).mv);
                    } else {
                        mSimples.add(resourceItem);
                    }
                }
            }
        }
    }

    @Override
    public void onGetDataComplete(final boolean isRefresh, final List<IMvResourceItem> list) {
        if (mView != null && mView.isViewAttached()) {
            Logger.log().e(TAG, "onLoadMore 请求数据完成 list size:" + ListUtils.size(list));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isRefresh) {
                        mView.showResourceList(false, list);
                    } else {
                        // For a load-more result the view is only told that its data changed,
                        // while mAllDataList below is replaced by list rather than appended to.
                        mView.notifyDataSetChanged();
                    }
                }
            });

            optDataRequestResult(isRefresh, "0", "请求成功", list);
            if (mAllDataList == null) {
                mAllDataList = new ArrayList<>();
            } else {
                mAllDataList.clear();
            }
            mAllDataList.addAll(list);
            if (mSimples == null) {
                mSimples = new ArrayList<>();
            } else if (mSimples.size() > 0) {
                mSimples.clear();
            }
            for (IMvResourceItem resourceItem : list) {
                if (resourceItem == null) {
                    continue;
                }
                if (7 == resourceItem.getResourceType()) {
                    if (resourceItem instanceof MVColumnSimple) {
                        mSimples.add(((MVColumnSimple) resourceItem).mv);
                    } else {
                        mSimples.add(resourceItem);
                    }
                }
            }

            // The cache is written before the broadcast goes out, and updateCache clears
            // mIsBroadCastUpdate, so one request triggers at most one broadcast.
            if (mIsBroadCastUpdate) {
                updateCache();
                Intent intent = new Intent("com.iflytek.ringdiy.update_mv_detail_list");
                intent.putExtra("com.iflytek.ringdiy.update_mv_result", true);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onGetDataFailed(final boolean isRefresh, final List<IMvResourceItem> list, final String errorMsg) {
        if (mView != null && mView.isViewAttached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ListUtils.isEmpty(list)) {
                        mView.showEmptyView(null, errorMsg);
                    } else {
                        mView.remindGetDataFailed(isRefresh, errorMsg);
                    }
                }
            });

            optDataRequestResult(isRefresh, "1", "请求失败", list);
            // A failed request with a pending broadcast sends it with result false and clears the
            // flag; unlike success, the cache is not written.
            if (mIsBroadCastUpdate) {
                Intent intent2 = new Intent("com.iflytek.ringdiy.update_mv_detail_list");
                intent2.putExtra("com.iflytek.ringdiy.update_mv_result", false);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                mIsBroadCastUpdate = false;
            }

        }
    }

    @Override
    public void onNoMoreData() {
        mNoMore = true;
        updateCache();
        if (mView != null && mView.isViewAttached()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.remindNoMoreData();
                }
            });
        }
    }

    @Override
    public void onErrorOccurred(String msg) {
        if (mView != null && mView.isViewAttached()) {
            Logger.log().e(TAG, "onErrorOccurred: 请求更多时出错，当成没有更多处理");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.remindNoMoreData();
                }
            });
        }
    }

    @Override
    public void setIsMvFromCache(boolean isFromCache) {
        mIsMvFromCache = isFromCache;
    }

    private void optCategoryResRefresh(boolean autoRefresh) {
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("i_auto_refresh", autoRefresh ? "自动刷新" : "手动刷新");
        MvColumnStatHelper.onOptMvColumnSimple("FT17002", mvColumnSimple, mLocPage, mLocName, mLocId, String.valueOf(mTabNo), mEntryInfo, extraInfo);
    }

    /**
     * Joins the ids of non-null items with a trailing comma, e.g. ids a and b give "a,b,"; the key
     * is left out for an empty list. Refresh and load-more results use different event codes.
     */
    private void optDataRequestResult(boolean isRefresh, String resultCode, String reason, List<IMvResourceItem> list) {
        Map<String, String> extraInfo = new HashMap<>();
        if (!ListUtils.isEmpty(list)) {
            StringBuilder sb = new StringBuilder();
            for (IMvResourceItem iMvResourceItem : list) {
                if (iMvResourceItem != null) {
                    sb.append(iMvResourceItem.getId()).append(",");
                }
            }
            extraInfo.put("d_itemlist", sb.toString());
        }
        extraInfo.put("d_result", resultCode);
        extraInfo.put("d_reason", reason);
        MvColumnStatHelper.onOptMvColumnSimple(isRefresh ? "FT17003" : "FT17005", mvColumnSimple, mLocPage, mLocName, mLocId, String.valueOf(mTabNo), mEntryInfo, extraInfo);
    }

    void optViewCategoryResList() {
        MvColumnStatHelper.onOptMvColumnSimple("FT17001", mvColumnSimple, mLocPage, mLocName, mLocId, String.valueOf(mTabNo), mEntryInfo, null);
    }

    /**
     * mSimples is written only once a list has arrived, while the no-more flag is written every
     * time; the call also clears mIsBroadCastUpdate.
     */
    public void updateCache() {
        if (mSimples != null) {
            RuntimeCacheMgr.getInstance().put("cache_mvsiple_list_key", mSimples);
            Logger.log().e(TAG, "onLoadMore updateCache: saved cache list size:" + ListUtils.size(mSimples));
        }
        RuntimeCacheMgr.getInstance().put("no_more_flag", mNoMore);
        mIsBroadCastUpdate = false;
    }

    /**
     * Needs mAllDataList set and position within it. Falls back to the row position when the row
     * is null, is not type 7, mSimples is null, or no id matches.
     */
    private int getDetailPosition(int position) {
        IMvResourceItem itemData = mAllDataList.get(position);
        int pos;
        if (itemData != null && 7 == itemData.getResourceType()) {
            if (mSimples != null) {
                if (itemData instanceof MVColumnSimple) {
                    itemData = ((MVColumnSimple) itemData).mv;
                }
                for (pos = 0; pos < mSimples.size(); pos++) {
                    if (itemData.getId().equals(mSimples.get(pos).getId())) {
                        return pos;
                    }
                }
            }
        }
        return position;
    }

    /**
     * Inverse of getDetailPosition: finds the first type-7 row whose id (after unwrapping
     * MVColumnSimple) equals that of mSimples[position], or -1 when none matches. position must be
     * within mSimples.
     */
    private int getMovePosition(int position) {
        IMvResourceItem mvIitem = mSimples.get(position);
        for (int i = 0; i < mAllDataList.size(); i++) {
            IMvResourceItem itemData = mAllDataList.get(i);
            if (itemData != null && 7 == itemData.getResourceType()) {
                if (mvIitem != null) {
                    if (itemData instanceof MVColumnSimple) {
                        itemData = ((MVColumnSimple) itemData).mv;
                    }
                    if (itemData.getId().equals(mvIitem.getId())) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
