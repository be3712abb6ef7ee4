/*
 * ViewHolder for a current-ring row: the constructor finds its text, icon, change-link and
 * playback views once, including separate progress bars for playing and for loading, so the
 * adapter can redraw a row's play state on each status change without searching the view tree
 * again.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 正在使用的铃声行：点击试听，"更换"去换铃声
 */
public class MineRingItemViewHolder extends RecyclerView.ViewHolder {
    public View mRootView;
    public ImageView mIconIv;
    public TextView mTitleTv;
    public TextView mSubTitleTv;
    public TextView mChangeTv;
    public ImageView mPlayIv;
    public ProgressBar mPlayPb;
    public ProgressBar mPlayLoadingPb;

    public MineRingItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mIconIv = (ImageView) itemView.findViewById(R.id.mine_item_icon_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.mine_item_title_tv);
        mSubTitleTv = (TextView) itemView.findViewById(R.id.mine_item_subtitle_tv);
        mChangeTv = (TextView) itemView.findViewById(R.id.mine_item_change_tv);
        mPlayIv = (ImageView) itemView.findViewById(R.id.mine_item_play_iv);
        mPlayPb = (ProgressBar) itemView.findViewById(R.id.mine_item_play_pb);
        mPlayLoadingPb = (ProgressBar) itemView.findViewById(R.id.mine_item_loading_pb);
    }
}
