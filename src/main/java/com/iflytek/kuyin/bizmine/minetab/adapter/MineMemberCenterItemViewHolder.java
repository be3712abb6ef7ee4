/*
 * ViewHolder for the member-center row; it looks up no children and keeps only the whole item view
 * as mRootView.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 会员中心行
 */
public class MineMemberCenterItemViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;

    public MineMemberCenterItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
    }
}
