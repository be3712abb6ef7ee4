/*
 * Computes mean energy, the mean of squared sample values, of raw PCM, either 16-bit signed
 * little-endian or 8-bit unsigned.
 */
package com.iflytek.pcm;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * PCM数据计算：平均能量（采样值平方的平均）
 */
public class PCMUtil
{
	/**
	 * 16位小端PCM的平均能量，最多读取size字节
	 */
	public static float calcMeanEnergy16(InputStream is, long size) throws IOException
	{
		InputStream in = new BufferedInputStream(is);
		double sum = 0;
		long count = 0;
		int lo = in.read();
		int hi = in.read();
		// Stops at end of stream, at a trailing odd byte, or when one more sample would go past
		// size; a size of 5 counts two samples.
		while (lo >= 0 && hi >= 0 && count * 2 + 2 <= size)
		{
			// Low byte first: lo 0xFE and hi 0xFF give -2, which adds 4 to the sum.
			short s = (short) ((hi << 8) | lo);
			sum += (double) s * s;
			count++;
			lo = in.read();
			hi = in.read();
		}
		// No samples gives 0, which mix16Block treats as an unknown energy.
		return count == 0 ? 0 : (float) (sum / count);
	}

	public static float calcMeanEnergy16(String path) throws IOException
	{
		FileInputStream is = new FileInputStream(path);
		try
		{
			return calcMeanEnergy16(is, Long.MAX_VALUE);
		}
		finally
		{
			is.close();
		}
	}

	/**
	 * 8位无符号PCM的平均能量
	 */
	public static float calcMeanEnergy8(String path) throws IOException
	{
		InputStream in = new BufferedInputStream(new FileInputStream(path));
		try
		{
			double sum = 0;
			long count = 0;
			int b = in.read();
			while (b >= 0)
			{
				// Unsigned 8-bit silence is 128, so a byte of 130 counts as 2.
				int s = b - 128;
				sum += s * s;
				count++;
				b = in.read();
			}
			return count == 0 ? 0 : (float) (sum / count);
		}
		finally
		{
			in.close();
		}
	}
}
