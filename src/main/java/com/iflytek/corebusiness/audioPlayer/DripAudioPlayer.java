/*
 * Plays audio through the drip player library. play gets an ExoPlayer-backed player for http
 * addresses and a Uri-based one for other paths, while playPcm builds a player from raw sample
 * settings. The class sets itself as the event listener of each player it obtains, records each
 * event in mPlayState and forwards it to the single outside listener, so pause, resume and stop
 * decide from that recorded state. A phone state listener registered in init pauses or stops
 * playback when a call rings or is answered, and restores it when the line goes idle. init must
 * run before any play call, because mPlayerHelper is only set there.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.drip.playerhubs.library.DripPlayerConfig;
import com.iflytek.drip.playerhubs.library.DripPlayerHelper;
import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.player.EBitSize;
import com.iflytek.drip.playerhubs.library.player.EPlayerType;
import com.iflytek.drip.playerhubs.library.player.OriginalPlayerInfo;
import com.iflytek.drip.playerhubs.library.player.PcmPlayerParams;
import com.iflytek.drip.playerhubs.library.player.UriParams;
import com.iflytek.drip.playerhubs.library.player.exoplayer.ExoPlayerParams;
import com.iflytek.drip.playerhubs.library.proxy.DripPlayerProxy;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.IOException;

/**
 * 基于drip封装的Android平台播放器实现
 *
 */
public class DripAudioPlayer implements IAudioPlayer, OnPlayEventListener {
    private static final String TAG = "DripAudioPlayer";
    /**
     * Durations at or below this value (0 or 1 ms) count as unknown, so getDuration falls back to
     * mCurDuration and calcuDurByMediaPlayer may measure again.
     */
    private static final long MIN_INVALID_DURATION = 1;

    private Context mContext;
    private DripPlayerHelper mPlayerHelper; // 播放器管理
    private DripPlayerProxy mPlayer; // 播放器代理
    private OnAudioPlayerListener mListener; // 对外的监听器
    private PlayState mPlayState; // 播放状态
    private String mCurAudioPath; // 当前播放地址
    private MyPhoneStateListener mPhoneStateListener;
    /**
     * Volume last passed to play(url, volume), with -1 meaning none was set. Completion, stop and
     * release reset it to -1, so a later replay uses the default volume.
     */
    private float mCurVolume = -1;
    /**
     * Last call state acted on; a callback repeating the same state is ignored. Starting at idle
     * means an initial idle callback does nothing.
     */
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * True while ringing or off hook; forceResume does nothing while it holds.
     */
    private boolean _inCall = false;
    private int mForceResumeAction = 0;     //用于电话被挂断后，恢复原来的操作，0：未初始化  -1：不处理  1：重新播放，2：恢复暂停

    /**
     * Duration measured by calcuDurByMediaPlayer on a background thread; every new play resets it
     * to 0.
     */
    private long mCurDuration;
    /**
     * Stops a second background measurement from starting while one is still running; it is
     * cleared in that task's finally block.
     */
    private boolean mIsCalculating;


