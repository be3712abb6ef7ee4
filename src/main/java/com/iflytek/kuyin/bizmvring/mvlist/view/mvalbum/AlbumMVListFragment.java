/*
 * An MV list tab for one album column. It takes its column id from a serialized column or album
 * detail in the arguments and builds an AlbumMVListPresenter with it. New works reach the
 * presenter through addMvWork.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.mvalbum;

import android.os.Bundle;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AlbumMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * One tab of an MV album or activity page: the MVs of its column (mv_columnsimple), or of the
 * album itself (mv_columndetail) when the album has no sub-columns.
 */
public class AlbumMVListFragment extends MVListFragment {
    private String mColumnId;

    @Override
    protected void initArguement(Bundle arguments) {
        super.initArguement(arguments);
        if (arguments != null) {
            MVColumnSimple columnSimple = (MVColumnSimple) arguments.getSerializable("mv_columnsimple");
            MvColumnDetail columnDetail = (MvColumnDetail) arguments.getSerializable("mv_columndetail");
            // When both extras are present, the sub-column wins; when neither is present,
            // mColumnId stays null.
            if (columnSimple != null) {
                mColumnId = columnSimple.id;
            } else if (columnDetail != null) {
                mColumnId = columnDetail.id;
            }
        }
    }

    @Override
    protected void initPresenter(StatsLocInfo pageStats) {
        // This fragment passes itself as the view, the fragment and the broadcast listener.
        mPresenter = new AlbumMVListPresenter(getContext(), this, pageStats, mFromPage, mColumnId, this, this);
    }

    public void addMvWork(MVSimple mvSimple) {
        // The check skips null works and calls made before initPresenter; the cast holds because
        // initPresenter only creates an AlbumMVListPresenter.
        if (mvSimple != null && mPresenter != null) {
            ((AlbumMVListPresenter) mPresenter).addMvWork(mvSimple);
        }
    }
}
