/*
 * Stand-in for the native one-at-a-time MP3 decoder (com.iflytek.codec): static init / decode /
 * unInit over one MP3DecoderWrapper, which decodes through the pure-Java jump3r package.
 */
package com.iflytek.codec;

public class Mp3Decoder
{
	private static MP3DecoderWrapper sDecoder;

	/**
	 * @return 0 成功
	 */
	public static synchronized int init(int bufSize)
	{
		if (sDecoder != null)
		{
			sDecoder.release();
		}
		sDecoder = new MP3DecoderWrapper();
		return 0;
	}

	/**
	 * @return PCM字节数，出错时小于0
	 */
	public static synchronized int decode(byte[] input, int len, byte[] output, boolean end)
	{
		return sDecoder == null ? -1 : sDecoder.decode(input, len, output, end);
	}

	/**
	 * @return 0 成功
	 */
	public static synchronized int unInit()
	{
		if (sDecoder == null)
		{
			return -1;
		}
		sDecoder.release();
		sDecoder = null;
		return 0;
	}
}
