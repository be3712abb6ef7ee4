/*
 * Wraps an Android MediaPlayer behind PlayerControl, running every player command on one
 * background HandlerThread and delivering every event to the main thread. Public calls check the
 * IDLE/PLAY/PAUSE state and post MSG_ commands to MediaHandler, which runs prepare, stop, pause,
 * resume, seek or release in arrival order. Those methods, and the MediaPlayer listeners, post
 * NOTICE_ codes to CallbackHandler, which forwards them to the OnPlayEventListener. setDataSource
 * must come before start for a load to succeed. start() creates the thread, and a release or a
 * completed track quits it again, so the next start() builds a new one.
 */
package com.iflytek.drip.playerhubs.library.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.source.MediaPlayerDataSource;
import com.iflytek.drip.playerhubs.library.source.PlayerDataSource;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

public class DefaultMediaPlayer implements PlayerControl {
    //-------Message
    private static final int MSG_START = 0x01;
    /**
     * The MSG_ codes are commands for MediaHandler; because one HandlerThread runs them, a stop
     * never overlaps a prepare that is in progress.
     */
    private static final int MSG_STOP = 0x02;
    private static final int MSG_PAUSE = 0x03;
    private static final int MSG_RESUME = 0x04;
    private static final int MSG_DESTROY = 0x05;
    private static final int MSG_SEEK_TO = 0x06;

    //-------Notice
    private static final int NOTICE_PREPARE = 0xC8;
    /**
     * The NOTICE_ codes travel through sendCallbackMessage to CallbackHandler; arg1 carries the
     * error code or the buffering percent and is 0 for the rest.
     */
    private static final int NOTICE_COMPLETE = 0xC9;
    private static final int NOTICE_ERROR = 0xCA;
    private static final int NOTICE_STOP = 0xCB;
    private static final int NOTICE_PAUSE = 0xCC;
    private static final int NOTICE_RESUME = 0xCD;
    private static final int NOTICE_BUFFERING_START = 0xCE;
    private static final int NOTICE_BUFFERING_END = 0xCF;
    private static final int NOTICE_BUFFERING_UPDATE = 0xD0;
    private static final int NOTICE_SEEK_COMPLETE = 0xD1;
    private static final int NOTICE_PREPARE_START = 0xD2;
    private static final int NOTICE_RELEASE = 0xD3;

    /**
     * PLAY is set only when playback actually starts or resumes, and PAUSE only by pausePlayback.
     * Stop, release, completion and any error notice all return the state to IDLE.
     */
    enum MediaState {
        IDLE, PLAY, PAUSE
    }

    private static final String TAG = "DefaultMediaPlayer";
    /**
     * Replaced with a fresh instance by stopPlayback and set to null by releasePlayer, so callers
     * must not keep a reference to it.
     */
    private MediaPlayer mediaPlayer = null;
    private HandlerThread mediaThread;//单线程，播放予以准备操作
    private MediaPlayerDataSource dataSource;//数据源
    private OnPlayEventListener playEventListener;//播放事件监听器
    private Context context;
    /**
     * Null until the first start() and again after releasePlayer, which makes sendMediaMessage
     * drop commands.
     */
    private MediaHandler mediaHandler;
    private CallbackHandler callbackHandler;
    private volatile boolean looping = false;//循环播放的标记
    /**
     * Guards the sequences of player calls. state and mediaPlayer are guarded separately, by this
     * object's monitor through the synchronized getters and setters. Code takes lock first and
     * then this, never the reverse.
     */
    private final Object lock = new Object();
    private int streamType = AudioManager.STREAM_MUSIC;
    private OriginalPlayerInfo playerInfo;
    /**
     * Read on the caller's thread but written on the media thread and the main thread, so a check
     * in a public method can be stale by the time its message runs.
     */
    private MediaState state = MediaState.IDLE;//初始状态为闲置状态

    //--------------------------------------------------------------------------------------------//
    //LIFE-CYCLE
    //--------------------------------------------------------------------------------------------//

