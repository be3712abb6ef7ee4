/*
 * Plain holder of one download's name, address, total length, bytes fetched and a progress figure;
 * nothing here computes or checks the values.
 */
package com.iflytek.http;

/**
 * A ring file WebMusicDownload fetches: its name, address, length and progress.
 */
public class WebMusicItem {

	private String mFileName;
	private String mFileDownloadUrl;
	/**
	 * An int caps both the length and the downloaded size at Integer.MAX_VALUE bytes.
	 */
	private int mFileLength;
	private int mCurrentDownloadingSize;
	/**
	 * Kept apart from the two sizes, so 512 of 1024 bytes reads as 50 only if the caller sets it.
	 */
	private double mDownloadProgress;

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public String getFileDownloadUrl() {
		return mFileDownloadUrl;
	}

	public void setFileDownloadUrl(String url) {
		mFileDownloadUrl = url;
	}

	public int getFileLength() {
		return mFileLength;
	}

	public void setFileLength(int length) {
		mFileLength = length;
	}

	public int getCurrentDownloadingSize() {
		return mCurrentDownloadingSize;
	}

	public void setCurrentDownloadingSize(int size) {
		mCurrentDownloadingSize = size;
	}

	/** Percent done, 0 to 100. */
	public double getDownloadProgress() {
		return mDownloadProgress;
	}

	public void setDownloadedProgress(double progress) {
		mDownloadProgress = progress;
	}
}
