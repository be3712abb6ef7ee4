/*
 * Shows a playback dialog for one playable item, with its title, a progress bar and a play/stop
 * button. Playback itself runs in the given PlayerService. The owner feeds progress through onTick
 * and onComplete, and the button asks the PlayControlListener to play or stop. Player states are
 * read relative to this item: if the player's current item is a different one, the state counts as
 * READY. Dismissing the dialog by any route stops the player.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.voiceshow.R;

public class PlayerProgressDialog implements DialogInterface.OnDismissListener, View.OnClickListener{
    /** 播放进度条最大值 */
    private int                 mMaxValue = -1;
    
    /** 播放进度条当前值 */
    private int                 mCurValue = -1;
    
    /** 播放进度条 */
    private ProgressBar         mProgressBar;
    
    /** 歌曲名称 */
    private TextView            mSongTitle;
    
    /** 播放状态控制按钮 */
    private ImageButton         mPlayerBtn;
    
    /** 窗口对象 */
    private MyDialog            mDialog;
    
    private Context             mContext;
    
    /** 填充器*/
    private LayoutInflater      mInf;
    
    /**
     * Shared with the owner: this dialog reads its state and current item, and stops it on every
     * close.
     */
    private PlayerService       mPlayer;
    
    /** 可播放对象*/
    private PlayableItem        mPlayItem;
    
    /**
     * May be null; the button then makes no play or stop request.
     */
    private PlayControlListener mListener;
    
    public PlayerProgressDialog(Context context, String title, PlayerService player, 
            PlayableItem item, PlayControlListener listener)
    {
        mContext = context;
        mPlayer = player;
        mPlayItem = item;
        mListener = listener;
        
        mInf = LayoutInflater.from(mContext);
        creatDialog(title);
    }
    
    /**
     * 播放状态回调函数
     * 
     * @param state
     */
    public void onPlayerState(PlayState state)
    {
        // Same item check as in onClick: a state that belongs to a different item counts as READY
        // here.
        state = (!mPlayItem.isTheSameItem(mPlayer.getCurrentItem()))?
                PlayState.READY : state;
        
        switch (state)
        {
            default:
                break;
        }
    }
    
    /**
     * 播放完成后进度条恢复值
     */
    public void onComplete()
    {
        // Resets progress to 0 and keeps the last max; for example, a bar at 42/120 drops to
        // 0/120.
        onTick(0, mMaxValue);
        onPlayerState(PlayState.READY);
    }
    
    /**
     * 设置进度条当前值和最大值
     * 
     * @param cur
     * @param max
     */
    public void onTick(int cur, int max)
    {
        // Only changed values reach the bar. Both fields begin at -1, so the first call sets both
        // unless it passes -1. Example: onTick(5, 200) followed by onTick(5, 200) sets max 200 and
        // progress 5 once, and the second call does nothing.
        if (mMaxValue != max)
        {
            mMaxValue = max;
            mProgressBar.setMax(mMaxValue);
        }
        if (mCurValue != cur)
        {
            mCurValue = cur;
            mProgressBar.setProgress(cur);
        }
    }
    
    /**
     * 初始化
     */
    private void creatDialog(String title)
    {
        mDialog = null;
        View v = mInf.inflate(R.layout.play_progress_dialog, null);
        
        mProgressBar = (ProgressBar) v.findViewById(R.id.player_progress_bar);
        
        mSongTitle = (TextView) v.findViewById(R.id.song_title);
        mSongTitle.setText(title);
        
        mPlayerBtn = (ImageButton) v.findViewById(R.id.player_button);
        mPlayerBtn.setOnClickListener(this);
        
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(v);
        mDialog.setCancelable(true);
        // This object is its own dismiss listener, which ties stopping the player to every close,
        // including back.
        mDialog.setOnDismissListener(this);
    }
    
    public void show()
    {
        // Uses the dialog built by the constructor; once dismiss has cleared mDialog, showing
        // again needs a new instance.
        mDialog.show();
    }
    
    public void dismiss()
    {
        if (null != mDialog)
        {
            mDialog.dismiss();
            // Clearing the reference keeps a repeat call, such as the one in onDismiss, from
            // acting on the closed dialog.
            mDialog = null;
        }
    }
    
    public boolean isShow()
    {
        return (null != mDialog)?
                mDialog.isShowing() : false;
    }
    
    public interface PlayControlListener
    {
        public void onPlay(PlayableItem item);
        public void onStopPlayer();
    }

    /** {@inheritDoc} */
    public void onDismiss(DialogInterface dialog)
    {
        // Runs for every close, including back and dismiss(). The player is stopped even when it
        // is playing some other item.
        mPlayer.stop();
        dismiss();
    }

    /** {@inheritDoc} */
    public void onClick(View v)
    {
        // Example: the player is PLAYING a different item, so the state becomes READY and the tap
        // asks the listener to play this item instead.
        PlayState state = mPlayer.getPlayState();
        state = (!mPlayItem.isTheSameItem(mPlayer.getCurrentItem()))?
                PlayState.READY : state;
                
        switch (state)
        {
            // Any active state, whether preparing, playing or paused, leads to a stop request.
            case PLAYING:   // 播放
            case PREPARE:
            case PAUSED:
                if (null != mListener)
                {
                    mListener.onStopPlayer();
                }
                onPlayerState(PlayState.READY);
                break;
            case READY:     // 停止
                if (null != mListener)
                {
                    mListener.onPlay(mPlayItem);
                }
                break;
            default:
                break;
        }
    }
}
