/*
 * Supplies a RecyclerView with GridMVListViewHolder cells for each item in the list held by
 * BaseListAdapter. Each cell receives the presenter, the source page code and one precomputed cell
 * width.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.view.BaseListAdapter;

import java.util.List;

/**
 * 列表适配器
 */

public class MVListAdapter extends BaseListAdapter<AbstractMVListPresenter> {

    protected int mFromPage;
    private int mItemWidth;

    /**
     * fromPage用于区分列表来源
     *
     * @param context
     * @param data
     * @param presenter
     * @param fromPage
     */
    public MVListAdapter(Context context, List<?> data, AbstractMVListPresenter presenter, int fromPage) {
        super(context, data, presenter);
        mFromPage = fromPage;
        // Cell width is half of the screen width after removing 15dp on each side. For example, a
        // 1080px screen where 30dp converts to 90px gives (1080 - 90) / 2 = 495px.
        mItemWidth = (DeviceInformation.getDeviceWidth(mContext) - DisplayUtil.dip2px(15 * 2, mContext)) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same grid layout, inflated without a parent, which is why the
        // holder assigns its own layout params.
        final View itemView = View.inflate(mContext, GridMVListViewHolder.LAYOUT_ID, null);
        return new GridMVListViewHolder(itemView, mPagePresenter, mFromPage, mItemWidth);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final AbstractMVListViewHolder abstractMVListViewHolder = (AbstractMVListViewHolder) holder;
        // Items are passed untyped; the holder casts them to MVSimple when binding.
        final Object data = mItems.get(position);
        abstractMVListViewHolder.bindViewHolder(data, position);
    }
}
