/*
 * Binds MVSimple items to main-page MV rows and marks the first item of each run of items that
 * share a creation day, so that only that row shows a date. sortMvGroupByDate rebuilds the
 * position-to-item map from mItems. The constructor and replaceData call it before rows are drawn,
 * and onBindViewHolder tells each row whether its position is a key in that map. The map has to be
 * rebuilt whenever mItems changes, or the date flags point at the wrong positions.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.mainpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListAdapter;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/**
 * 主页我的mv adapter
 *
 */

public class MainPageMVListAdapter extends MVListAdapter {

    /**
     * 特殊年月日 (相同的时候只显示一个)
     */
    private SparseArray<MVSimple> mvSimpleSparseArray = new SparseArray<>();

    public MainPageMVListAdapter(Context context, List<?> outerList, AbstractMVListPresenter presenter, final int fromPage) {
        super(context, outerList, presenter, fromPage);
        sortMvGroupByDate();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, MainpageMVListViewHolder.LAYOUT_ID, null);
        return new MainpageMVListViewHolder(view, mPagePresenter, mFromPage);
    }

    @Override
    public void replaceData(List<?> items) {
        mItems = items;
        // The date groups are rebuilt before notifying, so the rows that get rebound read flags
        // that match the new list.
        sortMvGroupByDate();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MainpageMVListViewHolder holder = (MainpageMVListViewHolder) viewHolder;
        // indexOfKey is non-negative only for positions recorded as the start of a date group.
        holder.bindViewHolder(mItems.get(position), position, mvSimpleSparseArray.indexOfKey(position) >= 0);
    }

    /**
     * 按照日期分组
     */
    void sortMvGroupByDate() {
        mvSimpleSparseArray.clear();
        if (!ListUtils.isEmpty(mItems)) {
            String oldDiffStr = null;
            for (int i = 0; i < mItems.size(); i++) {
                // Every item is cast to MVSimple, so any other element type throws
                // ClassCastException.
                MVSimple mVSimple = (MVSimple) mItems.get(i);
                String newDiffStr;
                if (TextUtils.isEmpty(mVSimple.createtime)) {
                    newDiffStr = "";
                } else {
                    // The first 10 characters act as the day key, which is the yyyy-MM-dd part of
                    // a yyyy-MM-dd HH:mm:ss value. A non-empty createtime shorter than 10
                    // characters throws StringIndexOutOfBoundsException.
                    newDiffStr = mVSimple.createtime.substring(0, 10);
                }
                // oldDiffStr starts as null, so index 0 is always recorded. Only adjacent equal
                // keys merge, so an unordered list can start the same day more than once.
                if (!TextUtils.equals(oldDiffStr, newDiffStr)) {
                    oldDiffStr = newDiffStr;
                    mvSimpleSparseArray.put(i, mVSimple);
                }
            }
        }
    }
}
