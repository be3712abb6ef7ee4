/*
 * Finds the views of a two-album recommend row once, so binding code can fill slot 0 and slot 1 by
 * index.
 */
package com.iflytek.ringres.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringres.R;

/**
 * A recommend row of two album pictures side by side.
 */
public class RecommendAlbumViewHolder extends RecyclerView.ViewHolder {
    /**
     * Index i in this array and in bgSdvs belongs to the same album slot.
     */
    public View[] containerViews = new View[2];
    public SimpleDraweeView[] bgSdvs = new SimpleDraweeView[2];

    public RecommendAlbumViewHolder(View itemView) {
        super(itemView);
        containerViews[0] = itemView.findViewById(R.id.album_container_1);
        containerViews[1] = itemView.findViewById(R.id.album_container_2);
        bgSdvs[0] = (SimpleDraweeView) itemView.findViewById(R.id.album_bg_sdv_1);
        bgSdvs[1] = (SimpleDraweeView) itemView.findViewById(R.id.album_bg_sdv_2);
    }
}
