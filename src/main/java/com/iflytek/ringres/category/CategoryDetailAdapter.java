/*
 * Presents a mixed list of ring rows and ad rows for a category page and keeps the playing ring
 * row's status and progress up to date. Rows are built and bound by view type: ads report their
 * own type, and other entries use the base class's type. Two index spaces meet here. A ring
 * position is an index into the presenter's ring list, while an adapter position is an index into
 * mItems, which also holds ads. getRingAtAdapterPosition converts the first into the second, and
 * the play callbacks, row refreshes and scroll requests all go through it.
 */
package com.iflytek.ringres.category;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.ringres.R;
import com.iflytek.ringres.ranktop.RingRankTopDetailPresenter;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.iflytek.ringres.thirdad.YlhGdtAdViewHolder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class CategoryDetailAdapter extends BaseListAdapter<RingRankTopDetailPresenter> implements IPlayStatusChange {

    /**
     * Used to look up the bound holder of a ring row, so play updates can change it directly
     * without a rebind.
     */
    private XRecyclerView mRecyclerView;
    /**
     * The QiHu and YLH/GDT ad holders are built with this Activity.
     */
    private Activity mActivity;
    /**
     * Ring position, not adapter position, of the playing ring. It stays 0 until
     * setCurPlayPosition is called, and play callbacks for any other position are ignored.
     */
    private int mCurPlayPosition;

    public CategoryDetailAdapter(List<?> items, Context context, Activity activity, RingRankTopDetailPresenter presenter, XRecyclerView recyclerView) {
        super(context, items, presenter);
        mRecyclerView = recyclerView;
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 1: ring item, 9002: QiHu ad, 9001: Baidu ad, 9007: YLH/GDT ad
        if (viewType == 1) {
            RingItem item = new RingItem(View.inflate(mContext, R.layout.biz_rb_item_ring2, null), this);
            item.setPresenter(mPagePresenter);
            holder = item;
        } else if (viewType == IAdAbleData.TYPE_QIHU_AD) {
            holder = new QiHuAdViewHolder(mActivity, View.inflate(mContext, R.layout.biz_ring_layout_ringlist_qihu_ad, null));
        } else if (viewType == IAdAbleData.TYPE_BAIDU_AD) {
            holder = new BaiDuAdViewHolder(View.inflate(mContext, R.layout.biz_ring_layout_ringlist_baidu_ad, null));
        } else if (viewType == IAdAbleData.TYPE_YLH_GDT_AD) {
            holder = new YlhGdtAdViewHolder(mActivity, View.inflate(mContext, YlhGdtAdViewHolder.LAYOUT_ID, null), "0203");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // Only ring rows reach here, so the cast holds. The index shown is the entry's place
            // among rings, not among all rows: for mItems [ring A, ad, ring B], ring B is at
            // adapter position 2 but ringPos 1. indexOf gives -1 if the entry is not in the
            // presenter's list, and ringPos stays 0 when that list is empty.
            RingResItem data = (RingResItem) mItems.get(position);
            int ringPos = 0;
            if (ListUtils.isNotEmpty(mPagePresenter.getRingResItems())) {
                ringPos = mPagePresenter.getRingResItems().indexOf(data);
            }
            ((RingItem) holder).refreshView(data, ringPos, getItemCount());
        } else if (viewType == IAdAbleData.TYPE_BAIDU_AD) {
            ((BaiDuAdViewHolder) holder).bindView((IAdAbleData) mItems.get(position));
        } else if (viewType == IAdAbleData.TYPE_QIHU_AD) {
            ((QiHuAdViewHolder) holder).bindView((IAdAbleData) mItems.get(position));
        } else if (viewType == IAdAbleData.TYPE_YLH_GDT_AD) {
            ((YlhGdtAdViewHolder) holder).bindView((IAdAbleData) mItems.get(position));
        }

    }

    @Override
    public int getItemViewType(int position) {
        int ret = 0;
        Object obj = ListUtils.getItem(mItems, position);
        // A position with no entry gives null here and falls through to the base type.
        if (obj != null && obj instanceof IAdAbleData) {
            ret = ((IAdAbleData) obj).getType();
        } else {
            ret = super.getItemViewType(position);
        }
        return ret;
    }

    public void setCurPlayPosition(int position) {
        mCurPlayPosition = position;
    }

    @Override
    public void updatePlayState(int position, PlayState playState) {
        if (position == mCurPlayPosition) {
            RingItem itemView = getRingViewHolder(position);
            if (itemView != null) {
                itemView.setPlayStatus(playState);
            }
        }
    }

    @Override
    public void updatePlayProgress(int position, int progress) {
        if (position == mCurPlayPosition) {
            RingItem itemView = getRingViewHolder(position);
            if (itemView != null) {
                itemView.setPlayProgress(progress);
            }
        }
    }

    /**
     * Returns null when the ring is not among the rows or its row is not laid out right now,
     * because findViewHolderForLayoutPosition only finds rows that are currently laid out. Status
     * and progress updates for such rows are dropped.
     */
    private RingItem getRingViewHolder(int ringPos) {
        RingItem ringViewHolder = null;
        int adapterPos = getRingAtAdapterPosition(ringPos);
        if (adapterPos >= 0) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(adapterPos);
            if (viewHolder != null && viewHolder instanceof RingItem) {
                ringViewHolder = (RingItem) viewHolder;
            }
        }
        return ringViewHolder;
    }

    /**
     * Looks up the ring object by ring position, then finds the same entry in mItems with indexOf,
     * which compares by equals. Gives -1 when the ring position is out of range, the entry is
     * null, or the entry is not among the rows.
     */
    public int getRingAtAdapterPosition(int ringPos) {
        int adapterPos = -1;
        if (ListUtils.isIndexValid(mPagePresenter.getRingResItems(), ringPos)) {
            RingResItem data = mPagePresenter.getRingResItems().get(ringPos);
            if (data != null) {
                adapterPos = mItems.indexOf(data);
            }
        }
        return adapterPos;
    }

    /**
     * Lets callers that only know a ring position trigger a rebind. Out-of-range or missing rings
     * do nothing.
     */
    public void notifyItemChangedByRingPos(int ringPos) {
        int adapterPos = getRingAtAdapterPosition(ringPos);
        if (adapterPos >= 0) {
            notifyItemChanged(adapterPos);
        }
    }

    /**
     * Rebinds the whole row through onBindViewHolder, unlike the status and progress callbacks,
     * which only change a holder that is already bound.
     */
    @Override
    public void refreshPlayItem(int ringPos) {
        notifyItemChangedByRingPos(ringPos);
    }
}
