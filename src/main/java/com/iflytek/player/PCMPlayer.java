/*
 * Plays raw PCM data from a PCMItemBase through a streaming AudioTrack behind the ConcretePlayer
 * interface. play() reads the format, works out the duration in milliseconds, builds the track and
 * starts run() on a worker thread. run() writes chunks of minimum-buffer size until the data ends
 * or stop() interrupts it. The position is estimated from AudioTrack callbacks: each periodic
 * notification adds 500 ms. Finishing comes from the end marker, a delayed handler message, a read
 * failure or stop(), and all of these go through notifyFinish. notifyFinish uses mIsSendFinish so
 * the single listener gets onFinished at most once per play.
 */
package com.iflytek.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;

import com.iflytek.player.item.PCMItemBase;
import com.iflytek.utility.IFlytekLog;

import java.io.IOException;

public class PCMPlayer extends ConcretePlayer implements Runnable, AudioTrack.OnPlaybackPositionUpdateListener
{
	/**
	 * Milliseconds between position notifications, and also the step added to mPlayPosition on
	 * each one.
	 */
	public static final int TIMER_INTERVAL = 500;

	private AudioTrack mPlayer;
	private PCMItemBase mDataSource;
	private int mDuration = 0;
	/**
	 * Size of each chunk read from the source; the track's buffer is twice this.
	 */
	private int mMinBufSize = 0;
	private byte[] mBuffer = null;
	private Thread mPlayerThread;
	/**
	 * Estimated milliseconds played, counted from notifications rather than read from the track.
	 */
	private int mPlayPosition = 0;
	private PlayState mPlayState = PlayState.UNINIT;
	private PCMItemBase.PcmProperties mProperties;
	private boolean mPaused = false;
	private PlayerEventListener mListener;
	private int mFramePeric;
	/**
	 * Both stay -1 until setVolume is called; doSetVolume does nothing while either is unset.
	 */
	private int mVolume = -1;
	private int mMaxVolume = -1;

	private boolean mIsSendFinish = false;

	@Override
	public boolean isCompatible(PlayerType id)
	{
		return id == PlayerType.TypePCM;
	}

	@Override
	public boolean isFetchingRealUrl()
	{
		return false;
	}

	@Override
	public void create(Context c)
	{
		mPlayState = PlayState.READY;
	}

	@Override
	public void release()
	{
		stop();
	}

	@Override
	public int play(PlayableItem item)
	{
		if (item == null)
		{
			return -1;
		}

		mIsSendFinish = false;

		mPlayState = PlayState.OPENING;
		if (mListener != null)
		{
			mListener.onOpening();
		}

		mPlayPosition = 0;
		mDataSource = (PCMItemBase) item;
		mProperties = mDataSource.getPcmProperties();
		// When the properties are missing, this returns -1 after onOpening has already been sent.
		if (mProperties == null)
		{
			return -1;
		}

		long length = mDataSource.getDataLength();
		// 双声道时按单声道计算时长
		if (mProperties.mChannel == 2)
		{
			length /= 2;
		}
		// Example: 16-bit mono at 16000 Hz with 320000 bytes gives 320000*8*1000/16/16000 = 10000
		// ms. Stereo data has its length halved first. The arithmetic is done in long because
		// length is long.
		mDuration = (int) (length * 8 * 1000 / mProperties.mBitsPerSample / mProperties.mSampleRateInHz);
		IFlytekLog.d("pcmtrace", "PCM数据长度：" + length);
		IFlytekLog.d("pcmtrace", "PCM bits: " + mProperties.mBitsPerSample);
		IFlytekLog.d("pcmtrace", "PCM 采样率：" + mProperties.mSampleRateInHz);
		IFlytekLog.d("pcmtrace", "PCM 时长： " + mDuration / 1000);

		// Anything under 1000 ms counts as zero seconds, so it finishes at once and returns -1.
		if (mDuration / 1000 <= 0)
		{
			notifyFinish();
			return -1;
		}

		// Other bit depths still play; createPlayer treats every value but 8 as 16-bit.
		if (mProperties.mBitsPerSample != 16 && mProperties.mBitsPerSample != 8)
		{
			IFlytekLog.w("PCMPlayer", "注意：可能比特率传递错了，应该传递8或者16");
		}

		createPlayer();
		mPlayState = PlayState.PLAYING;
		if (mListener != null)
		{
			mListener.onStarted();
		}

		mPlayerThread = new Thread(this);
		mPlayerThread.start();

		return 0;
	}

