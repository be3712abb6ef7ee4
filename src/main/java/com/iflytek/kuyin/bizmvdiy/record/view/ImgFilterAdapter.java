/*
 * Adapter over the filter list it is given; it keeps that same list object. There is one view
 * type: each row is a FilterItemView bound to its entry, and the row whose index equals mSelPos is
 * drawn as selected.
 */
package com.iflytek.kuyin.bizmvdiy.record.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImgFilterAdapter extends RecyclerView.Adapter {
    private List<FilterDetail> mFilters;
    private Context mContext;
    private FilterItemView.OnClickFilterListener mListener;
    /**
     * Starts at 0; a value outside the list highlights no row.
     */
    private int mSelPos;


    public ImgFilterAdapter(List<FilterDetail> filters, Context context,
                            FilterItemView.OnClickFilterListener listener) {
        mFilters = filters;
        mContext = context;
        mListener = listener;
    }

    public void setSelected(int pos) {
        mSelPos = pos;
        // Rebinds every row so the old highlight clears and the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(FilterItemView.LAYOUT_ID, null);
        return new FilterItemView(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterItemView viewHolder = ((FilterItemView) holder);
        viewHolder.refreshView(mFilters.get(position), position == mSelPos, position);
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

}
