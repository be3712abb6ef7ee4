/*
 * Stand-in for the native pull-mode decoder of AAC in ADTS frames (FAAD) (com.iflytek.codec). No served
 * pure-Java package decodes AAC, so this decodes nothing: each decode() reports an error and
 * startDecoderLoop() writes no PCM.
 */
package com.iflytek.codec;

public class FaadAdtsDecoderWrapper extends BaseAudioDecoder
{
	@Override
	public int decode(byte[] input, int inputLen, byte[] output, boolean last)
	{
		return -1;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inputSize)
	{
		return inputSize * 2;
	}

	@Override
	public void release()
	{
	}
}
