/*
 * Each play call releases the previous MediaPlayer and builds a fresh one, which it prepares
 * synchronously, seeks to the item's start and starts. pause, resume and stop move between
 * playing, paused and ready, and stop also frees the player.
 */
package com.iflytek.lib.audioplayer;

import android.media.MediaPlayer;

import com.iflytek.lib.audioplayer.item.LocalMusicItem;

import java.io.IOException;

/**
 * Plays one local audio file at a time on MediaPlayer.
 */
public class PlayerService {
    private MediaPlayer mPlayer;
    private PlayState mState = PlayState.UNINIT;

    /**
     * Starts the item from its start position; false when the file cannot be played.
     */
    public boolean play(LocalMusicItem item) {
        // Releasing the old player first means only one file plays at a time.
        stop();
        mPlayer = new MediaPlayer();
        mState = PlayState.OPENING;
        try {
            mPlayer.setDataSource(item.getPath());
            mState = PlayState.PREPARE;
            // The synchronous prepare blocks the calling thread until the file is ready.
            mPlayer.prepare();
            if (item.getStartMills() > 0) {
                mPlayer.seekTo(item.getStartMills());
            }
            // When the file ends, the state returns to ready while the player stays allocated.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mState = PlayState.READY;
                }
            });
            mPlayer.start();
            mState = PlayState.PLAYING;
            return true;
        } catch (IOException e) {
            // Any failure, including MediaPlayer's illegal-state and illegal-argument errors,
            // frees the new player and leaves the state ready.
            stop();
            return false;
        } catch (RuntimeException e) {
            stop();
            return false;
        }
    }

    public void pause() {
        if (mPlayer != null && mState == PlayState.PLAYING) {
            mPlayer.pause();
            mState = PlayState.PAUSED;
        }
    }

    public void resume() {
        if (mPlayer != null && mState == PlayState.PAUSED) {
            mPlayer.start();
            mState = PlayState.PLAYING;
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mState = PlayState.READY;
    }

    public PlayState getPlayState() {
        return mState;
    }

    /**
     * Position in milliseconds, 0 when nothing is open.
     */
    public int getCurrentTime() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }
}
