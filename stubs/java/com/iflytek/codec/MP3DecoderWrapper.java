/*
 * Stand-in for the native MP3 decoder wrapper (com.iflytek.codec). It decodes for real through
 * the pure-Java LAME port jump3r (its hip/mpglib decoder): coded bytes go in in any chunking,
 * whole frames come out as 16-bit little-endian PCM, interleaved for stereo.
 */
package com.iflytek.codec;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class MP3DecoderWrapper extends BaseAudioDecoder
{
	// 一帧最多1152个采样，双声道16位
	private static final int MAX_FRAME_BYTES = 1152 * 2 * 2;
	private static final int MAX_EMPTY_FRAMES = 16;
	private static final byte[] EMPTY = new byte[0];

	private MPGLib mLib;
	private MPGLib.mpstr_tag mState;
	private MP3Data mData = new MP3Data();
	private short[] mLeft = new short[1152];
	private short[] mRight = new short[1152];

	public MP3DecoderWrapper()
	{
		mLib = new MPGLib();
		Interface intf = new Interface();
		Common common = new Common();
		mLib.setModules(intf, common);
		intf.setModules(new VBRTag(), common);
		mState = mLib.hip_decode_init();
	}

	@Override
	public int decode(byte[] input, int inputLen, byte[] output, boolean last)
	{
		if (mState == null)
		{
			return -1;
		}
		byte[] in = input;
		if (inputLen != input.length)
		{
			in = new byte[inputLen];
			System.arraycopy(input, 0, in, 0, inputLen);
		}
		int written = 0;
		int n = mLib.hip_decode1_headers(mState, in, inputLen, mLeft, mRight, mData);
		// 0 is both "needs more data" and a frame that gives no samples (the encoder's info
		// frame, or a frame whose bit reservoir lies before a cut): go on past a few of them.
		// Frames that do not fit stay in the decoder and come out on the next call.
		int zeros = 0;
		while (n >= 0 && zeros < MAX_EMPTY_FRAMES)
		{
			if (n == 0)
			{
				zeros++;
			}
			else
			{
				zeros = 0;
				int channels = mData.stereo == 2 ? 2 : 1;
				for (int i = 0; i < n; i++)
				{
					written = putShort(output, written, mLeft[i]);
					if (channels == 2)
					{
						written = putShort(output, written, mRight[i]);
					}
				}
				if (output.length - written < MAX_FRAME_BYTES)
				{
					break;
				}
			}
			n = mLib.hip_decode1_headers(mState, EMPTY, 0, mLeft, mRight, mData);
		}
		return (n < 0 && written == 0) ? -1 : written;
	}

	private static int putShort(byte[] out, int pos, short s)
	{
		out[pos] = (byte) s;
		out[pos + 1] = (byte) (s >> 8);
		return pos + 2;
	}

	@Override
	public int getRecommandedOutputBufferSize(int inputSize)
	{
		// 8 kbit/s mono at 8 kHz gives 16 PCM bytes per coded byte; two frames of headroom
		return inputSize * 24 + 2 * MAX_FRAME_BYTES;
	}

	@Override
	public AudioParam getAudioParamFromDecoder()
	{
		if (!mData.header_parsed)
		{
			return null;
		}
		return new AudioParam(mData.samplerate, mData.stereo, 16);
	}

	@Override
	public void release()
	{
		if (mState != null)
		{
			mLib.hip_decode_exit(mState);
			mState = null;
		}
	}
}
