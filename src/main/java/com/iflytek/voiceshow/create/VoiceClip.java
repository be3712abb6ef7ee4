/*
 * Defines the common contract for audio clips: 16 kHz 16-bit PCM output, a type, file paths, a
 * free-form tag and a create listener. Subclasses are used in this order: create(), wait for the
 * listener, then open(), then readPCM() until it returns a negative value, then close().
 */
package com.iflytek.voiceshow.create;

import java.io.IOException;
import java.io.Serializable;

/**
 * <p>
 * VoiceClip是组成Work的最小单元
 * </p>
 * 
 */
public abstract class VoiceClip implements Serializable
{
	 private static final long serialVersionUID = 1957365230994515969L;
	 
	/**
	 * Subclasses compute durations from PCM byte counts using these two values.
	 */
	public static final int SAMPLE_RATE_IN_HZ = 16000;
	public static final int BITS_PER_SAMPLE = 16;
	
	public static final int Type_TTS = 1;
	public static final int Type_Record = 2;
	public static final int Type_Effect = 3;

	public VoiceClip(int type) {
		mClipType = type;
	}

	public int getType() {
		return mClipType;
	}

	/**
	 * 获取此CLip的时长。此时长应该可以满足初步的合成生成需求。
	 * 
	 * @return 以毫秒为单位
	 */
	public abstract int getDuration();

	public abstract boolean isValid();

	public abstract void create() throws IOException;

	public abstract void cancel();

	public abstract void close() throws IOException;

	public abstract void open() throws IOException;

	/**
	 * Fills buffer and returns the number of bytes read, or a negative value when no more data is
	 * available.
	 */
	public abstract int readPCM(byte[] buffer) throws IOException;

	protected int mClipType;
	protected String mName = null;

	protected String mMP3FilePath;
	protected String mPCMFilePath;

	protected Object mTag;

	/**
	 * 此字段用于合成时标记于PCM数据的定位，被标记的PCM数据可能来自于mp3文件或者某个文本合成，该指额外的特效数据所对应的PCM数据位置
	 */
	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	protected void setMP3FilePath(String file) {
		mMP3FilePath = file;
	}

	public String getMP3FilePath() {
		return mMP3FilePath;
	}

	protected void setPCMFilePath(String file) {
		mPCMFilePath = file;
	}

	public String getPCMFilePath() {
		return mPCMFilePath;
	}

	public String getName() {
		// Never returns null; an unset name gives an empty string.
		return (null == mName) ? "" : mName;
	}

	/**
	 * Subclasses call it directly and may invoke it from a worker thread.
	 */
	protected OnVoiceClipCreateListener mListener;

	public interface OnVoiceClipCreateListener
	{
		void onCreateComplete();

		void onCreateError(int errCode);
	}

	public void setListener(OnVoiceClipCreateListener listener) {
		mListener = listener;
	}
}
