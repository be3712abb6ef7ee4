/*
 * Shows one video-ring entry in a change list and sends its taps to the page presenter. The
 * constructor looks up the child views once and sets the visibility that depends only on
 * construction flags. The change button is hidden for wallpaper lists and otherwise labelled for
 * set or change, and the author views are hidden for DIY lists. bindViewHolder then fills the
 * views from an MVSimple for each position, reusing the click listeners and tag background it
 * caches in view tags. Taps on the row, the author and the change button each carry the bound
 * position and item to the presenter.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractChangeMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.AbstractMVListViewHolder;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NumberFormat;

public class ChangeMVListViewHolder extends AbstractMVListViewHolder {

    /**
     * The adapter inflates this layout, so the ids looked up below must exist in it.
     */
    public final static int LAYOUT_ID = R.layout.biz_mv_rank_top_item_layout;

    private TextView mChangeMVBtn;

    private int mCoverImgWidth;
    private int mCoverImgHeight;
    private int mChangeShowMode;
    private boolean mIsWallpaper;
    private TextView mWordDescTv;

    public ChangeMVListViewHolder(View itemView, AbstractChangeMVListPresenter pagePresenter,
            int fromPage, int changeShowMode, boolean isSet, boolean isWallpaper) {
        super(itemView, pagePresenter, fromPage);
        itemView.findViewById(R.id.cup_iv).setVisibility(View.GONE);

        mChangeShowMode = changeShowMode;
        mIsWallpaper = isWallpaper;
        // Cover size in pixels, read once and passed to each resized cover load in bindViewHolder.
        mCoverImgWidth = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.biz_mv_single_width);
        mCoverImgHeight = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.biz_mv_single_height);

        mAuthorNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        mAuthorSdv = (SimpleDraweeView) itemView.findViewById(R.id.author_pic_sdv);
        mCoverSdv = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);
        mCoverSdv.getHierarchy()
                .setPlaceholderImage(R.mipmap.lib_view_mv_place_image,
                        ScalingUtils.ScaleType.CENTER_INSIDE);
        mTagIv = (TextView) itemView.findViewById(R.id.mv_tag_tv);
        mCrownIV = (ImageView) itemView.findViewById(R.id.author_crown_iv);

        mCoverSdv.getHierarchy()
                .setPlaceholderImage(res_cover_pic, ScalingUtils.ScaleType.CENTER_INSIDE);
        mCrownIV.setImageDrawable(user_crowns_pic);
        mPlayCountTv = (TextView) itemView.findViewById(R.id.play_count_tv);
        mPlayCountTv.setVisibility(View.VISIBLE);

        mChangeMVBtn = (TextView) itemView.findViewById(R.id.change_mv_btn);
        // This is decided once per holder, because every row of an adapter shares isSet and
        // isWallpaper. bindViewHolder attaches a change listener only when the button is shown.
        if (mIsWallpaper) {
            mChangeMVBtn.setVisibility(View.GONE);
        } else {
            mChangeMVBtn.setVisibility(View.VISIBLE);

            if (isSet) {
                mChangeMVBtn.setText(R.string.biz_mv_item_setting);
            } else {
                mChangeMVBtn.setText(R.string.biz_mv_item_change);
            }
        }

        mLockView = itemView.findViewById(R.id.lock_tv);
        mWorkNameTv = (TextView) itemView.findViewById(R.id.mv_name_tv);
        mWordDescTv = (TextView) itemView.findViewById(R.id.mv_desc_tv);
        itemView.findViewById(R.id.cup_iv).setVisibility(View.GONE);

        // In DIY lists the lock view is shown or hidden per item in bindViewHolder. Elsewhere it
        // stays hidden, because bindViewHolder touches it only in DIY lists.
        if (mFromDiy) {
            mAuthorNameTv.setVisibility(View.GONE);
            mAuthorSdv.setVisibility(View.GONE);
        } else {
            mAuthorNameTv.setVisibility(View.VISIBLE);
            mAuthorSdv.setVisibility(View.VISIBLE);
            mLockView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(Object object, int position) {
        // A null item returns at once and leaves the recycled views showing what they held before.
        if (object == null) {
            return;
        }
        MVSimple mvSimple = (MVSimple) object;
        FrescoHelper.loadResizeImage(mCoverSdv, mvSimple.simg, mCoverImgWidth, mCoverImgHeight);
        mWorkNameTv.setText(mvSimple.name);
        if (mFromDiy) {
            if (mvSimple.isPrivate) {
                mLockView.setVisibility(View.VISIBLE);
            } else {
                mLockView.setVisibility(View.GONE);
            }
        } else {
            if (mvSimple.user != null) {
                mAuthorNameTv.setText(mvSimple.user.usrName);
                FrescoHelper.loadImage(mAuthorSdv, mvSimple.user.usrPic);
                // Crown priority is super VIP first, then diyvip, then mvvip. INVISIBLE rather
                // than GONE keeps the crown's space, so rows line up the same way.
                if (mvSimple.user.isSuperVip()) {
                    mCrownIV.setImageResource(
                            com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_super_crown);
                    mCrownIV.setVisibility(View.VISIBLE);
                } else if (mvSimple.user.diyvip) {
                    mCrownIV.setImageResource(
                            com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_ringvip_crown);
                    mCrownIV.setVisibility(View.VISIBLE);
                } else if (mvSimple.user.mvvip) {
                    mCrownIV.setImageResource(
                            com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_mvvip_crown);
                    mCrownIV.setVisibility(View.VISIBLE);
                } else {
                    mCrownIV.setVisibility(View.INVISIBLE);
                }
            } else {
                // Clearing the name, picture and crown stops a recycled row from showing the
                // previous item's author.
                mAuthorNameTv.setText(null);
                mAuthorSdv.setImageURI((Uri) null);
                mCrownIV.setVisibility(View.INVISIBLE);
            }

            // One listener per holder is kept in the view's tag and retargeted with setParams on
            // each bind, so binding allocates a listener only the first time. The name and the
            // avatar share it.
            UserClickListener listener = (UserClickListener) mAuthorNameTv.getTag();
            if (listener == null) {
                listener = new UserClickListener();
                mAuthorNameTv.setTag(listener);
            }

            listener.setParams(position, mvSimple);
            mAuthorNameTv.setOnClickListener(listener);
            mAuthorSdv.setOnClickListener(listener);
        }

        TagIcon tagIcon = mvSimple.getFirstValidTag();
        if (tagIcon != null) {
            mTagIv.setVisibility(View.VISIBLE);
            mTagIv.setText(tagIcon.content);
            // The background is mutated once and cached in the tag. Setting this row's colour
            // therefore doesn't change other views drawn from the same drawable resource.
            GradientDrawable dr = (GradientDrawable) mTagIv.getTag();
            if (dr == null) {
                dr = (GradientDrawable) itemView.getResources()
                        .getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIv.setTag(dr);
            }
            dr.setColor(tagIcon.getBgColorVal());
            mTagIv.setBackground(dr);
        } else {
            // INVISIBLE keeps the tag's space reserved when the item has no valid tag.
            mTagIv.setVisibility(View.INVISIBLE);
        }

        mPlayCountTv.setText(NumberFormat.formatWanCount(mvSimple.playcnt));
        mWordDescTv.setText(mvSimple.desc);
        // The row listener is cached under its own tag key, using the same reuse pattern as the
        // author listener.
        MVClickListener itemClickListener = (MVClickListener) itemView
                .getTag(R.id.biz_mv_listener_tag);
        if (itemClickListener == null) {
            itemClickListener = new MVClickListener();
            itemView.setTag(R.id.biz_mv_listener_tag, itemClickListener);
        }

        itemClickListener.setParams(position, mvSimple);
        itemView.setOnClickListener(itemClickListener);

        if (!mIsWallpaper) {
            // The change button's listener is cached in the button's plain tag and retargeted on
            // each bind.
            ChangeMVClickListener changeListener = (ChangeMVClickListener) mChangeMVBtn
                    .getTag();
            if (changeListener == null) {
                changeListener = new ChangeMVClickListener();
                mChangeMVBtn.setTag(changeListener);
            }
            changeListener.setParams(position, mvSimple);
            mChangeMVBtn.setOnClickListener(changeListener);
        }
    }

    /**
     * Sends the bound item to the presenter's change action, using the position and mvSimple last
     * set through setParams. With no presenter the tap does nothing.
     */
    private class ChangeMVClickListener extends BaseClickListener {

        private ChangeMVClickListener() {
            super();
        }

        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                ((AbstractChangeMVListPresenter) mPresenter).onClickChangeMV(position, mvSimple);
            }
        }
    }
}
