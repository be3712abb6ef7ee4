/*
 * Captures microphone audio as raw PCM and passes each frame to a registered listener.
 * setRecodeParam changes the channels, rate and bit depth used by the next startRecord.
 * startRecord sizes the buffers, opens an AudioRecord, reads one frame at once, and then keeps
 * reading either on a background thread running run() or through periodic position callbacks. The
 * volatile mIsRecoding flag is shared by both read paths and stopRecord. Clearing it ends
 * delivery, after which the recorder is stopped and the listener is told that recording ended.
 */
package com.iflytek.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.iflytek.utility.IFlytekLog;

/**
 * PCM格式录音
 */
public class PCMRecoder implements AudioRecord.OnRecordPositionUpdateListener, Runnable {

	private int mBufSize = 0; // 录音编码缓冲区大小
	private byte[] mBuffer; // 录音编码缓冲区
	/**
	 * Samples per channel in one frame, set in startRecord from the sample rate and
	 * TIMER_INTERVAL; it is also the position notification period.
	 */
	private int mFramePeric; // 帧长度
	private volatile boolean mIsRecoding = false; // 是否正在录音
	private int mChannelCount = 1; // 录音通道个数，1表示单声道，2表示双声道
	private int mSampleRate = 16000; // 采样率
	private int mAudioResolution = 16; // 音频采样精度，8或者16
	private AudioRecord mRecorder;
	
	private Thread mThread;
	
	private OnPCMRecorderEventListener mRecoderListener;	// 录音监听器

	// 默认通道数为单声道
	public static final int DEFAULT_CHANNEL_COUNT = 1;
	// 默认的采样精度为16bit
	public static final int DEFAULT_AUDIO_RESOLUTION = 16;
	// 默认采样率为16000
	public static final int DEFAULT_SAMPLE_RATE = 16000;

	// 缓存区帧数目
	public static final int RECORD_BUFFER_TIMES_FOR_FRAME = 300;

	// 录音时间间隔，ms
	public static final int TIMER_INTERVAL = 40;
	
	// 需要采用单独线程进行录音的机器
	public static final String[] USE_THREAD_MODELS = new String[] {
		"35Phone-U35M",
		"35Phone-U40M",
		"ZTE-U V760",
		"AMOI_N89",
		"GT-S6102E"
	};

	/**
	 * 设置录音参数
	 * 
	 * @param countOfChannel
	 *            录音通道个数，1表示单声道，2表示双声道
	 * @param samplePerSecond
	 *            采样率
	 * @param audioResolution
	 *            音频采样精度
	 */
	public void setRecodeParam(int countOfChannel, int samplePerSecond, int audioResolution) {
		// Non-positive arguments keep the previous value.
		if (countOfChannel > 0)
			this.mChannelCount = countOfChannel;
		if (samplePerSecond > 0)
			this.mSampleRate = samplePerSecond;
		if (audioResolution > 0)
			this.mAudioResolution = audioResolution;
	}

	/**
	 * 是否正在录音
	 * 
	 * @return
	 */
	public boolean isRecoding() {
		return mIsRecoding;
	}

	/**
	 * 停止录音
	 * 
	 */
	public void stopRecord() {
		if (mIsRecoding) {
			// Cleared first so that the read loop and onPeriodicNotification stop handing data to
			// the listener.
			mIsRecoding = false;

			// 中断录音线程
			if(null != mThread)
				mThread.interrupt();
			mThread = null;
			
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					// 未知异常
					e.printStackTrace();
				} finally {
					// On the listed device models the recorder is stopped but not released;
					// mRecorder is set to null in every case.
					if (!"HUAWEI U8825D".equalsIgnoreCase(Build.MODEL)
							&& !"LNV_A2105A-H".equalsIgnoreCase(Build.MODEL)
							&& !Build.MODEL.contains("S5830"))
						mRecorder.release();
					mRecorder = null;
				}
			}

			// 回调录音监听器录音结束消息
			if (mRecoderListener != null) {
				mRecoderListener.onRecordEnd(this);
			}

