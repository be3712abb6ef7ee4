/*
 * Places a ready-made ad view from the ad data into a RelativeLayout list item. The view is sized
 * to full screen width, with its height derived from that width, and it replaces whatever the item
 * showed before.
 */
package com.iflytek.ringres.thirdad;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.ringres.R;

public class BaiDuAdViewHolder extends RecyclerView.ViewHolder{
    public final static int LAYOUT_ID = R.layout.biz_ring_layout_ringlist_baidu_ad;

    private RelativeLayout.LayoutParams mAdLayoutParams;

    public BaiDuAdViewHolder(View view) {
        super(view);
        int width = AppConfig.SCREEN_WIDTH;
        // Height is the width divided by 1.4, cast to int; with SCREEN_WIDTH 1080 it is 1080 / 1.4
        // = 771.43, truncated to 771.
        mAdLayoutParams = new RelativeLayout.LayoutParams(width, (int) (width / 1.4));
    }

    public void bindView(IAdAbleData data) {
        RelativeLayout relativeLayout = (RelativeLayout) itemView;
        relativeLayout.removeAllViews();
        View adView = data.getAdView();
        // An Android View can have only one parent, so an ad view still attached elsewhere, such
        // as a recycled row, must be detached first or addView would throw IllegalStateException.
        if (adView.getParent() != null) {
            ((ViewGroup) (adView.getParent())).removeView(adView);
        }
        adView.setLayoutParams(mAdLayoutParams);
        relativeLayout.addView(adView);        
    }
}
