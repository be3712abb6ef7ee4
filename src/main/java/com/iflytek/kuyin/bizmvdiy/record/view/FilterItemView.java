/*
 * Binds one entry of the horizontal filter list. refreshView shows its name, switches the name
 * colour and icon between the selected and normal versions, and shows a badge for VIP filters. It
 * also keeps the entry and its position, so a tap anywhere on the row reports them to the
 * listener.
 */
package com.iflytek.kuyin.bizmvdiy.record.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvdiy.R;

public class FilterItemView extends RecyclerView.ViewHolder implements View.OnClickListener {
    public static final int LAYOUT_ID = R.layout.biz_mvdiy_filter_item;

    private TextView mNameTv;
    private ImageView mFilterIv;
    private ImageView mVipIv;

    private FilterDetail mDetail;
    private int mPos;
    private OnClickFilterListener mListener;

    public FilterItemView(View itemView, OnClickFilterListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        mNameTv = (TextView) itemView.findViewById(R.id.filter_name_tv);
        mFilterIv = (ImageView) itemView.findViewById(R.id.filter_iv);
        mVipIv = (ImageView) itemView.findViewById(R.id.filter_vip);
        mListener = listener;
    }

    /**
     * Called on every bind; mDetail and mPos stay valid until the holder is rebound to another
     * position.
     */
    public void refreshView(FilterDetail item, boolean selected, int pos) {
        mDetail = item;
        mPos = pos;
        mNameTv.setText(mDetail.filterDesc);
        if (selected) {
            mNameTv.setTextColor(Color.parseColor("#fa436f"));
            mFilterIv.setImageResource(mDetail.selDrawableRes);
        } else {
            mNameTv.setTextColor(Color.parseColor("#747596"));
            mFilterIv.setImageResource(mDetail.norDrawableRes);
        }
        if (mDetail.vip) {
            mVipIv.setVisibility(View.VISIBLE);
        } else {
            mVipIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before the first bind reports a null detail and position 0.
        if (mListener != null) {
            mListener.onClickFilter(mDetail, mPos);
        }
    }

    public interface OnClickFilterListener {
        void onClickFilter(FilterDetail detail, int pos);
    }
}
