/*
 * Holds one label row: the text view is looked up once in the constructor, and refreshView sets
 * its text on each bind.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvdiy.R;

public class Labelitem extends RecyclerView.ViewHolder {
    public static final int LAYOUT_ID = R.layout.biz_mvdiy_label_item;

    private TextView mLabelTv;

    public Labelitem(View view) {
        super(view);
        mLabelTv = (TextView) view.findViewById(R.id.label_tv);
    }

    /**
     * Exposes the row root so the adapter can attach its click listener.
     */
    public View getItemView() {
        return itemView;
    }

    public void refreshView(String label) {
        mLabelTv.setText(label);
    }

}
