/*
 * Builds the row views for the change-video lists. It extends the shared MV list adapter only to
 * pass three display settings, fixed at construction, to every ChangeMVListViewHolder it creates.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractChangeMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListAdapter;

import java.util.List;

public class ChangeMVListAdapter extends MVListAdapter {

    private boolean mIsWallpaper;
    private boolean mIsSet;
    private int mChangeShowMode;

    public ChangeMVListAdapter(Context context, List<?> datas, AbstractMVListPresenter mvPresenter,
            int fromPage, int changeshowMode, boolean isSet, boolean isWallpaper) {
        super(context, datas, mvPresenter, fromPage);
        this.mChangeShowMode = changeshowMode;
        this.mIsSet = isSet;
        this.mIsWallpaper = isWallpaper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the holder's single layout.
        View view = View.inflate(mContext, ChangeMVListViewHolder.LAYOUT_ID, null);
        // The page presenter must be an AbstractChangeMVListPresenter here; any other presenter
        // type makes this cast throw ClassCastException.
        AbstractChangeMVListPresenter presenter = (AbstractChangeMVListPresenter) mPagePresenter;
        ChangeMVListViewHolder holder = new ChangeMVListViewHolder(view, presenter, mFromPage, mChangeShowMode,
                mIsSet, mIsWallpaper);
        return holder;
    }
}
