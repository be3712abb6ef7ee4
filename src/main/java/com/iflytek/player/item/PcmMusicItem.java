/*
 * Plays a headerless local PCM file. The caller sets the id, the path and the format, which goes
 * into mProperties for the player. read opens the file on first use and streams from it until
 * close. Two items count as the same by id when either has one, and by path otherwise.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 本地pcm文件（无文件头）播放条目，格式由调用者设置
 */
public class PcmMusicItem extends PCMItemBase
{
	private String mItemID;
	private String mPath;
	private FileInputStream mStream;
	private PcmProperties mProperties = new PcmProperties();

	public void setItemID(String id)
	{
		mItemID = id;
	}

	public void setPcmData(String path)
	{
		mPath = path;
	}

	public void setBitsPerSample(int bits)
	{
		mProperties.mBitsPerSample = bits;
	}

	public void setChannelCount(int channel)
	{
		mProperties.mChannel = channel;
	}

	public void setSampleRate(int sampleRate)
	{
		mProperties.mSampleRateInHz = sampleRate;
	}

	@Override
	public PcmProperties getPcmProperties()
	{
		return mProperties;
	}

	@Override
	public int read(byte[] bytes) throws IOException
	{
		return read(bytes, 0, bytes.length);
	}

	@Override
	public int read(byte[] bytes, int offset, int length) throws IOException
	{
		if (mStream == null)
		{
			// Opened lazily, so after close the next read reopens the file from the start.
			mStream = new FileInputStream(mPath);
		}
		return mStream.read(bytes, offset, length);
	}

	@Override
	public int getDataLength()
	{
		// File length in bytes, cast to int; a missing file gives 0, as File.length returns.
		return mPath == null ? 0 : (int) new File(mPath).length();
	}

	@Override
	public void close() throws IOException
	{
		if (mStream != null)
		{
			FileInputStream s = mStream;
			// Set to null before closing, so a close that fails still leaves the item ready to
			// reopen.
			mStream = null;
			s.close();
		}
	}

	@Override
	public PlayerType getPlayerID()
	{
		return PlayerType.TypePCM;
	}

	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_Local;
	}

	@Override
	protected boolean isTheSame(PlayableItem item)
	{
		PcmMusicItem p = (PcmMusicItem) item;
		// If either item has an id, both ids must be equal, so same-path items where only one has
		// an id differ. With no ids, equal non-null paths match.
		if (mItemID != null || p.mItemID != null)
		{
			return mItemID != null && mItemID.equals(p.mItemID);
		}
		return mPath != null && mPath.equals(p.mPath);
	}
}
