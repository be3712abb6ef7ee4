/*
 * Serves as the base presenter for MV lists, adding item and author clicks, an end-of-list flag
 * and a runtime cache of the loaded list. An item click caches the list, registers the broadcast
 * listener and opens MvDetailFragment for a result. When the detail page returns, the presenter
 * removes a deleted item and scrolls. The paging hooks keep mNoMore current and clear
 * mMoreRequest, so requestNextPage starts a new load only when none is pending. While
 * isBroadCastUpdate is set, updateCache republishes the list and flag under fixed keys and resets
 * the flag; each new page is also announced by a local broadcast.
 */
package com.iflytek.kuyin.bizmvring.mvlist.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.presenter.AbstractBaseListPresenter;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * MV列表的Presenter基类
 *
 */
public abstract class AbstractMVListPresenter extends AbstractBaseListPresenter<MVListFragment> {
    private static final int REQUEST_CODE_MY_DIY_MV_DETAIL = 0x66;

    private IWorkCountChangeListener mListener;
    /**
     * Set from outside; every updateCache call clears it, so one set triggers a single republish.
     */
    public boolean isBroadCastUpdate = false;

    private IMvBroadcastInter mBroadcastListener;
    private BaseFragment mFragment;
    protected int mFromPage;

    /**
     * 判断是否到最后一页
     */
    public boolean mNoMore = false;

    public AbstractMVListPresenter(Context context, MVListFragment baseView, StatsLocInfo entryInfo, int fromPage, BaseFragment fragment, IMvBroadcastInter listener) {
        super(context, baseView, entryInfo);
        mFromPage = fromPage;
        mFragment = fragment;
        mBroadcastListener = listener;
    }

    public void onClickMvItem(final int position, final MVSimple mvSimple) {
        // The list and flag are cached before the detail page opens.
        updateCache();
        MvBroadCastMgr.getInstance().registerMvBroadcast(mFragment, mBroadcastListener);

        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", MvDetailFragment.class.getName());
        StatsEntryInfo statsEntryInfo = new StatsEntryInfo(mLocPage, mLocName, mLocId);
        intent.putExtra("bundle_argument_sort_no", position);
        // Passes the current page marker px, or 0 when no list result is loaded yet.
        intent.putExtra("bundle_argument_page_no", mListResult != null ? mListResult.px : 0L);
        intent.putExtra("bundle_argument_entry_stats", statsEntryInfo);
        intent.putExtra("bundle_arg_mv_id", mvSimple.id);
        ((BaseActivity) mBaseView.getActivity()).startActivityForResult(intent, REQUEST_CODE_MY_DIY_MV_DETAIL, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    boolean isDelSuccess = data.getBooleanExtra("bundle_argument_del_success", false);
                    int position = data.getIntExtra("mvsimple_position", -1);
                    if (isDelSuccess) {
                        // Removes the item only if the loaded list still contains it. Only in that
                        // case are the view and the work count updated.
                        if (mListResult != null && !ListUtils.isEmpty(mListResult.getList()) && mListResult.getList().contains(mvSimple)) {
                            mListResult.getList().remove(mvSimple);
                            mBaseView.onRemoveItem(position);
                            if (null != mListener) {
                                mListener.onWorkCountChange(1, -1);
                            }
                        }
                        // After a deletion the view moves one slot back: a returned position 3
                        // scrolls to 2. A returned -1 means no position was reported, so no scroll
                        // happens.
                        if (position >= 0) {
                            mBaseView.moveToPosition(position - 1);
                        }
                    } else {
                        if (position >= 0) {
                            mBaseView.moveToPosition(position);
                        }
                    }
                }
            }
        });
        MvStatsHelper.onOptMvRingEvent("FT10001", mvSimple, position, mLocPage, mLocName, mLocId, "", mStatsEntryInfo, null);
    }

    @Override
    public void requestNextPage() {
        // A pending load-more blocks another until a result or failure clears mMoreRequest.
        if (mMoreRequest == null) {
            super.requestNextPage();
        }
    }

    public void onClickMvAuthor(int position, final MVSimple mvSimple) {
        // A missing item or user shows a toast; a missing user implementation silently does
        // nothing.
        if (mvSimple != null && mvSimple.user != null) {
            IUser user = Router.getInstance().getUserImpl();
            if (user != null) {
                user.goUserMainPage(mContext, mvSimple.user.usid);
            }
        } else {
            Toast.makeText(mContext, R.string.lib_view_userinfo_empty, Toast.LENGTH_SHORT).show();
        }
    }

    public void setOnWorkCountChangeListener(IWorkCountChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoginSuccess() {
        mBaseView.showLoginLayout(false);
        requestFirstPage(true);
    }

    @Override
    public void requestFirstPage(boolean refresh) {
        // The flag is cleared before a fresh first page, so a refreshed list can page again.
        mNoMore = false;
        super.requestFirstPage(refresh);
    }

    @Override
    protected void onRefreshSuccess(BaseListResult listResult) {
        if (mListResult != null) {
            mNoMore = !mListResult.hasMore();
        }
        super.onRefreshSuccess(listResult);
    }

    @Override
    protected void onLoadMoreResult(BaseResult data) {
        // Cleared first so the next requestNextPage is allowed whatever this result holds.
        mMoreRequest = null;
        if (data.requestSuccess()) {
            BaseListResult listResult = (BaseListResult) data;
            // A successful but empty page marks the end, just like an explicit no-more result
            // below.
            if (listResult.isListEmpty()) {
                mNoMore = true;
                if (isBroadCastUpdate) {
                    updateCache();
                }
            }
        } else if (data.noMore()) {
            mNoMore = true;
            if (isBroadCastUpdate) {
                updateCache();
            }
        }
        super.onLoadMoreResult(data);
    }

    @Override
    protected void onLoadMoreSuccess(BaseListResult listResult) {
        if (mListResult != null) {
            // Reads the hasmore field, while onRefreshSuccess calls hasMore().
            mNoMore = !mListResult.hasmore;
        }
        if (isBroadCastUpdate) {
            updateCache();
            // Tells local listeners that the cached list just grew with a new page.
            Intent intent = new Intent("com.iflytek.ringdiy.update_mv_detail_list");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        super.onLoadMoreSuccess(listResult);
    }

    @Override
    protected void onLoadMoreFailed(int errorCode, String errorDesc) {
        // Clearing the pending request lets a failed load-more be retried.
        mMoreRequest = null;
        super.onLoadMoreFailed(errorCode, errorDesc);
    }

    public void updateCache() {
        if (mListResult != null) {
            // The list is stored under a fixed key and the flag is written even without a list, so
            // readers always find the current mNoMore.
            RuntimeCacheMgr.getInstance().put("cache_mvsiple_list_key", mListResult.getList());
        }
        RuntimeCacheMgr.getInstance().put("no_more_flag", mNoMore);
        isBroadCastUpdate = false;
    }
}
