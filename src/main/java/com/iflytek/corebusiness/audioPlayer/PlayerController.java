/*
 * Routes play requests from list screens to one of two shared players, and keeps a single current
 * item, index, progress and duration that it mirrors back to the item, to a status-change callback
 * and to a controller listener. play() toggles pause, resume or stop when the same item at the
 * same index is requested again. Otherwise startPlay() stops whatever is active, applies the
 * mobile-network policy and hands the item's URL list or single path to the matching player.
 * Player events return through the OnAudioPlayerListener methods, and completion or errors move on
 * through the list under a bounded retry count. init() must run before any play call, because the
 * players and the context are set there.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.audioPlayer.multiurl.MultiUrlAudioPlayer;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.ToastUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.ApnHelper;
import com.iflytek.lib.utility.system.ConnectionMgr;

import java.util.List;

/**
 * 玩法中的播放控制器
 *
 */
public class PlayerController implements OnAudioPlayerListener {

    // 播放类型 (移动网络情况下播放时的类型)
    public final static int PLAY_TYPE_MOBILE_PLAY = 1;  //移动网络情况下仍然允许播放
    /**
     * Default policy: a network-checked start on mobile data returns PLAY_CODE_ASK_USER and, only
     * for this value, prompts the listener.
     */
    public final static int PLAY_TYPE_MOBILE_ASK = 0;   //弹窗询问是否允许在移动网络情况下播放
    /**
     * Any value other than PLAY_TYPE_MOBILE_PLAY blocks the gated start; with this one startPlay
     * still returns PLAY_CODE_ASK_USER but shows no prompt.
     */
    public final static int PLAY_TYPE_MOBILE_STOP = -1; //移动网络情况下停止播放

    // 移动网络情况下播放的状态，即是否在移动网络情况下播放
    private int mPlayType = PLAY_TYPE_MOBILE_ASK;

    /**
     * 播放状态
     */
    public final static int PLAY_CODE_STOP = 0; // 停止播放
    public final static int PLAY_CODE_PLAY = 1; // 播放
    public final static int PLAY_CODE_PAUSE = 2;// 暂停
    /**
     * Negative codes are outcomes where nothing new plays; playNext gives up at once on ASK_USER
     * and NET_ERROR, but counts any other non-PLAY result as one failed attempt.
     */
    public final static int PLAY_CODE_ASK_USER = -1;    // 询问用户
    public final static int PLAY_CODE_EMPTY_LIST = -2;  //列表为空
    public final static int PLAY_CODE_PLAYER_ERROR = -3;  // 播放出错
    public final static int PLAY_CODE_BAD_RING_ITEM = -4;  // 错误的公版铃声
    public final static int PLAY_CODE_NET_ERROR = -5;  // 网络错误


    private static final String TAG = "PlayerController";

    /**
     * Single shared instance, created lazily by getInstance().
     */
    private static PlayerController mPlayerController = null;
    // 播放器
    private IAudioPlayer mCurrentAudioPlayer;//当前的播放器,用于做停止播放
    /**
     * Used for every item that is not a RingResItem and plays its single getResPlayPath().
     */
    private IAudioPlayer mSingleUrlPlayer;
    /**
     * Used for RingResItem, which carries a list of urls.
     */
    private MultiUrlAudioPlayer mMultiUrlAudioPlayer;

    private Context mContext;

    // 播放参数
    private IPlayResItem mCurPlayResItem;//当前播放的item,用于做两个进度切换
    /**
     * Last values from onProgress, reset to 0 at each start and passed to the listener by
     * onPlayerStopEvent.
     */
    private int mDuration;
    private int mCurPlayTime;
    /**
     * Reported to the listener in onPlayerStopEvent, so it can tell user starts from automatic
     * ones.
     */
    private boolean mUserClickPlay;// 当前播放是否是用户点击操作

    /**
     * Bound to the Looper of the thread that first calls getInstance(); the delayed retry after an
     * error runs there.
     */
    private Handler mHander = new Handler();

    private List<? extends IPlayResItem> mPlayList = null;
    /**
     * -1 until the first start; listener callbacks receive it and compare against it plus one.
     */
    private int mPlayingIndex = -1;

    private IPlayStatusChange mPlayStateChange;
    private OnPlayerControllerListener mPlayerControllerListener;

    /**
     * Limits the non-Wi-Fi toast to once until initLaunch() re-arms it.
     */
    private boolean mHasShowNoWifiPlayTip = false;

