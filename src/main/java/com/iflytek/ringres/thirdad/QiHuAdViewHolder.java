/*
 * Shows a native ad as a logo image plus a formatted title, inside a container whose height is
 * fixed in the constructor from the screen width. On bind it reports the impression to the ad
 * object. A touch listener records where the finger went down and up. The click listener then
 * passes those two points to the ad's click handler. The two Point fields are the only state
 * shared between the touch and click callbacks.
 */
package com.iflytek.ringres.thirdad;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.ringres.R;

public class QiHuAdViewHolder extends RecyclerView.ViewHolder{
    public final static int LAYOUT_ID = R.layout.biz_ring_layout_ringlist_qihu_ad;
    private SimpleDraweeView mLogoSdv;
    private TextView mTitleTv;
    private Activity mActivity;
    /**
     * Both points start as null and keep the last recorded values across binds, because each bind
     * installs new listeners that write to the same fields.
     */
    private Point pointDown, pointUp;

    public QiHuAdViewHolder(Activity activity,View view) {
        super(view);
        mActivity = activity;

        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.rl_container);
        mLogoSdv = (SimpleDraweeView) view.findViewById(R.id.sdv_ad_logo);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);

        float marginDimen = mActivity.getResources().getDimension(R.dimen.biz_ring_recommend_left_margin);
        int realWidth = AppConfig.SCREEN_WIDTH;
        // 高度为扣除左右边距后宽度的三分之一
        int itemWidth = realWidth - 2 * (int) marginDimen;
        // The height is one third of the width left after two margins. With SCREEN_WIDTH 1080 and
        // a margin of 30 px, itemWidth is 1020 and the height is 340.
        int height = itemWidth / 3;
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The height is written into the container's existing layout params object, and no new
        // params instance is created.
        layoutParams.height = height;
    }

    public void bindView(IAdAbleData data) {
        // With null data nothing is bound, so the row keeps its previous image, text and
        // listeners.
        if (data != null) {
            final INativeAd nativeAd = data.getNativeAd();
            FrescoHelper.loadImage(mLogoSdv, nativeAd.getContentImg());
            mTitleTv.setText(String.format(mActivity.getString(R.string.core_biz_banner_ad_title), nativeAd.getAdTitle()));
            nativeAd.onAdShowed(itemView);            
            // Coordinates are relative to the item view. Returning false leaves the event
            // unconsumed, so the click listener still fires after ACTION_UP.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        pointDown = new Point((int) event.getX(), (int) event.getY());
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        pointUp = new Point((int) event.getX(), (int) event.getY());
                    }
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no touch was recorded before the click, for example on a first bind with
                    // no prior touch, either point may still be null here.
                    nativeAd.onAdClick(mActivity, itemView, pointDown, pointUp);
                }
            });
        }
    }
}
