/*
 * Holds the views of one recommended ring row and drives its favourite (store) button. The
 * constructor looks up every view from the inflated row once, so binding code elsewhere can set
 * them directly through the public fields; it also hides the "more" and share controls up front.
 * The store callbacks touch only the like button and toasts: onChangeStoreStatus swaps its text
 * and icon, while onStoreResult and onUnStoreResult either show a success toast or pass the error
 * code to failTip and put the button back in the state the failed request was leaving.
 */
package com.iflytek.ringres.recommend.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.lib.utility.ToastUtil;
import com.iflytek.ringres.R;

public class RecommendRingItemViewHolder extends RecyclerView.ViewHolder implements IStoreView{
    public View mIndexFlyt;         // ①索引号所在的帧布局
    public View mRingView;        // ④铃音信息容器view
    public View mPlayRlyt;                  // ⑧播放框所在区域
    public SimpleDraweeView mAuthorImg;     // ④⑤中歌曲作者/专辑头像
    public TextView mTitleTv;               // ④中铃音名称
    public TextView mAuthorNameTv;          // ④⑤中作者/歌手名称
    public TextView mDurationTv;            // ④中铃音时长
    public TextView mAuthorInfoTv;          // ④⑤中作者/歌手详细信息
    public TextView mLinkMvTv;              // ④中关联MV按钮
    public TextView mDownloadTv;            // ⑥下载按钮(使用带进度条的)
    public TextView mAuthortagIv;           // 铃音作者/歌手身份信息
    public TextView mSetCRView;             // ⑨设为彩铃铃音按钮
    public TextView mSetLocalView;          // ⑨设为本地铃音按钮
    public TextView mLikeTv;                // ③收藏
    public TextView mShareTv;               // ④中分享按钮
    public ImageView mPlayIv;               // ⑧中播放按钮
    public ProgressBar mPlayLoadingPb;      // ⑧中加载等待框
    public View mMenuDividerView;           // ⑨作者UI与菜单UI之间的分隔线
    public View mRingMenuView;              // ⑨用来隐藏和显示菜单
    public View mAuthorDividerView;         // ⑤中上面的分隔线
    public View mShowMoreView;              // ⑦后面的"更多"按钮
    public View mDownloadView;              // ⑥中容器view
    public ProgressBar mDownloadPb;         // ⑥中下载进度条
    public View mAuthorInfoView;            // ⑤中容器view
    public ImageView mRelativeMvIv;         // 关联MV小图标

    public ImageView mNewIv;             // ③新标签Iv
    public TextView mFireTv;           // ④中火标签
    public ImageView mHotIv;             // ③热门标签Iv
    public ImageView mFreeIv;            // ③免费标签Iv
    public ImageView mHqIv;              // ③无损标签Iv

    public View mDurMvLLyt;                 // ⑧中时长和MV所在布局
    public ProgressBar mPlayPb;             // ⑧中播放进度条
    public ProgressBar mPlayLoadingPb1;      // ⑧中加载等待框
    public View mBottomLineView;            // 底部分隔线
    public ImageView mPlayAnimIv;           // 辅助播放的动画效果

    public ImageView mCrIv;
    public View mMenuAuthorRlyt;
    public TextView mDescTv;             // 歌手描述
    public ImageView mAuthorCrownIV;                //用户荣耀标识
    public ImageView mFollowUserIV;                //作者关注按钮

