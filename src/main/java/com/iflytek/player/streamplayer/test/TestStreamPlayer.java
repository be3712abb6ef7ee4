/*
 * Creates a stream audio player for a fixed local MP3 path, sets a prepared callback that starts
 * playback, then begins preparing.
 */
package com.iflytek.player.streamplayer.test;

import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;

public class TestStreamPlayer {
	public static final void test() {
		final String url = "/sdcard/vbr.mp3";
		
		final StreamAudioPlayer player = new StreamAudioPlayer(new Handler());
		player.setDataSource(url);
		player.setOnPreparedListener(new StreamAudioPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(StreamAudioPlayer mp) {
				player.play();
			}
		});
		
		// Runs after the listener is set, so playback can start.
		player.prepare();
	}
}
