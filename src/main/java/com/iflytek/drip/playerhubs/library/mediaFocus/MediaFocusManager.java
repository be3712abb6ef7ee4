/*
 * Tracks whether one player holds music-stream audio focus, and requests or abandons that focus
 * through AudioManager. The constructor keeps the application context and rejects a null context
 * or player. A listener must be set first, because requestFocus and cancelFocus both return early
 * without one. A single FocusChangeListener instance serves as the handle for both the request and
 * the abandon, and reports system changes back through the package-private fields and setFocused.
 */
package com.iflytek.drip.playerhubs.library.mediaFocus;

import android.content.Context;
import android.media.AudioManager;

import com.iflytek.drip.playerhubs.library.player.IPlayer;
import com.iflytek.drip.playerhubs.library.utils.SimpleLogger;

public class MediaFocusManager {
    private boolean focused;

    private Context context;
    private AudioManager audioManager;
    /**
     * The same instance must be passed to both requestAudioFocus and abandonAudioFocus, because
     * AudioManager matches the abandon call by this listener object.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new FocusChangeListener(this);

    IPlayer player;
    OnMediaFocusEvent listener;


    public MediaFocusManager(Context context, IPlayer player) throws Exception {
        if (context == null) {
            throw new Exception("context object cannot be empty!");
        } else {
            // Keeps the application context rather than the caller's, so an Activity passed in is
            // not retained by this manager.
            this.context = context.getApplicationContext();
        }

        if (player == null) {
            throw new Exception("in MediaFocus class, player object cannot be empty!");
        } else {
            this.player = player;
        }

        if (audioManager == null) {
            audioManager = ((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE));
        }

    }

    /**
     * 媒体焦点事件监听器设置
     * @param focusListener 事件监听器，可为空
     */
    public void setListener(OnMediaFocusEvent focusListener) {
        listener = focusListener;
    }

    public void requestFocus() {
        SimpleLogger.logD("requestFocus()");
        // Skips when already focused, so repeated calls make a single request until focus is
        // cancelled or permanently lost.
        if (listener == null || audioManager == null || isFocused()) return;

        // 请求媒体焦点
        int ret = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        SimpleLogger.logD("播放焦点：" + ret);
        // Marked focused only when the request is granted.
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            setFocused(true);
        }
    }

    public void cancelFocus() {
        SimpleLogger.logD("cancelFocus");
        // Without a listener focus is never abandoned, matching requestFocus, which never
        // requests it then.
        if (listener == null || audioManager == null ) return;

        if (!isFocused()) return;

        // 放弃媒体焦点
        audioManager.abandonAudioFocus(focusListener);
        setFocused(false);
    }

    private boolean isFocused() {
        return focused;
    }

    /**
     * Package-private so FocusChangeListener can clear the flag on a permanent loss, which lets
     * the next requestFocus ask again.
     */
    void setFocused(boolean focused) {
        this.focused = focused;
    }

}
