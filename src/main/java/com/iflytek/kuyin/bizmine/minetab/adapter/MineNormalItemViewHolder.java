/*
 * ViewHolder for a plain row of icon and title: both views are looked up once in the constructor,
 * and mRootView keeps the whole item view for the row itself.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 普通行：图标与标题
 */
public class MineNormalItemViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public ImageView mIconIv;
    public TextView mTitleTv;

    public MineNormalItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mIconIv = (ImageView) itemView.findViewById(R.id.mine_item_icon_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.mine_item_title_tv);
    }
}
