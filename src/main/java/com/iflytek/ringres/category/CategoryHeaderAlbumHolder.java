/*
 * Holds the views of the category list's header row: two album tiles, their background pictures
 * and the "more albums" text, looked up once from the inflated row so the binding code can set
 * pictures and listeners on the public fields.
 */
package com.iflytek.ringres.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringres.R;

/**
 * Header of the category list: two album pictures and a "more albums" entry.
 */
public class CategoryHeaderAlbumHolder extends RecyclerView.ViewHolder {
    public View mAlbum1Rlyt;
    public View mAlbum2Rlyt;
    public SimpleDraweeView mBg1Sdv;
    public SimpleDraweeView mBg2Sdv;
    public TextView mMoreAlbumTv;

    /**
     * Each lookup expects the inflated layout to hold all five ids, and findViewById gives null
     * for any it lacks.
     */
    public CategoryHeaderAlbumHolder(View itemView) {
        super(itemView);
        mAlbum1Rlyt = itemView.findViewById(R.id.album1_rlyt);
        mAlbum2Rlyt = itemView.findViewById(R.id.album2_rlyt);
        mBg1Sdv = (SimpleDraweeView) itemView.findViewById(R.id.album1_bg_sdv);
        mBg2Sdv = (SimpleDraweeView) itemView.findViewById(R.id.album2_bg_sdv);
        mMoreAlbumTv = (TextView) itemView.findViewById(R.id.more_album_tv);
    }
}
