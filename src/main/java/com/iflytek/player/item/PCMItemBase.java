package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;

import java.io.IOException;

/**
 * 可播放的pcm条目
 */
public abstract class PCMItemBase extends PlayableItem
{
	/**
	 * pcm属性<br>
	 * 默认值 -1
	 */
	public static class PcmProperties
	{
		/**
		 * 采样率
		 */
		public int mSampleRateInHz = -1;
		/**
		 * 通道数
		 */
		public int mChannel = -1;
		/**
		 * 每次采样位数
		 */
		public int mBitsPerSample = -1;
	}

	/**
	 * 获取pcm属性，需要在数据读取前调用
	 * 
	 * @return
	 */
	public abstract PcmProperties getPcmProperties();

	/**
	 * 
	 * 读取pcm数据
	 * 
	 * @param bytes
	 *            读取的字节数组，不可为空
	 * @return pcm数据长度
	 * @throws IOException
	 * @see {@link #getDataLength()}
	 */
	public abstract int read(byte[] bytes) throws IOException;

	/**
	 * 
	 * 读取pcm数据
	 * 
	 * @param bytes
	 *            读取的字节数组，不可为空
	 * @param offset
	 *            bytes中偏移量
	 * @param length
	 *            读取bytes长度
	 * @return pcm数据长度
	 * @throws IOException 
	 * @see {@link #getDataLength()}
	 */
	public abstract int read(byte[] bytes, int offset, int length) throws IOException;

	/**
	 * 
	 * 获取pcm数据总长度
	 * 
	 * @return pcm数据长度
	 */
	public abstract int getDataLength();

	/**
	 * 关闭相应的资源
	 * @throws IOException 
	 */
	public abstract void close() throws IOException;

}
