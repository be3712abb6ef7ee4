/*
 * Shows a local video's image, loaded from its path through Fresco, together with its length, and
 * passes the clicked video to the page presenter.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.local;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * A local video in the wallpaper picker: its first frame and length; a click picks it.
 */
public class LocalVideoSelectViewHolder extends AbstractViewHolder<LocalVideoSelectPresenter> implements View.OnClickListener {

    /**
     * Layout that the item view given to the constructor is expected to use; the constructor looks
     * up both child views in it.
     */
    public static final int LAYOUT_ID = R.layout.biz_mv_item_local_video;

    private SimpleDraweeView mCoverSdv;
    private TextView mDurationTv;
    private LocalVideo mLocalVideo;

    public LocalVideoSelectViewHolder(View itemView, Context context, LocalVideoSelectPresenter presenter) {
        super(itemView);
        setPresenter(presenter);
        mCoverSdv = (SimpleDraweeView) itemView.findViewById(R.id.local_video_sdv);
        mDurationTv = (TextView) itemView.findViewById(R.id.local_video_duration_tv);
        itemView.setOnClickListener(this);
    }

    @Override
    public void refreshView(Object data, int position, int type) {
        // data must be a LocalVideo, or the cast throws ClassCastException.
        mLocalVideo = (LocalVideo) data;
        FrescoHelper.loadFileImage(mCoverSdv, mLocalVideo.path);
        // Duration is divided by 1000 with integer division, so the remainder is dropped; for
        // example, 65500 becomes 65 before it is formatted.
        mDurationTv.setText(TimeUtil.formatDuration((int) (mLocalVideo.duration / 1000)));
    }

    @Override
    public void onClick(View v) {
        // mLocalVideo stays null until refreshView has run, and a click before then does nothing.
        if (mLocalVideo != null) {
            mPagePresenter.clickLocalVideo(mLocalVideo);
        }
    }
}
