/*
 * Callbacks a player sends as playback moves on; PlayerService turns each one into a broadcast.
 */
package com.iflytek.player;

/**
 * 播放器事件监听
 */
public interface PlayerEventListener
{
	public void onOpening();

	public void onPrepare();

	public void onStarted();

	public void onPaused();

	public void onResumed();

	public void onStopped();

	public void onFinished();

	public void onBuffering(int percent);

	public void onErrorOccured(int errorCode, String desc);

	public void onReqeustUrlStart();

	public void onRequestUrlEnd();

	public void onStreamDataEnd();
}