			// 系统垃圾回收
			System.gc();
		}
	}

	/**
	 * 开始录音
	 * 
	 */
	public boolean startRecord() {
		// 正在录音
		if (mIsRecoding) {
			// A second call while recording changes nothing and reports success.
			return true;
		}

		// 已启动录音
		mIsRecoding = true;
		// 计算帧大小
		mFramePeric = mSampleRate * TIMER_INTERVAL / 1000;
		// With the defaults this gives 16000*40/1000 = 640 samples per frame and 640*300*16*1/8 =
		// 384000 bytes, room for 300 frames, unless the system minimum is larger.
		mBufSize = mFramePeric * RECORD_BUFFER_TIMES_FOR_FRAME * mAudioResolution * mChannelCount / 8;

		int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		if (mChannelCount == 1) {
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		} else {
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}
		// 音频采样格式
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		if (mAudioResolution == 16) {
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		} else {
			audioFormat = AudioFormat.ENCODING_PCM_8BIT;
		}
		// 获取最小缓冲区大小
		int minBufSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, audioFormat);
		// 设置最小音频缓冲区
		if (mBufSize < minBufSize)
			mBufSize = minBufSize;
		// 初始化录音设备
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, channelConfig, audioFormat,
				mBufSize);

		// 判断初始化是否成功
		if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
			// A recorder that is not in the stopped state right after construction counts as
			// failed; it is freed, the flag is reset and the listener gets error code -1.
			mRecorder.release();
			mRecorder = null;
			mIsRecoding = false;

			// 回调录音监听器录音错误消息
			if (mRecoderListener != null)
				mRecoderListener.onRecordError(this, -1);

			return false;
		}
		
		// useThread returns true for every model, so the thread path is taken; the position
		// listener is only set when it returns false.
		boolean useThread = useThread();
		// 设置录音监听器和录音时间间隔
		if(!useThread) {
			mRecorder.setRecordPositionUpdateListener(this);
			mRecorder.setPositionNotificationPeriod(mFramePeric);
		}
		
		// 启动录音
		try {
			// 计算编码缓冲区大小
			int bufSize = mFramePeric * mAudioResolution * mChannelCount / 8;
			// One frame of bytes, 640*16*1/8 = 1280 with the defaults; the same array is reused
			// for every read, so listeners receive the same buffer each time.
			mBuffer = new byte[bufSize];

			mRecorder.startRecording();
			
			// 回调监听器
			onPeriodicNotification(mRecorder);

			// The first frame has already been read on the calling thread; the thread reads the
			// frames after it.
			if(useThread) {	// 启动录音线程
				mThread = new Thread(this);
				mThread.start();
			}
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while starting undoes the flag and the recorder and reports error code
			// -1.
			mIsRecoding = false;
			mRecorder.release();
			mRecorder = null;
			if (mRecoderListener != null)
				mRecoderListener.onRecordError(this, -1);
		}

		return false;
	}

	/**
	 * 设置录音回调函数
	 * 
	 * @param listener
	 */
	public void setOnRecodeEventListener(OnPCMRecorderEventListener listener) {
		mRecoderListener = listener;
	}


	@Override
	public void onMarkerReached(AudioRecord recorder) {
	}

	@Override
	public void onPeriodicNotification(AudioRecord recorder) {
		// A negative result is an error code and is not delivered; the flag is checked again so
		// that no data arrives after stopRecord.
		int nSize = recorder.read(mBuffer, 0, mBuffer.length);
		IFlytekLog.e("pcmrec", "录音数据长度：" + mBuffer.length);
		if (nSize >= 0 && mRecoderListener != null && mIsRecoding) {
			mRecoderListener.onRecordData(this, mBuffer, nSize);
		}
	}

	@Override
	public void run() {
		// A local copy keeps the loop reading from the same recorder after stopRecord sets
		// mRecorder to null.
		final AudioRecord recorder = mRecorder;
		while(mIsRecoding && recorder != null && !Thread.interrupted()) {
			int nSize = recorder.read(mBuffer, 0, mBuffer.length);
			IFlytekLog.e("pcmrec", "录音数据长度：" + mBuffer.length);
			if (nSize >= 0 && mRecoderListener != null && mIsRecoding) {
				mRecoderListener.onRecordData(this, mBuffer, nSize);
			} else {
				try {
					// After a failed read, or when there is no listener, waits one frame interval
					// before retrying; an interrupt during the wait ends the loop.
					Thread.sleep(TIMER_INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		
		IFlytekLog.e("pcmrec", "录音结束");
	}
	
	/**
	 * 是否采用单独线程录音（目前所有机型都使用线程）
	 * 
	 * @return
	 */
	private boolean useThread() {
		String model = Build.MODEL;
		for(int i = 0, len = USE_THREAD_MODELS.length; i < len; i++) {
			if(USE_THREAD_MODELS[i].equalsIgnoreCase(model))
				return true;
		}
		
		// Returns true whether or not the model appears in USE_THREAD_MODELS.
		return true;
	}

	/**
	 * PCMRecoder监听器接口
	 */
	public interface OnPCMRecorderEventListener {
		/**
		 * 录音开始
		 * 
		 * @param target
		 */
		public void onRecordStart(PCMRecoder target);

		/**
		 * 录音结束
		 * 
		 * @param target
		 */
		public void onRecordEnd(PCMRecoder target);

		/**
		 * 录音数据
		 * 
		 * @param target
		 * @param data
		 * @param bufSize
		 */
		public void onRecordData(PCMRecoder target, byte[] data, int bufSize);

		/**
		 * 录音错误
		 * 
		 * @param target
		 * @param code
		 */
		public void onRecordError(PCMRecoder target, int code);
	}
}
