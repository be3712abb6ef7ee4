/*
 * Stand-in for the native codec library's audio format holder (com.iflytek.codec): sample rate,
 * channel count and bits per sample of decoded PCM.
 */
package com.iflytek.codec;

public class AudioParam
{
	private int mSampleRate;
	private int mChannelCount;
	private int mBitsPerSample;

	public AudioParam(int sampleRate, int channelCount, int bitsPerSample)
	{
		mSampleRate = sampleRate;
		mChannelCount = channelCount;
		mBitsPerSample = bitsPerSample;
	}

	/**
	 * 采样率（callers read the sample rate under this name）
	 */
	public int getSampleBit()
	{
		return mSampleRate;
	}

	public int getChannelCount()
	{
		return mChannelCount;
	}

	public int getBitsPerSample()
	{
		return mBitsPerSample;
	}
}
