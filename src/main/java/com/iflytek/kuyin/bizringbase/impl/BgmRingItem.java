/*
 * Row in the list for choosing a video ring's background music. refreshView copies everything from
 * the RingResItem: index, texts, expanded background, the "use" button, play state and progress.
 * setPlayStatus and setPlayProgress also update a visible row while playback changes. A tap on
 * "use" goes to OnClickItemListener; a tap elsewhere on the row goes to the page presenter's
 * clickViewItem together with the play-status callback.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * 选视频铃声配乐的铃声行：点行试听（并展开），展开的行以 selectColor 为底色并显示“使用”，
 * 点“使用”交给 OnClickItemListener 选用这首铃声。
 */
public class BgmRingItem extends AbstractViewHolder<AbstractRingPresenter> implements View.OnClickListener {
    public static final int LAYOUT_ID = R.layout.biz_rb_item_bgm_ring;

    public interface OnClickItemListener {
        void onClickItem(RingResItem ringResItem, int position);
    }

    private final OnClickItemListener mListener;
    private final IPlayStatusChange mPlayStatusChange;
    private final int mSelectColor;
    private final boolean mShowIndex;
    private final TextView mIndexTv;
    private final TextView mTitleTv;
    private final TextView mSingerTv;
    private final TextView mDurationTv;
    private final ImageView mPlayIv;
    private final ProgressBar mPlayLoadingPb;
    private final ProgressBar mPlayPb;
    private final TextView mUseTv;
    private RingResItem mData;
    /**
     * This is the position from the last refreshView, passed on to both click targets.
     */
    private int mPos;

    public BgmRingItem(View item, OnClickItemListener listener, IPlayStatusChange playStatusChange, int selectColor,
                       boolean showIndex) {
        super(item);
        mListener = listener;
        mPlayStatusChange = playStatusChange;
        mSelectColor = selectColor;
        mShowIndex = showIndex;
        mIndexTv = (TextView) item.findViewById(R.id.bgm_index_tv);
        mTitleTv = (TextView) item.findViewById(R.id.bgm_name_tv);
        mSingerTv = (TextView) item.findViewById(R.id.bgm_singer_tv);
        mDurationTv = (TextView) item.findViewById(R.id.bgm_duration_tv);
        mPlayIv = (ImageView) item.findViewById(R.id.bgm_play_iv);
        mPlayLoadingPb = (ProgressBar) item.findViewById(R.id.bgm_play_loading_pb);
        mPlayPb = (ProgressBar) item.findViewById(R.id.bgm_play_pb);
        mUseTv = (TextView) item.findViewById(R.id.bgm_use_tv);
        item.setOnClickListener(this);
        mUseTv.setOnClickListener(this);
    }

    @Override
    public void refreshView(Object data, int position, int type) {
        mData = (RingResItem) data;
        mPos = position;
        mIndexTv.setVisibility(mShowIndex ? View.VISIBLE : View.GONE);
        // The index is 1-based, so position 0 shows "1". The text is set even when the index is
        // hidden.
        mIndexTv.setText(String.valueOf(position + 1));
        mTitleTv.setText(mData.title);
        mSingerTv.setText(mData.singer);
        mDurationTv.setText(mData.getDurationStr());
        // mExpandStatus drives both the background and the "use" button, so the two always change
        // together.
        itemView.setBackgroundColor(mData.mExpandStatus ? mSelectColor : Color.TRANSPARENT);
        mUseTv.setVisibility(mData.mExpandStatus ? View.VISIBLE : View.GONE);
        setPlayStatus(mData.getPlayState());
        setPlayProgress(mData.getPlayProgress());
    }

    /**
     * OPENING 显示加载圈；PLAYING、PREPARE 显示暂停图标和进度；PAUSED 保留进度；其余隐藏进度。
     */
    public void setPlayStatus(PlayState playState) {
        if (mData != null) {
            // The state is written back into the ring item so that a later refreshView, for
            // example after recycling, shows the same state.
            mData.updatePlayState(playState);
        }
        boolean opening = playState == PlayState.OPENING;
        boolean playing = playState == PlayState.PLAYING || playState == PlayState.PREPARE;
        mPlayLoadingPb.setVisibility(opening ? View.VISIBLE : View.GONE);
        // The play icon is hidden only while opening; every other state shows either the pause or
        // the start image.
        mPlayIv.setVisibility(opening ? View.GONE : View.VISIBLE);
        mPlayIv.setImageResource(playing ? R.mipmap.lib_view_ring_play_pause : R.mipmap.lib_view_ring_play_start);
        // When paused, the progress bar stays visible so the position is still shown; any state
        // other than playing, preparing or paused hides it.
        mPlayPb.setVisibility(playing || playState == PlayState.PAUSED ? View.VISIBLE : View.GONE);
    }

    public void setPlayProgress(int progress) {
        mPlayPb.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        // Taps before the first refreshView are ignored.
        if (mData == null) {
            return;
        }
        if (v == mUseTv) {
            if (mListener != null) {
                mListener.onClickItem(mData, mPos);
            }
        } else if (mPagePresenter != null) {
            mPagePresenter.clickViewItem(mData, mPos, mPlayStatusChange);
        }
    }
}
