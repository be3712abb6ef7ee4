/*
 * Holds one vote: the script ID, an opt status (OPT_NONE, OPT_UP or OPT_DOWN), the vote time in
 * milliseconds, and a commit status that ScriptOptList sets to 0, OPT_UP or OPT_DOWN to track
 * sending.
 */
package com.iflytek.voiceshow.opt;

public class ScriptOptRecord {

	public static final int	OPT_NONE = 0;
	public static final int	OPT_UP = 1;
	public static final int	OPT_DOWN = 2;

	private String mID;
	private int mOptStatus;
	private long mOptTime;
	/**
	 * Starts at 0, which ScriptOptList counts as not yet sent.
	 */
	private int mCommitStatus = 0;

	public ScriptOptRecord() {
	}

	/**
	 * Stamps the vote with the current wall-clock time, which ScriptOptList uses to evict the
	 * oldest vote.
	 */
	public ScriptOptRecord(String id, int opt) {
		mID = id;
		mOptStatus = opt;
		mOptTime = System.currentTimeMillis();
	}
	
	/**
	 * Keeps a stored time as given, as used when loading.
	 */
	public ScriptOptRecord(String id, int opt, long time) {
		mID = id;
		mOptStatus = opt;
		mOptTime = time;
	}

	public void setID(String id) {
		mID = id;
	}

	public String getID() {
		return mID;
	}

	public void setOptStatus(int status) {
		mOptStatus = status;
	}

	public int getOptStatus() {
		return mOptStatus;
	}

	public void setOptTime(long time) {
		mOptTime = time;
	}

	public long getOptTime() {
		return mOptTime;
	}
	
	public void setCommitStatus(int status) {
		mCommitStatus = status;
	}
	
	public int getCommitStatus() {
		return mCommitStatus;
	}
}
