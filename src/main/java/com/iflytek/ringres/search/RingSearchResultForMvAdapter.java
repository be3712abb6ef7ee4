/*
 * Variant of the search adapter in which every non-header row is a BgmRingItem drawn with a fixed
 * highlight colour. It keeps the parent's header logic but binds and locates rows by simple index
 * arithmetic. A data index becomes an adapter position by adding one when fault-tolerant words are
 * present, and the play callbacks update the holder at that position without checking the current
 * play position.
 */
package com.iflytek.ringres.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.inter.search.SearchWord;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RingSearchResultForMvAdapter extends RingSearchResultAdapter implements IPlayStatusChange {
    /**
     * Light tint handed to each row holder when it is created.
     */
    private int mSelectColor = Color.parseColor("#f4f9ff");

    public RingSearchResultForMvAdapter(Context context, Activity activity, List<?> items, ArrayList<Word> FTWords,
                                        SearchWord searchWord, RingSearchResultPresenter presenter, XRecyclerView recyclerView) {
        super(context, activity, items, FTWords, searchWord, presenter, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_FTWORD) {
            holder = (new RingSearchResultAdapter.FTWordHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.biz_ring_search_result_faulttolerant, parent, false)));
        } else {
            // Every non-header type, including the ad types, becomes a ring row here. The
            // presenter must implement BgmRingItem.OnClickItemListener, or this cast fails.
            BgmRingItem repositoryView = new BgmRingItem(LayoutInflater.from(mContext).inflate(BgmRingItem.LAYOUT_ID, null), (BgmRingItem.OnClickItemListener) mPagePresenter, this, mSelectColor, false);
            repositoryView.setPresenter(mPagePresenter);
            holder = repositoryView;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_FTWORD) {
            setFTWordText((RingSearchResultAdapter.FTWordHolder) viewHolder);
        } else {
            if (ListUtils.isNotEmpty(mFTWords)) {
                // Example: with the header present, adapter position 3 reads mItems index 2 and
                // passes 2 as the row index, while the total passed on still counts the header
                // row.
                position = position - 1;
            }
            BgmRingItem holder = (BgmRingItem) viewHolder;
            holder.refreshView(mItems.get(position), position, getItemCount());
        }
    }

    @Override
    public void updatePlayState(int position, PlayState state) {
        int findViewAdapterPosition = position;
        if (ListUtils.isNotEmpty(mFTWords)) {
            findViewAdapterPosition = position + 1;
        }
        // The cast relies on onCreateViewHolder making every non-header holder a BgmRingItem. A
        // position that is off screen yields null and is skipped.
        BgmRingItem holder = (BgmRingItem) mRecyclerView.findViewHolderForAdapterPosition(findViewAdapterPosition);
        if (holder != null) {
            holder.setPlayStatus(state);
        }
    }

    @Override
    public void updatePlayProgress(int position, int duration) {
        int findViewAdapterPosition = position;
        if (ListUtils.isNotEmpty(mFTWords)) {
            findViewAdapterPosition = position + 1;
        }
        BgmRingItem holder = (BgmRingItem) mRecyclerView.findViewHolderForAdapterPosition(findViewAdapterPosition);
        if (holder != null) {
            holder.setPlayProgress(duration);
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        // The position is passed on unchanged, with no header offset added, unlike the play
        // callbacks above.
        notifyItemChanged(position);
    }
}