    @Override
    public void init(Context context) {
        // The application context is kept so that release can unregister the phone listener later.
        mContext = context.getApplicationContext();
        // Debug logging is on for every build type except release, and progress events arrive
        // every 1000 ms.
        DripPlayerConfig config = new DripPlayerConfig.Build()
                .setLogTag("kuyinPlayerLog")
                .setDebug(!TextUtils.equals(AppConfig.BUILD_TYPE, AppConfig.BUILDTYPE_RELEASE))
                .setPlayProgressPeriodTime(1000)
                .build();
        mPlayerHelper = DripPlayerHelper.instance(context).setConfig(config);

        // 来电状态监听
        mPhoneStateListener = new MyPhoneStateListener();
        // The TelephonyManager registration is handed to CommonExecuter instead of being done
        // inline in init.
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        });
    }

    @Override
    public void setOnAudioPlayerListener(OnAudioPlayerListener listener) {
        mListener = listener;
    }

    @Override
    public void clearAudioPlayerListener(OnAudioPlayerListener listener) {
        if (listener == mListener) {
            mListener = null;
        }
    }

    @Override
    public void play(String url) {
        // A null or empty url returns early and leaves the current player and state untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 网络地址用exo播放，其他路径用uri参数播放
        if (UrlHelper.isHttpUrl(url, true)) {
            mPlayer = mPlayerHelper.getPlayer(buildExoParams(url));
        } else {
            mPlayer = mPlayerHelper.getPlayer(buildUriParams(url));
        }
        mPlayer.setPlayEventListener(this);
        mPlayer.start();
        // Reset so that getDuration and calcuDurByMediaPlayer do not reuse the previous track's
        // measured length.
        mCurDuration = 0;
        mIsCalculating = false;

        // 记录当前播放地址
        mCurAudioPath = url;
    }

    @Override
    public void play(String url, float volume) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 播放指定音量的声音
        play(url);
        // The volume is set directly on the underlying SimpleExoPlayer or MediaPlayer; for
        // example, 0.5f sets both MediaPlayer channels to 0.5. Other player types get no volume
        // change, but the value is still stored in mCurVolume.
        OriginalPlayerInfo info = mPlayer.getPlayer().getPlayerInfo();
        if (info != null && info.getObject() != null) {
            if (info.getPlayerType() == EPlayerType.EXO_PLAYER) {
                ((SimpleExoPlayer) info.getObject()).setVolume(volume);
            } else if (info.getPlayerType() == EPlayerType.MEDIA_PLAYER) {
                ((MediaPlayer) info.getObject()).setVolume(volume, volume);
            }
        }
        mCurVolume = volume;
    }

    private ExoPlayerParams buildExoParams(String url) {
        Logger.log().e(TAG, "exo播放地址:" + url);
        return new ExoPlayerParams.Build(Uri.parse(url))
                .setPitch(1)   // 音调
                .setSpeed(1)  // 倍速
                .build();
    }

    private UriParams buildUriParams(String url) {
        return new UriParams(url);
    }

    @Override
    public void playPcm(int sampleRate, int sampleLength, int channel, String path) {
        EBitSize bitSize = EBitSize._16BIT;
        // Only 8 selects 8-bit; 16 and every other value, such as 24, fall back to 16-bit.
        switch (sampleLength) {
            case 8:
                bitSize = EBitSize._8BIT;
                break;
            case 16:
                bitSize = EBitSize._16BIT;
                break;
            default:
                break;
        }
        PcmPlayerParams params = new PcmPlayerParams.Build(bitSize, sampleRate, channel, path).build();
        mPlayer = mPlayerHelper.getPlayer(params);
        mPlayer.setPlayEventListener(this);
        mPlayer.start();
        mCurDuration = 0;
        mIsCalculating = false;
        mCurAudioPath = path;
    }

    @Override
    public void pause() {
        // mPlayState becomes PAUSED only later, when the onPaused callback arrives, not here.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void resume() {
        // Relies on the PAUSED state set by onPaused; in any other state the call does nothing.
        if (mPlayer != null && mPlayState == PlayState.PAUSED) {
            mPlayer.start();
        }
    }

    @Override
    public void stop() {
        // Opening and preparing states are included so that a load still in progress can be
        // stopped; in READY or UNINIT nothing happens.
        if (mPlayer != null &&
                (mPlayer.isPlaying()
                        || mPlayState == PlayState.PAUSED
                        || mPlayState == PlayState.OPENING
                        || mPlayState == PlayState.PREPARE)) {
            mPlayer.stop();
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        // After this, incoming calls no longer trigger forcePause, because the listener is
        // detached with LISTEN_NONE.
        if (mPhoneStateListener != null && mContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            mPhoneStateListener = null;
        }
    }

    /**
     * drip播放状态转接
     */

    @Override
    public void onPrepareStart() {
        mPlayState = PlayState.OPENING;
        if (mListener != null) {
            mListener.onPrepareStart();
        }
    }

    @Override
    public void onPrepared() {
        // Finishing preparation counts as playing.
        mPlayState = PlayState.PLAYING;
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onProgress(int currentPosition, int duration) {
        if (mListener != null) {
            // A position past the reported duration means the library's duration is wrong. A
            // background measurement is started, and this event carries mCurDuration instead,
            // which stays 0 until the measurement finishes. Example: position 5000 and duration
            // 3000 first report 0, and later events report the measured length.
            if (currentPosition > duration) {
                calcuDurByMediaPlayer();
                duration = (int) mCurDuration;
            }
            mListener.onProgress(currentPosition, duration);
        }
    }

    @Override
    public void onCompleted() {
        // Completion, stop and error all return to READY, and release goes to UNINIT.
        mPlayState = PlayState.READY;
        if (mListener != null) {
            mListener.onCompleted();
        }
        mCurVolume = -1;
    }

    @Override
    public void onStopped() {
        mPlayState = PlayState.READY;
        if (mListener != null) {
            mListener.onStopped();
        }
        mCurVolume = -1;
    }

    @Override
    public void onRelease() {
        mPlayState = PlayState.UNINIT;
        if (mListener != null) {
            mListener.onRelease();
        }
        mCurVolume = -1;
    }

    @Override
    public void onPaused() {
        mPlayState = PlayState.PAUSED;
        if (mListener != null) {
            mListener.onPaused();
        }
    }

    @Override
    public void onResumed() {
        mPlayState = PlayState.PLAYING;
        if (mListener != null) {
            mListener.onResumed();
        }
    }

    @Override
    public void onError(int errorCode) {
        // Unlike completion and stop, an error leaves mCurVolume as it was.
        mPlayState = PlayState.READY;
        if (mListener != null) {
            mListener.onError(errorCode);
        }
    }

    @Override
    public void onBufferingStart() {
        if (mListener != null) {
            mListener.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        if (mListener != null) {
            mListener.onBufferingEnd();
        }
    }

    @Override
    public void onBufferingUpdate(int percent, int currentPosition, int remainTime, int totalTime) {
        if (mListener != null) {
            mListener.onBufferingUpdate(percent, currentPosition, remainTime, totalTime);
        }
    }

    @Override
    public void onSeekComplete() {
        if (mListener != null) {
            mListener.onSeekComplete();
        }
    }

    @Override
    public PlayState getPlayState() {
        return mPlayState;
    }

    @Override
    public void seekTo(long time) {
        if (mPlayer != null) {
            mPlayer.seekTo((int) time);
        }
    }

    @Override
    public long getCurPlayTime() {
        return (mPlayer != null ? mPlayer.getCurrentPosition() : 0);
    }

    @Override
    public long getDuration() {
        long dur = 0;
        if (mPlayer != null) {
            dur = mPlayer.getDuration();
        }
        // Example: if the player reports 0 or 1, the measured mCurDuration is returned; if it
        // reports 180000, that value is returned.
        return dur > MIN_INVALID_DURATION ? dur : mCurDuration;
    }

    private void calcuDurByMediaPlayer() {
        // Skips the measurement when a usable duration is already known or a measurement is
        // already running.
        if (mCurDuration > MIN_INVALID_DURATION || mIsCalculating) {
            return;
        }
        mIsCalculating = true;
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                // The path is captured at the start, and the later comparison discards the result
                // if play switched to another path while MediaPlayer.prepare was blocking.
                String path = mCurAudioPath;
                MediaPlayer temp = new MediaPlayer();
                try {
                    temp.setDataSource(path);
                    temp.prepare();
                    if (StringUtil.isSameText(path, mCurAudioPath)) {
                        mCurDuration = temp.getDuration();
                        Logger.log().e(TAG, "mediaplayer获取的时长：" + mCurDuration);
                    }
                } catch (IOException e) {
                    // A failed load only logs the error; mCurDuration keeps its value, and the
                    // finally block still frees the MediaPlayer and clears the flag.
                    e.printStackTrace();
                } finally {
                    temp.release();
                    mIsCalculating = false;
                }
            }
        });


    }

    /**
     * 电话来了，挂断电话了的处理
     */
    private void onCalling() {
        _inCall = true;
        forcePause();
    }

    private void onCallFinish() {
        _inCall = false;
        forceResume();
    }

    public void forcePause() {

        // An action that is already pending (1 or 2) is kept. Example: RINGING pauses and stores
        // 2; the following OFFHOOK call returns here, so the stored 2 is not replaced by -1.
        if (mForceResumeAction > 0) {
            return;
        }
        // -1 means there is nothing to restore when the call ends.
        mForceResumeAction = -1; // 不需要任何操作
        if (getPlayState() == null) {
            return;
        }
        switch (getPlayState()) {
            case OPENING:
            case PREPARE:
                // The volume is saved and put back around stop because the onStopped callback sets
                // mCurVolume to -1, and the replay in forceResume needs it.
                float volume = mCurVolume;
                this.stop();
                mCurVolume = volume;
                // 恢复需要重新播放
                mForceResumeAction = 1;
                break;
            case PLAYING:
                // 恢复时继续播放
                mForceResumeAction = 2;
                this.pause();
                break;
            default:
                break;
        }
    }

    public void forceResume() {

        // Acts only once the call is over and an action is pending. Action 1 replays mCurAudioPath
        // from the start, with the saved volume when one is set, and action 2 resumes the paused
        // player; either way the action then resets to -1.
        if (!_inCall && mForceResumeAction > 0) {
            switch (mForceResumeAction) {
                case 1:
                    if (mCurVolume >= 0) {
                        play(mCurAudioPath, mCurVolume);
                    } else {
                        play(mCurAudioPath);
                    }
                    break;
                case 2:
                    resume();
                    break;
                default:
                    break;
            }
            mForceResumeAction = -1;
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Repeated notifications of the same state are dropped, so each transition triggers at
            // most one pause or resume.
            if (state != mLastState) {
                mLastState = state;
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        onCallFinish();
                        break;
                    // Ringing and off hook both count as being in a call; forcePause's
                    // pending-action check keeps the second one from undoing the first.
                    case TelephonyManager.CALL_STATE_RINGING: // 响铃
                        onCalling();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK: // 接电话等通话状态
                        onCalling();
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
