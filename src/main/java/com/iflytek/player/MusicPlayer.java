/*
 * Wraps one Android MediaPlayer, keeps its own PlayState and reports each lifecycle step to a list
 * of PlayerEventListener objects. play() moves to OPENING, and open() sets the data source and
 * calls prepareAsync on a background thread. The prepared callback then starts playback and moves
 * to PLAYING. Stopping does not reset the MediaPlayer: doStop swaps in a new instance, configures
 * it through initializePlayer and releases the old one on another thread. Every new instance must
 * go through initializePlayer to get its callbacks. pause() acts only from PLAYING, and resume()
 * only from PAUSED.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlEncode;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer
{
	/**
	 * Replaced by doStop and after a server-died error, and set to null by release(); open()
	 * captures the instance current at call time.
	 */
	private MediaPlayer _mediaPlayer = null;
	private List<PlayerEventListener> _event = null;
	private PlayState _state = PlayState.UNINIT;

	private Context _context = null;

	/**
	 * Last position read by getCurrentTime, reset to 0 when the MediaPlayer throws.
	 */
	private int mPlayPosition = 0;

	/**
	 * Set when play starts, then read in onPrepared and at the end of open to log elapsed
	 * milliseconds.
	 */
	private long mTime = 0; // 统计缓冲用时

	public MusicPlayer(Context c)
	{
		_context = c;
		_event = new ArrayList<PlayerEventListener>();
		_mediaPlayer = new MediaPlayer();

		initializePlayer();
	}

	public Context getContext()
	{
		return _context;
	}

	private void initializePlayer()
	{
		// The partial wake lock keeps the CPU running during playback; Android requires the
		// WAKE_LOCK permission for this.
		_mediaPlayer.setWakeMode(_context, PowerManager.PARTIAL_WAKE_LOCK);
		_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// doStop swaps out the finished instance, so listeners get onFinished but not
				// onStopped, because doStop fires no event.
				doStop();
				setState(PlayState.READY);
				fireFinishedEvent();
			}
		});

		_mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{
				fireBufferingEvent(percent);
			}
		});

		_mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				IFlytekLog.e("somusic", "缓冲时间：" + (System.currentTimeMillis() - mTime));

				// Listeners get onPrepare before start() and onStarted only after the state is
				// PLAYING.
				firePrepareEvent();
				_mediaPlayer.start();
				setState(PlayState.PLAYING);
				fireStartedEvent();
			}
		});

		_mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
		{
			@Override
			public void onSeekComplete(MediaPlayer arg0)
			{
				// Playback restarts after every completed seek, so a seek made while PAUSED also
				// moves to PLAYING.
				_mediaPlayer.start();
				setState(PlayState.PLAYING);
				fireStartedEvent();
			}
		});
		_mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
		{
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra)
			{
				// Returning false leaves info events to MediaPlayer's default handling.
				return false;
			}
		});
		_mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				IFlytekLog.e("MusicPlayer", "player error: " + what + ", " + extra);

				switch (what)
				{
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					IFlytekLog.i("somusic", "player error unknown");
					stop();
					setState(PlayState.READY);
					fireErrorOccuredEvent(8);
					break;
				// After the media server dies the instance is unusable, so it is released directly
				// and a new one is built and configured after a 300 ms pause.
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					IFlytekLog.i("somusic", "player error died");
					_mediaPlayer.release();
					try
					{
						Thread.sleep(300);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					_mediaPlayer = new MediaPlayer();
					initializePlayer();

					setState(PlayState.READY);

					fireErrorOccuredEvent(9);
					break;
				default:
					stop();
					setState(PlayState.READY);
					fireErrorOccuredEvent(-1);
				}

				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener.
				return true;
			}
		});
	}

	/**
	 * 增加播放器监听
	 */
	public void addPlayerListener(PlayerEventListener e)
	{
		// Duplicates are kept, so a listener added twice gets each event twice;
		// removePlayerListener removes one occurrence.
		_event.add(e);
	}

	/**
	 * 删除播放器监听
	 */
	public void removePlayerListener(PlayerEventListener e)
	{
		_event.remove(e);
	}

	public PlayState getState()
	{
		return _state;
	}

	public void setState(PlayState state)
	{
		_state = state;
	}

	/**
	 * Returns 0 when the MediaPlayer throws, for example in a state where duration is not
	 * available.
	 */
	public int getDuration()
	{
		int duration = 0;
		try
		{
			duration = _mediaPlayer.getDuration();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return duration;
	}

	public int getCurrentTime()
	{
		try
		{
			mPlayPosition = _mediaPlayer.getCurrentPosition();
		}
		catch (Exception e)
		{
			mPlayPosition = 0;
		}
		return mPlayPosition;
	}

	public void play(String url)
	{
		// Only URLs starting with "http" (case-insensitive) are GBK-encoded; local paths and null
		// skip encoding.
		if (url != null && url.toLowerCase().startsWith("http"))
		{
			url = UrlEncode.encodeGBK(url);
		}
		IFlytekLog.e("MusicPlayer", "播放的URL：" + url);
		
		mTime = System.currentTimeMillis();
		IFlytekLog.i("somusic", url);
		
		
		// Only PLAYING or PAUSED players are swapped out first; from OPENING or READY the current
		// instance is used as is.
		if (getState() == PlayState.PLAYING || getState() == PlayState.PAUSED)
		{
			doStop();
		}
		setState(PlayState.OPENING);
		fireOpenedEvent();
		open(url, null, 0, 0);
	}

	/**
	 * offset and start go straight to MediaPlayer.setDataSource(fd, offset, length), where the
	 * third argument is a byte length.
	 */
	public void play(FileDescriptor fd, long offset, long start)
	{
		IFlytekLog.e("MusicPlayer", "播放的文件描述符：" + fd);

		mTime = System.currentTimeMillis();
		if (getState() == PlayState.PLAYING || getState() == PlayState.PAUSED)
		{
			doStop();
		}
		setState(PlayState.OPENING);
		fireOpenedEvent();
		open(null, fd, offset, start);
	}

	/**
	 * 快进快退
	 * 
	 * @param progress
	 *            : 快进进度
	 */
	public void seekToProgress(int progress)
	{
		// Seeking is asynchronous; onSeekComplete restarts playback. The null check covers calls
		// made after release().
		if (_mediaPlayer != null)
		{
			_mediaPlayer.seekTo(progress);
		}
	}

	private void open(final String url, final FileDescriptor fd, final long offset, final long start)
	{
		// The thread works on this captured instance even if doStop replaces _mediaPlayer before
		// the thread runs.
		final MediaPlayer mp = _mediaPlayer;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (fd == null)
					{
						mp.setDataSource(url);
					}
					else
					{
						mp.setDataSource(fd, offset, start);
					}
					// prepareAsync returns at once; playback begins in the onPrepared callback.
					mp.prepareAsync();
				}
				catch (IllegalArgumentException e)
				{
					stop();
					fireErrorOccuredEvent(10);
					e.printStackTrace();
					IFlytekLog.i("somusic", "player error IllegalArgumentException");
				}
				catch (IllegalStateException e)
				{
					// If the player was replaced meanwhile, an exception from the stale instance
					// is ignored so it does not stop the new playback.
					if (mp != _mediaPlayer)
					{
						return;
					}
					stop();
					fireErrorOccuredEvent(11);
					e.printStackTrace();
					IFlytekLog.i("somusic", "player error IllegalStateException");
				}
				catch (IOException e)
				{
					stop();
					fireErrorOccuredEvent(8);
					e.printStackTrace();
					IFlytekLog.i("somusic", "player error ioexception");
				}
				catch (Exception e)
				{
					// Other exceptions are only printed, and the state stays OPENING.
					e.printStackTrace();
				}
			}
		}).start();
		
		// Measures only the time to launch the thread, not the open itself.
		IFlytekLog.e("playtrace", "打开链接耗时" + (System.currentTimeMillis() - mTime));
	}

	public void stop()
	{
		IFlytekLog.e("playtrace", "开始停止播放器");
		// Unlike doStop, stop() also sends onStopped.
		doStop();
		fireStoppedEvent();
	}

	private void doStop()
	{
		final MediaPlayer tmp = _mediaPlayer;
		// The new instance is in place before the old one is released, so callers always find a
		// configured player; release runs off the calling thread.
		_mediaPlayer = new MediaPlayer();
		initializePlayer();
		setState(PlayState.READY);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					tmp.release();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		IFlytekLog.e("playtrace", "完成停止播放器");
	}

	public boolean pause()
	{
		if (getState() == PlayState.PLAYING)
		{
			try
			{
				_mediaPlayer.pause();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The state changes even if MediaPlayer.pause throws.
			setState(PlayState.PAUSED);
			firePausedEvent();
			return true;
		}
		return false;
	}

	public boolean resume()
	{
		if (getState() == PlayState.PAUSED)
		{
			try
			{
				_mediaPlayer.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			setState(PlayState.PLAYING);
			fireResumedEvent();
			return true;
		}
		return false;
	}

	private void fireStartedEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onStarted();
	}
	
	private void firePrepareEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onPrepare();
	}

	private void fireFinishedEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onFinished();
	}

	private void firePausedEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onPaused();
	}

	private void fireResumedEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onResumed();
	}

	private void fireStoppedEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onStopped();
	}

	private void fireBufferingEvent(int percent)
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onBuffering(percent);
	}

	private void fireErrorOccuredEvent(int errorCode)
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onErrorOccured(errorCode, null);
	}
	
	private void fireOpenedEvent()
	{
		for (int i = 0; i < _event.size(); ++i)
			_event.get(i).onOpening();
	}

	// 获取音频播放状态
	public boolean getMediaPlayState()
	{
		boolean mediaPlayState = false;
		try
		{
			// Queries the MediaPlayer directly rather than _state; an exception, including the
			// NullPointerException after release(), yields false.
			mediaPlayState = _mediaPlayer.isPlaying();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return mediaPlayState;
	}
	
	public void release()
	{
		final MediaPlayer tmp = _mediaPlayer;
		_mediaPlayer = null;
		setState(PlayState.READY);
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					tmp.release();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
}
