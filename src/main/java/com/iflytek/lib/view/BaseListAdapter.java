package com.iflytek.lib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/**
 * RecyclerView adapter over a list of items, with the page's presenter at hand.
 */
public abstract class BaseListAdapter<P> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<?> mItems;
    protected P mPagePresenter;

    public BaseListAdapter(Context context, List<?> items, P presenter) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mPagePresenter = presenter;
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(mItems);
    }

    /**
     * A row that is an AbstractViewHolder is bound to its item (type 0).
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AbstractViewHolder) {
            ((AbstractViewHolder<?>) holder).refreshView(ListUtils.getItem(mItems, position), position, 0);
        }
    }

    public void replaceData(List<?> items) {
        mItems = items;
        notifyDataSetChanged();
    }
}