    /**
     * Each lookup assumes the row layout has a view with that id and of the cast type. A missing
     * id leaves the field null, and for the "more" and share views that null would throw at once
     * in the setVisibility calls below.
     */
    public RecommendRingItemViewHolder(View itemView) {
        super(itemView);
        mIndexFlyt = itemView.findViewById(R.id.index_flyt);
        mRingView = itemView.findViewById(R.id.ring_info);
        mTitleTv = (TextView) itemView.findViewById(R.id.ring_name_tv);
        mPlayPb = (ProgressBar) itemView.findViewById(R.id.duration_pb);
        mMenuAuthorRlyt = itemView.findViewById(R.id.menu_author_rlyt);
        mCrIv = (ImageView) itemView.findViewById(R.id.cr_iv);
        mFreeIv = (ImageView) itemView.findViewById(R.id.free_iv);
        mHotIv = (ImageView) itemView.findViewById(R.id.hot_iv);
        mNewIv = (ImageView) itemView.findViewById(R.id.new_iv);
        mHqIv = (ImageView) itemView.findViewById(R.id.hq_tag_iv);
        mDescTv = (TextView) itemView.findViewById(R.id.singer_desc_tv);
        mFireTv = (TextView) itemView.findViewById(R.id.fire);
        mDurMvLLyt = itemView.findViewById(R.id.duration_mv_llyt);
        mRelativeMvIv = (ImageView) itemView.findViewById(R.id.relative_mv_iv);
        mLinkMvTv = (TextView) itemView.findViewById(R.id.ring_opt_link_mv_tv);
        mDurationTv = (TextView) itemView.findViewById(R.id.duration_tv);
        mMenuDividerView = itemView.findViewById(R.id.menu_divider_view);
        mRingMenuView = itemView.findViewById(R.id.ring_menu);
        mSetCRView = (TextView) itemView.findViewById(R.id.ring_opt_setcr_tv);
        mSetLocalView = (TextView) itemView.findViewById(R.id.ring_opt_set_loclring_tv);
        mLikeTv = (TextView) itemView.findViewById(R.id.like_tv);
        mDownloadView = itemView.findViewById(R.id.download_opt_flyt);
        mDownloadTv = (TextView) itemView.findViewById(R.id.ring_opt_download_tv);
        mDownloadPb = (ProgressBar) itemView.findViewById(R.id.ring_download_pb);
        mShowMoreView = itemView.findViewById(R.id.ring_opt_more_flyt);
        // Hidden here, so these two controls start out invisible in every row unless binding code
        // shows them again.
        mShowMoreView.setVisibility(View.GONE);
        mShareTv = (TextView) itemView.findViewById(R.id.ring_opt_share_tv);
        mShareTv.setVisibility(View.GONE);
        mAuthorDividerView = itemView.findViewById(R.id.author_divider_view);
        mAuthorInfoView = itemView.findViewById(R.id.author_view);
        mAuthorImg = (SimpleDraweeView) itemView.findViewById(R.id.author_head_sdv);
        mAuthorNameTv = (TextView) itemView.findViewById(R.id.author_name_tv);
        mAuthorInfoTv = (TextView) itemView.findViewById(R.id.author_detail_tv);
        mAuthortagIv = (TextView) itemView.findViewById(R.id.author_tag_iv);
        mFollowUserIV = (ImageView) itemView.findViewById(R.id.cb_user_follow);
        mAuthorCrownIV = (ImageView) itemView.findViewById(R.id.user_crowns_iv);
        mPlayRlyt = itemView.findViewById(R.id.play_rlyt);
        mPlayIv = (ImageView) itemView.findViewById(R.id.play_iv);
        mPlayLoadingPb = (ProgressBar) itemView.findViewById(R.id.play_loading_pb);
        mBottomLineView = itemView.findViewById(R.id.bottom_line_view);
        mPlayLoadingPb1 = (ProgressBar) itemView.findViewById(R.id.play_loading_pb1);
        mPlayAnimIv = (ImageView) itemView.findViewById(R.id.play_anim);
    }

    /**
     * The button shows the action still open to the user: a stored ring gets the unstore text and
     * the unlike icon, and an unstored ring gets the store text and the like icon. The icon goes
     * in the top drawable slot, so it sits above the text.
     */
    @Override
    public void onChangeStoreStatus(boolean isStored) {
        if (isStored) {
            mLikeTv.setText(R.string.lib_view_unstore);
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_ring_unlike, 0, 0);
        } else {
            mLikeTv.setText(R.string.lib_view_store);
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_ring_like, 0, 0);
        }
    }

    /**
     * On failure the button is reset to unstored, since the store did not take. mRingView supplies
     * the context for every toast here and in failTip, so it must have been found in the layout.
     */
    @Override
    public void onStoreResult(boolean status, int result) {
        if (status) {
            ToastUtil.toast(mRingView.getContext(), R.string.lib_view_stored_success);
        } else {
            failTip(result, R.string.lib_view_stored_failed);
            onChangeStoreStatus(false);
        }
    }

    /**
     * Mirror of onStoreResult: a failed unstore puts the button back to the stored look. For
     * example, result -1 shows the timeout toast and then restores the unstore text and the unlike
     * icon.
     */
    @Override
    public void onUnStoreResult(boolean status, int result) {
        if (status) {
            ToastUtil.toast(mRingView.getContext(), R.string.lib_view_unstored_success);
        } else {
            failTip(result, R.string.lib_view_unstored_failed);
            onChangeStoreStatus(true);
        }
    }


    // -2: 网络异常, -1: 网络超时, 其余显示传入的失败提示
    private void failTip(int result, int storeOrUnstoreFailStr) {
        // Network codes take priority over the caller's message. With result -2 or -1 the passed
        // string id is ignored, and any other code, including 0 or a positive one, shows that
        // string.
        if (result == -2) {
            Toast.makeText(mRingView.getContext(), com.iflytek.corebusiness.R.string.lib_view_network_exception_retry_later,
                    Toast.LENGTH_SHORT).show();
        } else if (result == -1) {
            Toast.makeText(mRingView.getContext(), com.iflytek.corebusiness.R.string.lib_view_network_timeout_retry_later,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mRingView.getContext(), storeOrUnstoreFailStr,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
