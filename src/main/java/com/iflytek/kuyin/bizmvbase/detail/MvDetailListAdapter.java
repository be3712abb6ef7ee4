/*
 * Feeds a RecyclerView of MV detail pages from a list of simple MV items, creating one MvDetailVH
 * per page and tracking the current one in mMvDetailVH. Binding does work only on the first bind
 * or after mIsFromDialog is set. Other page switches go through changeState. It takes the current
 * role from the old holder and gives it to the new one, cancels the presenter's pending requests,
 * fills the holder and prefetches neighbouring details through MvDetailListPresenter. Reaching the
 * last item also sends a local load-more broadcast, guarded by mIsLoadMore until setLoadMoreStatus
 * clears it, and replaceData swaps in a new list.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.List;

public class MvDetailListAdapter extends RecyclerView.Adapter<MvDetailVH> {
    private static final String TAG = "MvDetailListAdapter";
    /**
     * Replaced wholesale by the constructor and replaceData; the adapter holds the caller's list
     * reference rather than a copy.
     */
    private List<IMvResourceItem> mMvSimpleList = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    /**
     * The holder whose page is current: the first holder created, then whichever holder
     * changeState last received. hideSoftInput and destroy act on it.
     */
    private MvDetailVH mMvDetailVH;
    private MvDetailDataMgr mDetailDataMgr;
    private MvDetailListPresenter mPresenter;
    private StatsLocInfo mLocInfo;
    private Bundle mArguments;
    private MvDetailFragment mFragment;
    /**
     * Together with mIsFromDialog, makes onBindViewHolder act once at start and once after each
     * time mIsFromDialog is set from outside; both flags are cleared after use.
     */
    private boolean mIsFirstBind = true;
    private boolean mIsMvFromCache;
    public boolean mIsFromDialog = false;
    /**
     * True from sending a load-more broadcast until setLoadMoreStatus(false), so reaching the last
     * item again does not broadcast twice.
     */
    private boolean mIsLoadMore = false;
    private boolean mNeedShare;

    public MvDetailListAdapter(Context context,
                               Activity activity,
                               List<IMvResourceItem> simpleList,
                               MvDetailDataMgr dataMgr,
                               MvDetailListPresenter presenter,
                               StatsLocInfo locInfo,
                               Bundle extra,
                               MvDetailFragment fragment,
                               boolean isMvFromCache, boolean needShare) {
        mContext = context;
        mActivity = activity;
        mMvSimpleList = simpleList;
        mDetailDataMgr = dataMgr;
        mPresenter = presenter;
        mLocInfo = locInfo;
        mArguments = extra;
        mFragment = fragment;
        mIsMvFromCache = isMvFromCache;
        mNeedShare = needShare;
    }

    @Override
    public MvDetailVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.biz_mv_detail_vh_item, parent, false);
        MvDetailVH holder = new MvDetailVH(itemView, mContext, mActivity, mDetailDataMgr, mLocInfo, mArguments, mFragment, mNeedShare);
        // Only the first holder becomes current here, so later inflations do not take over before
        // changeState picks them.
        if (mMvDetailVH == null) {
            mMvDetailVH = holder;
        }
        return holder;
    }

    public void hideSoftInput() {
        mMvDetailVH.hideSoftInput();
    }

    @Override
    public void onBindViewHolder(MvDetailVH holder, int position) {
        // Other binds leave the holder as it was; changeState must be called directly for later
        // pages.
        if (mIsFirstBind || mIsFromDialog) {
            changeState(holder, position, mIsMvFromCache);
            mIsFirstBind = false;
            mIsFromDialog = false;
        }
    }

    @Override
    public int getItemCount() {
        return mMvSimpleList.size();
    }

    public void destroy() {
        mMvDetailVH.onDestroy();
    }

    public void changeState(MvDetailVH holder, int position, boolean isMvFromCache) {
        Logger.log().e(TAG, "changeState onLoadMore : " + position);

        // The previous holder gets canRequest before it is replaced as the current one.
        if (mMvDetailVH != null) {
            mMvDetailVH.canRequest();
        }
        mMvDetailVH = holder;
        // Cancels the presenter's last detail and comment requests so a prefetch started for the
        // previous page is dropped.
        mPresenter.cancelRequest();

        IMvResourceItem simpleResource = null;
        // An out-of-range position leaves simpleResource null, so nothing is shown or requested.
        if (mMvSimpleList != null && position >= 0 && position < mMvSimpleList.size()) {
            simpleResource = mMvSimpleList.get(position);
        }
        if (simpleResource != null) {
            mMvDetailVH.initAdapter(simpleResource, position);
            // First page: prefetch only the next item, and only when the data manager has no
            // detail for it yet; with a one-item list index 1 is out of range and nothing is
            // requested.
            if (position == 0) {
                if (mMvSimpleList != null && (position + 1) < mMvSimpleList.size() && mMvSimpleList.get(position + 1) != null && mDetailDataMgr.getMvDetailData(mMvSimpleList.get(position + 1).getId()) == null) {
                    mPresenter.requestDetail(mMvSimpleList.get(position + 1).getId());
                }
            } else if (position == mMvSimpleList.size() - 1) {
                if (position - 1 >= 0) {
                    if (mMvSimpleList != null && mMvSimpleList.get(position - 1) != null) {
                        mPresenter.requestDetail(mMvSimpleList.get(position - 1).getId());
                        Logger.log().e(TAG, "onLoadMore changeState: 开始请求：total size:" + ListUtils.size(mMvSimpleList));
                        if (!isMvFromCache && !mIsLoadMore) {
                            mIsLoadMore = true;
                            Intent intent = new Intent("com.iflytek.ringdiy.load_more_simple");
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                    }
                }
            } else {
                // Middle page, e.g. position 2 of 5: requests items 1 and 3 without checking the
                // data manager; the presenter keeps only the later request for cancelling.
                if (mMvSimpleList != null && (position - 1) >= 0 && (position - 1) < mMvSimpleList.size() && (position + 1) >= 0 && (position + 1) < mMvSimpleList.size()) {
                    mPresenter.requestDetail(mMvSimpleList.get(position - 1).getId());
                    mPresenter.requestDetail(mMvSimpleList.get(position + 1).getId());
                }
            }
        }
    }

    public void setLoadMoreStatus(boolean b) {
        mIsLoadMore = b;
    }

    /**
     * Swaps the list reference and redraws all items; the bind flags are not reset, so no holder
     * is refreshed by binding unless mIsFromDialog is set.
     */
    public void replaceData(List<IMvResourceItem> modelList) {
        mMvSimpleList = modelList;
        notifyDataSetChanged();
    }
}