    /**
     * Failure budget shared by playNext and the error path; play() and onPrepared reset it to 3,
     * so it counts only consecutive failures.
     */
    private int mRetryTimes = 3;
    private boolean mSupportAutoNext = true;
    /**
     * Time of the last error toast, used for the 500 ms throttle.
     */
    private long mLastErrToastTime;

    public static PlayerController getInstance() {

        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (mPlayerController == null) {
            synchronized (PlayerController.class) {
                if (mPlayerController == null)
                    mPlayerController = new PlayerController();
            }
        }
        return mPlayerController;
    }

    public void init(Context context) {
        // Holds the application context, so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
        // Read once here; setSupportAutoNext can change it later.
        mSupportAutoNext = SettingMgr.getInstance().isAutoPlayNextOn();
        mSingleUrlPlayer = PlayerHelper.getInstance().getPlayer();
        mMultiUrlAudioPlayer = PlayerHelper.getInstance().getMultiUrlAudioPlayer();
    }

    /**
     * Returns to asking on mobile data and lets the non-Wi-Fi tip show again.
     */
    public void initLaunch() {
        mPlayType = PLAY_TYPE_MOBILE_ASK;
        mHasShowNoWifiPlayTip = false;
    }

    /**
     * @param playList
     * @param index                    播放audio在playlist中的位置
     * @param playerControllerListener 播放音频的Adapter设置
     * @param playStateChange          播放音频的Adapter设置
     * @return
     */
    public int play(List<? extends IPlayResItem> playList, int index,
                    OnPlayerControllerListener playerControllerListener, IPlayStatusChange playStateChange) {
        int result = PLAY_CODE_PLAY;
        // Any index outside 0..size-1 is rejected before state changes, so later get(index) calls
        // are in range.
        if (null == playList || playList.isEmpty() || index < 0 || index >= playList.size()) {
            return PLAY_CODE_EMPTY_LIST;
        }
        // Compared by reference: a new list object, even one with equal contents, restores the
        // previous listener's row states and stops current playback before the listener is
        // replaced.
        if (playList != mPlayList) {
            mPlayList = playList;
            if (mPlayerControllerListener != null) {
                mPlayerControllerListener.restorePlayListStatus();
            }
            if (doStopPlayer()) {
                onPlayerStopEvent();
                onPlayerStop();
            }
        }

        if (mPlayerControllerListener != playerControllerListener) {
            mPlayerControllerListener = playerControllerListener;
        }

        // A user request starts with a full retry budget.
        mRetryTimes = 3;// 重试次数
        // Same item and index toggles. Example: PLAYING gives pause and PAUSE, PAUSED gives
        // resume, OPENING gives stop and STOP; any other state, such as READY after completion,
        // restarts the item.
        if (isTheSamePlayableItem(mPlayList.get(index), index) && mCurrentAudioPlayer != null) {
            PlayState playState = mCurrentAudioPlayer.getPlayState();
            if (playState == PlayState.PLAYING) {
                mCurrentAudioPlayer.pause();
                result = PLAY_CODE_PAUSE;
            } else if (playState == PlayState.PAUSED) {
                mCurrentAudioPlayer.resume();
                result = PLAY_CODE_PLAY;
            } else if (playState == PlayState.OPENING) {
                mCurrentAudioPlayer.stop();
                result = PLAY_CODE_STOP;
            } else {
                // The startPlay result is not passed back here; the caller always gets
                // PLAY_CODE_PLAY.
                startPlay(false, index, true, playStateChange);
                result = PLAY_CODE_PLAY;
            }
        } else {
            result = startPlay(false, index, true, playStateChange);
        }
        return result;
    }

    /**
     * Reference equality plus the index, so the same object at another position counts as a
     * different item.
     */
    private boolean isTheSamePlayableItem(IPlayResItem item, int index) {
        return mCurPlayResItem != null && mCurPlayResItem == item && mPlayingIndex == index;
    }

