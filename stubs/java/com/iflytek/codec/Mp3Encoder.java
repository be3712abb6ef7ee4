/*
 * Stand-in for the native LAME encoder wrapper (com.iflytek.codec). It encodes for real through
 * the pure-Java LAME port jump3r. As LAME's encode_buffer_interleaved, the input is 16-bit PCM of
 * two interleaved channels, counted in samples per channel; init's channel count is the output
 * mode (1: the two are mixed down to mono). jump3r's encoder takes its input format as a
 * javax.sound.sampled.AudioFormat, which the JVM host has.
 */
package com.iflytek.codec;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class Mp3Encoder
{
	private static LameEncoder sEncoder;
	private static int sPCMBufferSize;

	/**
	 * @param quality LAME质量，0最好，9最快
	 * @return 0 成功，-1 参数或初始化错误
	 */
	public static synchronized int init(int channel, int sampleRate, int bits, int bufSize, int quality)
	{
		if (bits != 16 || channel < 1 || channel > 2 || sampleRate <= 0 || bufSize <= 0)
		{
			return -1;
		}
		unInit();
		try
		{
			AudioFormat source = new AudioFormat(sampleRate, 16, 2, true, false);
			sEncoder = new LameEncoder(source, LameEncoder.BITRATE_AUTO,
					channel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
					quality, false);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			sEncoder = null;
			return -1;
		}
		sPCMBufferSize = bufSize;
		return 0;
	}

	/**
	 * 每次编码的PCM采样数（short个数）
	 */
	public static synchronized int getPCMBufferSize()
	{
		return sEncoder == null ? -1 : sPCMBufferSize;
	}

	/**
	 * 与getPCMBufferSize对应的mp3输出缓冲区字节数（LAME: 1.25 * 采样数 + 7200）
	 */
	public static synchronized int getMP3BufferSize()
	{
		return sEncoder == null ? -1 : sPCMBufferSize / 2 * 5 / 4 + 7200;
	}

	/**
	 * @param samples 每个声道的采样数
	 * @return 写入mp3buf的字节数，出错时小于0
	 */
	public static synchronized int encodeBufferInterleaved(short[] pcm, int samples, byte[] mp3buf)
	{
		if (sEncoder == null)
		{
			return -1;
		}
		int n = Math.min(samples, pcm.length / 2) * 2;
		byte[] bytes = new byte[n * 2];
		for (int i = 0; i < n; i++)
		{
			bytes[i * 2] = (byte) pcm[i];
			bytes[i * 2 + 1] = (byte) (pcm[i] >> 8);
		}
		int chunk = sEncoder.getPCMBufferSize();
		int written = 0;
		try
		{
			for (int off = 0; off < bytes.length; off += chunk)
			{
				byte[] out = new byte[mp3buf.length - written];
				int r = sEncoder.encodeBuffer(bytes, off, Math.min(chunk, bytes.length - off), out);
				if (r < 0)
				{
					return r;
				}
				System.arraycopy(out, 0, mp3buf, written, r);
				written += r;
			}
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return -1;
		}
		return written;
	}

	/**
	 * @return 写入mp3buf的剩余数据字节数
	 */
	public static synchronized int encodeFlush(byte[] mp3buf)
	{
		return sEncoder == null ? -1 : sEncoder.encodeFinish(mp3buf);
	}

	public static synchronized int unInit()
	{
		if (sEncoder != null)
		{
			sEncoder.close();
			sEncoder = null;
		}
		return 0;
	}
}
