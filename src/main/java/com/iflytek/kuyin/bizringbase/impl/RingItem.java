/*
 * Binds one ring entry in a list to its row views, and turns the row's taps, playback changes,
 * download progress and store results into view updates. The constructor looks up the child views
 * once, caches text colors and wires click listeners. refreshView then stores the bound ring and
 * its position, which onClick and the download callbacks read, and hands the views to
 * RingItemHelper for display. Most taps are forwarded to the page presenter with the current item
 * and position. The like button instead goes through a lazily created store presenter, which asks
 * for login first when needed. Download and store callbacks arrive back on this object as listener
 * and store view.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.store.RingStorePresenter;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.lib.utility.ToastUtil;
import com.iflytek.lib.view.AbstractViewHolder;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 单铃声列表item，统一处理打开、设置、下载、收藏等操作。
 */
public class RingItem extends AbstractViewHolder<AbstractRingPresenter> implements View.OnClickListener,
        View.OnLayoutChangeListener, IStoreView,
        OnDownloadListener {
    private static final String TAG = "RingItem";
    public static final int MIN_UPDATE_PROGRESS_DURATION = 80;
    /**
     * Listener kept from the constructor and handed to the presenter on row and play-button taps.
     */
    protected IPlayStatusChange mPlayStatusChange;
    /**
     * Ring bound by the latest refreshView. Click handlers, download callbacks and setPlayStatus
     * all read it, so they rely on refreshView having run first.
     */
    protected RingResItem mData;
    protected Context mContext;
    protected View mRingView;
    protected TextView mIndexTv; //铃声列表序号
    protected View mIndexFlyt;
    protected TextView mTitleTv; //铃声名称
    protected ProgressBar mPlayPb; //播放中的进度条/播放暂停的场景使用
    protected TextView mDescTv; //歌手或分类信息
    protected TextView mDurationTv; //铃声时长
    protected View mDurMvLLyt; //铃声时长、相关mv icon
    protected ImageView mRelativeMvIv; //铃声相关mv icon
    protected TextView mFireTv;//铃声hot次数
    protected ImageView mVisibleIV;  // 是否公开展示
    protected View mMenuAuthorRlyt;
    protected View mMenuDividerView;
    protected View mRingMenuView; //铃声操作bar
    protected TextView mSetCRView; //设置彩铃
    protected TextView mSetLocalView; //设置本地铃声
    protected TextView mLinkMvTv; //设置关联mv
    protected TextView mLikeTv; //收藏/取消收藏
    protected View mDownloadView; //下载操作bar
    protected TextView mDownloadTv;
    protected ProgressBar mDownloadPb;
    protected TextView mShowMoreView; //展示更多
    protected TextView mShareTv; //分享
    protected View mAuthorDividerView; //作者分割线
    protected View mAuthorInfoView;//作者信息
    protected SimpleDraweeView mAuthorImg;
    protected TextView mAuthorNameTv; //作者/歌手名称
    protected TextView mAuthorInfoTv; //作者描述
    protected TextView mAuthortagIv; //作者认证信息
    protected View mPlayRlyt; //播放开始/暂停ImageView 携带播放事件
    protected ImageView mPlayIv;//播放开始暂停icon
    protected View mBottomLineView;
    protected ProgressBar mPlayLoadingPb, mPlayLoadingPb1; //加载loading
    private ImageView mAuthorCrownIV;  //用户/歌手皇冠标
    protected ImageView mHotIv, mCrIv, mHqIv, mFreeIv, mNewIv;//标签 hot/cr/hq/免费/新增
    private ImageView mFollowUserIV;  // 关注
    protected int mHasDownloadColor;
    protected int mUnDownloadColor;
    protected int mUnsafeColor;
    protected int mTitleColor;
    protected int mDesColor;

    /**
     * Row position from the latest refreshView, passed with mData to each presenter call and stats
     * event.
     */
    protected int mPos;
    protected View mRingNameRlyt;
    protected ImageView mPlayAnimIv;//音频图

    /**
     * Frame animation taken from mPlayAnimIv's background when playback starts, kept so a later
     * non-playing state can stop it.
     */
    private AnimationDrawable mPlayAnimDrawable;

    /**
     * refreshView passes the ring's highlight words to the helper only when this is true, so set
     * it before refreshView for it to take effect.
     */
    private boolean mIsHighLight;
    /**
     * Request code passed to the login flow that clickUnCollect opens for logged-out users.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    public void setHighLight(boolean isHighLight) {
        this.mIsHighLight = isHighLight;
    }

    public RingItem(View item, IPlayStatusChange IPlayStatusChange) {
        super(item);
        ((ViewGroup) item).addOnLayoutChangeListener(this);
        mPlayStatusChange = IPlayStatusChange;

        // Colors and download toasts use this converted context, and clickUnCollect also casts it
        // to BaseActivity for login.
        mContext = ContextHelper.converseActivityContext(item.getContext());

        // Colors are resolved once here so binding and the download callbacks can reuse them.
        Resources res = mContext.getResources();
        mHasDownloadColor = res.getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = res.getColor(R.color.biz_rb_text_size_light);
        mUnsafeColor = res.getColor(R.color.biz_rb_text_unsafe_gray);
        mTitleColor = res.getColor(R.color.biz_rb_text_title);
        mDesColor = res.getColor(R.color.biz_rb_text_des);


        // The whole info area opens the ring. It and each button below share this holder as click
        // listener, and onClick tells them apart by identity.
        mRingView = item.findViewById(R.id.ring_info);
        mRingView.setOnClickListener(this);

        mIndexFlyt = itemView.findViewById(R.id.index_flyt);
        mIndexTv = item.findViewById(R.id.index_tv);

        mRingNameRlyt = item.findViewById(R.id.ring_name_rlyt);
        mTitleTv = item.findViewById(R.id.ring_name_tv);
        mPlayPb = item.findViewById(R.id.duration_pb);

        mMenuAuthorRlyt = item.findViewById(R.id.menu_author_rlyt);
        mCrIv = item.findViewById(R.id.cr_iv);
        mFreeIv = item.findViewById(R.id.free_iv);
        mHotIv = item.findViewById(R.id.hot_iv);
        mNewIv = item.findViewById(R.id.new_iv);
        mHqIv = item.findViewById(R.id.hq_tag_iv);
        mDescTv = item.findViewById(R.id.singer_desc_tv);

        mDurMvLLyt = item.findViewById(R.id.duration_mv_llyt);
        mRelativeMvIv = item.findViewById(R.id.relative_mv_iv);
        mDurationTv = item.findViewById(R.id.duration_tv);
        mFireTv = item.findViewById(R.id.fire);

        mMenuDividerView = item.findViewById(R.id.menu_divider_view);
        mRingMenuView = item.findViewById(R.id.ring_menu);
        mSetCRView = item.findViewById(R.id.ring_opt_setcr_tv);
        mSetLocalView = item.findViewById(R.id.ring_opt_set_loclring_tv);
        mLinkMvTv = item.findViewById(R.id.ring_opt_link_mv_tv);
        mLikeTv = item.findViewById(R.id.like_tv);
        mDownloadView = item.findViewById(R.id.download_opt_flyt);
        mDownloadTv = item.findViewById(R.id.ring_opt_download_tv);
        mDownloadPb = item.findViewById(R.id.ring_download_pb);
        mShowMoreView = item.findViewById(R.id.ring_opt_more_flyt);
        // More and share start hidden, but their click listeners are still set, so onClick routes
        // them if they are shown later.
        mShowMoreView.setVisibility(View.GONE);
        mShareTv = item.findViewById(R.id.ring_opt_share_tv);
        mShareTv.setVisibility(View.GONE);
        mShareTv.setOnClickListener(this);

        mSetCRView.setOnClickListener(this);
        mSetLocalView.setOnClickListener(this);
        mLinkMvTv.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        // The download container, its label and its progress bar all start the same download, so a
        // tap on any of the three works.
        mDownloadView.setOnClickListener(this);
        mDownloadPb.setOnClickListener(this);
        mDownloadTv.setOnClickListener(this);
        mShowMoreView.setOnClickListener(this);
        mRelativeMvIv.setOnClickListener(this);


        mAuthorDividerView = item.findViewById(R.id.author_divider_view);
        mAuthorInfoView = item.findViewById(R.id.author_view);
        mAuthorImg = item.findViewById(R.id.author_head_sdv);
        mAuthorImg.setOnClickListener(this);
        mAuthorNameTv = item.findViewById(R.id.author_name_tv);
        mAuthorNameTv.setOnClickListener(this);
        mAuthorInfoTv = item.findViewById(R.id.author_detail_tv);
        mAuthorInfoTv.setOnClickListener(this);
        mAuthortagIv = item.findViewById(R.id.author_tag_iv);
        mAuthortagIv.setOnClickListener(this);
        mAuthorCrownIV = item.findViewById(R.id.user_crowns_iv);
        mAuthorCrownIV.setOnClickListener(this);

        mFollowUserIV = item.findViewById(R.id.cb_user_follow);
        mFollowUserIV.setOnClickListener(this);

        mPlayRlyt = item.findViewById(R.id.play_rlyt);
        mPlayIv = item.findViewById(R.id.play_iv);
        mPlayLoadingPb = item.findViewById(R.id.play_loading_pb);
        mPlayRlyt.setOnClickListener(this);
        mBottomLineView = item.findViewById(R.id.bottom_line_view);

        mPlayLoadingPb1 = itemView.findViewById(R.id.play_loading_pb1);
        mVisibleIV = item.findViewById(R.id.visibility_iv);
        mPlayAnimIv = itemView.findViewById(R.id.play_anim);
    }

    @Override
    public void refreshView(Object data, int pos, int previewDuration) {
        // The cast expects RingResItem data; any other type throws ClassCastException.
        mData = (RingResItem) data;
        mPos = pos;
        if (mIndexTv != null) {
            // Positions are zero-based but shown one-based: pos 0 displays "1".
            mIndexTv.setText(String.valueOf(pos + 1));
        }
        // An empty list is passed when highlighting is off or the ring has no highlight words, so
        // the helper always gets a list.
        List<Word> hws = new ArrayList<>();
        if (mIsHighLight && ListUtils.isNotEmpty(mData.hlws)) {
            hws.addAll(mData.hlws);
        }
        // Every view is rendered from mData by the shared helper. setPlayStatus and the download
        // callbacks later adjust parts of these same views.
        RingItemHelper.displayRingItem(mHasDownloadColor, mUnDownloadColor, mData, mTitleTv, mDescTv,
                mDurationTv, mHotIv, mNewIv, mHqIv, mCrIv, mFreeIv,
                mSetCRView, mRelativeMvIv, mRingMenuView, mMenuAuthorRlyt, mAuthorInfoView, mAuthorImg,
                mAuthorNameTv, mAuthortagIv, mAuthorInfoTv, mAuthorCrownIV, mFollowUserIV, mAuthorDividerView,
                mDurMvLLyt, mPlayRlyt, mPlayPb, mPlayIv, mPlayLoadingPb,
                mDownloadPb, mDownloadView, mDownloadTv, mLikeTv, mBottomLineView, mMenuDividerView,
                mFireTv, true, hws, mSetLocalView,
                mLinkMvTv, mPlayLoadingPb1, mPlayAnimIv);
    }


    /**
     * Maps a playback state to the play controls. OPENING shows only the loading spinners. PLAYING
     * and PREPARE show the pause icon, the progress bar and the running animation. PAUSED shows
     * the start icon and keeps progress visible. Any other state shows the start icon and hides
     * progress.
     */
    public void setPlayStatus(PlayState playState) {
        mData.updatePlayState(playState);
        if (playState == PlayState.OPENING) {
            mPlayIv.setVisibility(View.GONE);
            mPlayLoadingPb.setVisibility(View.VISIBLE);
            if (mPlayLoadingPb1 != null) {
                mPlayLoadingPb1.setVisibility(View.VISIBLE);
            }
            mPlayPb.setVisibility(View.GONE);
            if (mPlayAnimIv != null) {
                mPlayAnimIv.setVisibility(View.GONE);
            }
        } else {
            mPlayIv.setVisibility(View.VISIBLE);
            mPlayLoadingPb.setVisibility(View.GONE);
            if (mPlayLoadingPb1 != null) {
                mPlayLoadingPb1.setVisibility(View.GONE);
            }
            // In any non-playing state the cached drawable is stopped, not only hidden, so the
            // next PLAYING starts it fresh.
            if (playState != PlayState.PLAYING && playState != PlayState.PREPARE) {
                if (mPlayAnimIv != null) {
                    mPlayAnimIv.setVisibility(View.GONE);
                    if (mPlayAnimDrawable != null) {
                        mPlayAnimDrawable.stop();
                    }
                }
                if (playState == PlayState.PAUSED) {
                    mPlayPb.setVisibility(View.VISIBLE);
                } else {
                    mPlayPb.setVisibility(View.GONE);
                }
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            } else {
                mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                mPlayPb.setVisibility(View.VISIBLE);
                if (mPlayAnimIv != null) {
                    mPlayAnimIv.setVisibility(View.VISIBLE);
                    // The background must be an AnimationDrawable for this cast. It is re-read on
                    // each play start and cached for the stop path above.
                    mPlayAnimDrawable = (AnimationDrawable) mPlayAnimIv.getBackground();
                    if (mPlayAnimDrawable != null) {
                        mPlayAnimDrawable.start();
                    }
                }
            }
        }
    }

    /**
     * Moves the play progress bar and does nothing when the layout has no such bar.
     */
    public void setPlayProgress(int progress) {
        if (mPlayPb != null) {
            mPlayPb.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Each branch forwards the bound ring and position, and taps
        // that share a branch, such as the download views or the author views, do the same thing.
        if (v == mRingView) {
            mPagePresenter.clickViewItem(mData, mPos, mPlayStatusChange);
        } else if (v == mSetCRView) {
            mPagePresenter.clickSetCr(mData, mPos);
        } else if (v == mSetLocalView) {
            mPagePresenter.clickSetLocalRing(mData, mPos, null);
        } else if (v == mLinkMvTv) {
            // The menu entry and the MV icon both call clickRingLinkMv, passing "1" and "0"
            // respectively, so the presenter can tell the two sources apart.
            mPagePresenter.clickRingLinkMv(mData, mPos, "1");
        } else if (v == mDownloadView || v == mDownloadTv || v == mDownloadPb) {
            // This holder is passed as the download listener, so progress, completion and error
            // come back to the callbacks below.
            mPagePresenter.clickDownloadRing(mData, mPos, RingItem.this);
        } else if (v == mShowMoreView) {
            mPagePresenter.clickMore(mData, mPos, 1);
        } else if (v == mPlayRlyt) {
            mPagePresenter.clickPlay(mData, mPos, mPlayStatusChange);
        } else if (v == mRelativeMvIv) {
            mPagePresenter.clickRingLinkMv(mData, mPos, "0");
        } else if (v == mAuthorImg || v == mAuthorNameTv || v == mAuthorInfoTv || v == mAuthortagIv
                || v == mAuthorCrownIV) {
            mPagePresenter.clickAuthor(mData, mPos);
        } else if (v == mFollowUserIV) {
            mPagePresenter.clickFollowAuthor(mData, mPos, RingItem.this);
        } else if (v == mShareTv) {
            mPagePresenter.clickShare(mData, mPos);
        } else if (v == mLikeTv) {
            // Store toggling is handled in this holder rather than the page presenter, with this
            // holder as the store view.
            clickUnCollect(mData, RingItem.this);
        }
    }

    /**
     * Created on the first logged-in like tap and reused for later ones.
     */
    private RingStorePresenter mRingStorePresenter;

    /**
     * When logged in, forwards to the store presenter with storeView as its callback target. When
     * logged out, opens login. Only on RESULT_OK does it call itself again with the same ring and
     * view, so the store action continues; any other result drops the tap.
     */
    public void clickUnCollect(RingResItem ringItem, IStoreView storeView) {
        if (UserMgr.getInstance().isLogin()) {
            if (mRingStorePresenter == null) {
                mRingStorePresenter = new RingStorePresenter();
                // Red point updates are turned off for stores made from this row.
                mRingStorePresenter.setUpdateRedpoint(false);
            }
            mRingStorePresenter.clickStore(mContext, ringItem, storeView);
        } else {
            // Without a registered user implementation there is no login flow, so the tap is
            // ignored.
            if (Router.getInstance().getUserImpl() == null) {
                return;
            }
            Router.getInstance().getUserImpl().goLogin(
                    (BaseActivity) ContextHelper.converseActivityContext(mContext), false, REQUEST_CODE_LOGIN,
                    new ActivityResultTask() {
                        @Override
                        public void execute(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                clickUnCollect(ringItem, storeView);
                            }
                        }
                    }
            );
        }
    }


    /**
     * Hides the progress bar in both cases. Success shows the downloaded label and color and makes
     * all three download views unclickable, so the ring cannot be fetched again from this row.
     * Failure restores the download label and color and re-enables all three.
     */
    private void showDownloadState(boolean isDownloadSuccess) {
        if (isDownloadSuccess) {
            mDownloadPb.setVisibility(View.INVISIBLE);
            mDownloadTv.setText(R.string.biz_rb_ring_downloaded);
            mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_has_download, 0, 0);
            mDownloadTv.setTextColor(mHasDownloadColor);
            mDownloadView.setClickable(false);
            mDownloadTv.setClickable(false);
            mDownloadPb.setClickable(false);
        } else {
            mDownloadPb.setVisibility(View.INVISIBLE);
            mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_download, 0, 0);
            mDownloadTv.setText(R.string.biz_rb_opt_download);
            mDownloadTv.setTextColor(mUnDownloadColor);
            mDownloadView.setClickable(true);
            mDownloadTv.setClickable(true);
            mDownloadPb.setClickable(true);
        }
    }


    @Override
    public void onDownloadComplete(String tag, IDownloadItem... item) {
        // With nothing bound, the callback does nothing at all, including no cache entry.
        if (mData == null || !(mData instanceof RingResItem)) {
            return;
        }

        // Only the view update depends on the tag. The cache entry is built from the downloaded
        // ring. The toast, red point, media update and stats event below run for every completion
        // and read the currently bound item.
        if (TextUtils.equals(tag, mData.getId())) {
            showDownloadState(true);
        }

        // The same absolute path feeds both the cache entry and the media store update, so both
        // refer to one file.
        File savePath = new File(item[0].getDestFileSavePath(), item[0].getDestFileSaveName());
        String path = savePath.getAbsolutePath();

        // Only the first item is used, and it must be a RingResItem or the cast throws.
        RingResItem ring = (RingResItem) item[0];
        DownloadRingResCache cache = new DownloadRingResCache();
        cache.saveCacheInfo(new DownloadRingCacheInfo(ring.id, ring.usid, ring.title, ring.singer,
                ring.aWordDesc, ring.url, path));

        Toast.makeText(mContext, R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();
        RedPointManager.getInstance().setHasNewDownloadRing();
        MediaHelper.updateToMediaStore(mContext, new String[]{path});
        // Success and failure report the same event id FT01011 and differ only in the result map.
        mPagePresenter.onRingOptEvent("FT01011", mData, mPos, mData.pageNo, StatsRingOptParamsMgr.getDownloadResultMap(true));

    }

    @Override
    public void onDownloadError(String tag, int errorCode, IDownloadItem... item) {
        if (mData == null || !(mData instanceof RingResItem)) {
            return;
        }
        // A mismatched tag leaves the bar unchanged, but the toast and stats below still run for
        // the bound ring.
        if (TextUtils.equals(tag, mData.getId())) {
            showDownloadState(false);
        }

        // -2: 网络异常
        if (errorCode == -2) {
            Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.biz_rb_download_failed, Toast.LENGTH_SHORT).show();
        }
        mPagePresenter.onRingOptEvent("FT01011", mData, mPos, mData.pageNo, StatsRingOptParamsMgr.getDownloadResultMap(false));
    }

    @Override
    public void onDownloadProgress(String tag, long transfer, long total, long speedPerSecond, IDownloadItem... proItem) {
        // Only the row whose ring id matches the tag shows progress; the label is cleared and the
        // bar is raised above it while downloading.
        if (TextUtils.equals(tag, mData.getId())) {
            mDownloadPb.setVisibility(View.VISIBLE);
            mDownloadPb.bringToFront();
            mDownloadTv.setText("");
            // A non-positive total is treated as 1 to avoid dividing by zero.
            if (total <= 0) {
                total = 1;
            }
            // The product is computed as long because transfer is long, so large files do not
            // overflow before the cast. For example, max 100, transfer 512 and total 2048 give 25.
            mDownloadPb.setProgress((int) (mDownloadPb.getMax() * transfer / total));
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
    }

    /**
     * Stored shows the unstore label and icon, and not stored shows the store label and icon, so
     * the button always offers the opposite action.
     */
    @Override
    public void onChangeStoreStatus(boolean isStore) {
        if (isStore) {
            mLikeTv.setText(R.string.lib_view_unstore);
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_ring_unlike, 0, 0);
        } else {
            mLikeTv.setText(R.string.lib_view_store);
            mLikeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_ring_like, 0, 0);
        }
    }

    @Override
    public void onStoreResult(boolean isSuccess, int errCode) {
        // Success only toasts. On failure, failTip picks the message and the button is set back to
        // the not-stored look.
        if (isSuccess) {
            ToastUtil.toast(mRingView.getContext(), R.string.lib_view_stored_success);
        } else {
            failTip(errCode, R.string.lib_view_stored_failed);
            // 恢复收藏状态
            onChangeStoreStatus(false);
        }
    }

    @Override
    public void onUnStoreResult(boolean isSuccess, int errCode) {
        // Mirror of onStoreResult: a failed unstore puts the button back to the stored look.
        if (isSuccess) {
            ToastUtil.toast(mRingView.getContext(), R.string.lib_view_unstored_success);
        } else {
            failTip(errCode, R.string.lib_view_unstored_failed);
            // 恢复收藏状态
            onChangeStoreStatus(true);
        }
    }

    /**
     * 失败提示语
     *
     * @param errCode  错误码，-2 网络异常，-1 网络超时
     * @param msgResId 其他错误时提示的文案
     */
    protected void failTip(int errCode, int msgResId) {
        // For example, onStoreResult(false, -1) shows the timeout message instead of the store
        // failure text, and any code other than -2 or -1 shows msgResId.
        if (errCode == -2) {
            Toast.makeText(mRingView.getContext(), com.iflytek.corebusiness.R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else if (errCode == -1) {
            Toast.makeText(mRingView.getContext(), com.iflytek.corebusiness.R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mRingView.getContext(), msgResId, Toast.LENGTH_SHORT).show();
        }
    }

}