    public DefaultMediaPlayer(Context context) {
        // A null context is kept as null and passed unchanged to the data source's applyTo.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        // Bound to the main looper, so the constructor may run on any thread and listener
        // callbacks always arrive on the main thread.
        callbackHandler = new CallbackHandler();
        SimpleLogger.logD("DefaultMediaPlayer() <init>");
    }

    //--------------------------------------------------------------------------------------------//
    //ACCESSOR
    //--------------------------------------------------------------------------------------------//
    @Override
    public int getCurrentPosition() {
        synchronized (lock) {
            // Reports 0 while IDLE or when no player exists, instead of querying a player that may
            // be released or still loading.
            return (getState() == MediaState.IDLE || getMediaPlayer() == null) ? 0 : getMediaPlayer().getCurrentPosition();
        }
    }
    @Override
    public int getDuration() {
        synchronized (lock) {
            // Unlike getCurrentPosition, IDLE is only logged here; the duration is still queried
            // whenever a player object exists.
            if (getState() == MediaState.IDLE) {
                SimpleLogger.logD("getDuration() mediaState = IDLE");
            }
            if (getMediaPlayer() == null) {
                SimpleLogger.logD("getDuration() mediaPlayer is empty");
                return 0;
            }
            return getMediaPlayer().getDuration();
        }
    }
    @Override
    public void setPlayEventListener(OnPlayEventListener listener) {
        this.playEventListener = listener;
    }
    @Override
    public boolean isPlaying() {
        SimpleLogger.logD("isPlaying()");
        synchronized (lock) {
            return (getState() == MediaState.IDLE || getMediaPlayer() == null)
                    ? false
                    : getMediaPlayer().isPlaying();
        }
    }
    @Override
    public void pause() {
        SimpleLogger.logD("pause()");
        // The state may change before MSG_PAUSE is handled, so pausePlayback checks isPlaying
        // again on the media thread.
        if (getState() != MediaState.PLAY) {
            SimpleLogger.logD("pause but mediaplayer not PLAY");//如果当前状态不是PLAY，就没必要考虑暂停。
        } else {
            sendMediaMessage(MSG_PAUSE, null, 0);
        }
    }
    @Override
    public void seekTo(int position) {
        SimpleLogger.logD("seekTo()");
        // Seeking is posted only in PLAY or PAUSE; the position goes in arg1, in milliseconds as
        // MediaPlayer.seekTo expects.
        if (getState() != MediaState.IDLE) {
            sendMediaMessage(MSG_SEEK_TO, null, position);
        }
    }
    @Override
    public void start() {
        // start() also acts as resume. From PAUSE it only restarts the existing player; from IDLE
        // or PLAY it reloads the data source from scratch through prepare.
        if (getState() == MediaState.PAUSE) {
            SimpleLogger.logD("resume()");
            sendMediaMessage(MSG_RESUME, null, 0);//恢复
        } else {
            SimpleLogger.logD("start");
            // The thread is created lazily, and again after releasePlayer has cleared it, so the
            // instance can be started again after a release or a completion.
            if (mediaThread == null) { // 初始化线程
                initMediaThread();
            }
            // The data source reference is captured when the message is posted, so a later
            // setDataSource does not change what this message loads.
            sendMediaMessage(MSG_START, dataSource, 0);
        }
    }
    @Override
    public void stop() {
        SimpleLogger.logD("stop()");
        if (getState() == MediaState.IDLE) {
            SimpleLogger.logD("stop but mediaplayer not play");
        } else {
            sendMediaMessage(MSG_STOP, null, 0);
        }
    }
    @Override
    public void release() {
        SimpleLogger.logD("release()");
        // MSG_DESTROY is handled later on the media thread, which releases the data source after
        // the player. Without a media thread, the data source is released right away.
        if (mediaHandler != null) {
            sendMediaMessage(MSG_DESTROY, dataSource, 0);
        } else if (dataSource != null) {
            dataSource.release();
        }
    }
    @Override
    public OriginalPlayerInfo getPlayerInfo() {
        if (playerInfo == null) {
            playerInfo = new OriginalPlayerInfo(EPlayerType.MEDIA_PLAYER);
        }
        // Refreshed on each call because the player is swapped by stopPlayback and nulled on
        // release, so the wrapped object may be null.
        playerInfo.setObject(mediaPlayer);
        return playerInfo;
    }
    @Override
    public void setDataSource(PlayerDataSource source) {
        // Any source that is not a MediaPlayerDataSource fails here with ClassCastException. init
        // runs at once on the caller's thread, not on the media thread.
        dataSource = (MediaPlayerDataSource) source;
        dataSource.init();
    }
    @Override
    public void setStreamType(int streamType) {
        SimpleLogger.logD("setStreamType() streamType = " + streamType);
        // Only prepare reads streamType, so a change takes effect at the next start(), not on the
        // current playback.
        synchronized (lock) {
            this.streamType = streamType;
        }
    }
    @Override
    public void setLooping(boolean looping) {
        SimpleLogger.logD("setLooping() looping = " + looping);
        synchronized (lock) {
            this.looping = looping;
        }
    }
    @Override
    public void setVolume(float... gain) {
        MediaPlayer player = getMediaPlayer();
        // One value is used for both channels, two values set left and right, and any values after
        // the second are ignored. This runs on the caller's thread without lock.
        if (gain == null || gain.length == 0) {
            throw new NullPointerException("<DefaultMediaPlayer> the player volume cannot be empty!");
        } else if (player == null) {
            SimpleLogger.logD("setVolume but mediaplayer is empty");
        } else if (gain.length == 1) {
            player.setVolume(gain[0], gain[0]);
        } else {
            player.setVolume(gain[0], gain[1]);
        }
    }

