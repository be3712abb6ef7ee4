/*
 * initialize checks the last 128 bytes for the "TAG" marker and keeps them; toArray returns them,
 * or null before a successful initialize.
 */
package com.iflytek.filecut.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件末尾128字节的ID3v1标签
 */
public class ID3V1
{
	private File mFile;
	private byte[] mTag;

	public ID3V1(File file)
	{
		mFile = file;
	}

	/**
	 * 读取标签，文件末尾没有ID3v1标签时抛出MP3Exception
	 */
	public void initialize() throws IOException, MP3Exception
	{
		RandomAccessFile raf = new RandomAccessFile(mFile, "r");
		try
		{
			// A file shorter than the tag throws the same exception as a missing marker.
			if (raf.length() < 128)
			{
				throw new MP3Exception("no ID3v1 tag");
			}
			byte[] tag = new byte[128];
			raf.seek(raf.length() - 128);
			raf.readFully(tag);
			if (tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G')
			{
				throw new MP3Exception("no ID3v1 tag");
			}
			// Stored only after every check passes, so a failed call leaves the earlier value.
			mTag = tag;
		}
		finally
		{
			raf.close();
		}
	}

	public byte[] toArray()
	{
		return mTag;
	}
}
