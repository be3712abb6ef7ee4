/*
 * The constructor starts at the cutter's first-frame offset and reads one 4-byte header at a time.
 * parseHeader turns each header into frame length, samples per frame and sample rate. The
 * constructor records each frame's start time and offset, then skips to the next frame, stopping
 * at the first invalid header or the end of the file. time2offset then binary-searches the
 * recorded times.
 */
package com.iflytek.filecut.mp3;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * mp3文件的帧表：从标签后的第一帧起逐帧读取帧头，记下每帧的起始时间和文件偏移
 */
public class Frames
{
	/**
	 * Rows are in kbit/s and parseHeader picks the row from version and layer; index 0 and index
	 * 15 are rejected before lookup.
	 */
	private static final int[][] BITRATES = {
			{ 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 }, // V1 L1
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 }, // V1 L2
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 }, // V1 L3
			{ 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 }, // V2 L1
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } }; // V2 L2, L3
	/**
	 * Indexed by the header's version field; row 1 is null for the reserved version, which
	 * parseHeader rejects before any lookup.
	 */
	private static final int[][] SAMPLE_RATES = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 },
			{ 44100, 48000, 32000 } };

	/**
	 * Both arrays start at 64 entries and double together in add, so index i of each describes the
	 * same frame.
	 */
	private long[] mTimes = new long[64]; // 帧起始时间，微秒
	private long[] mOffsets = new long[64];
	private int mCount = 0;
	/**
	 * The byte just after the last parsed frame, clamped to the file length.
	 */
	private long mEndOffset;
	private long mDuration; // 微秒

	public Frames(MP3FileCutter cutter) throws IOException, MP3Exception
	{
		long offset = cutter.getFrameOffset();
		InputStream in = new BufferedInputStream(new FileInputStream(cutter.getPath()));
		try
		{
			skip(in, offset);
			byte[] head = new byte[4];
			long time = 0;
			// Needs four bytes left in the file and a complete header read; otherwise the table
			// ends there.
			while (offset + 4 <= cutter.getLength() && read(in, head))
			{
				int h = ((head[0] & 0xff) << 24) | ((head[1] & 0xff) << 16) | ((head[2] & 0xff) << 8) | (head[3] & 0xff);
				int[] info = parseHeader(h);
				if (info == null)
				{
					break;
				}
				add(time, offset);
				// Example: 1152 samples at 44100 Hz adds 1152000000 / 44100 = 26122 µs; the
				// dropped fraction builds up over many frames.
				time += info[1] * 1000000L / info[2];
				offset += info[0];
				// The four header bytes are already consumed, so only the rest of the frame is
				// skipped.
				skip(in, info[0] - 4);
			}
			// The last frame may claim more bytes than the file holds.
			mEndOffset = Math.min(offset, cutter.getLength());
			mDuration = time;
		}
		finally
		{
			in.close();
		}
		// Checked after the stream is closed, so a file with no valid frame still releases its
		// handle.
		if (mCount == 0)
		{
			throw new MP3Exception("no mp3 frame");
		}
	}

	private static boolean read(InputStream in, byte[] b) throws IOException
	{
		int n = 0;
		while (n < b.length)
		{
			// A single read may return fewer bytes than asked, so it loops until the buffer is
			// full or the stream ends.
			int r = in.read(b, n, b.length - n);
			if (r < 0)
			{
				return false;
			}
			n += r;
		}
		return true;
	}

	private static void skip(InputStream in, long n) throws IOException
	{
		while (n > 0)
		{
			long s = in.skip(n);
			// Gives up when skip moves nothing; the next header read then finds the end.
			if (s <= 0)
			{
				return;
			}
			n -= s;
		}
	}

	private void add(long time, long offset)
	{
		if (mCount == mTimes.length)
		{
			long[] t = new long[mCount * 2];
			long[] o = new long[mCount * 2];
			System.arraycopy(mTimes, 0, t, 0, mCount);
			System.arraycopy(mOffsets, 0, o, 0, mCount);
			mTimes = t;
			mOffsets = o;
		}
		mTimes[mCount] = time;
		mOffsets[mCount] = offset;
		mCount++;
	}

	/**
	 * 解析帧头
	 * 
	 * @return {帧长字节数, 每帧采样数, 采样率}，不是有效帧头时为null
	 */
	static int[] parseHeader(int h)
	{
		// The top 11 bits must all be set (frame sync).
		if ((h & 0xffe00000) != 0xffe00000)
		{
			return null;
		}
		int version = (h >> 19) & 3; // 0: 2.5, 2: 2, 3: 1
		int layer = 4 - ((h >> 17) & 3); // 1, 2, 3
		int brIndex = (h >> 12) & 0xf;
		int srIndex = (h >> 10) & 3;
		int padding = (h >> 9) & 1;
		if (version == 1 || layer == 4 || brIndex == 0 || brIndex == 15 || srIndex == 3)
		{
			return null;
		}
		int sampleRate = SAMPLE_RATES[version][srIndex];
		// Version 3 uses rows 0 to 2 by layer; any other version uses row 3 for layer 1 and row 4
		// for layers 2 and 3.
		int bitrate = BITRATES[version == 3 ? layer - 1 : (layer == 1 ? 3 : 4)][brIndex] * 1000;
		if (layer == 1)
		{
			// Layer 1 counts 4-byte slots, e.g. 32000 bit/s at 32000 Hz gives (12 + 0) * 4 = 48
			// bytes.
			return new int[] { (12 * bitrate / sampleRate + padding) * 4, 384, sampleRate };
		}
		// Layer 3 in versions 2 and 2.5 carries 576 samples; every other case here carries 1152.
		int samples = (layer == 3 && version != 3) ? 576 : 1152;
		// Example: 128 kbit/s at 44100 Hz gives 144 * 128000 / 44100 = 417 bytes, plus 1 when
		// padded.
		return new int[] { samples / 8 * bitrate / sampleRate + padding, samples, sampleRate };
	}

	/**
	 * 时间（毫秒）对应的文件偏移：该时刻所在帧的起始位置，超出时为最后一帧之后
	 */
	public long time2offset(long timezone)
	{
		long us = timezone * 1000;
		// Any time at or past the summed duration maps to the end offset.
		if (us >= mDuration)
		{
			return mEndOffset;
		}
		int lo = 0;
		int hi = mCount - 1;
		while (lo < hi)
		{
			// Rounding mid up lets lo = mid always move, finding the last frame starting at or
			// before us; e.g. with times 0, 26122, 52244 and us 30000 it returns frame 1. A
			// negative time ends at frame 0.
			int mid = (lo + hi + 1) / 2;
			if (mTimes[mid] <= us)
			{
				lo = mid;
			}
			else
			{
				hi = mid - 1;
			}
		}
		return mOffsets[lo];
	}
}
