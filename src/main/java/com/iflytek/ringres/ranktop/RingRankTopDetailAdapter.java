/*
 * Feeds a ranking-list RecyclerView whose rows come from one mItems list mixing ring items with
 * BaiDu, QiHu and YlhGdt ad items, plus a header row showing the column image and description when
 * the header count allows it. getItemViewType picks each row's type from its item,
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills it. As an
 * IPlayStatusChange listener it gets play state and progress keyed by a ring's index in the
 * presenter's ring-only list, and getRingAtAdapterPosition turns that index into a row so the
 * visible ring holder can be updated in place. setCurPlayPosition must be kept current, since only
 * the ring at that index receives these updates.
 */
package com.iflytek.ringres.ranktop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.CustomAlertDialog;
import com.iflytek.ringres.R;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.iflytek.ringres.thirdad.YlhGdtAdViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 榜单适配器
 */

public class RingRankTopDetailAdapter extends BaseListAdapter<RingRankTopDetailPresenter> implements IPlayStatusChange {
    /**
     * Column shown in the header (image, description) and reported in the description click stats
     * event.
     */
    private ColRes mColRes;
    /**
     * Index in the presenter's ring list of the ring now playing; play updates for any other index
     * are dropped.
     */
    private int mCurPlayPosition;
    private XRecyclerView mRecyclerView;
    private static final int VIEW_TYPE_HEADER = 0;
    private Activity mActivity;
    private StatsEntryInfo mEntryInfo;
    /**
     * Header row height: 97dp converted to pixels once in the constructor.
     */
    private int mHeaderHeight;

