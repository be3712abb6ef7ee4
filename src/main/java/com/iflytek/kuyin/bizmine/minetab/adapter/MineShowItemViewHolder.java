/*
 * ViewHolder for the row of shows in use, holding image and change-link views for three tiles:
 * live wallpaper, incoming-call show and outgoing-call show. The constructor finds the views once
 * and gives all three tile containers the same width, showViewWidth, taken from the caller.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * 正在使用的秀：动态壁纸、来电秀、去电秀三块，每块宽 showViewWidth
 */
public class MineShowItemViewHolder extends RecyclerView.ViewHolder {
    public TextView mSubTitleTv;
    public View mWallPaperShowLL;
    public SimpleDraweeView mWallPaperShowSdv;
    public TextView mWallPaperShowChangeTv;
    public SimpleDraweeView mPhoneShowSdv;
    public TextView mPhoneShowChangeTv;
    public SimpleDraweeView mCallShowSdv;
    public TextView mCallShowChangeTv;

    public MineShowItemViewHolder(View itemView, int showViewWidth) {
        super(itemView);
        mSubTitleTv = (TextView) itemView.findViewById(R.id.mine_show_subtitle_tv);
        mWallPaperShowLL = itemView.findViewById(R.id.mine_wallpaper_ll);
        mWallPaperShowSdv = (SimpleDraweeView) itemView.findViewById(R.id.mine_wallpaper_sdv);
        mWallPaperShowChangeTv = (TextView) itemView.findViewById(R.id.mine_wallpaper_change_tv);
        mPhoneShowSdv = (SimpleDraweeView) itemView.findViewById(R.id.mine_phoneshow_sdv);
        mPhoneShowChangeTv = (TextView) itemView.findViewById(R.id.mine_phoneshow_change_tv);
        mCallShowSdv = (SimpleDraweeView) itemView.findViewById(R.id.mine_callshow_sdv);
        mCallShowChangeTv = (TextView) itemView.findViewById(R.id.mine_callshow_change_tv);
        // The width is written into each tile's existing layout params at construction, before the
        // row is first measured; e.g. showViewWidth 300 makes each tile 300 pixels wide.
        int[] tiles = {R.id.mine_wallpaper_ll, R.id.mine_phoneshow_ll, R.id.mine_callshow_ll};
        for (int id : tiles) {
            itemView.findViewById(id).getLayoutParams().width = showViewWidth;
        }
    }
}
