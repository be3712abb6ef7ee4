/*
 * Turns system audio-focus changes into callbacks on the owning MediaFocusManager's listener,
 * always passing along the manager's player. When a listener is set, each change is first reported
 * raw through onFocusEvent. It is then mapped: a permanent loss gives onFocusStop and clears the
 * manager's focused flag, a transient loss gives onFocusPause, and any of the three gain kinds
 * gives onFocusResume. The listener is read from the manager on every callback, so setting or
 * clearing it later takes effect at once.
 */
package com.iflytek.drip.playerhubs.library.mediaFocus;

import android.media.AudioManager;

import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Shared with the manager: its package-private listener and player fields are read on each
     * callback rather than captured at construction.
     */
    final MediaFocusManager focusManager;

    FocusChangeListener(MediaFocusManager focusManager) {
        this.focusManager = focusManager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        SimpleLogger.logD("onAudioFocusChange | focusChange = " + focusChange);
        if (focusManager.listener != null) {
            focusManager.listener.onFocusEvent(focusChange, focusManager.player);
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                SimpleLogger.logD("AUDIOFOCUS_LOSS");
                if (focusManager.listener != null) {
                    focusManager.listener.onFocusStop(focusManager.player);
                }
                // Only a permanent loss clears the focused flag so that requestFocus will ask
                // again; a transient loss keeps it set.
                focusManager.setFocused(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                SimpleLogger.logD("AUDIOFOCUS_LOSS_TRANSIENT");
                if (focusManager.listener != null) {
                    focusManager.listener.onFocusPause(focusManager.player);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                SimpleLogger.logD("AUDIOFOCUS_GAIN");
                if (focusManager.listener != null) {
                    focusManager.listener.onFocusResume(focusManager.player);
                }
                break;
            // Transient gains, including the may-duck one, are treated exactly like a full gain:
            // the listener is told to resume, and no volume is lowered here.
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                SimpleLogger.logD("AUDIOFOCUS_GAIN_TRANSIENT");
                if (focusManager.listener != null) {
                    focusManager.listener.onFocusResume(focusManager.player);
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                SimpleLogger.logD("AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                if (focusManager.listener != null) {
                    focusManager.listener.onFocusResume(focusManager.player);
                }
                break;
            // Codes not listed, such as a transient loss where ducking is allowed, get only the
            // raw onFocusEvent above and change no state.
            default:
                break;
        }
    }
}
