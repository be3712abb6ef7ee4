/*
 * Feeds the detail pager one full-page holder per item of the list it is given, keeping a
 * reference to that list rather than a copy. Each holder is created with the fragment and stats
 * info it needs. The first bind after construction also starts loading that item's data; after
 * that, loading is driven by the fragment's page-change handler.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 小视频详情页面的Adapter
 */
public class SmallVideoDetailListAdapter extends RecyclerView.Adapter<SmallVideoDetailViewHolder> {
    private Context mContext;
    private List<IMvResourceItem> mList;
    /**
     * Cleared after the first bind, so the adapter itself starts loading for only one holder.
     */
    private boolean firstInit = true;
    private SmallVideoDetailListFragment mFragment;
    private StatsLocInfo mLocInfo;

    public SmallVideoDetailListAdapter(Context context, List<IMvResourceItem> list, SmallVideoDetailListFragment fragment, StatsLocInfo locInfo) {
        mContext = context;
        mList = list;
        mFragment = fragment;
        mLocInfo = locInfo;
    }

    @Override
    public SmallVideoDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder is inflated without a parent and given the fragment and the stats location
        // it reports with.
        SmallVideoDetailViewHolder detailViewHolder = new SmallVideoDetailViewHolder(View.inflate(mContext, SmallVideoDetailViewHolder.LAYOUT_ID, null), mContext, mFragment, mLocInfo);
        return detailViewHolder;
    }

    @Override
    public void onBindViewHolder(SmallVideoDetailViewHolder holder, int position) {
        holder.bindViewHolder(mList.get(position), position);

        // 首次绑定时加载当前位置的数据
        if (firstInit) {
            holder.loadCurPosData();
            firstInit = false;
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(mList);
    }

}
