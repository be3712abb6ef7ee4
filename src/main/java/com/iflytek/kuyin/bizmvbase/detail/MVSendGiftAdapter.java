/*
 * Binds each MVPresentInfo of one gift list to a grid cell. The cell layout is inflated only when
 * no recycled view is passed in, and the gift picture is loaded through Fresco.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

import java.util.List;

/**
 * One page of the gift grid: picture, name and price (free, coins or money) of each gift.
 */
public class MVSendGiftAdapter extends BaseAdapter {

    private Context mContext;
    private List<MVPresentInfo> mGifts;

    public MVSendGiftAdapter(Context context, List<MVPresentInfo> gifts) {
        mContext = context;
        mGifts = gifts;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem would throw on a null list, but it is only
        // reached for positions below the count.
        return mGifts == null ? 0 : mGifts.size();
    }

    @Override
    public MVPresentInfo getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are reused. Picture, name and price are set on every call, so a recycled cell
        // never keeps the previous gift's data.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.biz_mv_item_gift, null);
        }
        MVPresentInfo info = getItem(position);
        FrescoHelper.loadImage((SimpleDraweeView) convertView.findViewById(R.id.gift_img_sdv), info.pic);
        ((TextView) convertView.findViewById(R.id.gift_name_tv)).setText(info.name);
        // Free is tested first, then coin, and every other type falls to money. For example, a
        // gift that is neither free nor coin shows info.price through biz_mv_gift_money.
        String price;
        if (info.isFreeType()) {
            price = mContext.getString(R.string.biz_mv_gift_free);
        } else if (info.isCoinType()) {
            price = mContext.getString(R.string.biz_mv_gift_coin, info.coin);
        } else {
            price = mContext.getString(R.string.biz_mv_gift_money, info.price);
        }
        ((TextView) convertView.findViewById(R.id.gift_price_tv)).setText(price);
        return convertView;
    }
}