    public RingRankTopDetailAdapter(List<?> items, ColRes colRes, Context context, Activity activity, XRecyclerView xRecyclerView, RingRankTopDetailPresenter pagePresenter, StatsEntryInfo entryInfo) {
        super(context, items, pagePresenter);
        this.mActivity = activity;
        this.mRecyclerView = xRecyclerView;
        this.mColRes = colRes;
        this.mHeaderHeight = DisplayUtil.dip2px(97, mContext);
        this.mEntryInfo = entryInfo;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type none of the branches handle.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_HEADER) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.biz_ring_ring_rank_top_header, null);
            holder = new HeaderViewHolder(headView);
        } else if (viewType == IAdAbleData.TYPE_BAIDU_AD) {
            //百度广告
            View convertView = View.inflate(mContext, R.layout.biz_ring_layout_ringlist_baidu_ad, null);
            // The BaiDu and QiHu branches return at once; the other branches reach the shared
            // return below.
            return new BaiDuAdViewHolder(convertView);
        } else if (1 == viewType) {
            //铃声
            View convertView = View.inflate(mContext, R.layout.biz_rb_item_ring2, null);
            // Ring rows get this adapter and the page presenter.
            holder = new RingRankTopItem(convertView, this);
            ((RingRankTopItem) holder).setPresenter(mPagePresenter);
        } else if (IAdAbleData.TYPE_QIHU_AD == viewType) {
            //360广告
            View convertView = View.inflate(mContext, R.layout.biz_ring_layout_ringlist_qihu_ad, null);
            return new QiHuAdViewHolder(mActivity, convertView);
        } else if (IAdAbleData.TYPE_YLH_GDT_AD == viewType) {
            //广点通信息流广告
            holder = new YlhGdtAdViewHolder(mActivity, mInflater.inflate(YlhGdtAdViewHolder.LAYOUT_ID, null), "0202");
            ((YlhGdtAdViewHolder) holder).setShowIndex(true);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Each branch turns the adapter position into an mItems index by subtracting
        // getHeaderCount, which is 0 here, so the two indexes match.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case IAdAbleData.TYPE_BAIDU_AD: {
                position -= getHeaderCount();
                BaiDuAdViewHolder holder = (BaiDuAdViewHolder) vh;
                IAdAbleData baiduAd = (IAdAbleData) mItems.get(position);
                holder.bindView(baiduAd);
            }
            break;
            case IAdAbleData.TYPE_QIHU_AD: {
                position -= getHeaderCount();
                QiHuAdViewHolder holder = (QiHuAdViewHolder) vh;
                IAdAbleData qiHuAd = (IAdAbleData) mItems.get(position);
                holder.bindView(qiHuAd);
            }
            break;
            case 1: {
                position -= getHeaderCount();
                RingResItem ringResItem = (RingResItem) mItems.get(position);
                // index counts rings only, in the presenter's list, while position counts ads too:
                // with mItems [ringA, ad, ringB], ringB has index 1 at position 2. index stays 0
                // if the presenter's list is empty and becomes -1 if the ring is not in it.
                int index = 0;
                if (ListUtils.isNotEmpty(mPagePresenter.getRingResItems())) {
                    index = mPagePresenter.getRingResItems().indexOf(ringResItem);
                }
                if (ListUtils.isIndexValid(mItems, position)) {
                    ((RingRankTopItem) vh).refreshView(ringResItem, index, mItems.size());
                    ((RingRankTopItem) vh).refreshIndex(position);
                }
            }
            break;
            case IAdAbleData.TYPE_YLH_GDT_AD:
                position -= getHeaderCount();
                IAdAbleData adAbleData = (IAdAbleData) mItems.get(position);
                ((YlhGdtAdViewHolder) vh).bindView(adAbleData);
                ((YlhGdtAdViewHolder) vh).refreshIndex(position);
                break;
            case VIEW_TYPE_HEADER:
                if (mColRes != null) {
                    if (vh instanceof HeaderViewHolder) {
                        FrescoHelper.loadImage(((HeaderViewHolder) vh).headerSdv, mColRes.dimg);
                        // With a description the text is shown and given a click listener cached
                        // in the view's tag, so rebinding reuses one listener; without one it is
                        // made INVISIBLE, keeping its space in the fixed-height header.
                        if(mColRes != null && !TextUtils.isEmpty(mColRes.desc)){
                            ((HeaderViewHolder) vh).descTv.setVisibility(View.VISIBLE);
                            MyOnClickListener listener = (MyOnClickListener) ((HeaderViewHolder) vh).descTv.getTag();
                            if (listener == null) {
                                listener = new MyOnClickListener();
                                ((HeaderViewHolder) vh).descTv.setTag(listener);
                            }
                            ((HeaderViewHolder) vh).descTv.setOnClickListener(listener);
                        }else{
                            ((HeaderViewHolder) vh).descTv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
        }
    }

    public void setCurPlayPosition(int curPlayPosition) {
        this.mCurPlayPosition = curPlayPosition;
    }

    @Override
    public void updatePlayState(int pos, PlayState playState) {
        if (pos == mCurPlayPosition) {
            RingItem holder = getRingViewHolder(pos);
            if (holder != null) {
                holder.setPlayStatus(playState);
            }
        }
    }

    @Override
    public void updatePlayProgress(int pos, int progress) {
        if (pos == mCurPlayPosition) {
            RingItem holder = getRingViewHolder(pos);
            if (holder != null) {
                holder.setPlayProgress(progress);
            }
        }
    }

    /**
     * Returns null when the ring has no row, when its row is not currently laid out
     * (findViewHolderForLayoutPosition finds only attached holders), or when the holder is not a
     * RingItem.
     */
    private RingItem getRingViewHolder(int ringPos) {
        int adapterPos = getRingAtAdapterPosition(ringPos);
        if (adapterPos >= 0) {
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForLayoutPosition(adapterPos);
            if (vh != null && vh instanceof RingItem) {
                return (RingItem) vh;
            }
        }
        return null;
    }

    /**
     * Finds the ring in the presenter's list, then its place in mItems, where ads may sit between
     * rings: ring list [A, B] with mItems [A, ad, B] maps 1 to 2. Gives -1 for an out-of-range
     * index or null entry, and, with a header count of 0, also when the ring is missing from
     * mItems.
     */
    public int getRingAtAdapterPosition(int ringPos) {
        if (ListUtils.isIndexValid(mPagePresenter.getRingResItems(), ringPos)) {
            RingResItem item = mPagePresenter.getRingResItems().get(ringPos);
            if (item != null) {
                return mItems.indexOf(item) + getHeaderCount();
            }
        }
        return -1;
    }

    private int getHeaderCount() {
        return 0;
    }

    /**
     * Skips the notify when the ring has no row.
     */
    public void notifyItemChangedByRingPos(int ringPos) {
        int pos = getRingAtAdapterPosition(ringPos);
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    @Override
    public void refreshPlayItem(int playPos) {
        notifyItemChanged(getRingAtAdapterPosition(playPos));
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Position 0 is the header only when getHeaderCount is 1. Otherwise ad items report their
        // own IAdAbleData type, and null or non-ad items take the base adapter's type; the create
        // and bind code handle type 1 as a ring row.
        if (position == 0 && getHeaderCount() == 1) {
            viewType = VIEW_TYPE_HEADER;
        } else {
            position -= getHeaderCount();
            Object item = ListUtils.getItem(mItems, position);
            if (item == null) return super.getItemViewType(position);
            if (!(item instanceof IAdAbleData)) {
                return super.getItemViewType(position);
            }
            viewType = ((IAdAbleData) item).getType();
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Header rows are added on top of the item count.
        return super.getItemCount() + getHeaderCount();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headerSdv;
        TextView descTv;

        private HeaderViewHolder(View itemView) {
            super(itemView);
            // Forces full width and the fixed header height.
            itemView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
            headerSdv = (SimpleDraweeView) itemView.findViewById(R.id.ring_rank_top_header_sdv);
            descTv = (TextView) itemView.findViewById(R.id.ring_rank_top_desc_tc);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows the column description in a dialog and, when a column exists, logs FT03003
            // with its name and id.
            new CustomAlertDialog(mContext, mColRes == null ? null : mColRes.desc).show();
            if (mColRes != null) {
                StatsHelper.onOptPageEvent("FT03003", null, mColRes.nm, mColRes.id, null, mEntryInfo);
            }
        }
    }
}
