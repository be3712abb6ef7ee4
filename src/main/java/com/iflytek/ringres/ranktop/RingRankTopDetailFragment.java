/*
 * Shows one ranking column as a list of rings and ads, loaded by RingRankTopDetailPresenter and
 * drawn by RingRankTopDetailAdapter. createPresenter reads the launch arguments once and builds a
 * presenter that loads from CDN URLs when a ring CDN URL is present, or else from the column and
 * its request id; presenter state is saved in onSaveInstanceState and restored on recreation.
 * createAdapter registers the adapter with PlayerController when this is the current play page,
 * and the play-related calls this view gets (onRefreshItem, setCurPlayPosition,
 * onScrollItemVisible) are passed to the adapter as ring-list indexes. The FT03001 page event is
 * logged on each data request and each time the page becomes visible.
 */
package com.iflytek.ringres.ranktop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.IListViewBackTop;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.category.CategoryDetailFragment;

import java.util.List;

/**
 * 榜单列表
 */

public class RingRankTopDetailFragment extends BaseListFragment<RingRankTopDetailPresenter> implements IListViewBackTop, IRingRankTopDetailView {
    /**
     * Key for the ColRes in both the fragment arguments and the launch intent.
     */
    public static final String BUNDLE_ARG_COLUMN_RES = "bundle_arg_column_res";
    private static final String BUNDLE_ARG_INDEX = "bundle_arg_column_index";
    /**
     * Carries the column's tgid when the caller asks for it; otherwise the column id is used.
     */
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String BUNDLE_ARG_SOURCE = "bundle_arg_source";
    private static final String EXTRA_CDNURL_COLRES = "cdnurl_colres";
    private static final String EXTRA_CDNURL_COLRING = "cdnurl_colring";
    private static final String EXTRA_PUSH_TITLE = "push_title";
    private ColRes mColumnRes;
    private String mRequestId;
    /**
     * Column index, passed as a string to the presenter and to stats events.
     */
    private int mIndex;
    private StatsEntryInfo mEntryInfo;
    private String mColresCdnUrl;
    private String mcolRingsCdnUrl;
    /**
     * True when a ring CDN URL was passed; selects the CDN presenter and lets getTitle fall back
     * to mPushTitle.
     */
    private boolean mIsRequestCdn;
    private String mPushTitle;
    /**
     * Whether the column has a header image; the onRefreshItem fallback shifts the row by one when
     * it does.
     */
    private boolean mColresHasImg;
    /**
     * Only "source_message" matters: it makes onDestroy stop playback.
     */
    private String mSourceType;

