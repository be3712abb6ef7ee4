/*
 * ViewHolder that only wraps a recommendation View given from outside; it looks up no children.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 推荐行：包着推荐位给出的 View
 */
public class MineRecomViewHolder extends RecyclerView.ViewHolder {

    public MineRecomViewHolder(View itemView) {
        super(itemView);
    }
}
