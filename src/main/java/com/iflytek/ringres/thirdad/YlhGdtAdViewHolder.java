/*
 * Shows a native ad row with logo, title and description, and optionally a rank badge for top
 * lists. Binding reports the impression to the ad object and sends a stats event. A click sends a
 * second event that carries the same parameter map. For GDT-type data it also hands the ad
 * container and its clickable view to the GDT ad object for binding. setShowIndex looks up the
 * rank views, and refreshIndex then fills them, so that call order matters.
 */
package com.iflytek.ringres.thirdad;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.libad.bean.GdtNativeAd;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringres.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YlhGdtAdViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT_ID = R.layout.biz_ring_layout_ringlist_ylh_gdt_ad;
    private Activity mActivity;
    /**
     * Built once per holder and reused for both the impression event and the click event; the ad
     * type is fixed to "8" and the source page comes from the constructor.
     */
    private Map<String, String> mEventMap = new HashMap<>();

    private SimpleDraweeView mLogoSdv;
    private TextView mTitleTv, mDescTv;
    private ImageView mIndexIV;
    private TextView mIndexTv;

    public YlhGdtAdViewHolder(Activity activity, View view, String srcPage) {
        super(view);
        mActivity = activity;

        mLogoSdv = (SimpleDraweeView) view.findViewById(R.id.logo_sdv);
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mDescTv = (TextView) view.findViewById(R.id.desc_tv);

        mEventMap.put("d_advertype", "8");
        mEventMap.put("d_srcpage", srcPage);
    }

    /**
     * This is the only place where mIndexTv and mIndexIV are assigned, and only when isTopList is
     * true; otherwise refreshIndex would dereference null fields.
     */
    public void setShowIndex(boolean isTopList) {
        if (isTopList) {
            itemView.findViewById(R.id.index_flyt).setVisibility(View.VISIBLE);
            mIndexTv = (TextView) itemView.findViewById(R.id.index_tv);
            mIndexIV = (ImageView) itemView.findViewById(R.id.index_iv);

            ((RelativeLayout.LayoutParams) mTitleTv.getLayoutParams()).leftMargin = 0;
        }
    }

    /**
     * pos is zero-based. Positions 0 to 2 show cup images with the text hidden. Any other value
     * shows the text pos + 1, so pos 3 displays "4". INVISIBLE keeps the badge area's layout
     * space.
     */
    public void refreshIndex(int pos) {
        switch (pos) {
            case 0:
                mIndexIV.setVisibility(View.VISIBLE);
                mIndexTv.setVisibility(View.INVISIBLE);
                mIndexIV.setImageResource(R.mipmap.lib_view_cup_no_1);
                break;
            case 1:
                mIndexIV.setVisibility(View.VISIBLE);
                mIndexTv.setVisibility(View.INVISIBLE);
                mIndexIV.setImageResource(R.mipmap.lib_view_cup_no_2);
                break;
            case 2:
                mIndexIV.setVisibility(View.VISIBLE);
                mIndexTv.setVisibility(View.INVISIBLE);
                mIndexIV.setImageResource(R.mipmap.lib_view_cup_no_3);
                break;
            default:
                mIndexIV.setVisibility(View.INVISIBLE);
                mIndexTv.setVisibility(View.VISIBLE);
                mIndexTv.setText(String.valueOf(pos + 1));
                break;
        }
    }

    public void bindView(IAdAbleData data) {
        if (data != null) {
            final INativeAd nativeAd = data.getNativeAd();
            FrescoHelper.loadImage(mLogoSdv, nativeAd.getContentImg());
            mTitleTv.setText(nativeAd.getAdTitle());
            mDescTv.setText(nativeAd.getDesc());
            nativeAd.onAdShowed(itemView);

            // Runs on every bind, so rebinding the same row counts another impression.
            StatsHelper.onOptEvent("FT75002", mEventMap);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No touch points are tracked here, so null is passed for both; the stats
                    // event is sent after the ad's own click handling.
                    nativeAd.onAdClick(mActivity, itemView, null, null);
                    StatsHelper.onOptEvent("FT75003", mEventMap);
                }
            });

            // The cast to GdtNativeAd is guarded by the type check. The generic click listener
            // above is still set for every type, including GDT.
            if (data.getType() == IAdAbleData.TYPE_YLH_GDT_AD) {
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(itemView.findViewById(R.id.ad_view));
                ((GdtNativeAd) nativeAd).bindAdToView(mActivity, itemView.findViewById(R.id.ad_container), clickableViews);
            }
        }
    }
}
