/*
 * Feeds a RecyclerView with the recommend tab's mixed list: ring rows, album pairs, word tags,
 * recommended users, link ads and third-party ad cards, plus an optional header view at adapter
 * position 0. Each row's view type is the data item's getType() value, and an adapter position
 * maps to a mRecommendDatas index by subtracting mHeaderCount. Taps are handed to
 * RecommendTabPresenter, and ring-row taps store in mCurPlayPosition the ring's index in the
 * presenter's separate ring list. The adapter is also the play-status and download listener: those
 * callbacks act only on that stored ring, map its index back to an adapter position with
 * getRingAtAdapterPosition, and redraw the visible holder the fragment returns for that position.
 */
package com.iflytek.ringres.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.RingItemHelper;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.AnimationHelper;
import com.iflytek.lib.utility.ColorUtil;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.RecommendTabFragment;
import com.iflytek.ringres.recommend.RecommendTabPresenter;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.iflytek.ringres.thirdad.YlhGdtAdViewHolder;

import java.io.File;
import java.util.List;

public class RecommendTabAdapter extends RecyclerView.Adapter implements
        IPlayStatusChange, OnDownloadListener {
    /**
     * View type returned for adapter position 0 whenever a header view is set; onCreateViewHolder
     * wraps mHeaderView in a bare holder for it, and onBindViewHolder binds nothing for it.
     */
    private static final int TYPE_RECOMMEND_HEADER = -1;

    /**
     * Eight start/end gradient pairs for the word tags; word i uses row i, and the number of rows
     * also caps how many words bindRecommendWord fills.
     */
    private static final int[][] WORD_BG_COLORS = new int[][]{
            {ColorUtil.parseColor("#fb2c75"), ColorUtil.parseColor("#ff8e97")},
            {ColorUtil.parseColor("#a38cff"), ColorUtil.parseColor("#c39fff")},
            {ColorUtil.parseColor("#38c0f6"), ColorUtil.parseColor("#04eeef")},
            {ColorUtil.parseColor("#0ce691"), ColorUtil.parseColor("#73eeb9")},
            {ColorUtil.parseColor("#3bda51"), ColorUtil.parseColor("#76edb3")},
            {ColorUtil.parseColor("#ffe358"), ColorUtil.parseColor("#f58d4b")},
            {ColorUtil.parseColor("#b6a6fe"), ColorUtil.parseColor("#7c65f4")},
            {ColorUtil.parseColor("#fea794"), ColorUtil.parseColor("#f5446e")}};

    private Context mContext;
    private RecommendTabPresenter mPresenter;
    private RecommendTabFragment mFragment;
    /**
     * Rows below the header, one per adapter item after the offset; taken from the presenter at
     * construction and later refilled in place by replaceData.
     */
    private List<IAdAbleData> mRecommendDatas;

    private View mHeaderView;
    /**
     * Either 0 or 1, set to 1 by setHeaderView; it is the offset between adapter positions and
     * mRecommendDatas indexes, e.g. with a header, adapter position 5 shows data index 4.
     */
    private int mHeaderCount = 0;

    private int mHasDownloadColor;
    private int mUnDownloadColor;

    private int mAlbumHeight;
    /**
     * Half the screen width after a 28dp margin, so each of the two album images is requested at
     * about its on-screen width; e.g. if SCREEN_WIDTH is 1080 and dip2px(28) gives 84, each image
     * is (1080 - 84) / 2 = 498 pixels wide.
     */
    private int mAlbumWidth;

    /**
     * Index into the presenter's ring list (getRingResItems), not an adapter position; it names
     * the one ring whose play and download callbacks this adapter acts on, and each ring-row tap
     * or setCurPlayPosition call overwrites it.
     */
    private int mCurPlayPosition;
    /**
     * Animation last started by setPlayStatus; one field serves all rows, so a non-playing status
     * stops whichever drawable was started last.
     */
    private AnimationDrawable mPlayAnimDrawable;

    public RecommendTabAdapter(Context context, RecommendTabPresenter presenter,
                               RecommendTabFragment fragment) {
        mContext = context;
        mPresenter = presenter;
        mFragment = fragment;
        // Keeps the list object the presenter returns, so replaceData's same-object check can skip
        // copying when the presenter hands back this same list.
        mRecommendDatas = mPresenter.getIRecommendDatas();
        // These two colors feed both RingItemHelper and showDownloadState, so both draw the
        // downloaded and not-downloaded button text with the same values.
        mHasDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_size_light);

        mAlbumHeight = DisplayUtil.dip2px(30, context);
        mAlbumWidth = (AppConfig.SCREEN_WIDTH - DisplayUtil.dip2px(28, context)) / 2;
    }

    /**
     * Refills mRecommendDatas in place instead of swapping the reference, so the list object the
     * adapter holds stays the same; only when no list is held yet is the given one adopted.
     * Notifying the view is left to the caller.
     */
    public void replaceData(List<IAdAbleData> iRecommendData) {
        if(null == mRecommendDatas) {
            mRecommendDatas = iRecommendData;
        }else {
            // Skips the copy when both are the same object: clearing first would empty the source,
            // and addAll would then add nothing.
            if (!(mRecommendDatas == iRecommendData)){
                mRecommendDatas.clear();
                if (ListUtils.isNotEmpty(iRecommendData)) {
                    mRecommendDatas.addAll(iRecommendData);
                }
            }
        }
    }

    /**
     * pos is a data index; adding the header offset gives the adapter position to redraw after the
     * list is refreshed from the presenter.
     */
    public void refreshUser(int pos) {
        replaceData(mPresenter.getIRecommendDatas());
        notifyItemChanged(mHeaderCount + pos);
    }

    // View types are the values returned by IAdAbleData.getType()
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not matched below.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_RECOMMEND_HEADER) {
            // The header needs no binding, so an empty anonymous holder around the header view is
            // enough.
            holder = new RecyclerView.ViewHolder(mHeaderView) {
            };
        } else if (viewType == 1) {
            View itemView = View.inflate(mContext, R.layout.biz_rb_item_ring2, null);
            holder = new RecommendRingItemViewHolder(itemView);
        } else if (viewType == 2) {
            View view = View.inflate(mContext, R.layout.biz_ring_item_album, null);
            holder = new RecommendAlbumViewHolder(view);
        } else if (viewType == 4) {
            View view = View.inflate(mContext, R.layout.core_biz_recm_user_layout, null);
            holder = new RecommendUserViewHolder(view);
        } else if (viewType == 3) {
            View view = View.inflate(mContext, R.layout.core_biz_item_recom_word, null);
            holder = new RecommendWordViewHolder(view);
        } else if (viewType == 5) {
            View view = View.inflate(mContext, R.layout.biz_ring_item_thin_ad, null);
            holder = new RecommendThinAdHolder(view);
        } else if (viewType == 6) {
            View view = View.inflate(mContext, R.layout.biz_ring_item_full_ad, null);
            holder = new RecommendFullAdHolder(view);
        } else if (viewType == IAdAbleData.TYPE_BAIDU_AD) {
            View layout = View.inflate(mContext, BaiDuAdViewHolder.LAYOUT_ID, null);
            holder = new BaiDuAdViewHolder(layout);
        } else if (viewType == IAdAbleData.TYPE_QIHU_AD) {
            View layout = View.inflate(mContext, QiHuAdViewHolder.LAYOUT_ID, null);
            // These two third-party holders take the fragment's activity rather than the adapter
            // context.
            holder = new QiHuAdViewHolder(mFragment.getActivity(), layout);
        } else if (viewType == IAdAbleData.TYPE_YLH_GDT_AD) {
            View layout = View.inflate(mContext, YlhGdtAdViewHolder.LAYOUT_ID, null);
            holder = new YlhGdtAdViewHolder(mFragment.getActivity(), layout, "");
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check comes first because, with mHeaderCount at 1, position 0 would otherwise
        // map to data index -1.
        if (mHeaderView != null && position == 0) {
            return TYPE_RECOMMEND_HEADER;
        }

        // When the index fails ListUtils.isIndexValid, the default view type is returned instead
        // of reading the list.
        if (ListUtils.isIndexValid(mRecommendDatas, position - mHeaderCount)) {
            return mRecommendDatas.get(position - mHeaderCount).getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The type is recomputed from the data, and each branch below casts the holder to the
        // class onCreateViewHolder built for that same type.
        final int viewType = getItemViewType(position);
        if (mHeaderView != null && TYPE_RECOMMEND_HEADER == viewType) {
            return;
        }

        // This is the adapter position, so with a header position 1 is the first data row, and
        // without one it is the second; the fragment call happens only when that row is not a ring
        // row.
        if (position == 1 && 1 != viewType) {
            mFragment.onlyShowDiyTips();
        }

        // Every branch works with the data index, the adapter position minus mHeaderCount.
        if (1 == viewType) {
            bindRingList((RecommendRingItemViewHolder) holder, position - mHeaderCount);
        } else if (2 == viewType) {
            bindRecommendAlbum((RecommendAlbumViewHolder) holder, position - mHeaderCount);
        } else if (3 == viewType) {
            bindRecommendWord((RecommendWordViewHolder) holder, position - mHeaderCount);
        } else if (4 == viewType) {
            bindRecommendUser((RecommendUserViewHolder) holder, position - mHeaderCount);
        } else if (5 == viewType) {
            // Link-ad rows (types 5 and 6) are ColRes items; the click passes the data index
            // captured when this row was bound.
            final ColRes thinAds = (ColRes) mRecommendDatas.get(position - mHeaderCount);
            ((RecommendThinAdHolder) holder).bindView(thinAds);
            ((RecommendThinAdHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickLink(thinAds, position - mHeaderCount);
                }
            });
        } else if (6 == viewType) {
            final ColRes fullAds = (ColRes) mRecommendDatas.get(position - mHeaderCount);
            ((RecommendFullAdHolder) holder).bindView(fullAds);
            ((RecommendFullAdHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickLink(fullAds,position - mHeaderCount);
                }
            });
        } else if (IAdAbleData.TYPE_BAIDU_AD == viewType) {
            ((BaiDuAdViewHolder) holder).bindView(mRecommendDatas.get(position - mHeaderCount));
        } else if (IAdAbleData.TYPE_QIHU_AD == viewType) {
            ((QiHuAdViewHolder) holder).bindView(mRecommendDatas.get(position - mHeaderCount));
        } else if (IAdAbleData.TYPE_YLH_GDT_AD == viewType) {
            ((YlhGdtAdViewHolder) holder).bindView(mRecommendDatas.get(position - mHeaderCount));
        }
    }

    /**
     * position is the data index. Every listener is set again on each bind, replacing the ones
     * left from the item a recycled holder showed before. Taps that lead to playback, download or
     * menus first store the ring's index in the presenter's ring list in mCurPlayPosition, so the
     * later play and download callbacks pick this row; indexOf gives -1 if the ring is missing,
     * which the download callbacks' range check rejects, and an empty ring list gives 0.
     */
    private void bindRingList(final RecommendRingItemViewHolder holder, int position) {
        final RingResItem ringResItem = (RingResItem) mRecommendDatas.get(position);
        if (ringResItem != null) {
            // 下载操作按钮
            holder.mDownloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                        mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                    } else {
                        mCurPlayPosition = 0;
                    }

                    // Passes this adapter as the OnDownloadListener argument; its download
                    // callbacks then match events against the ring index stored just above.
                    mPresenter.clickDownloadRing(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                }
            });

            // The download text gets the same handler as the download button, so a tap on either
            // behaves the same.
            holder.mDownloadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                        mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                    } else {
                        mCurPlayPosition = 0;
                    }

                    mPresenter.clickDownloadRing(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                }
            });

            //描画Ring
            RingItemHelper.displayRingItem(mHasDownloadColor, mUnDownloadColor, ringResItem,
                    holder.mTitleTv, holder.mDescTv, holder.mDurationTv, // title，desc，duration
                    holder.mHotIv, holder.mNewIv, holder.mHqIv, holder.mCrIv, holder.mFreeIv, // 状态icon
                    holder.mSetCRView, holder.mRelativeMvIv, // Set CR, check link MV
                    holder.mRingMenuView, holder.mMenuAuthorRlyt,
                    holder.mAuthorInfoView, holder.mAuthorImg, holder.mAuthorNameTv, holder.mAuthortagIv,
                    holder.mAuthorInfoTv, holder.mAuthorCrownIV, holder.mFollowUserIV, holder.mAuthorDividerView, // author info
                    holder.mDurMvLLyt, holder.mPlayRlyt, holder.mPlayPb, holder.mPlayIv, holder.mPlayLoadingPb, //duration and play status
                    holder.mDownloadPb, holder.mDownloadView, holder.mDownloadTv, holder.mLikeTv, // download, collect
                    holder.mBottomLineView, holder.mMenuDividerView, holder.mFireTv, false, null, holder.mSetLocalView, holder.mLinkMvTv, //dividerLine
                    holder.mPlayLoadingPb1, holder.mPlayAnimIv);

            // The two MV links differ only in the last argument, "0" for the icon and "1" for the
            // text.
            holder.mRelativeMvIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickRingLinkMv(ringResItem, position, "0");
                }
            });

            holder.mLinkMvTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickRingLinkMv(ringResItem, position, "1");
                }
            });

            // A tap on the row body goes to clickViewItem with the ring-list index, while the play
            // area below goes to clickPlay.
            holder.mRingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                        mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                    } else {
                        mCurPlayPosition = 0;
                    }

                    mPresenter.clickViewItem(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                }
            });

            holder.mPlayRlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                        mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                    } else {
                        mCurPlayPosition = 0;
                    }

                    mPresenter.clickPlay(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                }
            });

            // clickMore gets the ring-list index, unlike the set-CR, share and author taps further
            // down, which pass the data index.
            holder.mShowMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                        mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                    } else {
                        mCurPlayPosition = 0;
                    }

                    mPresenter.clickMore(ringResItem, mCurPlayPosition, 1);
                }
            });

            //取消收藏操作
            holder.mLikeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gets the holder rather than an index and leaves mCurPlayPosition unchanged.
                    mPresenter.clickUnCollect(ringResItem, holder);
                }
            });

            // 本地添加按钮
            holder.mSetLocalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                        mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                    } else {
                        mCurPlayPosition = 0;
                    }
                    // When the set dialog closes, the button is redrawn from
                    // ringResItem.hasDownloaded(), so it reflects any download state change made
                    // while the dialog was open.
                    mPresenter.clickSetLocalRing(ringResItem, mCurPlayPosition,
                            new AbstractRingPresenter.onSetDlgDismissListener() {
                                @Override
                                public void onSetDlgDismiss() {
                                    showDownloadState(ringResItem.hasDownloaded(), holder);
                                }
                            });
                }
            });

            // 彩铃按钮
            holder.mSetCRView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set-CR and share pass the data index captured at bind time, not the
                    // ring-list index.
                    mPresenter.clickSetCr(ringResItem, position);
                }
            });

            // 分享按钮
            holder.mShareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickShare(ringResItem, position);
                }
            });

            // 作者信息
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickAuthor(ringResItem, position);
                }
            };
            holder.mAuthorImg.setOnClickListener(onClickListener);
            holder.mAuthorNameTv.setOnClickListener(onClickListener);
            holder.mAuthorInfoTv.setOnClickListener(onClickListener);
            holder.mAuthortagIv.setOnClickListener(onClickListener);
            holder.mAuthorCrownIV.setOnClickListener(onClickListener);

            //关注作者
            holder.mFollowUserIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickFollowAuthor(ringResItem, position, holder);
                }
            });
        }
    }

    /**
     * Maps a player state onto a ring row: OPENING shows only the loading spinners; PLAYING and
     * PREPARE show the pause icon, progress bar and running animation; PAUSED keeps the progress
     * bar with the start icon; any other state hides progress and animation. A null holder,
     * meaning no visible row was found, is ignored.
     */
    private void setPlayStatus(PlayState playStatus, RecommendRingItemViewHolder holder) {
        if (null == holder) {
            return;
        }
        if (playStatus == PlayState.OPENING) {
            holder.mPlayIv.setVisibility(View.GONE);
            holder.mPlayLoadingPb.setVisibility(View.VISIBLE);
            if(null != holder.mPlayLoadingPb1){
                holder.mPlayLoadingPb1.setVisibility(View.VISIBLE);
            }
            holder.mPlayPb.setVisibility(View.GONE);
            if (null != holder.mPlayAnimIv) {
                holder.mPlayAnimIv.setVisibility(View.GONE);
            }
        } else {
            holder.mPlayIv.setVisibility(View.VISIBLE);
            holder.mPlayLoadingPb.setVisibility(View.GONE);
            if(null != holder.mPlayLoadingPb1){
                holder.mPlayLoadingPb1.setVisibility(View.GONE);
            }

            if (playStatus == PlayState.PLAYING || playStatus == PlayState.PREPARE) {
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                holder.mPlayPb.setVisibility(View.VISIBLE);
                if (null != holder.mPlayAnimIv) {
                    holder.mPlayAnimIv.setVisibility(View.VISIBLE);
                    // The animation is the image view's background; it is kept in the field so a
                    // later non-playing status can stop it.
                    mPlayAnimDrawable = (AnimationDrawable) holder.mPlayAnimIv.getBackground();
                    if (null != mPlayAnimDrawable) {
                        mPlayAnimDrawable.start();
                    }
                }
            } else {
                if (null != holder.mPlayAnimIv) {
                    holder.mPlayAnimIv.setVisibility(View.GONE);
                    if(null != mPlayAnimDrawable){
                        mPlayAnimDrawable.stop();
                    }
                }
                // Paused keeps the progress bar visible so the reached position stays shown; every
                // other non-playing state hides it.
                if (playStatus == PlayState.PAUSED) {
                    holder.mPlayPb.setVisibility(View.VISIBLE);
                } else {
                    holder.mPlayPb.setVisibility(View.GONE);
                }
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            }
        }
    }

    /**
     * Lets callers point the play and download callbacks at a ring chosen outside this adapter's
     * taps; the value is a ring-list index.
     */
    public void setCurPlayPosition(int curPlayPosition) {
        mCurPlayPosition = curPlayPosition;
    }

    /**
     * Needs at least two columns and fills exactly the first two; with fewer, the method returns
     * before touching the views, so a recycled holder keeps what it showed before.
     */
    private void bindRecommendAlbum(RecommendAlbumViewHolder holder, final int position) {
        final ColRes recommendAlbum = (ColRes) mRecommendDatas.get(position);
        if (recommendAlbum == null || ListUtils.size(recommendAlbum.cols) < 2) {
            return;
        }

        for (int index = 0; index < 2; index++) {
            // Resizing needs a positive target width; otherwise the image is loaded without a
            // target size.
            if (mAlbumWidth > 0) {
                FrescoHelper.loadResizeImage(holder.bgSdvs[index], recommendAlbum.cols.get(index).simg,
                        mAlbumWidth, mAlbumHeight);
            } else {
                FrescoHelper.loadImage(holder.bgSdvs[index], recommendAlbum.cols.get(index).simg);
            }

            // Copied to a final local so each click listener keeps its own column index rather
            // than the loop variable.
            final int subIndex = index;
            holder.containerViews[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickGotoAlbumDetail(position, subIndex);
                }
            });
        }
    }

    /**
     * Needs at least four words. With 4 to 7 words the second line is hidden, with 8 or more it is
     * shown; e.g. 6 words fill text views 0 to 5 with color rows 0 to 5 and hide the second line,
     * while 10 words still fill only 8.
     */
    private void bindRecommendWord(RecommendWordViewHolder holder, final int position) {
        final QueryRecmWordResult queryRecmWordResult = (QueryRecmWordResult) mRecommendDatas.get(position);
        if (queryRecmWordResult == null || ListUtils.size(queryRecmWordResult.words) < 4) {
            return;
        }

        int tagSize = ListUtils.size(queryRecmWordResult.words);
        if (tagSize >= 4 && tagSize < 8) {
            holder.secondLineView.setVisibility(View.GONE);
        } else if (tagSize >= 8) {
            holder.secondLineView.setVisibility(View.VISIBLE);
        }

        // Only as many words as there are background colors can be shown
        int shownSize = Math.min(tagSize, WORD_BG_COLORS.length);
        for (int index = 0; index < shownSize; index++) {
            holder.wordTVs[index].setText(queryRecmWordResult.words.get(index).w);
            // Each text view caches its own gradient in a view tag, so rebinding recolors that
            // drawable instead of loading a new one each time.
            Object drawableObj = holder.wordTVs[index].getTag(R.id.biz_ring_recom_word_tag);
            GradientDrawable gradientDrawable;
            if (drawableObj != null && drawableObj instanceof GradientDrawable) {
                gradientDrawable = (GradientDrawable) drawableObj;
            } else {
                gradientDrawable = (GradientDrawable) mContext.getResources()
                        .getDrawable(R.drawable.lib_view_recom_word_bg);
                holder.wordTVs[index].setTag(R.id.biz_ring_recom_word_tag, gradientDrawable);
            }
            // mutate() gives the drawable its own state, so setting colors here does not change
            // other drawables loaded from the same resource.
            gradientDrawable.mutate();

            // setColors exists only from API 16 (Jelly Bean); older devices get a flat fill with
            // the pair's first color.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                gradientDrawable.setColors(WORD_BG_COLORS[index]);
            } else {
                gradientDrawable.setColor(WORD_BG_COLORS[index][0]);
            }
            holder.wordTVs[index].setBackgroundDrawable(gradientDrawable);
            final int subIndex = index;
            holder.wordTVs[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickWord(position, subIndex);
                }
            });
        }
    }

    /**
     * Needs at least three users and fills exactly the first three cards; the crown shows the
     * first matching level in the order super VIP, DIY VIP, MV VIP.
     */
    private void bindRecommendUser(final RecommendUserViewHolder holder, final int position) {
        final QueryRecmUserResult queryRecmUserResult = (QueryRecmUserResult) mRecommendDatas.get(position);
        if (queryRecmUserResult == null || ListUtils.size(queryRecmUserResult.users) < 3) {
            return;
        }

        for (int index = 0; index < 3; index++) {
            User user = queryRecmUserResult.users.get(index);
            FrescoHelper.loadImage(holder.userHeaderSdvs[index], user.usrPic);
            holder.userNameTvs[index].setText(user.usrName);
            holder.userSignTvs[index].setText(user.userSign);

            holder.userFollowCbs[index].setImageResource(user.isLiked ? R.mipmap.core_biz_btn_followed_user
                    : R.mipmap.core_biz_btn_follow_user);

            //显示用户等级
            if (user.isSuperVip()) {
                holder.userCrownIVs[index].setVisibility(View.VISIBLE);
                holder.userCrownIVs[index].setImageResource(R.mipmap.core_biz_user_icon_super_crown);
            } else if (user.diyvip) {
                holder.userCrownIVs[index].setVisibility(View.VISIBLE);
                holder.userCrownIVs[index].setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
            } else if (user.mvvip) {
                holder.userCrownIVs[index].setVisibility(View.VISIBLE);
                holder.userCrownIVs[index].setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
            } else {
                // INVISIBLE rather than GONE keeps the crown's space, so the card layout is the
                // same with or without a crown.
                holder.userCrownIVs[index].setVisibility(View.INVISIBLE);
            }

            TagIcon tagIcon = user.getFirstValidTag();
            if (null != tagIcon) {
                holder.userTagTvs[index].setVisibility(View.VISIBLE);
                holder.userTagTvs[index].setText(tagIcon.content);
                // The tag background is loaded and mutated once per text view and cached in its
                // tag, so recoloring it per user affects only this view.
                GradientDrawable drawable = (GradientDrawable) holder.userTagTvs[index].getTag();
                if (drawable == null) {
                    drawable = (GradientDrawable) holder.userTagTvs[index].getResources()
                            .getDrawable(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_text_tag_icon_bg).mutate();
                    holder.userTagTvs[index].setTag(drawable);
                }
                drawable.setColor(tagIcon.getBgColorVal());
                holder.userTagTvs[index].setBackground(drawable);
            } else {
                holder.userTagTvs[index].setVisibility(View.INVISIBLE);
            }

            final int subIndex = index;
            holder.containerViews[index].setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    mPresenter.onclickGotoUserMainPage(position, subIndex);
                }
            });
            holder.userFollowCbs[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onClickFollowUser(position, subIndex, holder.getStoreView(subIndex));
                }
            });
        }

        // The replace button shows only when the data asks for it; a tap spins the icon and asks
        // the presenter to replace the users at this data index.
        if (queryRecmUserResult.showReplace) {
            holder.replaceView.setVisibility(View.VISIBLE);
            holder.replaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnimationHelper.rotate(holder.replaceIv);
                    mPresenter.onclickReplaceUser(position);
                }
            });
        } else {
            holder.replaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Data rows plus the header row when one is set; e.g. 12 items with a header give 13.
        int size = ListUtils.size(mRecommendDatas);
        if (mHeaderView != null) {
            size += mHeaderCount;
        }

        return size;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Setting a header shifts every data row down one adapter position; callers must notify the
     * adapter themselves.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        mHeaderCount = 1;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    // Play callbacks refer to positions in the presenter's ring list
    @Override
    public void updatePlayState(int posInDataSource, PlayState playState) {
        // Events for any ring other than the last tapped one are dropped, so only that row's play
        // state is redrawn.
        if (posInDataSource != mCurPlayPosition) {
            return;
        }

        setPlayStatus(playState, getRingViewHolder(posInDataSource));
    }

    /**
     * Returns the visible holder for a ring-list index, or null when the index is invalid, the
     * fragment has no child at that position, or the child is not a ring row, such as the header
     * at 0 when indexOf gives -1 and mHeaderCount is 1.
     */
    private RecommendRingItemViewHolder getRingViewHolder(int posInDataSource) {
        int posInList = getRingAtAdapterPosition(posInDataSource);
        if (posInList >= 0) {
            RecyclerView.ViewHolder holder = mFragment.getChildView(posInList);
            if (null != holder && holder instanceof RecommendRingItemViewHolder) {
                return (RecommendRingItemViewHolder)holder;
            }
        }
        return null;
    }

    @Override
    public void updatePlayProgress(int posInDataSource, int currentPosition) {
        if (posInDataSource != mCurPlayPosition) {
            return;
        }
        RecommendRingItemViewHolder holder = getRingViewHolder(posInDataSource);
        if (null != holder) {
            holder.mPlayPb.setProgress(currentPosition);
        }
    }

    @Override
    public void refreshPlayItem(int posInDataSource) {
        // Unlike the other play callbacks this one is not filtered by mCurPlayPosition.
        int posInList = getRingAtAdapterPosition(posInDataSource);
        // Rejects both the -1 from a missing ring without a header and the 0 that case becomes
        // with a header, so the header row is never redrawn here.
        if (posInList >= mHeaderCount) {
            notifyItemChanged(posInList);
        }
    }

    @Override
    public void onDownloadProgress(String id, long downloadSize, long fileSize, long percent, IDownloadItem... downloadItems) {
        // The range check rejects the -1 that indexOf gives for a missing ring and any index past
        // a ring list that shrank since the tap.
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size(mPresenter.getRingResItems())) {
            return;
        }
        RingResItem resItem = mPresenter.getRingResItems().get(mCurPlayPosition);
        // Only the download of the stored ring is drawn; events for other ids are ignored.
        if (id.equals(resItem.id)) {
            RecommendRingItemViewHolder holder = getRingViewHolder(mCurPlayPosition);
            if (holder == null) {
                return;
            }
            // The progress bar takes the button text's place, and the button stays disabled until
            // showDownloadState resets it.
            holder.mDownloadPb.bringToFront();
            holder.mDownloadPb.setVisibility(View.VISIBLE);
            holder.mDownloadTv.setText("");
            holder.mDownloadView.setClickable(false);

            if (fileSize > 0) {
                // Computed in long before the cast so large byte counts do not overflow, and
                // skipped when fileSize is 0 to avoid dividing by zero; e.g. a bar max of 100 with
                // 512000 of 2048000 bytes gives 25.
                final long kPercent = holder.mDownloadPb.getMax() * downloadSize / fileSize;
                holder.mDownloadPb.setProgress((int) (kPercent));
            }
        }
    }

    @Override
    public void onDownloadError(String id, int errorCode, IDownloadItem... downloadItems) {
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size(mPresenter.getRingResItems())) {
            return;
        }
        RingResItem resItem = mPresenter.getRingResItems().get(mCurPlayPosition);
        if (id.equals(resItem.id)) {
            RecommendRingItemViewHolder holder = getRingViewHolder(mCurPlayPosition);
            if (holder == null) {
                return;
            }
            showDownloadState(false, holder);
            // Error code -2 selects the network retry message; every other code gets the generic
            // download-failed text.
            Toast.makeText(mContext,
                    (errorCode == -2)
                            ? R.string.lib_view_network_exception_retry_later
                            : R.string.biz_rb_download_failed,
                    Toast.LENGTH_SHORT).show();
            // Reports the failed result with the ring's ring-list index and its page number.
            mPresenter.onRingOptEvent("FT01011", resItem, mCurPlayPosition, resItem.pageNo,
                    StatsRingOptParamsMgr.getDownloadResultMap(false));
        }
    }

    @Override
    public void onDownloadComplete(String id, IDownloadItem... downloadItems) {
        if (mCurPlayPosition < 0
                || mCurPlayPosition >= ListUtils.size(mPresenter.getRingResItems())) {
            return;
        }
        RingResItem resItem = mPresenter.getRingResItems().get(mCurPlayPosition);
        if (id.equals(resItem.id)) {
            RecommendRingItemViewHolder holder = getRingViewHolder(mCurPlayPosition);
            // When the row is off screen only the button redraw is skipped; the rest still runs.
            // The saved file path is built from the first download item only.
            File file = new File(downloadItems[0].getDestFileSavePath(), downloadItems[0].getDestFileSaveName());
            String newPath = file.getAbsolutePath();
            // Records the ring's metadata together with the saved file path in the download cache.
            DownloadRingCacheInfo cacheInfo = new DownloadRingCacheInfo(
                    resItem.id, resItem.usid, resItem.title, resItem.singer,
                    resItem.aWordDesc, resItem.url, newPath);
            DownloadRingResCache cache = new DownloadRingResCache();
            cache.saveCacheInfo(cacheInfo);
            if (holder != null) {
                showDownloadState(true, holder);
            }
            Toast.makeText(mContext, R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();

            //Update red point
            RedPointManager.getInstance().setHasNewDownloadRing();

            //update Media Store
            MediaHelper.updateToMediaStore(mContext, new String[]{newPath});

            //STATS
            mPresenter.onRingOptEvent("FT01011", resItem, mCurPlayPosition, resItem.pageNo,
                    StatsRingOptParamsMgr.getDownloadResultMap(true));
        }
    }

    /**
     * Both states hide the progress bar; downloaded shows the done icon, text and color and
     * disables the button, while not downloaded restores the download icon, text and color and
     * enables it again.
     */
    private void showDownloadState(boolean isDown, RecommendRingItemViewHolder holder) {
        if (isDown) {
            holder.mDownloadPb.setVisibility(View.INVISIBLE);
            holder.mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.mipmap.biz_rb_opt_has_download, 0, 0);
            holder.mDownloadTv.setText(R.string.biz_rb_ring_downloaded);
            holder.mDownloadTv.setTextColor(mHasDownloadColor);
            holder.mDownloadView.setClickable(false);
        } else {
            holder.mDownloadPb.setVisibility(View.INVISIBLE);
            holder.mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.mipmap.biz_rb_opt_download, 0, 0);
            holder.mDownloadTv.setText(R.string.biz_rb_opt_download);
            holder.mDownloadTv.setTextColor(mUnDownloadColor);
            holder.mDownloadView.setClickable(true);
        }
    }

    /**
     * Takes a ring-list index and redraws its row; only a negative result from the mapping is
     * skipped.
     */
    public void notifyItemChangedByRingPos(int position) {
        int adapterPos = getRingAtAdapterPosition(position);
        if(adapterPos >= 0){
            notifyItemChanged(adapterPos);
        }
    }

    /**
     * Maps a ring-list index to an adapter position by finding the ring in mRecommendDatas with
     * indexOf and adding the header offset; e.g. a ring at data index 3 with a header is at
     * position 4. An invalid index or null ring gives -1, and a ring absent from mRecommendDatas
     * gives mHeaderCount - 1.
     */
    public int getRingAtAdapterPosition(int ringPos) {
        if(ListUtils.isIndexValid(mPresenter.getRingResItems(), ringPos)) {
            RingResItem curRing = mPresenter.getRingResItems().get(ringPos);
            if(curRing != null){
                return mRecommendDatas.indexOf(curRing) + mHeaderCount;
            }
        }
        return -1;
    }
}
