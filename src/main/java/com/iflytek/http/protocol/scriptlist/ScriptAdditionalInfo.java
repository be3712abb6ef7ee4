/*
 * Holds the metadata of a script apart from its content, kept as the reply's raw strings and
 * counts. Boolean helpers read the flag strings. The script type is stored twice: as the text
 * received and as the resolved ScriptType. copy moves every field across and serves both the copy
 * constructor and ScriptInfo.replaceInfo, so a field added here must be added to copy as well.
 */
package com.iflytek.http.protocol.scriptlist;

import java.io.Serializable;

/**
 * What a script carries beside its content: name, type (scripttype: Text, SingTTS, Record or
 * TTS, else Unknow), release, vote counts, and its review state. checkstatus "0" needs no
 * review, "1" passed, "2" failed, "3" under review; commit 0 is not yet sent for review; release
 * and preset "1" mean yes.
 */
public class ScriptAdditionalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unknow is both the starting value and the fallback for any type text that matches no other
	 * constant.
	 */
	public enum ScriptType {
		Text, SingTTS, Record, TTS, Unknow
	}

	public static final String CHECK_NONE = "0";
	public static final String CHECK_PASS = "1";
	public static final String CHECK_FAILED = "2";

	protected ScriptType mType = ScriptType.Unknow;
	protected String mTypeStr;
	protected String mScriptName;
	protected String mReleaseTime;
	protected String mRelease;
	protected int mUpCount;
	protected int mDownCount;
	protected int mStoreCount;
	protected int mShareCount;
	protected String mCheckStatus;
	protected String mCheckStatusDesc;
	protected String mIsPreset;
	protected int mCommitStatus;

	public ScriptAdditionalInfo() {
	}

	public ScriptAdditionalInfo(ScriptAdditionalInfo that) {
		copy(that);
	}

	/**
	 * Assigns field by field. Strings and ints need no deeper copy, so the two objects share
	 * nothing that can change.
	 */
	protected void copy(ScriptAdditionalInfo that) {
		mType = that.mType;
		mTypeStr = that.mTypeStr;
		mScriptName = that.mScriptName;
		mReleaseTime = that.mReleaseTime;
		mRelease = that.mRelease;
		mUpCount = that.mUpCount;
		mDownCount = that.mDownCount;
		mStoreCount = that.mStoreCount;
		mShareCount = that.mShareCount;
		mCheckStatus = that.mCheckStatus;
		mCheckStatusDesc = that.mCheckStatusDesc;
		mIsPreset = that.mIsPreset;
		mCommitStatus = that.mCommitStatus;
	}

	public ScriptType getType() {
		return mType;
	}

	public String getTypeStr() {
		return mTypeStr;
	}

	/** Takes the type by its name, ignoring case; another name is Unknow. */
	public void setType(String type) {
		// The raw text is kept even when it matches no constant. For example, "tts" resolves to
		// TTS, while "Voice" or null leaves Unknow and getTypeStr still returns the text given.
		mTypeStr = type;
		mType = ScriptType.Unknow;
		for (ScriptType t : ScriptType.values()) {
			if (t.name().equalsIgnoreCase(type)) {
				mType = t;
			}
		}
	}

	public String getScriptName() {
		return mScriptName;
	}

	public void setScriptName(String name) {
		mScriptName = name;
	}

	public String getReleaseTime() {
		return mReleaseTime;
	}

	public void setReleaseTime(String time) {
		mReleaseTime = time;
	}

	public String getRelease() {
		return mRelease;
	}

	public void setRelease(String release) {
		mRelease = release;
	}

	/**
	 * Writes the same "1" or "0" that isRelease tests, so setRelease(true) makes isRelease true.
	 */
	public void setRelease(boolean release) {
		mRelease = release ? "1" : "0";
	}

	public boolean isRelease() {
		return "1".equals(mRelease);
	}

	public int getUpCount() {
		return mUpCount;
	}

	public void setUpCount(int count) {
		mUpCount = count;
	}

	public int getDownCount() {
		return mDownCount;
	}

	public void setDownCount(int count) {
		mDownCount = count;
	}

	public int getStoreCount() {
		return mStoreCount;
	}

	public void setStoreCount(int count) {
		mStoreCount = count;
	}

	public int getShareCount() {
		return mShareCount;
	}

	public void setShareCount(int count) {
		mShareCount = count;
	}

	public String getCheckStatus() {
		return mCheckStatus;
	}

	public void setCheckStatus(String status) {
		mCheckStatus = status;
	}

	public String getCheckStatusDesc() {
		return mCheckStatusDesc;
	}

	public void setCheckStatusDesc(String desc) {
		mCheckStatusDesc = desc;
	}

	/**
	 * These compare constant-first, so a null status makes all three false.
	 */
	public boolean isUnCheck() {
		return CHECK_NONE.equals(mCheckStatus);
	}

	public boolean isCheckPass() {
		return CHECK_PASS.equals(mCheckStatus);
	}

	public boolean isCheckFailed() {
		return CHECK_FAILED.equals(mCheckStatus);
	}

	public String getIsPreset() {
		return mIsPreset;
	}

	public void setPreset(String preset) {
		mIsPreset = preset;
	}

	public boolean isPreset() {
		return "1".equals(mIsPreset);
	}

	public int getCommitStatus() {
		return mCommitStatus;
	}

	public void setCommitStatus(int status) {
		mCommitStatus = status;
	}

	/**
	 * 0 is also the int default, so a script whose commit value was never set counts as not
	 * committed.
	 */
	public boolean isNotCommitToCheck() {
		return mCommitStatus == 0;
	}
}
