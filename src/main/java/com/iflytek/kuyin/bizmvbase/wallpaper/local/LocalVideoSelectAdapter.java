/*
 * RecyclerView adapter for the local-video grid: BaseListAdapter keeps the list and the page
 * presenter, and each item view is a LocalVideoSelectViewHolder inflated from that holder's layout
 * id and given the context and the presenter.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.local;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.lib.view.BaseListAdapter;

import java.util.List;

/**
 * Description: 本地视频选择页面 的 适配器
 */
public class LocalVideoSelectAdapter extends BaseListAdapter<LocalVideoSelectPresenter> {

    public LocalVideoSelectAdapter(Context context, List<?> list, LocalVideoSelectPresenter presenter) {
        super(context, list, presenter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocalVideoSelectViewHolder(View.inflate(mContext, LocalVideoSelectViewHolder.LAYOUT_ID, null), mContext, mPagePresenter);
    }
}
