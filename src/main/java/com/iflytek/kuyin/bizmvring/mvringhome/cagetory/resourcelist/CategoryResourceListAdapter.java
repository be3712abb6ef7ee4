/*
 * Adapter for the category resource grid. Each IMvResourceItem's getResourceType chooses the row:
 * 3 and 4 are full-width word and user rows, 5 and 6 share AlbumActItemViewHolder, and 7 uses
 * SimpleMvItemViewHolder. Any other type, including the -1 that getItemViewType returns for a
 * missing item, gets an empty placeholder that bind leaves alone. The constructor derives one
 * column width from the screen width, and every holder sizes its content from that width. The list
 * passed in is stored, not copied, so the owner's later changes show up after a notify call.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.model.RecmUserColumn;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

class CategoryResourceListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ResourceListAdapter";
    private List<IMvResourceItem> mMvResourceList;
    private LayoutInflater mLayoutInflater;
    private ResourceListContract.CategoryResourcePresenter mPresenter;
    /**
     * Both values are in pixels. mRecmItemHeight is the column width plus 18dp and is used only
     * for types 5 and 6.
     */
    private int mItemWidth, mRecmItemHeight;//item宽度、（非标准）高度

    /**
     * 构造函数
     */
    CategoryResourceListAdapter(Context context, List<IMvResourceItem> data,
                                ResourceListContract.CategoryResourcePresenter presenter) {
        mMvResourceList = data;
        mLayoutInflater = LayoutInflater.from(context);
        mPresenter = presenter;
        //Item总内边距：30dp
        mItemWidth = (DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(30, context)) / 2;
        mRecmItemHeight = mItemWidth + DisplayUtil.dip2px(18, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case 3:
                itemView = mLayoutInflater.inflate(RecmWordViewHolder.LAYOUT_ID, null, false);
                // A word row spans both grid columns, as set by the fragment's span lookup, so it
                // gets twice the column width.
                holder = new RecmWordViewHolder(itemView, 2 * mItemWidth, mPresenter);
                break;
            case 4:
                itemView = mLayoutInflater.inflate(RecmUserViewHolder.LAYOUT_ID, null, false);
                holder = new RecmUserViewHolder(itemView, mPresenter);
                break;
            case 5:
            case 6:
                itemView = mLayoutInflater.inflate(AlbumActItemViewHolder.LAYOUT_ID, null, false);
                holder = new AlbumActItemViewHolder(itemView, mItemWidth, mRecmItemHeight, mPresenter);
                break;
            case 7:
                itemView = mLayoutInflater.inflate(SimpleMvItemViewHolder.LAYOUT_ID, null, false);
                holder = new SimpleMvItemViewHolder(itemView, mItemWidth, mPresenter);
                break;
            default:
                // Missing item or unknown type: an empty placeholder row.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is looked up again from the list at bind time, so each cast below relies on the
        // item at this position still having the type it had when the holder was created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 3:
                // This branch requires a type 3 item to be a RecmWordColumn; any other class here
                // throws ClassCastException.
                RecmWordColumn recmWordColumn = (RecmWordColumn) mMvResourceList.get(position);
                RecmWordViewHolder wordHolder = (RecmWordViewHolder) holder;
                wordHolder.showRecommendWord(recmWordColumn, position);
                break;
            case 4:
                IMvResourceItem recommendItem = mMvResourceList.get(position);
                // A type 4 item is bound only when it is a RecmUserColumn with a non-null, valid
                // user result. Otherwise bind does nothing, and a recycled holder keeps its
                // earlier content.
                if (recommendItem instanceof RecmUserColumn &&
                        ((RecmUserColumn) recommendItem).mRecmUserResult != null &&
                        ((RecmUserColumn) recommendItem).mRecmUserResult.isValidRecommendUserList()) {
                    RecmUserViewHolder userHolder = (RecmUserViewHolder) holder;
                    userHolder.bindRecmUserList(((RecmUserColumn) recommendItem).mRecmUserResult, position);
                }
                break;
            case 5:
            case 6:
                MVColumnSimple simple = (MVColumnSimple) mMvResourceList.get(position);
                AlbumActItemViewHolder recmHolder = (AlbumActItemViewHolder) holder;
                recmHolder.bindMvColumnData(simple, position);
                break;
            case 7:
                ((SimpleMvItemViewHolder) holder).setShowIndexAndHintFire(false);
                ((SimpleMvItemViewHolder) holder).bindMvData(mMvResourceList.get(position), position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Bounds, list and item are all checked first, so the span lookup and bind can ask about
        // any position without an exception.
        if (position >= 0 && position < getItemCount() && mMvResourceList != null && mMvResourceList.get(position) != null) {
            return mMvResourceList.get(position).getResourceType();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The count is 0 for a null list or for whatever ListUtils.isEmpty treats as empty.
        return ListUtils.isEmpty(mMvResourceList) ? 0 : mMvResourceList.size();
    }

}
