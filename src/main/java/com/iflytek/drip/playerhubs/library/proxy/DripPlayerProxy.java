/*
 * The constructor registers the proxy as the player's own event listener, so every player event
 * passes through here before reaching the outer listener. That pass-through is where progress
 * reporting is switched on (prepared, resumed) and off (paused, stopped, completed, error,
 * release). A main-looper Handler reposts progressTask to drive the reports. The focus manager is
 * optional: if it cannot be built it stays null and each focus call is skipped, so playback still
 * works without focus handling. The pausedByFocus flag is shared between the focus callbacks and
 * start().
 */
package com.iflytek.drip.playerhubs.library.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.drip.playerhubs.library.event.OnPlayEventListener;
import com.iflytek.drip.playerhubs.library.mediaFocus.MediaFocusManager;
import com.iflytek.drip.playerhubs.library.mediaFocus.OnMediaFocusEvent;
import com.iflytek.drip.playerhubs.library.player.IPlayer;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

/**
 * Wraps a player: takes audio focus on start and gives it back on stop, follows focus changes
 * (stop on loss, pause while lost for a while, resume on gain), and reports the playing
 * position every period while playing. Events are handed on to the listener.
 */
public class DripPlayerProxy implements OnPlayEventListener, OnMediaFocusEvent {
    private final IPlayer player;
    private final int progressPeriod;
    /**
     * Bound to the main looper, so progress reports always run on the main thread, whatever thread
     * the player events come from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaFocusManager focusManager;
    private OnPlayEventListener listener;
    /**
     * Set only when a focus pause actually paused a playing player, so onFocusResume never
     * restarts a player the user paused.
     */
    private boolean pausedByFocus;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player.isPlaying() && listener != null) {
                listener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
            // Reposts itself whether or not the player is playing, so it keeps ticking until
            // stopProgress removes it; with the default period it fires every 1000 ms.
            handler.postDelayed(this, progressPeriod);
        }
    };

    public DripPlayerProxy(Context context, IPlayer player, int progressPeriod) {
        this.player = player;
        // A zero or negative period falls back to 1000 ms, so the task never reposts itself with
        // no delay.
        this.progressPeriod = progressPeriod > 0 ? progressPeriod : 1000;
        // Registered before the focus manager is built, so player events reach this proxy even if
        // that construction throws.
        player.setPlayEventListener(this);
        try {
            // On failure focusManager stays null, and every focus call below checks for that.
            focusManager = new MediaFocusManager(context, player);
            focusManager.setListener(this);
        } catch (Exception e) {
            SimpleLogger.logE(e);
        }
    }

    public IPlayer getPlayer() {
        return player;
    }

    public void setPlayEventListener(OnPlayEventListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Cleared so a focus pause from earlier playback cannot make a later focus gain restart
        // the player.
        pausedByFocus = false;
        if (focusManager != null) {
            focusManager.requestFocus();
        }
        player.start();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
        cancelFocus();
    }

    public void release() {
        player.release();
        cancelFocus();
        // Removes the progress task here as well as in onRelease, so the repeating post ends
        // whether or not the player sends a release event.
        stopProgress();
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    private void cancelFocus() {
        if (focusManager != null) {
            focusManager.cancelFocus();
        }
    }

    private void startProgress() {
        // Removing first keeps a single copy queued when onPrepared and onResumed both arrive.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, progressPeriod);
    }

    private void stopProgress() {
        handler.removeCallbacks(progressTask);
    }

    // OnMediaFocusEvent

    @Override
    public void onFocusEvent(int focusChange, IPlayer player) {
    }

    @Override
    public void onFocusStop(IPlayer player) {
        // A lasting loss goes through stop(), which also gives focus back.
        stop();
    }

    @Override
    public void onFocusPause(IPlayer player) {
        // Uses the player handed in by the focus manager, and pauses only if it is playing, so an
        // already paused player is not marked for resume.
        if (player.isPlaying()) {
            pausedByFocus = true;
            player.pause();
        }
    }

    @Override
    public void onFocusResume(IPlayer player) {
        if (pausedByFocus) {
            pausedByFocus = false;
            player.start();
        }
    }

    // OnPlayEventListener

    @Override
    public void onPrepareStart() {
        if (listener != null) {
            listener.onPrepareStart();
        }
    }

    @Override
    public void onPrepared() {
        // The first progress report comes one period after preparation, not at once.
        startProgress();
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onProgress(int currentPosition, int duration) {
        if (listener != null) {
            listener.onProgress(currentPosition, duration);
        }
    }

    @Override
    public void onCompleted() {
        // Completion returns focus like stop() does; onStopped needs no cancelFocus because stop()
        // has already done it.
        stopProgress();
        cancelFocus();
        if (listener != null) {
            listener.onCompleted();
        }
    }

    @Override
    public void onStopped() {
        stopProgress();
        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void onRelease() {
        stopProgress();
        if (listener != null) {
            listener.onRelease();
        }
    }

    @Override
    public void onPaused() {
        stopProgress();
        if (listener != null) {
            listener.onPaused();
        }
    }

    @Override
    public void onResumed() {
        startProgress();
        if (listener != null) {
            listener.onResumed();
        }
    }

    @Override
    public void onError(int errorCode) {
        // An error ends the progress task and returns focus before the listener hears of it.
        stopProgress();
        cancelFocus();
        if (listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    public void onBufferingStart() {
        if (listener != null) {
            listener.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        if (listener != null) {
            listener.onBufferingEnd();
        }
    }

    @Override
    public void onBufferingUpdate(int percent, int currentPosition, int remainTime, int totalTime) {
        if (listener != null) {
            listener.onBufferingUpdate(percent, currentPosition, remainTime, totalTime);
        }
    }

    @Override
    public void onSeekComplete() {
        if (listener != null) {
            listener.onSeekComplete();
        }
    }
}