    /**
     * @param checkMobileNet   播放路径是否检查网络
     * @param playingIndex     播放audio在playlist中的位置
     * @param playStateChange  播放音频的Adapter设置
     * @param userClickedPlay 播放是否是用户点击过的
     * @return
     */
    private int startPlay(boolean checkMobileNet, int playingIndex, boolean userClickedPlay,
                          IPlayStatusChange playStateChange) {
        int result = PLAY_CODE_PLAY;
        // Whatever is active is stopped first, and the stop is reported while the fields still
        // describe the old item.
        if (doStopPlayer()) {
            onPlayerStopEvent();
            onPlayerStop();
        }
        // A list cleared by stopPlayer reports BAD_RING_ITEM.
        if (ListUtils.isEmpty(mPlayList)) {
            return PLAY_CODE_BAD_RING_ITEM;
        }
        // Playback proceeds unless all of these hold: the item type is PLAY_ITEM_TYPE_RING_RES,
        // the caller asked for the check, the policy is not MOBILE_PLAY, and the device is
        // connected but not on Wi-Fi. Only playNext passes true, so starts from play() skip this
        // gate.
        IPlayResItem resItem = mPlayList.get(playingIndex);
        // 资源类型为1时才需要检查移动网络
        if (resItem.getResType() != IPlayResItem.PLAY_ITEM_TYPE_RING_RES || !checkMobileNet || mPlayType == PLAY_TYPE_MOBILE_PLAY//在移动网络情况下允许播放
                || ApnHelper.isWifi(mContext)
                || !ConnectionMgr.isNetworkConnected(mContext)) {// wifi 或 无网络
            // Multi-URL items also need a live connection; without one a toast shows and NET_ERROR
            // returns before any state changes.
            if (resItem instanceof RingResItem) {//公版铃声
                if (!checkNetworkAndToast(mContext)) {
                    return PLAY_CODE_NET_ERROR;
                }
                // Shown only for user-started plays off Wi-Fi, and at most once until
                // initLaunch().
                if (userClickedPlay && !mHasShowNoWifiPlayTip && !ApnHelper.isWifi(mContext)) {// 非wifi条件下提示一次
                    mHasShowNoWifiPlayTip = true;
                    ToastUtil.toast(mContext, R.string.core_biz_player_nowifi_play_audio_tip);
                }
            }

            // State is set before the player starts, so callbacks fired by play() already see the
            // new item and index.
            mUserClickPlay = userClickedPlay;
            mCurPlayTime = 0;
            mDuration = 0;
            mPlayingIndex = playingIndex;
            mCurPlayResItem = resItem;
            mPlayStateChange = playStateChange;
            if (mPlayerControllerListener != null) {
                mPlayerControllerListener.onPlayIndexChanged(mCurPlayResItem, mPlayingIndex, userClickedPlay);
            }

            // The listener is set again on each start, so events from whichever shared player is
            // chosen reach this controller.
            if (resItem instanceof RingResItem) {
                mMultiUrlAudioPlayer.setOnAudioPlayerListener(this);
                mCurrentAudioPlayer = mMultiUrlAudioPlayer;
                mMultiUrlAudioPlayer.play(((RingResItem) resItem).urls);
            } else {
                mSingleUrlPlayer.setOnAudioPlayerListener(this);
                mCurrentAudioPlayer = mSingleUrlPlayer;
                mSingleUrlPlayer.play(resItem.getResPlayPath());
            }
        } else {
            // Nothing starts and the previous player was already stopped above.
            result = PLAY_CODE_ASK_USER;
            if (mPlayType == PLAY_TYPE_MOBILE_ASK) {
                if (mPlayerControllerListener != null) {
                    mPlayerControllerListener.onAskIsContinuallyPlayAtPhoneNet();// ui询问用户是否继续播放
                }
            }
        }
        return result;
    }

    /**
     * The pre-increment moves the stored index first, so the item after the current one starts,
     * without the network gate and marked as not user-started.
     */
    public void playCurResItem() {
        if (mCurPlayResItem != null) {
            int index = ++mPlayingIndex;
            startPlay(false, index, false, mPlayStateChange);
        }
    }