	@Override
	public boolean pause()
	{
		if (mPlayState == PlayState.PLAYING)
		{
			mPlayState = PlayState.PAUSED;

			try
			{
				mPlayer.pause();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (mListener != null)
			{
				mListener.onPaused();
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean resume()
	{
		if (mPlayState == PlayState.PAUSED)
		{
			mPlayer.play();
			mPlayState = PlayState.PLAYING;
			if (mListener != null)
			{
				mListener.onResumed();
			}
			return true;
		}

		return false;
	}

	@Override
	public int seekTo(int ms)
	{
		return 0;
	}

	@Override
	public int stop()
	{
		try
		{
			if (mPlayer != null)
			{
				mPlayer.stop();
				// Nulling mPlayer makes the worker's player == mPlayer check fail, which ends its
				// wait loop.
				mPlayer = null;
			}
			

			if (mPlayerThread != null)
			{
				mPlayerThread.interrupt();
				mPlayerThread = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (mDataSource != null)
		{
			try
			{
				mDataSource.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			mDataSource = null;
		}

		mPlayState = PlayState.READY;
		if (mListener != null)
		{
			mListener.onStopped();
		}
		
		// stop() also reports onFinished unless it has already been sent for this play.
		notifyFinish();

		return 0;
	}

	@Override
	public PlayState getState()
	{
		return mPlayState;
	}

	@Override
	public void setPlayerListener(PlayerEventListener l)
	{
		mListener = l;
	}

	@Override
	public int getDuration()
	{
		return mDuration;
	}

	@Override
	public int getCurrentTime()
	{
		return mPlayPosition;
	}

	@Override
	public boolean isPlaying()
	{
		return mPlayState == PlayState.PLAYING;
	}

	private int createPlayer()
	{
		// Only a channel count of 1 gives mono; any other value gives stereo.
		int channel = (mProperties.mChannel == 1) ? (AudioFormat.CHANNEL_CONFIGURATION_MONO) : (AudioFormat.CHANNEL_CONFIGURATION_STEREO);
		int bits = (mProperties.mBitsPerSample == 8) ? (AudioFormat.ENCODING_PCM_8BIT) : (AudioFormat.ENCODING_PCM_16BIT);
		mMinBufSize = AudioTrack.getMinBufferSize(mProperties.mSampleRateInHz, channel, bits);
		mBuffer = new byte[mMinBufSize];

		mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mProperties.mSampleRateInHz, channel, bits, mMinBufSize * 2, AudioTrack.MODE_STREAM);

		// Example: 16000 Hz * 500 / 1000 = 8000 frames per notification, that is every 500 ms.
		mFramePeric = mProperties.mSampleRateInHz * TIMER_INTERVAL / 1000;
		mPlayer.setPositionNotificationPeriod(mFramePeric);
		// The end marker sits at the total frame count. The long cast matters here: 44100 Hz times
		// 100000 ms is 4410000000, which is beyond int range.
		int position = (int) ((long) mProperties.mSampleRateInHz * mDuration / 1000);
		mPlayer.setNotificationMarkerPosition(position);
		mPlayer.setPlaybackPositionUpdateListener(this);

		doSetVolume();
		return 0;
	}

	@Override
	public void run()
	{
		int size;
		// Local copy: stop() nulls mPlayer, and the player == mPlayer checks below tell whether
		// this thread's track is still the current one.
		AudioTrack player = mPlayer;
		try
		{
			// The first chunk is written before play() so the track starts with data queued.
			size = mDataSource.read(mBuffer);
			player.write(mBuffer, 0, size);
			player.play();

			size = mDataSource.read(mBuffer);
			while (size > 0 && mPlayerThread != null && !Thread.interrupted())
			{
				try
				{
					if (mPaused)
					{
						Thread.sleep(10);
						continue;
					}
					Thread.sleep(0);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					return;
				}

				synchronized (this)
				{
					if (player == null)
					{
						return;
					}

					player.write(mBuffer, 0, size);
				}

				size = mDataSource.read(mBuffer);

				// The next chunk is already read; it is held here until the state leaves PAUSED.
				while (mPlayState == PlayState.PAUSED)
				{
					Thread.sleep(100);
				}
			}

			// Let the track play out what it already holds before it is released.
			while (player == mPlayer && (mPlayState == PlayState.PLAYING || mPlayState == PlayState.PAUSED))
			{
				Thread.sleep(100);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A read failure reports finish only for the current track, and it does so through
			// mFinishHandler.
			if (player == mPlayer)
			{
				mFinishHandler.sendEmptyMessage(0);
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The worker releases its own track; stop() only stops it.
		player.release();
	}

	@Override
	public void onMarkerReached(AudioTrack track)
	{
		IFlytekLog.e("pcmtrace", "play complete");
		mPlayState = PlayState.READY;
		notifyFinish();
	}

	@Override
	public void onPeriodicNotification(AudioTrack track)
	{
		// Example: a 10000 ms track gets about 20 ticks of 500 ms.
		mPlayPosition += TIMER_INTERVAL;

		IFlytekLog.e("pcmtrace", "pcm player tick = " + mPlayPosition);
		if (mDuration - mPlayPosition <= 1000)
		{
			// Every tick in the last second queues a finish message 1000 ms later. Whichever of
			// these or the marker comes first sends onFinished, and notifyFinish then clears the
			// queued messages.
			mFinishHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void setVolume(int vol, int max)
	{
		// Values set before play are kept and applied when createPlayer calls doSetVolume.
		mVolume = vol;
		mMaxVolume = max;
		doSetVolume();
	}

	private void doSetVolume()
	{
		if (mVolume < 0 || mMaxVolume <= 0 || mPlayer == null)
		{
			return;
		}

		float vol = (float) mVolume / (float) mMaxVolume;
		mPlayer.setStereoVolume(vol, vol);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this PCMPlayer, so
	 * notifyFinish runs there.
	 */
	private Handler mFinishHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				notifyFinish();
			}
		}
	};
	
	private void notifyFinish()
	{
		mPlayState = PlayState.READY;
		if (mListener != null && !mIsSendFinish)
		{
			mIsSendFinish = true;
			
			mListener.onFinished();

			IFlytekLog.e("pcmtrace", "play complete");
		}
		
		// Clears pending finish messages so a later play does not receive one left over from the
		// last.
		mFinishHandler.removeMessages(0);
	}
}
