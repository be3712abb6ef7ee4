/*
 * Binds one MVSimple into a square grid cell. The constructor looks up the child views, sets
 * placeholder images and sizes both the cell and the cover to the width the adapter computes;
 * bindViewHolder then fills those views on every use and reuse. The inherited mFromDiy flag splits
 * the cell into two modes. DIY mode hides the author name and avatar and shows the creation time
 * and a lock for private items. The other mode shows the author with a membership crown and hides
 * the time and the lock. Click listeners carry the bound position and item, so they are refreshed
 * on each bind.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.utility.logprinter.Logger;

public class GridMVListViewHolder extends AbstractMVListViewHolder {
    private static final String TAG = "GridMVListViewHolder";

    public static final int LAYOUT_ID = R.layout.biz_mv_column_simple_item_layout;

    TextView mTimeTv;
    private int mCoverImgWidth;

    /**
     * coverImgWidth serves both as the cell width and as the side of the square cover, so the
     * cover fills the cell horizontally.
     */
    public GridMVListViewHolder(View container, AbstractMVListPresenter presenter, int fromPage, int coverImgWidth) {
        super(container, presenter, fromPage);
        mCoverSdv = (SimpleDraweeView) container.findViewById(R.id.res_cover_sdv);
        mAuthorNameTv = (TextView) container.findViewById(R.id.author_nm_tv);
        mWorkNameTv = (TextView) container.findViewById(R.id.mv_work_nm_tv);
        mAuthorSdv = (SimpleDraweeView) container.findViewById(R.id.author_pic_sdv);
        mTagIv = (TextView) container.findViewById(R.id.mv_tag_tv);
        mPlayCountTv = (TextView) container.findViewById(R.id.play_count_tv);
        mLockView = container.findViewById(R.id.lock_tv);
        mCrownIV = (ImageView) container.findViewById(R.id.user_crowns_iv);
        GenericDraweeHierarchy coverHierarchy = mCoverSdv.getHierarchy();
        coverHierarchy.setPlaceholderImage(res_cover_pic, ScalingUtils.ScaleType.CENTER_INSIDE);
        mCrownIV.setImageDrawable(user_crowns_pic);
        if (mFromDiy) {
            mAuthorNameTv.setVisibility(View.GONE);
            mAuthorSdv.setVisibility(View.GONE);
        } else {
            mAuthorNameTv.setVisibility(View.VISIBLE);
            mAuthorSdv.setVisibility(View.VISIBLE);
            // Outside DIY mode the lock is hidden once here; bindViewHolder only toggles it in DIY
            // mode.
            mLockView.setVisibility(View.GONE);
            author_pic = ContextCompat.getDrawable(container.getContext(), R.mipmap.lib_view_auther_img);
            GenericDraweeHierarchy iconHierarchy = mAuthorSdv.getHierarchy();
            iconHierarchy.setPlaceholderImage(author_pic);
        }
        mCoverImgWidth = coverImgWidth;
        // The item view gets GridLayoutManager params with a fixed width and wrapped height,
        // because the adapter inflates it without a parent and it has no params of its own.
        container.setLayoutParams(new GridLayoutManager.LayoutParams(mCoverImgWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(coverImgWidth, coverImgWidth);
        mCoverSdv.setLayoutParams(params);
        mTimeTv = (TextView) container.findViewById(R.id.time_label_tv);
        if (mFromDiy) {
            mTimeTv.setVisibility(View.VISIBLE);
        } else {
            mTimeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViewHolder(Object item, int pos) {
        MVSimple mvSimple = (MVSimple) item;
        if (mvSimple == null) {
            Logger.log().e(TAG, "bindMvData: 数据源为空");
            return;
        }
        FrescoHelper.loadResizeImage(mCoverSdv, mvSimple.simg, mCoverImgWidth, mCoverImgWidth);
        mWorkNameTv.setText(mvSimple.name);

        if (!mFromDiy) {
            if (mvSimple.user != null) {
                mAuthorNameTv.setText(mvSimple.user.usrName);
                FrescoHelper.loadImage(mAuthorSdv, mvSimple.user.usrPic);
                //按会员类型显示皇冠
                if (mvSimple.user.isSuperVip()) {
                    mCrownIV.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
                    mCrownIV.setVisibility(View.VISIBLE);
                } else if (mvSimple.user.diyvip) {
                    mCrownIV.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
                    mCrownIV.setVisibility(View.VISIBLE);
                } else if (mvSimple.user.mvvip) {
                    mCrownIV.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
                    mCrownIV.setVisibility(View.VISIBLE);
                } else {
                    mCrownIV.setVisibility(View.INVISIBLE);
                }
            } else {
                mAuthorNameTv.setText("");
                mAuthorSdv.setImageURI((Uri) null);
                mCrownIV.setVisibility(View.INVISIBLE);
            }
            // A fresh user listener is built per bind so its position and item match this row, and
            // the avatar and name share it.
            final UserClickListener userClickListener = new UserClickListener();
            userClickListener.setParams(pos, mvSimple);
            mAuthorSdv.setOnClickListener(userClickListener);
            mAuthorNameTv.setOnClickListener(userClickListener);
        } else {
            // Both branches set the lock's visibility, so a recycled DIY cell never keeps a stale
            // lock.
            if (mvSimple.isPrivate) {
                mLockView.setVisibility(View.VISIBLE);
            } else {
                mLockView.setVisibility(View.GONE);
            }
            mTimeTv.setText(TimeUtil.getFormatTime(mvSimple.createtime));
            mCrownIV.setVisibility(View.INVISIBLE);
        }

        TagIcon tagIcon = mvSimple.getFirstValidTag();
        if (tagIcon != null) {
            mTagIv.setVisibility(View.VISIBLE);
            mTagIv.setText(tagIcon.content);
            //缓存一份bg
            GradientDrawable gd = (GradientDrawable) mTagIv.getTag();
            if (gd == null) {
                gd = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIv.setTag(gd);
            }
            gd.setColor(tagIcon.getBgColorVal());
            mTagIv.setBackground(gd);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so the cell layout does not shift
            // between items with and without a tag.
            mTagIv.setVisibility(View.INVISIBLE);
        }
        mPlayCountTv.setText(NumberFormat.formatWanCount(mvSimple.playcnt));

        // The item click listener is cached on itemView under biz_mv_listener_tag and only its
        // parameters change, so each holder creates at most one.
        MVClickListener mvClickListener = (MVClickListener) itemView.getTag(R.id.biz_mv_listener_tag);
        if (mvClickListener == null) {
            mvClickListener = new MVClickListener();
            itemView.setTag(R.id.biz_mv_listener_tag, mvClickListener);
        }
        mvClickListener.setParams(pos, mvSimple);
        itemView.setOnClickListener(mvClickListener);
    }
}
