/*
 * initialize reads the 10-byte header at the start of the file and decodes the tag size from it;
 * getTagSize returns 0 until that succeeds.
 */
package com.iflytek.filecut.mp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件头部的ID3v2标签
 */
public class ID3V2
{
	private File mFile;
	private int mTagSize;

	public ID3V2(File file)
	{
		mFile = file;
	}

	/**
	 * 读取标签头，文件不以ID3v2标签开头时抛出MP3Exception
	 */
	public void initialize() throws IOException, MP3Exception
	{
		byte[] head = new byte[10];
		FileInputStream in = new FileInputStream(mFile);
		try
		{
			// A short read of the header counts as no tag.
			if (in.read(head) != 10 || head[0] != 'I' || head[1] != 'D' || head[2] != '3')
			{
				throw new MP3Exception("no ID3v2 tag");
			}
		}
		finally
		{
			in.close();
		}
		// 同步安全整数，每字节7位
		mTagSize = ((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f);
	}

	/**
	 * 标签大小，不含10字节的标签头
	 */
	public int getTagSize()
	{
		// Audio begins this many bytes plus 10 into the file.
		return mTagSize;
	}
}
