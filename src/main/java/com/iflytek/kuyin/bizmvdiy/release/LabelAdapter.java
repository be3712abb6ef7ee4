/*
 * Shows a list of Label objects in a RecyclerView, one Labelitem row per label showing its label
 * text, and reports a tap on any row to the OnDelLabelListener with the row position and label.
 * The adapter keeps the caller's list itself, so swapping in a new list goes through replace,
 * which also tells the view to redraw.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvdiy.release.label.Label;

import java.util.ArrayList;

public class LabelAdapter extends RecyclerView.Adapter {

    private ArrayList<Label> mLabels;
    private Context mContext;

    public interface OnDelLabelListener {
        void onDelLabel(int position, Label label);
    }

    private OnDelLabelListener mListener;

    public LabelAdapter(ArrayList<Label> labels, Context context, OnDelLabelListener lis) {
        mLabels = labels;
        mContext = context;
        mListener = lis;
    }

    /**
     * Swaps the backing list and redraws every row; getItemCount reads the new list's size from
     * then on.
     */
    public void replace(ArrayList<Label> labels) {
        mLabels = labels;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the row root's layout_ attributes are not applied.
        View view = LayoutInflater.from(mContext).inflate(Labelitem.LAYOUT_ID, null);
        Labelitem item = new Labelitem(view);
        return item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Labelitem item = (Labelitem) holder;
        item.refreshView(mLabels.get(position).label);
        item.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing.
                if (mListener != null) {
                    mListener.onDelLabel(position, mLabels.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLabels.size();
    }
}
