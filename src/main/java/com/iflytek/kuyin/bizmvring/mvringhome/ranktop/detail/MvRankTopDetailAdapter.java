/*
 * Lays out a ranking column's MV list as up to three kinds of rows for a RecyclerView. They are an
 * optional full-width header, three full-width top entries and two-column grid cells for the rest.
 * Whether the header exists depends only on the column's simg being non-empty, and
 * getItemViewType, getItemCount and onBindViewHolder all apply that same test so that row
 * positions and list indices stay in step. The list is supplied at construction and swapped
 * through replaceData, after which the caller must notify the adapter itself.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.SimpleMvItemViewHolder;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

class MvRankTopDetailAdapter extends RecyclerView.Adapter {

    /**
     * These constants are also read by the fragment's span lookup, which makes header and
     * horizontal rows span both grid columns.
     */
    final static int VIEW_TYPE_HEADER = 1;// 头部文件显示
    final static int VIEW_TYPE_HORIZONTAL = VIEW_TYPE_HEADER + 1;// 排行榜前几条的文件列表
    final static int VIEW_TYPE_GRID = VIEW_TYPE_HORIZONTAL + 1;// 普通的适用列表

    private LayoutInflater mLI;
    /**
     * The header row height in pixels, converted from 98dp.
     */
    private int mHeaderHeight = 0;
    /**
     * The width of one grid cell in pixels, handed to each grid holder.
     */
    private int mItemWidth;
    private MVColumnSimple mMvColumnSimple;
    private List<MVSimple> mMvSimpleList;
    private MvRankTopContract.IMvRankTopDetailPresenter mPresenter;

    MvRankTopDetailAdapter(Context context, MVColumnSimple columnSimple, MvRankTopContract.IMvRankTopDetailPresenter presenter, List<MVSimple> list) {
        mMvColumnSimple = columnSimple;
        mPresenter = presenter;
        mMvSimpleList = list;
        mHeaderHeight = DisplayUtil.dip2px(98.0f, context);
        // Two cells share the screen width less 33dp of margins. For example, a 1080px screen
        // where 33dp is 99px gives (1080 - 99) / 2 = 490 by integer division.
        mItemWidth = (DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(33.0f, context)) / 2;
        mLI = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns the three constants, so each real view type reaches one of
        // these cases.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView = null;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                itemView = mLI.inflate(RankTopHeaderViewHolder.LAYOUT_ID, null);
                viewHolder = new RankTopHeaderViewHolder(itemView, mHeaderHeight, mPresenter);
                break;
            case VIEW_TYPE_HORIZONTAL:
                itemView = mLI.inflate(MvRankTopItemViewHolder.LAYOUT_ID, null);
                viewHolder = new MvRankTopItemViewHolder(itemView, mPresenter);
                break;
            case VIEW_TYPE_GRID:
                itemView = mLI.inflate(SimpleMvItemViewHolder.LAYOUT_ID, null);
                viewHolder = new SimpleMvItemViewHolder(itemView, mItemWidth, mPresenter);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                RankTopHeaderViewHolder itemHolder = (RankTopHeaderViewHolder) holder;
                itemHolder.bindData(mMvColumnSimple.simg, mMvColumnSimple.desc, mMvColumnSimple.leastUpdateDate);
                break;
            case VIEW_TYPE_HORIZONTAL: {
                // With a header, adapter position 1 is list index 0. Subtracting one aligns the
                // row with mMvSimpleList, and the shifted index is also passed on as the rank.
                if (!TextUtils.isEmpty(mMvColumnSimple.simg)) {
                    position--;
                }
                MvRankTopItemViewHolder topItem = (MvRankTopItemViewHolder) holder;
                topItem.bindMvSimpleData(mMvSimpleList.get(position), position);
                break;
            }
            case VIEW_TYPE_GRID:
                if (!TextUtils.isEmpty(mMvColumnSimple.simg)) {
                    position--;
                }
                SimpleMvItemViewHolder simpleMvItem = (SimpleMvItemViewHolder) holder;
                // Grid cells are asked to show their index and fire hint.
                simpleMvItem.setShowIndexAndHintFire(true);
                simpleMvItem.bindMvData(mMvSimpleList.get(position), position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header, 1 to 3 are horizontal and 4 onward are grid.
        // Without one, positions 0 to 2 are horizontal and 3 onward are grid, so either way three
        // entries get the wide layout.
        int viewType = VIEW_TYPE_HEADER;
        if (!TextUtils.isEmpty(mMvColumnSimple.simg)) {
            if (position == 0) {
                // init value
            } else if (position >= 1 && position <= 3) {
                viewType = VIEW_TYPE_HORIZONTAL;
            } else {
                viewType = VIEW_TYPE_GRID;
            }
        } else {
            if (position >= 0 && position <= 2) {
                viewType = VIEW_TYPE_HORIZONTAL;
            } else {
                viewType = VIEW_TYPE_GRID;
            }
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // With a header, a null or empty list still yields the header row. With a header, 10 items give 11 rows.
        int length = 1;
        // Without a header a null or empty list gives 0 rows, so the list shows nothing.
        if (TextUtils.isEmpty(mMvColumnSimple.simg)) {
            length = ListUtils.isEmpty(mMvSimpleList) ? 0 : mMvSimpleList.size();
        } else {
            if (!ListUtils.isEmpty(mMvSimpleList))
                length = mMvSimpleList.size() + 1;
        }
        return length;
    }

    /**
     * Only the reference is swapped. No notify is sent here, so the caller must call
     * notifyDataSetChanged.
     */
    void replaceData(List<MVSimple> list) {
        mMvSimpleList = list;
    }
}
