/*
 * Binds one small-video item of the info stream to a card with a cover, an optional colored tag,
 * play and comment counts and a name, and passes taps to the page presenter. The constructor finds
 * the views and sizes the cover once. refreshView then fills the views for each item and stores
 * the resolved MVSimple and position in fields. onClick reads those fields later, so a card tap
 * reports the item from the last successful bind.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * 类名称:小视频
 */
public class SmallVideoViewHolder extends AbstractViewHolder<InfoStreamContract.IInfoStreamPresenter> implements View.OnClickListener {
    private static final String TAG = "SmallVideoViewHolder";
    public static final int LAYOUT_ID = R.layout.biz_mv_item_samllvideo;
    private SimpleDraweeView mCoverSdv;
    private TextView mTagTv;
    private TextView mPlayCountTv;
    private TextView mCommentCountTv;
    private TextView mNameTv;
    //刷新的条目
    private TextView mRefreshTv;
    /**
     * Adapter position of the bound item, handed back to the presenter when the card is tapped.
     */
    private int mPosition;
    private MVSimple mMvSimple;

    public SmallVideoViewHolder(View itemView, InfoStreamContract.IInfoStreamPresenter presenter) {
        super(itemView);
        setPresenter(presenter);
        mCoverSdv = itemView.findViewById(R.id.res_cover_sdv);
        mCoverSdv.getHierarchy().setPlaceholderImage(R.mipmap.biz_mv_smallvideo_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);

        // The cover is half the screen width with a 2:3 ratio. On a 1080-pixel-wide device that is
        // 540 by 810, and integer division truncates odd widths first (1081 also gives 540).
        int width = DeviceInformation.getDeviceWidth(itemView.getContext()) / 2;
        // The cast requires the cover view to sit directly inside a RelativeLayout in the item
        // layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCoverSdv.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width * 3 / 2;
        mCoverSdv.setLayoutParams(layoutParams);
        mTagTv = itemView.findViewById(R.id.mv_tag_tv);
        mPlayCountTv = itemView.findViewById(R.id.tv_playcount);
        mCommentCountTv = itemView.findViewById(R.id.tv_commentcount);
        mNameTv = itemView.findViewById(R.id.tv_name);
        mRefreshTv = itemView.findViewById(R.id.tv_refresh);
        mRefreshTv.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void refreshView(Object o, final int position, int type) {
        IMvResourceItem data = (IMvResourceItem) o;
        if (data == null) {
            Logger.log().e(TAG, "bindMvData: 绑定数据为空");
            return;
        }

        // Both accepted item kinds resolve to an MVSimple; a column item supplies its mv field.
        if (data instanceof MVSimple) {
            mMvSimple = (MVSimple) data;
        } else if (data instanceof MVColumnSimple) {
            mMvSimple = ((MVColumnSimple) data).mv;
        }

        // An item with no video is hidden with INVISIBLE rather than GONE, so its slot keeps its
        // size in the surrounding layout.
        if (mMvSimple == null) {
            Logger.log().e(TAG, "bindMvData: 数据源为空");
            itemView.setVisibility(View.INVISIBLE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        mPosition = position;
        // The refresh prompt appears only on items flagged showRefresh; GONE removes its space
        // otherwise.
        if (mMvSimple.showRefresh) {
            mRefreshTv.setVisibility(View.VISIBLE);
        } else {
            mRefreshTv.setVisibility(View.GONE);
        }

        //封面
        FrescoHelper.loadImage(mCoverSdv, mMvSimple.simg);
        //tag
        TagIcon validTag = mMvSimple.getFirstValidTag();
        if (null != validTag) {
            mTagTv.setVisibility(View.VISIBLE);
            mTagTv.setText(validTag.content);
            // The tag background is cached in the text view's tag, so each holder loads and
            // mutates it only once. mutate() keeps the color set below from changing other users
            // of the same drawable resource.
            GradientDrawable bg = (GradientDrawable) mTagTv.getTag();
            if (bg == null) {
                bg = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.biz_mv_smallvideo_tag_bg).mutate();
                mTagTv.setTag(bg);
            }
            bg.setColor(validTag.getBgColorVal());
            mTagTv.setBackground(bg);
        } else {
            // INVISIBLE keeps the card layout stable when an item has no valid tag.
            mTagTv.setVisibility(View.INVISIBLE);
        }
        //播放数
        mPlayCountTv.setText(NumberFormat.formatWanCount(mMvSimple.playcnt));
        //评论数
        mCommentCountTv.setText(NumberFormat.formatWanCount(mMvSimple.commentcnt));
        //名称
        mNameTv.setText(mMvSimple.name);

    }

    @Override
    public void onClick(View v) {
        // The refresh prompt has its own listener, so this branch sees taps elsewhere on the card.
        // It does nothing until a video has been bound.
        if (v == itemView) {
            if (mPagePresenter != null && mMvSimple != null) {
                mPagePresenter.clickSmallVideo(mMvSimple, mPosition);
            }
        } else if (v == mRefreshTv) {
            if (mPagePresenter != null) {
                mPagePresenter.clickRefreshTop();
            }
        }
    }

}
