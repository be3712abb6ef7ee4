/*
 * Describes a playable file in the app's assets. The constructor opens it once and keeps its
 * descriptor, start offset and length, which a player reads to play that region. Two items count
 * as the same when their file names match, ignoring case.
 */
package com.iflytek.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

public class AssetsPlayItem extends PlayableItem {

	private String mFileName;

	private FileDescriptor mFD;

	private long mOffset;

	private long mLength;

	public AssetsPlayItem(Context c, String fileName) {
		super();

		// A null name is rejected up front. An asset that cannot be opened also ends as
		// IllegalArgumentException, after its stack trace is printed.
		if (null == fileName) {
			throw new IllegalArgumentException("AssetsPlayItem: 文件名不能为空");
		}

		try {
			mFileName = fileName;
			AssetFileDescriptor afd = c.getAssets().openFd(fileName);
			mFD = afd.getFileDescriptor();
			// Offset and length are kept because an asset descriptor can point into a larger
			// packaged file.
			mOffset = afd.getStartOffset();
			mLength = afd.getLength();
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("AssetsPlayItem: 文件不存在");
		}
	}

	public FileDescriptor getFileDescriptor() {
		return mFD;
	}

	public long getStartOffset() {
		return mOffset;
	}

	public long getLength() {
		return mLength;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_Assets;
	}

	@Override
	public PlayerType getPlayerID() {
		return PlayerType.TypeAssets;
	}

	@Override
	protected boolean isTheSame(PlayableItem item) {
		// The cast requires item to be an AssetsPlayItem.
		AssetsPlayItem it = (AssetsPlayItem) item;
		return (mFileName != null) && mFileName.equalsIgnoreCase(it.mFileName);
	}
}
