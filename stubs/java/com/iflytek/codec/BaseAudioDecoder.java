/*
 * Stand-in for the native codec library's decoder base (com.iflytek.codec). Push mode: decode()
 * turns a chunk of coded bytes into 16-bit little-endian PCM. Pull mode: startDecoderLoop() reads
 * the registered source and writes each decoded block to the registered sink.
 */
package com.iflytek.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class BaseAudioDecoder
{
	private InputStream mSource;
	private OutputStream mSkin;
	private volatile boolean mCancel = false;

	/**
	 * @return PCM字节数，出错时小于0
	 */
	public abstract int decode(byte[] input, int inputLen, byte[] output, boolean last);

	public abstract int getRecommandedOutputBufferSize(int inputSize);

	public abstract void release();

	/**
	 * 已解出的音频参数，尚未解出时为空
	 */
	public AudioParam getAudioParamFromDecoder()
	{
		return null;
	}

	public void registerDataSource(InputStream source)
	{
		mSource = source;
	}

	public void registerDataSkin(OutputStream skin)
	{
		mSkin = skin;
	}

	public void cancel()
	{
		mCancel = true;
	}

	/**
	 * 在调用线程上循环解码，直到数据读完、出错或被取消
	 */
	public void startDecoderLoop()
	{
		byte[] input = new byte[4096];
		byte[] output = new byte[getRecommandedOutputBufferSize(input.length)];
		try
		{
			int len = mSource.read(input);
			while (len > 0 && !mCancel)
			{
				int n = decode(input, len, output, false);
				if (n < 0)
				{
					break;
				}
				if (n > 0 && !mCancel)
				{
					mSkin.write(Arrays.copyOf(output, n));
				}
				len = mSource.read(input);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
