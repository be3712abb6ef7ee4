/*
 * Finds the eight word tag views of a recommend row once, in a fixed order, together with the
 * container view of the second line.
 */
package com.iflytek.ringres.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringres.R;

/**
 * A recommend row of word tags: four on the first line, four more on the second.
 */
public class RecommendWordViewHolder extends RecyclerView.ViewHolder {
    /**
     * wordTVs[i] is the view found for WORD_IDS[i], so binding code must index words in this
     * order.
     */
    private static final int[] WORD_IDS = new int[]{R.id.recom_word_1, R.id.recom_word_2, R.id.recom_word_3,
            R.id.recom_word_4, R.id.recom_word_5, R.id.recom_word_6, R.id.recom_word_7, R.id.recom_word_8};
    public TextView[] wordTVs = new TextView[WORD_IDS.length];
    public View secondLineView;

    public RecommendWordViewHolder(View itemView) {
        super(itemView);
        for (int i = 0; i < WORD_IDS.length; i++) {
            wordTVs[i] = (TextView) itemView.findViewById(WORD_IDS[i]);
        }
        secondLineView = itemView.findViewById(R.id.recom_word_second_line);
    }
}
