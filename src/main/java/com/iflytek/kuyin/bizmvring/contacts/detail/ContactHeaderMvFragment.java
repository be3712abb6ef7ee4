/*
 * Shows the MV header of a contact detail page. It reads a contact item from the fragment
 * arguments, creates an image or video play holder for its MV, and picks a cover image and a
 * display mode from the network-show switch and the item's data. The host drives it through the
 * scroll callbacks of IContactHeaderMvView: reaching the top shows a blurred cover, scrolling into
 * the middle stops playback, and reaching the bottom starts playback and hides the cover. Playback
 * and cover switching happen only in the normal mode, and lifecycle pause, resume and destroy are
 * passed on to the holder.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.contacts.MvDetailContactItem;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.IMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.ImageMvPlayViewHolder;
import com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder.VideoMvPlayViewHolder;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.phoneshow.KuyinMvGalleryPlayer;
import com.iflytek.lib.view.phoneshow.KuyinMvVideoPlayer;

/**
 * 通讯录详情页头部mv的展示
 */
public class ContactHeaderMvFragment extends BaseFragment implements IContactHeaderMvView {
    private static final String TAG = "ContactHeaderMvFragment";

    /**
     * Last value passed to showCoverSdv. The initial -1 means the first call always does work, and
     * repeated calls with the same value are ignored.
     */
    private int mLastAlpha = -1;
    /**
     * 转换的状态
     */
    private int mLastScrollStatus = 0;

    /**
     * Values of mLastScrollStatus. Its initial 0 matches none of them, so the first scroll
     * callback of any kind always runs.
     */
    private static final int SCROLL_STATUS_TOP = 1;
    private static final int SCROLL_STATUS_BOTTOM = 2;
    private static final int SCROLL_STATUS_MIDDLE = 3;

