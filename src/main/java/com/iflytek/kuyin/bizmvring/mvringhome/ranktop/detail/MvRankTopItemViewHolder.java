/*
 * Binds one MVSimple to a row of the ranked list: cover image, title, description, author avatar
 * and name with a crown for the author's VIP level, the first valid tag on a colored background,
 * and a cup image for the first three positions. A tap on the row calls the presenter's
 * onClickMvItem, and a tap on the avatar or name calls onClickMvAuthor, each with the position and
 * item given at bind time. The row listener and the tag background are kept in view tags and
 * reused when the holder is bound again.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvbase.IMvSimpleClickPresenter;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.logprinter.Logger;

public class MvRankTopItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "MvRankTopItemViewHolder";
    /**
     * Layout the adapter should inflate for this holder.
     */
    public final static int LAYOUT_ID = R.layout.biz_mv_rank_top_item_layout;
    /**
     * Cover size, read once from dimension resources and used for every resized cover load.
     */
    private int mCoverImgWidth;
    private int mCoverImgHeight;
    private SimpleDraweeView mAuthorSdv;
    private TextView mAuthorNameTv;
    private ImageView mCrownIV;
    private SimpleDraweeView mCoverSdv;
    private TextView mTagIv;
    private TextView mWorkNameTv;
    private TextView mWordDescTv;
    private ImageView mCupIv;
    private View mBaseView;
    private IMvSimpleClickPresenter mPresenter;

    /**
     * The presenter may be null, in which case taps do nothing.
     */
    public MvRankTopItemViewHolder(View itemView, IMvSimpleClickPresenter presenter) {
        super(itemView);
        mPresenter = presenter;
        mBaseView = itemView;
        mCoverImgWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.biz_mv_single_width);
        mCoverImgHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.biz_mv_single_height);
        mAuthorNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        mAuthorSdv = (SimpleDraweeView) itemView.findViewById(R.id.author_pic_sdv);
        mCoverSdv = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);
        // Placeholder shown, centered without scaling up, until the cover loads.
        mCoverSdv.getHierarchy().setPlaceholderImage(R.mipmap.lib_view_mv_place_image, ScalingUtils.ScaleType.CENTER_INSIDE);
        mTagIv = (TextView) itemView.findViewById(R.id.mv_tag_tv);
        mCrownIV = (ImageView) itemView.findViewById(R.id.author_crown_iv);
        mWorkNameTv = (TextView)itemView.findViewById(R.id.mv_name_tv);
        mWordDescTv = (TextView) itemView.findViewById(R.id.mv_desc_tv);
        mCupIv = (ImageView) itemView.findViewById(R.id.cup_iv);
    }

    public void bindMvSimpleData(MVSimple mvSimple,int position) {
        // A null item only logs an error, so the views keep whatever the previous bind put in
        // them.
        if (mvSimple == null) {
            Logger.log().e(TAG, "bindMvData: 数据源为空");
            return;
        }
        //背景图
        FrescoHelper.loadResizeImage(mCoverSdv,mvSimple.simg,mCoverImgWidth,mCoverImgHeight);
        mWorkNameTv.setText(mvSimple.name);
        //作者信息
        MyUserClickListener userClickListener = new MyUserClickListener();
        userClickListener.setParams(position, mvSimple);
        mAuthorSdv.setOnClickListener(userClickListener);
        mAuthorNameTv.setOnClickListener(userClickListener);
        if (mvSimple.user != null) {
            mAuthorNameTv.setText(mvSimple.user.usrName);
            FrescoHelper.loadImage(mAuthorSdv, mvSimple.user.usrPic);
            // Order matters: super VIP wins over diyvip, which wins over mvvip; INVISIBLE keeps
            // the crown's layout space.
            if(mvSimple.user.isSuperVip()){
                mCrownIV.setImageResource(com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_super_crown);
                mCrownIV.setVisibility(View.VISIBLE);
            }else if(mvSimple.user.diyvip){
                mCrownIV.setImageResource(com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_ringvip_crown);
                mCrownIV.setVisibility(View.VISIBLE);
            }else if(mvSimple.user.mvvip){
                mCrownIV.setImageResource(com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_mvvip_crown);
                mCrownIV.setVisibility(View.VISIBLE);
            }else{
                mCrownIV.setVisibility(View.INVISIBLE);
            }
        }else{
            mAuthorNameTv.setText("");
            // Clears the avatar so a recycled row does not show the previous author's picture.
            mAuthorSdv.setImageURI((Uri) null);
            mCrownIV.setVisibility(View.INVISIBLE);
        }
        TagIcon tagIcon = mvSimple.getFirstValidTag();
        if(tagIcon != null){
            mTagIv.setVisibility(View.VISIBLE);
            mTagIv.setText(tagIcon.content);
            // The background is cached in the view's tag and mutated once, so setting its color
            // does not change other drawables loaded from the same resource.
            GradientDrawable background = (GradientDrawable) mTagIv.getTag();
            if (null == background) {
                background = (GradientDrawable) mBaseView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIv.setTag(background);
            }
            background.setColor(tagIcon.getBgColorVal());
            mTagIv.setBackground(background);
        }else{
            mTagIv.setVisibility(View.INVISIBLE);
        }
        mWordDescTv.setText(mvSimple.desc);
        // Positions 0, 1 and 2 get the first three cup images; any other position hides the cup
        // with GONE, which frees its space.
        switch (position){
            case 0:
                mCupIv.setImageResource(R.mipmap.lib_view_cup_no_1);
                mCupIv.setVisibility(View.VISIBLE);
                break;
            case 1:
                mCupIv.setImageResource(R.mipmap.lib_view_cup_no_2);
                mCupIv.setVisibility(View.VISIBLE);
                break;
            case 2:
                mCupIv.setImageResource(R.mipmap.lib_view_cup_no_3);
                mCupIv.setVisibility(View.VISIBLE);
                break;
            default:
                mCupIv.setVisibility(View.GONE);
                break;
        }

        // The row listener is kept under a tag id, so a rebind only updates its position and item.
        MvClickListener listener = (MvClickListener) mBaseView.getTag(R.id.biz_mv_listener_tag);
        if (null == listener) {
            listener = new MvClickListener();
            mBaseView.setTag(R.id.biz_mv_listener_tag, listener);
        }
        listener.setParams(position, mvSimple);
        mBaseView.setOnClickListener(listener);
    }

    /**
     * Holds the position and item from the last bind for listeners that extend it.
     */
    private abstract class BaseClickListener implements View.OnClickListener {
        int position;
        MVSimple mvSimple;

        void setParams(int position, MVSimple mvSimple) {
            this.position = position;
            this.mvSimple = mvSimple;
        }
    }

    /**
     * Row listener; it keeps its own fields instead of extending BaseClickListener.
     */
    private class MvClickListener implements View.OnClickListener {
        private int position;
        private MVSimple mvSimple;

        private void setParams(int position, MVSimple mvSimple) {
            this.position = position;
            this.mvSimple = mvSimple;
        }

        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickMvItem(position, mvSimple);
            }
        }
    }


    /**
     * Avatar and name listener; it passes the stored item to the presenter even when the item has
     * no user.
     */
    private class MyUserClickListener extends BaseClickListener {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                mPresenter.onClickMvAuthor(position,mvSimple);
            }
        }
    }

}
