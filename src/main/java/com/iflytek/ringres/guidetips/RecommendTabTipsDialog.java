package com.iflytek.ringres.guidetips;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringres.R;

/**
 * Guide tip over the recommend tab: one line of text, dismissed by a tap.
 */
public class RecommendTabTipsDialog extends Dialog implements View.OnClickListener {

    public RecommendTabTipsDialog(Context context, int theme) {
        super(context, theme);
        TextView tipTv = new TextView(context);
        tipTv.setText(R.string.biz_ring_recommend_tips);
        tipTv.setOnClickListener(this);
        setContentView(tipTv);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
