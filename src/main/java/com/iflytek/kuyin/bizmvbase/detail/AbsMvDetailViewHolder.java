/*
 * Base holder for the head of an MV detail page. The constructor sends clicks on the empty view
 * and on the flower count to this holder's onClick. refreshView stores the MvDetail and shows its
 * flower count. Subclasses supply playback, download state, back handling and pause, resume and
 * destroy through the abstract methods.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.R;

/**
 * Head of an MV detail page that plays the MV: the player below, a failed-download view that retries
 * on click, and the flower count that opens the gift dialog.
 */
public abstract class AbsMvDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected MvDetail mDetail;
    protected MvDetailPresenter mPagePresenter;
    protected MvDetailFragment mFragment;
    protected View mEmptyTv;
    protected TextView mFlowerCountTv;

    public AbsMvDetailViewHolder(View itemView, MvDetailPresenter presenter, MvDetailFragment fragment) {
        super(itemView);
        mPagePresenter = presenter;
        mFragment = fragment;
        mEmptyTv = itemView.findViewById(R.id.mv_empty_tv);
        mEmptyTv.setOnClickListener(this);
        mFlowerCountTv = (TextView) itemView.findViewById(R.id.flower_count_tv);
        mFlowerCountTv.setOnClickListener(this);
    }

    /**
     * data must be an MvDetail: another type throws ClassCastException, and null throws when flwct
     * is read.
     */
    public void refreshView(Object data, int position, int keyPos) {
        mDetail = (MvDetail) data;
        updateFlowerCount(mDetail.flwct);
    }

    public void updateFlowerCount(long count) {
        mFlowerCountTv.setText(String.valueOf(count));
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
     */
    public void showEmptyView(boolean show) {
        mEmptyTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty here. A subclass that overrides onClick decides what taps on the empty view and the
     * flower count do.
     */
    @Override
    public void onClick(View v) {
    }

    public abstract void playView();

    public abstract boolean hasDownloadCompleted();

    public abstract boolean backPressed();

    public abstract void destroy();

    public abstract void onPause();

    public abstract void onResume();
}
