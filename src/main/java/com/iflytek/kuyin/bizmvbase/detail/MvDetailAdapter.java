/*
 * Feeds a RecyclerView whose position 0 is the MV detail, position 1 the comment header and
 * positions 2 onward the comments, so a comment's index is its position minus 2. The detail row
 * uses a video or image holder chosen by mDetail.srcType. That holder is kept in mDetailHolder,
 * shared with MvDetailVH, and receives the pause, resume, destroy and back-press calls.
 * mCommentState chooses what the header shows. The adapter also supplies the list divider
 * drawable.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.divider.FlexibleDividerDecoration;

import java.util.List;

public class MvDetailAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.DrawableProvider {

    protected List<?> mItems;
    protected MvDetailPresenter mPresenter;

    private Context mContext;
    private MvDetailFragment mDetailFragment;
    private static final int VIDEO_ITEM_DETAIL = 0;
    private static final int IMAGE_ITEM_DETAIL = 1;
    private static final int ITEM_COMMENT_HEADER = 2;
    private static final int ITEM_COMMENT = 3;


    private AbsMvDetailViewHolder mDetailHolder;

    private MvDetail mDetail;
    /**
     * Starts in the loading state unless the constructor receives a non-empty comment list.
     */
    private int mCommentState = MvCommentHeaderViewHolder.STATE_REQ;

    private MvDetailVH mvDetailVH;
    private Drawable defListDivider = null;


    /**
     * Only stores the state; position 1 must be rebound (for example by a notify call) before the
     * header shows it.
     */
    void setCommentShowState(int state) {
        mCommentState = state;
    }

    public MvDetailAdapter(Context context, List items, MvDetailPresenter presenter,
                           MvDetail data, IMvResourceItem mvItem, MvDetailDataMgr detailDataMgr,MvDetailFragment detailFragment,MvDetailVH holder) {
        mItems = items;
        mContext = context;
        mDetail = data;
        mPresenter = presenter;
        mDetailFragment = detailFragment;
        if (items != null && items.size() > 0) {
            mCommentState = MvCommentHeaderViewHolder.STATE_NORMAL;
        }
        mvDetailVH = holder;
    }

    public void replaceData(List items, MvDetail mvDetail) {
        mItems = items;
        mDetail = mvDetail;
        notifyDataSetChanged();
        notifyItemRangeChanged(1, getItemCount());
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == IMAGE_ITEM_DETAIL) {
            // The new detail holder replaces any earlier one in mDetailHolder and is also handed
            // to MvDetailVH, so both refer to the same player holder.
            mDetailHolder = new MvImageDetailViewHolder(LayoutInflater.from(mContext).inflate(MvImageDetailViewHolder.LAYOUT_ID, null), mPresenter, mDetailFragment);
            mvDetailVH.setPlayViewHolder(mDetailHolder);
            vh = mDetailHolder;
        } else if (viewType == VIDEO_ITEM_DETAIL) {
            mDetailHolder = new MvVideoDetailViewHolder(LayoutInflater.from(mContext).inflate(MvVideoDetailViewHolder.LAYOUT_ID, null), mPresenter, mDetailFragment);
            mvDetailVH.setPlayViewHolder(mDetailHolder);
            vh = mDetailHolder;
        } else if (viewType == ITEM_COMMENT_HEADER) {
            vh = new MvCommentHeaderViewHolder(LayoutInflater.from(mContext).inflate(MvCommentHeaderViewHolder.LAYOUT_ID, null));
        } else if (viewType == ITEM_COMMENT) {
            MvCommentItem commViewHolder = new MvCommentItem(LayoutInflater.from(mContext).inflate(MvCommentItem.LAYOUT_ID, null));
            commViewHolder.setPresenter(mPresenter);
            vh = commViewHolder;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each position's holder type here must match getItemViewType, since each cast assumes
        // that mapping.
        if (position == 0) {
            ((AbsMvDetailViewHolder) holder).refreshView(mDetail, position, getItemCount());
        } else if (position == 1) {
            ((MvCommentHeaderViewHolder) holder).refreshView(mDetail.commentcnt, mCommentState, ListUtils.isNotEmpty(mItems));
        } else {
            ((MvCommentItem) holder).refreshView(mItems.get(position - 2), position, getItemCount());
        }
    }


    public void playView() {
        if (mDetailHolder != null) {
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {

            // A srcType of 0 selects the image holder; any other value selects the video holder.
            if (mDetail.srcType != 0)
                return VIDEO_ITEM_DETAIL;
            else
                return IMAGE_ITEM_DETAIL;
        } else if (position == 1)
            return ITEM_COMMENT_HEADER;
        return ITEM_COMMENT;
    }


    @Override
    public int getItemCount() {
        // Five comments give 7 rows. A null or empty list still gives 2 rows, so the detail and
        // the header are always present.
        return ListUtils.isNotEmpty(mItems) ? mItems.size() + 2 : 2;
    }

    public boolean backPressed() {
        // With no detail holder yet, it reports true.
        return mDetailHolder == null || mDetailHolder.backPressed();
    }

    public void destroy() {
        if (mDetailHolder != null) {
            mDetailHolder.destroy();
        }
    }

    void onPause() {
        if (mDetailHolder != null) {
            mDetailHolder.onPause();
        }
    }

    void onResume() {
        if (mDetailHolder != null) {
            mDetailHolder.onResume();
        }
    }

    boolean hasDownloadCompleted() {
        // Reports false until a detail holder exists.
        return mDetailHolder != null && mDetailHolder.hasDownloadCompleted();
    }


    @Override
    public Drawable drawableProvider(int position, RecyclerView parent) {
        // The divider is loaded once and the same instance is returned for every position.
        if (defListDivider != null) {
            return defListDivider;
        }
        defListDivider = mContext.getResources().getDrawable(R.drawable.lib_view_def_divider);
        return defListDivider;
    }

}
