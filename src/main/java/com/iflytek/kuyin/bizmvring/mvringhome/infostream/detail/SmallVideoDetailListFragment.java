/*
 * Hosts a vertical full-page pager over the small video list held in the runtime cache. It opens
 * at the position passed in the arguments and returns the last viewed position to the calling
 * activity. createPresenter reads the arguments and builds the stats location before onCreateView
 * builds the pager, because initView hands both the list and the stats info to the adapter. Page
 * changes tear down the old page's holder and load the new one. Resume, pause and destroy are
 * forwarded only to the holder at the current page.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.recyclerviewpager.RecyclerViewPager;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 小视频详情页面
 */
public class SmallVideoDetailListFragment extends BaseFragment<SmallVideoDetailListPresenter>
        implements RecyclerViewPager.OnPageChangedListener {
    /**
     * Argument key for the page index to open at.
     */
    public static final String KEY_SHOW_POSITION = "show_position";
    /**
     * Result extra carrying the page shown when the screen closed.
     */
    public static final String KEY_CURRENT_POSITION = "current_position";
    private static final String TAG = "cyli8";
    private RecyclerViewPager mRecyclerViewPager;
    private SmallVideoDetailListAdapter mAdapter;
    private int mCurPosition;
    private List<IMvResourceItem> mList;
    private LinearLayoutManager mLayoutManager;

    @Override
    public SmallVideoDetailListPresenter createPresenter(Bundle savedInstanceState, Bundle bundle, StatsLocInfo statsLocInfo) {
        // Without arguments, the start position stays 0 and neither the list nor the stats
        // location is set here.
        if (bundle != null) {
            mCurPosition = bundle.getInt(KEY_SHOW_POSITION);
            StatsEntryInfo statsEntryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
            {
                // The stats location is rebuilt with this page's fixed code and name each time,
                // then given the entry source when the arguments carry one.
                mStsLocInfo = new StatsLocInfo();
                mStsLocInfo.mLocPage = "1402";
                mStsLocInfo.mLocName = "小视频详情页";
            }
            if (statsEntryInfo != null) {
                mStsLocInfo.setSrcInfo(statsEntryInfo.d_srcpage, statsEntryInfo.d_srcentry, statsEntryInfo.d_srcentryid);
            }
            //得到数据
            mList = RuntimeCacheMgr.getInstance().getSmallVideoList();
        }
        SmallVideoDetailListPresenter detailListPresenter = new SmallVideoDetailListPresenter(getContext(), this, null);

        return detailListPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 关闭音频播放
        PlayerController.getInstance().forceStopPlayer();
        View view = inflater.inflate(R.layout.biz_mv_fragment_smallvideo, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerViewPager = view.findViewById(R.id.vp_smallvideo);
        //布局管理器
        mLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerViewPager.setLayoutManager(mLayoutManager);
        mRecyclerViewPager.setFlingFactor(0.25f);
        mAdapter = new SmallVideoDetailListAdapter(getContext(), mList, this, mStsLocInfo);
        mRecyclerViewPager.setAdapter(mAdapter);
        // The pager opens on the requested item. Loading of that first page comes from the
        // adapter's first bind, not from OnPageChanged.
        mRecyclerViewPager.scrollToPosition(mCurPosition);
        mRecyclerViewPager.addOnPageChangedListener(this);
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        Logger.log().e(TAG, "oldPosition = " + oldPosition + " newPosition = " + newPosition);
        // Settling on the same page changes nothing, so the current holder is left as it is.
        if (oldPosition != newPosition) {
            // findViewByPosition returns null for pages that are no longer laid out. In that case
            // the step is skipped, and only the new page's holder loads data.
            View view = mLayoutManager.findViewByPosition(oldPosition);
            if (view != null) {
                SmallVideoDetailViewHolder viewHolder = (SmallVideoDetailViewHolder) mRecyclerViewPager.getChildViewHolder(view);
                if (viewHolder != null) {
                    viewHolder.destroy(false);
                }
            }
            view = mLayoutManager.findViewByPosition(newPosition);
            if (view != null) {
                SmallVideoDetailViewHolder viewHolder = (SmallVideoDetailViewHolder) mRecyclerViewPager.getChildViewHolder(view);
                if (viewHolder != null) {
                    viewHolder.loadCurPosData();
                }
            }
        }
    }

    /**
     * Returns null before the view exists or when the current page has no laid-out holder; every
     * caller checks for this.
     */
    private SmallVideoDetailViewHolder getCurViewHolder() {
        if (mRecyclerViewPager == null) {
            return null;
        }
        SmallVideoDetailViewHolder viewHolder = (SmallVideoDetailViewHolder) mRecyclerViewPager
                .findViewHolderForLayoutPosition(mRecyclerViewPager.getCurrentPosition());
        return viewHolder;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed here so the result with the current position is set before the activity
        // finishes.
        finishActivity();
        return true;
    }

    /**
     * 关闭当前页面
     */
    public void finishActivity() {
        Intent intent = new Intent();
        // Needs initView to have run, since mRecyclerViewPager is read without a null check.
        intent.putExtra(KEY_CURRENT_POSITION, mRecyclerViewPager.getCurrentPosition());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        SmallVideoDetailViewHolder curViewHolder = getCurViewHolder();
        if (curViewHolder != null) {
            curViewHolder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SmallVideoDetailViewHolder curViewHolder = getCurViewHolder();
        if (curViewHolder != null) {
            curViewHolder.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmallVideoDetailViewHolder curViewHolder = getCurViewHolder();
        if (curViewHolder != null) {
            // Only the current page's holder gets destroy(true); holders the user paged away from
            // were already given destroy(false) in OnPageChanged.
            curViewHolder.destroy(true);
        }
    }

}
