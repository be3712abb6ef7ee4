/*
 * Binds a column link to a full-width recommend row: the picture is loaded through Fresco and the
 * column name becomes the title.
 */
package com.iflytek.ringres.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringres.R;

/**
 * A full-width recommend link row: large picture and title.
 */
public class RecommendFullAdHolder extends RecyclerView.ViewHolder {
    private SimpleDraweeView mPicSdv;
    private TextView mTitleTv;

    public RecommendFullAdHolder(View itemView) {
        super(itemView);
        mPicSdv = (SimpleDraweeView) itemView.findViewById(R.id.recom_ad_sdv);
        mTitleTv = (TextView) itemView.findViewById(R.id.recom_ad_title_tv);
    }

    public void bindView(ColRes colRes) {
        // Uses the large picture dimg when it is present and non-empty; otherwise the small
        // picture simg stands in. For example, a null or empty dimg loads simg.
        FrescoHelper.loadImage(mPicSdv, colRes.dimg != null && !colRes.dimg.isEmpty() ? colRes.dimg : colRes.simg);
        mTitleTv.setText(colRes.nm);
    }
}