    private SimpleDraweeView mCoverSdv;
    private TextView mShowHintTV;
    private MvDetailContactItem mDetailContactItem;
    /**
     * 0： 没有网络show
     * 1：关闭网络 mv
     * 2：展示show
     */
    private int mContactType;
    /**
     * Values of mContactType. Only MV_CONTACT_TYPE_NORMAL enables playback and cover switching.
     * onViewCreated sets it when the network switch is on and the item has a received MV with
     * details.
     */
    static final int MV_CONTACT_TYPE_NO_NET_SHOW = 0;
    static final int MV_CONTACT_TYPE_TURN_OFF_SHOW = 1;
    static final int MV_CONTACT_TYPE_NORMAL = 2;
    /**
     * 播放器
     */
    private IMvPlayViewHolder mPlayHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was created without arguments. The item itself may be null, and
        // later paths check for that.
        mDetailContactItem = (MvDetailContactItem) getArguments().getSerializable("bundle_detail_contact_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_mv_header_mv_layout, null);
        KuyinMvGalleryPlayer mvGalleryPlayer = (KuyinMvGalleryPlayer) rootView.findViewById(R.id.theme_show_view);
        KuyinMvVideoPlayer videoPlayer = (KuyinMvVideoPlayer) rootView.findViewById(R.id.video_player);
        mCoverSdv = (SimpleDraweeView) rootView.findViewById(R.id.biz_mv_user_cover_sdv);
        mShowHintTV = (TextView) rootView.findViewById(R.id.turn_off_net_show_hint_tv);
        //初始化播放控件，srcType 0：图片，1：视频
        if (mDetailContactItem != null && mDetailContactItem.mMvDetail != null) {
            if (mDetailContactItem.mMvDetail.srcType == 0) {
                mPlayHolder = new ImageMvPlayViewHolder(mvGalleryPlayer, mDetailContactItem.mMvDetail, false);
                mvGalleryPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
            } else if (mDetailContactItem.mMvDetail.srcType == 1) {
                mPlayHolder = new VideoMvPlayViewHolder(videoPlayer, mDetailContactItem.mMvDetail, false);
                videoPlayer.setVisibility(View.VISIBLE);
                mvGalleryPlayer.setVisibility(View.GONE);
            } else {
                Logger.log().e(TAG, "初始化详情页: 数据异常");
            }
        } else {
            Logger.log().e(TAG, "初始化详情页: 没有mv数据");
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mDetailContactItem != null) {
            //判断网络mv开关状态
            if (!PhoneShowAPI.getInstance().showNetShow()) {
                FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_no_show_def);
                mShowHintTV.setVisibility(View.VISIBLE);
                mContactType = MV_CONTACT_TYPE_TURN_OFF_SHOW;
            } else {
                // revMv plus a detail object selects the normal mode. As a result mMvDetail is
                // non-null whenever mContactType is NORMAL, and showCoverSdv relies on that.
                if (mDetailContactItem.revMv && mDetailContactItem.mMvDetail != null) {
                    if (!TextUtils.isEmpty(mDetailContactItem.mMvDetail.simg)) {
                        FrescoHelper.loadImage(mCoverSdv, mDetailContactItem.mMvDetail.simg);
                    } else {
                        FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_no_show_def);
                        Logger.log().e(TAG, "展示show的缩略图: 没有缩略图 id：" + mDetailContactItem.mMvDetail.id);
                    }
                    mContactType = MV_CONTACT_TYPE_NORMAL;
                    mShowHintTV.setVisibility(View.GONE);
                } else {
                    FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_contact_detail_def);
                    mShowHintTV.setVisibility(View.GONE);
                    mContactType = MV_CONTACT_TYPE_NO_NET_SHOW;
                }
            }

            // This load is issued on the same view after the cover chosen above, so a contact
            // photo takes its place here. Later showCoverSdv calls in the normal mode load the MV
            // thumbnail again.
            if (!TextUtils.isEmpty(mDetailContactItem.mPhotoThumbUri)) {
                //联系人缩略图
                FrescoHelper.loadFileImage(mCoverSdv, mDetailContactItem.mPhotoThumbUri);
            }
        } else {
            // With no item there is no MV, so the mode is set to one that disables playback and
            // cover changes.
            mContactType = MV_CONTACT_TYPE_TURN_OFF_SHOW;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayHolder != null) {
            mPlayHolder.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayHolder != null) {
            mPlayHolder.onResume();
        }
    }

    /**
     * 0:不看
     * 1: 全看
     *
     * @param alpha
     */
    public void showCoverSdv(int alpha) {
        // Acts only when alpha differs from the last value, and only in the normal mode. 0 hides
        // the cover and reloads the plain thumbnail behind it. 1 shows the cover with a blurred
        // thumbnail. Any other value just makes the cover visible. An empty simg falls back to a
        // default image and is logged.
        if (mLastAlpha != alpha) {
            mLastAlpha = alpha;
            if (alpha == 0) {
                if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                    mCoverSdv.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(mDetailContactItem.mMvDetail.simg)) {
                        FrescoHelper.loadImage(mCoverSdv, mDetailContactItem.mMvDetail.simg);
                    } else {
                        FrescoHelper.loadImage(mCoverSdv, "res:///" + R.mipmap.biz_mv_no_show_def);
                        Logger.log().e(TAG, "展示show的缩略图: 没有缩略图 id：" + mDetailContactItem.mMvDetail.id);
                    }
                }
            } else if (alpha == 1) {
                if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                    mCoverSdv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mDetailContactItem.mMvDetail.simg)) {
                        FrescoHelper.showUrlBlur(mCoverSdv, mDetailContactItem.mMvDetail.simg, 3, 5);
                    } else {
                        FrescoHelper.loadResImage(mCoverSdv, R.mipmap.biz_mv_no_show_def);
                        Logger.log().e(TAG, "展示show的缩略图: 没有缩略图 id：" + mDetailContactItem.mMvDetail.id);
                    }
                }
            } else {
                if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                    if (mCoverSdv.getVisibility() != View.VISIBLE) {
                        mCoverSdv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollToTop() {
        // Repeated top events are dropped until another status is reported.
        if (mLastScrollStatus != SCROLL_STATUS_TOP) {
            mLastScrollStatus = SCROLL_STATUS_TOP;
            //头部可见
            showCoverSdv(1);
        }
    }

    @Override
    public void onScrolled(int alpha) {
        // Only the first middle event after another status is handled. Later onScrolled calls with
        // a different alpha have no effect until the header reaches the top or bottom. Playback
        // stops as soon as the header leaves either end.
        if (mLastScrollStatus != SCROLL_STATUS_MIDDLE) {
            mLastScrollStatus = SCROLL_STATUS_MIDDLE;
            if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                if (mPlayHolder != null) {
                    mPlayHolder.stop();
                }
            }
            showCoverSdv(alpha);
        }
    }

    @Override
    public void onScrollBottom() {
        // Playback starts at the bottom, and the cover is hidden so the player can be seen.
        if (mLastScrollStatus != SCROLL_STATUS_BOTTOM) {
            mLastScrollStatus = SCROLL_STATUS_BOTTOM;
            if (mContactType == MV_CONTACT_TYPE_NORMAL) {
                if (mPlayHolder != null) {
                    mPlayHolder.play();
                }
            }
            //完全不可见，隐藏头像
            showCoverSdv(0);
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onDestroy() {
        // The holder cancels its download and, for video, unregisters its call listener and stops
        // the player.
        if (mPlayHolder != null) {
            mPlayHolder.destroy();
        }
        super.onDestroy();
    }
}
