/*
 * Holds the four numbers that describe an audio stream's format, all set in the constructor.
 */
package com.iflytek.player.streamplayer;

/**
 * 音频流参数：采样率、声道数、采样位数和码率
 */
public class AudioParam
{
    public int mSampleRate;
    public int mChannel;
    public int mBitsPerSample;
    /**
     * 码率，kbit/s
     */
    public int mBitRate;

    public AudioParam(int sampleRate, int channel, int bitsPerSample, int bitRate)
    {
        mSampleRate = sampleRate;
        mChannel = channel;
        mBitsPerSample = bitsPerSample;
        mBitRate = bitRate;
    }
}