    private boolean checkNetworkAndToast(Context context) {
        if (!ConnectionMgr.isNetworkConnected(mContext)) {
            Toast.makeText(context, R.string.core_biz_player_network_error_tip,
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 移动网络情况下的播放类型
     *
     * @param playType
     */
    public void setPlayContinuallyMobileType(int playType) {
        // Expects one of the PLAY_TYPE_MOBILE_* constants; the value lasts until initLaunch()
        // resets it.
        mPlayType = playType;
    }

    /**
     * Resets the shown state to READY and progress to 0 for the current index and item.
     */
    private void onPlayerStop() {
        changePlayStatus(PlayState.READY);
        changePlayProgress(0);
    }

    /**
     * 播放下一首
     *
     * @return 播放器状态码
     */
    private int playNext() {
        // Example: at index 2 of a 5-item list with a budget of 3, index 3 is tried; a
        // BAD_RING_ITEM result lowers the budget to 2 and tries index 4, while a PLAY result ends
        // the loop.
        int index = mPlayingIndex + 1;
        int result = PLAY_CODE_STOP;
        boolean playOk = false;
        //下一首item由当前item的位置决定,而非由上一个播放的item的位置决定
        while (mSupportAutoNext && isValidIndex(index) && mRetryTimes > 0 && !playOk) {
            result = startPlay(true, index, false, mPlayStateChange);
            //询问用户或网络错误时停止尝试
            if (result == PLAY_CODE_ASK_USER || result == PLAY_CODE_NET_ERROR) {
                break;
            }
            playOk = (result == PLAY_CODE_PLAY);
            if (!playOk) {
                mRetryTimes--;
                index++;
            }
        }

        // An exhausted budget is refilled, so the next automatic advance can try again.
        if (mRetryTimes <= 0) {
            mRetryTimes = 3;// 重置
        }
        return result;
    }

    public void setSupportAutoNext(boolean supportAutoNext) {
        this.mSupportAutoNext = supportAutoNext;
    }

    private boolean isValidIndex(int index) {
        return !(mPlayList == null || mPlayList.isEmpty() || index < 0 || index >= mPlayList.size());
    }

    private void onPlayerError(final int ret) {
        if (!ConnectionMgr.isNetworkConnected(mContext)) {
            onPlayerErrorTip(mContext.getString(R.string.core_biz_player_network_error_tip));
        } else {
            onPlayerErrorTip(null);
        }
        onPlayerStop();
        // Retries run 100 ms later on the handler's thread. Example: from a budget of 3, three
        // errors in a row lower it to 2, 1 and 0; at 0 playNext's loop is skipped, the budget is
        // refilled and STOP is returned, so the active player is stopped.
        mHander.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mPlayerControllerListener == null || mPlayerControllerListener.canPlayNext(mPlayingIndex + 1)) {
                    mRetryTimes--;
                    if (playNext() != PLAY_CODE_PLAY) {
                        // When nothing new starts, any player left in an active state is stopped.
                        if (doStopPlayer()) {
                            onPlayerStop();
                        }
                    }
                }
            }
        }, 100);
    }

    private void onPlayerErrorTip(String message) {

        // Errors within 500 ms of the last toast show nothing, so repeated failures do not stack
        // toasts.
        if ((System.currentTimeMillis() - mLastErrToastTime) >= 500) {//限制错误提示的弹出间隔
            mLastErrToastTime = System.currentTimeMillis();
            if (message != null) {
                ToastUtil.toast(mContext, message);
            } else {
                ToastUtil.toast(mContext, R.string.core_biz_player_play_error);
            }
        }
    }

    /**
     * Returns true only when the player was OPENING, PREPARE, PLAYING or PAUSED and was stopped;
     * callers send their stop notifications only then.
     */
    private boolean doStopPlayer() {
        if (mCurrentAudioPlayer != null) {
            PlayState activeState = mCurrentAudioPlayer.getPlayState();
            if (activeState == PlayState.OPENING
                    || activeState == PlayState.PREPARE
                    || activeState == PlayState.PLAYING
                    || activeState == PlayState.PAUSED) {
                mCurrentAudioPlayer.stop();
                return true;
            }
        }
        return false;
    }

    public void stopPlayer(IPlayResItem backupPlayResItem, OnPlayerControllerListener playerControllerListener) {
        //仅停止backupPlayResItem的播放
        if (mCurrentAudioPlayer != null && mCurPlayResItem != null && mCurPlayResItem == backupPlayResItem) {
            if (doStopPlayer()) {
                onPlayerStop();
                onPlayerStopEvent();
            }
        }
        //仅注销对应监听者的回调
        if (mPlayerControllerListener == playerControllerListener) {
            mPlayerControllerListener = null;
            mPlayList = null;
            mPlayStateChange = null;
        }
    }

    public void forceStopPlayer() {
        if (doStopPlayer()) {
            onPlayerStop();
            onPlayerStopEvent();
        }
    }

    public void changePlayStatus(PlayState state) {
        if (mPlayStateChange != null) {
            // Both the list callback, keyed by index, and the item itself get the state, so each
            // view bound to either stays in step.
            mPlayStateChange.updatePlayState(mPlayingIndex, state);
        }
        if (mCurPlayResItem != null) {
            mCurPlayResItem.updatePlayState(state);
        }
    }

    public void changePlayProgress(int progress) {
        if (mPlayStateChange != null) {
            mPlayStateChange.updatePlayProgress(mPlayingIndex, progress);
        }
        if (mCurPlayResItem != null) {
            mCurPlayResItem.updatePlayProgress(progress);
        }
    }

    public void updatePlayStateChange(IPlayStatusChange playStateChange) {
        if (playStateChange != mPlayStateChange) {
            mPlayStateChange = playStateChange;
        }
    }

    /**
     * Reports the item's final position and duration to the listener; mCurPlayResItem may be null
     * before the first start.
     */
    private void onPlayerStopEvent() {
        if (mCurPlayResItem != null) {
            mCurPlayResItem.updatePlayState(PlayState.READY);
        }
        if (mPlayerControllerListener != null) {
            mPlayerControllerListener.onPlayerStop(mCurPlayResItem, mPlayingIndex,
                    mCurPlayTime, mDuration, mUserClickPlay);
        }
    }

    public IPlayResItem getCurPlayResItem() {
        return mCurPlayResItem;
    }

    /**
     * 准备开始播放事件
     */
    @Override
    public void onPrepareStart() {
        Logger.log().e(TAG, "exoplayer: onPrepareStart");
        changePlayStatus(PlayState.OPENING);
    }

    /**
     * 准备完成事件
     */
    @Override
    public void onPrepared() {
        Logger.log().e(TAG, "exoplayer: onPrepared");
        // A successful prepare refills the retry budget.
        mRetryTimes = 3;// 重置
        changePlayStatus(PlayState.PLAYING);
    }

    /**
     * @param currentDuration 当前音频的播放时长
     * @param duration        当前音频的总时长
     */
    @Override
    public void onProgress(int currentDuration, int duration) {
        this.mCurPlayTime = currentDuration;
        this.mDuration = duration;
        // Percent of the whole, using integer division. Example: 30000 of 120000 gives 25; a zero
        // or negative value shows 0.
        if (currentDuration > 0 && duration > 0) {
            int progress = currentDuration * 100 / duration;
            Logger.log().e(TAG, "onProgress: " + progress);
            changePlayProgress(progress);
        } else {
            changePlayProgress(0);
        }
    }

    /**
     * 完成事件
     */
    @Override
    public void onCompleted() {
        // The stop is shown and reported before advancing; without a listener the next item always
        // plays, subject to mSupportAutoNext.
        Logger.log().e(TAG, "exoplayer: onCompleted");
        onPlayerStop();
        onPlayerStopEvent();
        boolean playNext = true;
        if (mPlayerControllerListener != null) {
            playNext = mPlayerControllerListener.canPlayNext(mPlayingIndex + 1);
        }
        if (playNext) {//播放下一首
            playNext();
        }
    }

    /**
     * 停止播放事件
     */
    @Override
    public void onStopped() {
        // A stop only resets the shown state and fires no listener event.
        Logger.log().e(TAG, "exoplayer: onStopped");
        onPlayerStop();
    }

    @Override
    public void onRelease() {
        Logger.log().e(TAG, "exoplayer: onRelease");
        onPlayerStop();
    }

    /**
     * 暂停事件
     */
    @Override
    public void onPaused() {
        Logger.log().e(TAG, "exoplayer: onPaused");
        changePlayStatus(PlayState.PAUSED);
    }

    /**
     * 恢复播放事件
     */
    @Override
    public void onResumed() {
        Logger.log().e(TAG, "exoplayer: onResumed");
        changePlayStatus(PlayState.PLAYING);
        if (mPlayStateChange != null) {

        }
    }

    /**
     * 播放异常事件
     *
     * @param exceptionType 异常类型
     */
    @Override
    public void onError(int exceptionType) {
        // The error type is passed on, but the retry path does not depend on it.
        Logger.log().e(TAG, "exoplayer: onError");
        onPlayerError(exceptionType);
    }

    @Override
    public void onBufferingStart() {
        // Buffering and seek events are only logged and change no state.
        Logger.log().e(TAG, "exoplayer: onBufferingStart");
    }

    @Override
    public void onBufferingEnd() {
        Logger.log().e(TAG, "exoplayer: onBufferingEnd");
    }

    @Override
    public void onBufferingUpdate(int enqueuedImageBuffer, int curReadyBuffer, int enqueueSourceId, int initBufferReady) {
        Logger.log().e(TAG, "exoplayer: onBufferingUpdate");
    }

    @Override
    public void onSeekComplete() {
        Logger.log().e(TAG, "exoplayer: onSeekComplete");

    }
}
