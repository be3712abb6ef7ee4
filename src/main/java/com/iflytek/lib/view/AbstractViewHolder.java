package com.iflytek.lib.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row bound to its data by refreshView, with the page's presenter at hand.
 */
public abstract class AbstractViewHolder<P> extends RecyclerView.ViewHolder {
    protected P mPagePresenter;

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public void setPresenter(P presenter) {
        mPagePresenter = presenter;
    }

    public abstract void refreshView(Object data, int position, int type);
}