    //--------------------------------------------------------------------------------------------//
    //INNER
    //--------------------------------------------------------------------------------------------//

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // At the end of a track, listeners hear onCompleted first. The player and the media thread
        // are then torn down without NOTICE_RELEASE, and the next start() rebuilds both.
        @Override
        public void onCompletion(MediaPlayer mp) {
            SimpleLogger.logD("onCompletion()");
            sendCallbackMessage(NOTICE_COMPLETE, 0);
            releasePlayer(false);
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts as soon as preparation finishes, so start() means load and play.
            // NOTICE_PREPARE is posted after the state becomes PLAY, so a listener that queries
            // isPlaying sees the new state.
            SimpleLogger.logD("onPrepared mp = " + mp);
            startPlaying(getMediaPlayer());
            sendCallbackMessage(NOTICE_PREPARE, 0);
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            SimpleLogger.logD("onError() what = " + what + ", extra = " + extra);
            // The server-died code is matched on what; for any other what, the extra code is
            // matched, which is where MEDIA_ERROR_IO is reported. Other codes send no notice.
            // Returning true stops MediaPlayer from also calling onCompletion.
            switch (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED ? what : extra) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    // A dead media server leaves the player unusable, so everything is released,
                    // including the thread, with NOTICE_RELEASE posted after the error notice.
                    sendCallbackMessage(NOTICE_ERROR, DripError.E_32770.code());//播放器服务异常
                    releasePlayer(true);
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    sendCallbackMessage(NOTICE_ERROR, DripError.E_32772.code());//IO网络错误
                    // stopPlayback replaces the player only if it was playing or paused. The IDLE
                    // state is set later, when CallbackHandler handles the error notice.
                    stopPlayback();
                    break;
            }
            return true;
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SimpleLogger.logD("onInfo() what = " + what + ", extra = " + extra);
            // Only buffering start and end are consumed and reported; any other info code returns
            // false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    SimpleLogger.logD("onInfo() buffering start");
                    sendCallbackMessage(NOTICE_BUFFERING_START, 0);
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    SimpleLogger.logD("onInfo() buffering end");
                    sendCallbackMessage(NOTICE_BUFFERING_END, 0);
                    return true;
            }
            return false;
        }
    };
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The percent rides in arg1 and reaches the listener with the other three arguments
            // set to 0.
            sendCallbackMessage(NOTICE_BUFFERING_UPDATE, percent);
        }
    };
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            SimpleLogger.logD("onSeekComplete()");
            sendCallbackMessage(NOTICE_SEEK_COMPLETE, 0);
        }
    };
    //---------------------------------------------------------------------------------//
    //-------------------------------------------START-------------------------------------------//
    private void prepare(MediaPlayerDataSource source) {
        // Runs on the media thread. The first player is created here, outside lock, and is
        // released and replaced if one already exists.
        if (getMediaPlayer() == null) {
            initMediaPlayer();//如果播放器不存在，就初始化
        }
        synchronized (lock) {
            //1.停止播放
            stopPlayback();
            //2.开始装载数据
            try {
                // reset puts the player back in its idle state, which MediaPlayer requires before
                // a new data source can be set by applyTo.
                getMediaPlayer().reset();
                source.applyTo(context, getMediaPlayer());//数据源初始化
                // Stream type and looping must be set before prepareAsync, and they are applied
                // here on every load, so the latest setter values always apply.
                getMediaPlayer().setAudioStreamType(streamType);//通道信息更新，同步
                getMediaPlayer().setLooping(looping);//循环播放标识更新，同步
                // Returns at once. Playback continues in preparedListener, and errors arrive
                // through errorListener.
                getMediaPlayer().prepareAsync();//异步准备
                sendCallbackMessage(NOTICE_PREPARE_START, 0);
            } catch (Exception e) {
                SimpleLogger.logE(e);
                // Any failure in reset, applyTo or prepareAsync is reported with the code 32770,
                // and CallbackHandler then sets the state to IDLE.
                sendCallbackMessage(NOTICE_ERROR, 32770);//播放器服务异常
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    //-----------------------------------------回调函数
    private void startPlaying(MediaPlayer player) {
        SimpleLogger.logD("handlePlayImpl()");
        // Called only from onPrepared, after the player has finished preparing.
        player.start();
        setState(MediaState.PLAY);
    }
    //--------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------//
    //-------------------------------------------STOP-------------------------------------------//
    private void stopPlayback() {
        SimpleLogger.logD("handleStop()");
        synchronized (lock) {
            // isPlaying is false while paused, so PAUSE is checked on its own. A player that is
            // loading or idle and not playing is left alone, and no stop notice is sent.
            if ((getMediaPlayer() != null && getMediaPlayer().isPlaying()) || getState() == MediaState.PAUSE) {
                try {
                    sendCallbackMessage(NOTICE_STOP, 0);
                    // The player is released and replaced rather than stopped. The replacement
                    // starts in the idle state with its listeners attached by setMediaPlayer,
                    // ready for the next reset.
                    getMediaPlayer().release();
                    setMediaPlayer(new MediaPlayer());//重新实例化
                } catch (Exception e) {
                    SimpleLogger.logE(e);
                }
                // The state becomes IDLE even when release or the replacement throws.
                setState(MediaState.IDLE);
            }
        }
    }
    //---------------------------------------------------------------------------------//
    //-------------------------------------------DESTROY-------------------------------------------//
    private void releasePlayer(boolean notify) {
        SimpleLogger.logD("handleDestroy()");
        synchronized (lock) {
            try {
                // A null player means it was already released, for example on completion, so a
                // second destroy is a no-op.
                if (getMediaPlayer() == null) {
                    SimpleLogger.logD("release but mediaplayer is empty");
                } else {
                    // Listeners are notified before the player is released, except after completion.
                    if (notify) {
                        sendCallbackMessage(NOTICE_RELEASE, 0);
                    }
                    getMediaPlayer().release();
                    setMediaPlayer(null);
                    setState(MediaState.IDLE);
                    // This runs on the media thread itself. Quitting its looper discards any
                    // commands still queued, and clearing mediaHandler makes later commands be
                    // dropped until start() builds a new thread.
                    mediaThread.quit();
                    mediaThread = null;
                    mediaHandler = null;
                }
            } catch (Exception e) {
                SimpleLogger.logD("stop error");
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------//
    //-------------------------------------------PAUSE-------------------------------------------//
    private void pausePlayback() {
        SimpleLogger.logD("handlePause()");
        synchronized (lock) {
            if (getMediaPlayer() == null) {
                SimpleLogger.logD("pause but mediaplayer is empty");
            } else if (getMediaPlayer().isPlaying()) {
                try {
                    sendCallbackMessage(NOTICE_PAUSE, 0);
                    getMediaPlayer().pause();
                    setState(MediaState.PAUSE);
                } catch (Exception e) {
                    SimpleLogger.logE(e);
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------//
    //-------------------------------------------RESUME-------------------------------------------//
    private void resumePlayback() {
        SimpleLogger.logD("handleResume()");
        synchronized (lock) {
            if (getMediaPlayer() == null) {
                SimpleLogger.logD("resume but mediaplayer is empty");
            } else if (getState() == MediaState.PAUSE) {
                try {
                    getMediaPlayer().start();
                    setState(MediaState.PLAY);
                    sendCallbackMessage(NOTICE_RESUME, 0);
                } catch (Exception e) {
                    SimpleLogger.logE(e);
                }
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------//
    //-------------------------------------------SEEK TO-------------------------------------------//
    private void seekPlayback(int position) {
        SimpleLogger.logD("handleSeekTo()");
        synchronized (lock) {
            if (getMediaPlayer() == null) {
                SimpleLogger.logD("resume but mediaplayer is empty");
            } else if (getState() != MediaState.IDLE) {
                getMediaPlayer().seekTo(position);
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------//
    //-------------------------------------------多线程-------------------------------------------//
    private void initMediaPlayer() {
        SimpleLogger.logD("initMediaPlayer()");
        // An existing player is released before it is replaced, so the old native player is freed
        // and not just dropped.
        if (getMediaPlayer() != null) {
            try {
                getMediaPlayer().release();
            } catch (Exception e) {
                SimpleLogger.logE(e);
            }
            setMediaPlayer(null);
        }
        // Goes through setMediaPlayer so the new player gets all six listeners.
        setMediaPlayer(new MediaPlayer());
    }
    /**
     * The message is dropped silently when mediaHandler is null. Only start() creates the thread,
     * and releasePlayer clears the handler, so pause, stop and seek sent before the first start or
     * after a release do nothing, and release only frees the data source.
     */
    private void sendMediaMessage(int what, Object obj, int arg1) {
        if (mediaHandler != null) {
            Message message = mediaHandler.obtainMessage();
            message.what = what;
            message.obj = obj;
            message.arg1 = arg1;
            mediaHandler.sendMessage(message);
        }
    }
    /**
     * Posts to the main looper from any thread; events reach the listener in the order they were
     * posted.
     */
    final void sendCallbackMessage(int what, int arg1) {
        Message message = callbackHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        callbackHandler.sendMessage(message);
    }
    private void initMediaThread() {
        SimpleLogger.logD("initMediaThread()");
        mediaThread = new HandlerThread(TAG);
        // getLooper waits until the started thread has created its looper, so the handler below is
        // always bound to a live looper.
        mediaThread.setPriority(Thread.NORM_PRIORITY + 1);
        mediaThread.start();
        mediaHandler = new MediaHandler(mediaThread.getLooper());
    }
    private class CallbackHandler extends Handler {
        public CallbackHandler() {
            super(Looper.getMainLooper());
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTICE_PREPARE:
                    SimpleLogger.logD("NOTICE_PREPARE");
                    if (playEventListener != null) {
                        playEventListener.onPrepared();
                    }
                    break;
                case NOTICE_COMPLETE: {
                    SimpleLogger.logD("NOTICE_COMPLETE");
                    if (playEventListener != null) {
                        playEventListener.onCompleted();
                    }
                }
                break;
                case NOTICE_STOP: {
                    SimpleLogger.logD("NOTICE_STOP");
                    if (playEventListener != null) {
                        playEventListener.onStopped();
                    }
                }
                break;
                case NOTICE_ERROR: {
                    int errorCode = msg.arg1;
                    SimpleLogger.logD("NOTICE_ERROR errorCode = " + errorCode);
                    // The state becomes IDLE only when this notice runs on the main thread. Until
                    // then, a state read can still show PLAY even though the media thread has
                    // already handled the error.
                    setState(MediaState.IDLE);
                    if (playEventListener != null) {
                        playEventListener.onError(errorCode);
                    }
                }
                break;
                case NOTICE_PAUSE: {
                    SimpleLogger.logD("NOTICE_PAUSE");
                    if (playEventListener != null) {
                        playEventListener.onPaused();
                    }
                }
                break;
                case NOTICE_RESUME: {
                    SimpleLogger.logD("NOTICE_RESUME");
                    if (playEventListener != null) {
                        playEventListener.onResumed();
                    }
                }
                break;
                case NOTICE_BUFFERING_START: {
                    SimpleLogger.logD("NOTICE_BUFFERING_START");
                    if (playEventListener != null) {
                        playEventListener.onBufferingStart();
                    }
                }
                break;
                case NOTICE_BUFFERING_END: {
                    SimpleLogger.logD("NOTICE_BUFFERING_END");
                    if (playEventListener != null) {
                        playEventListener.onBufferingEnd();
                    }
                }
                break;
                case NOTICE_BUFFERING_UPDATE: {
                    SimpleLogger.logD("NOTICE_BUFFERING_UPDATE");
                    if (playEventListener != null) {
                        playEventListener.onBufferingUpdate(msg.arg1, 0, 0, 0);
                    }
                }
                break;
                case NOTICE_SEEK_COMPLETE: {//seek过程完成时调用
                    SimpleLogger.logD("NOTICE_SEEK_COMPLETE");
                    if (playEventListener != null) {
                        playEventListener.onSeekComplete();
                    }
                }
                break;
                case NOTICE_PREPARE_START: {//装载数据开始
                    SimpleLogger.logD("NOTICE_PREPARE_START");
                    if (playEventListener != null) {
                        playEventListener.onPrepareStart();
                    }
                }
                break;
                case NOTICE_RELEASE: {
                    SimpleLogger.logD("NOTICE_RELEASE");
                    if (playEventListener != null) {
                        playEventListener.onRelease();
                    }
                }
                break;
            }
        }
    }
    private class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    SimpleLogger.logD("MSG_START");
                    prepare((MediaPlayerDataSource) msg.obj);
                    break;
                case MSG_STOP:
                    SimpleLogger.logD("MSG_STOP");
                    stopPlayback();
                    break;
                case MSG_PAUSE:
                    SimpleLogger.logD("MSG_PAUSE");
                    pausePlayback();
                    break;
                case MSG_RESUME:
                    SimpleLogger.logD("MSG_RESUME");
                    resumePlayback();
                    break;
                case MSG_DESTROY:
                    SimpleLogger.logD("MSG_DESTROY");
                    // The player is released before the data source, so the player stops reading
                    // the source before the source is freed.
                    releasePlayer(true);
                    if (msg.obj != null) {
                        ((MediaPlayerDataSource) msg.obj).release();
                    }
                    break;
                case MSG_SEEK_TO:
                    SimpleLogger.logD("MSG_SEEK_TO");
                    seekPlayback(msg.arg1);
                    break;
            }
        }
    }
    //--------------------------------------------------------------------------------------------//
    //---------------------------------------------------------------------------------//
    //-------------------------------------------BACKGROUND-------------------------------------------//
    private synchronized void setState(MediaState state) {
        this.state = state;
    }
    //----------------------------------------------------------------------------------------------------------------//
    final synchronized MediaState getState() {
        return state;
    }
    //----------------------------------------------------------------------------------------------------------------//
    final synchronized MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
    //----------------------------------------------------------------------------------------------------------------//
    private synchronized void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setOnPreparedListener(preparedListener);
            this.mediaPlayer.setOnInfoListener(infoListener);
            this.mediaPlayer.setOnCompletionListener(completionListener);
            this.mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            this.mediaPlayer.setOnErrorListener(errorListener);
            this.mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        }
    }
}
