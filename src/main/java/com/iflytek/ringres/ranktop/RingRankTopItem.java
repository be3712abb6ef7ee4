package com.iflytek.ringres.ranktop;

import android.view.View;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.kuyin.bizringbase.impl.RingItem;

/**
 * A ring row of a rank list, showing its place in the list.
 */
public class RingRankTopItem extends RingItem {

    public RingRankTopItem(View item, IPlayStatusChange playStatusChange) {
        super(item, playStatusChange);
    }

    /**
     * Shows the 1-based place of the row among the list's items.
     */
    public void refreshIndex(int position) {
        if (mIndexTv != null) {
            mIndexFlyt.setVisibility(View.VISIBLE);
            mIndexTv.setText(String.valueOf(position + 1));
        }
    }
}
