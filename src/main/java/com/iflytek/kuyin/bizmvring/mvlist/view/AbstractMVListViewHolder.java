package com.iflytek.kuyin.bizmvring.mvlist.view;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;

/**
 * One MV row of an MV list. Subclasses look up the views of their layout; taps on the item or
 * its author go to the page presenter.
 */
public abstract class AbstractMVListViewHolder extends RecyclerView.ViewHolder {

    protected AbstractMVListPresenter mPresenter;
    protected int mFromPage;
    /**
     * The list shows the user's own DIY works (change-MV DIY tab or the Mine DIY page).
     */
    protected boolean mFromDiy;

    protected SimpleDraweeView mCoverSdv;
    protected SimpleDraweeView mAuthorSdv;
    protected TextView mAuthorNameTv;
    protected TextView mWorkNameTv;
    protected TextView mTagIv;
    protected ImageView mCrownIV;
    protected TextView mPlayCountTv;
    protected View mLockView;

    protected Drawable res_cover_pic;
    protected Drawable user_crowns_pic;
    protected Drawable author_pic;

    public AbstractMVListViewHolder(View itemView, AbstractMVListPresenter presenter, int fromPage) {
        super(itemView);
        mPresenter = presenter;
        mFromPage = fromPage;
        mFromDiy = fromPage == 2 || fromPage == 5;
        res_cover_pic = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.lib_view_mv_place_image);
        user_crowns_pic = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.core_biz_user_icon_mvvip_crown);
    }

    protected abstract void bindViewHolder(Object item, int pos);

    /**
     * Holds the position and item of the last bind.
     */
    public abstract class BaseClickListener implements View.OnClickListener {
        protected int position;
        protected MVSimple mvSimple;

        public void setParams(int position, MVSimple mvSimple) {
            this.position = position;
            this.mvSimple = mvSimple;
        }
    }

    public class MVClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickMvItem(position, mvSimple);
            }
        }
    }

    public class UserClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickMvAuthor(position, mvSimple);
            }
        }
    }
}