    /**
     * Packs the column, index and stats entry into the arguments that createPresenter reads.
     */
    public static RingRankTopDetailFragment createNewInstance(ColRes colRes, int index, StatsEntryInfo entryInfo) {
        RingRankTopDetailFragment fragment = new RingRankTopDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_ARG_COLUMN_RES, colRes);
        bundle.putInt(BUNDLE_ARG_INDEX, index);
        bundle.putSerializable("statsentryinfo", entryInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing for a null column; otherwise starts the shared title activity naming this
     * fragment class, adding the tgid as request id only when includeRequestId is set.
     */
    public static void goRingRankDetail(Context context, ColRes colRes, boolean includeRequestId, StatsEntryInfo statsEntryInfo) {
        if (colRes != null) {
            Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", RingRankTopDetailFragment.class.getName());
            intent.putExtra(BUNDLE_ARG_COLUMN_RES, colRes);
            if (includeRequestId) {
                intent.putExtra(EXTRA_REQUEST_ID, colRes.tgid);
            }
            intent.putExtra("statsentryinfo", statsEntryInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Opens CategoryDetailFragment, not this fragment, and only when a ring CDN URL is given;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void goRingRankDetail(Context context, final String colResCdnUrl, String colRingsCdnUrl, String title, StatsEntryInfo statsEntryInfo) {
        if (StringUtil.isNotEmpty(colRingsCdnUrl)) {
            Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", CategoryDetailFragment.class.getName());
            intent.putExtra(EXTRA_CDNURL_COLRES, colResCdnUrl);
            intent.putExtra(EXTRA_CDNURL_COLRING, colRingsCdnUrl);
            intent.putExtra(EXTRA_PUSH_TITLE, title);
            intent.putExtra("statsentryinfo", statsEntryInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public RingRankTopDetailPresenter createPresenter(Bundle savedInstanceState, Bundle argumentsBundle, StatsLocInfo statsLocInfo) {
        // Arguments are read only while mColumnRes is unset, so later calls reuse the fields
        // already filled.
        if (mColumnRes == null) {
            mColumnRes = (ColRes) argumentsBundle.getSerializable(BUNDLE_ARG_COLUMN_RES);
            mIndex = argumentsBundle.getInt(BUNDLE_ARG_INDEX);
            // Without a passed request id, the column id is used.
            mRequestId = argumentsBundle.getString(EXTRA_REQUEST_ID, mColumnRes.id);
            mEntryInfo = (StatsEntryInfo) argumentsBundle.getSerializable("statsentryinfo");
            mSourceType = argumentsBundle.getString(BUNDLE_ARG_SOURCE);
            mColresCdnUrl = argumentsBundle.getString(EXTRA_CDNURL_COLRES);
            mcolRingsCdnUrl = argumentsBundle.getString(EXTRA_CDNURL_COLRING);
            mColresHasImg = !TextUtils.isEmpty(mColumnRes.dimg);
            if (StringUtil.isNotEmpty(mcolRingsCdnUrl)) {
                mIsRequestCdn = true;
                mPushTitle = argumentsBundle.getString(EXTRA_PUSH_TITLE);
            }
        }
        RingRankTopDetailPresenter presenter;
        if (mIsRequestCdn) {
            presenter = new RingRankTopDetailPresenter((BaseActivity) getActivity(), mColresCdnUrl, mcolRingsCdnUrl, mIsRequestCdn, this, statsLocInfo);
        } else {
            presenter = new RingRankTopDetailPresenter(getContext(), mRequestId, mColumnRes, mEntryInfo, String.valueOf(mIndex), null, null, true, 1, this, statsLocInfo);
        }
        // Restores the state saved by onSaveInstanceState onto the new presenter.
        presenter.restoreInstanceState(savedInstanceState);
        return presenter;
    }

    @Override
    protected void requestOrLoadData() {
        if (mPresenter != null) {
            if (!mPresenter.loadCacheData()) { //有缓存则不请求
                super.requestOrLoadData();
            }
        }
        // Logged even when cached data was used and no request was made.
        if (mColumnRes != null) {
            StatsHelper.onOptPageEvent("FT03001", null, mColumnRes.nm, mColumnRes.id, String.valueOf(mIndex), mEntryInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.saveInstanceState(outState);
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<?> datas) {
        RingRankTopDetailAdapter adapter = new RingRankTopDetailAdapter(datas, mColumnRes, getContext(), getActivity(), mRecyclerView, mPresenter, mEntryInfo);
        mColresHasImg = !TextUtils.isEmpty(mColumnRes.dimg);
        // Only the current play page registers its adapter for play state and progress callbacks.
        if (mPresenter.isCurPlayPage()) {
            PlayerController.getInstance().updatePlayStateChange(adapter);
        }
        return adapter;
    }

    @Override
    protected void onViewVisibleChanged(boolean visible) {
        // On hide: stop the pending request, end any refresh animation and stop list scrolling.
        if (!visible) {
            if (mPresenter != null) {
                mPresenter.cancelRequest();
            }
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.refreshComplete();
            }
            mRecyclerView.loadMoreComplete(1);  //取消惯性滑动
        } else {
            if (mColumnRes != null) {
                StatsHelper.onOptPageEvent("FT03001", null, mColumnRes.nm, mColumnRes.id, String.valueOf(mIndex), mEntryInfo);
            }
        }
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public String getTitle() {
        // Column name first, then the push title in CDN mode, else an empty string.
        if (mColumnRes != null) {
            return mColumnRes.nm;
        } else if (mIsRequestCdn && StringUtil.isNotEmpty(mPushTitle)) {
            return mPushTitle;
        }
        return "";
    }

    public void stopPlayer() {
        if (mPresenter != null) {
            mPresenter.stopPlayer();
        }
    }

    @Override
    public void onDestroy() {
        // Playback is stopped on destroy only when opened from a message.
        if (mSourceType != null) {
            if ("source_message".equals(mSourceType)) {
                stopPlayer();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onRefreshItem(int playPos) {
        // The adapter maps the ring index past any ads between rings; the fallback below only
        // allows for the header row.
        if (mAdapter != null && mAdapter instanceof RingRankTopDetailAdapter) {
            ((RingRankTopDetailAdapter) mAdapter).notifyItemChangedByRingPos(playPos);
        } else {
            if (!mColresHasImg) {
                //如果没有图片则直接调父类刷新
                super.onRefreshItem(playPos);
            } else {
                //有图片则要定位到header后面一位
                super.onRefreshItem(playPos + 1);
            }
        }
    }

    public void setCurPlayPosition(int curPlayPosition) {
        // Forwarded so the adapter knows which ring's play updates to apply.
        if (mAdapter != null && mAdapter instanceof RingRankTopDetailAdapter) {
            ((RingRankTopDetailAdapter) mAdapter).setCurPlayPosition(curPlayPosition);
        }
    }

    @Override
    public void onScrollItemVisible(int curPlayPosition) {
        if (mAdapter != null && mAdapter instanceof RingRankTopDetailAdapter) {
            // Scrolls only when the playing ring has a row in the adapter.
            int pos = ((RingRankTopDetailAdapter) mAdapter).getRingAtAdapterPosition(curPlayPosition);
            if (pos >= 0) {
                mRecyclerView.smoothScrollToPosition(pos);
            }
        }
    }

    @Override
    public void refreshColres(ColRes res) {
        this.mColumnRes = res;
        // Only a hosting BaseTitleFragmentActivity is told to refresh its title; getTitle now
        // returns the new column's name.
        if (mColumnRes != null && getActivity() != null && getActivity() instanceof BaseTitleFragmentActivity) {
            ((BaseTitleFragmentActivity) getActivity()).refreshTitle();
        }
    }
}
