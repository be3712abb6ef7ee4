/*
 * ViewHolder for the gold-coin market row; it looks up the coin-count TextView once, so binding
 * the count after login needs no further search.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 金币商城行，登录后显示金币数
 */
public class MineGoldCoinItemViewHolder extends RecyclerView.ViewHolder {
    public TextView mGoldCoinNumTv;

    public MineGoldCoinItemViewHolder(View itemView) {
        super(itemView);
        mGoldCoinNumTv = (TextView) itemView.findViewById(R.id.mine_goldcoin_num_tv);
    }
}
