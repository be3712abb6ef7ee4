/*
 * Mixes 16-bit PCM by scaling the background to the voice's loudness and clipping the sum, and
 * writes samples out as little-endian bytes.
 */
package com.iflytek.pcm;

/**
 * 16位PCM混音
 */
public class PCMMixer
{
	/**
	 * 把背景音乐混入人声：背景音乐先按两者平均能量调到人声的响度，再乘以ratio，叠加后限幅
	 *
	 * @param bgm 背景音乐，不足len时其后按静音处理
	 * @param bgmEnergy 背景音乐平均能量
	 * @param voice 人声
	 * @param voiceEnergy 人声平均能量
	 * @param ratio 背景音乐相对人声的比例
	 * @param len 输出采样数
	 */
	public static short[] mix16Block(short[] bgm, float bgmEnergy, short[] voice, float voiceEnergy, float ratio, int len)
	{
		double gain = ratio;
		if (bgmEnergy > 0 && voiceEnergy > 0)
		{
			// Energy is a mean square, so its square root is an amplitude ratio: voice 400,
			// background 100 and ratio 0.5 give a gain of 0.5 x 2 = 1.0; when either energy is not
			// positive, the gain is just ratio.
			gain = ratio * Math.sqrt(voiceEnergy / bgmEnergy);
		}
		short[] out = new short[len];
		for (int i = 0; i < len; i++)
		{
			double v = (i < voice.length) ? voice[i] : 0;
			double b = (i < bgm.length) ? bgm[i] : 0;
			double s = v + b * gain;
			if (s > Short.MAX_VALUE)
			{
				s = Short.MAX_VALUE;
			}
			else if (s < Short.MIN_VALUE)
			{
				s = Short.MIN_VALUE;
			}
			out[i] = (short) s;
		}
		return out;
	}

	/**
	 * short数组按小端序转为字节数组，不做其它转换
	 */
	public static byte[] ShortsToBytes_WithoutConvert(short[] data)
	{
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			out[i * 2] = (byte) data[i];
			// A sample of -2 (0xFFFE) becomes FE then FF, because the shift keeps the sign and the
			// cast keeps the low 8 bits.
			out[i * 2 + 1] = (byte) (data[i] >> 8);
		}
		return out;
	}
}
