/*
 * Models one audio file found on the device so it can be listed, searched, sorted and played.
 * Setters fill the metadata, and setName and setDuration also derive values (a trimmed display
 * name and a formatted duration). The IPlayResItem methods expose the file path and an id to the
 * player, and the player feeds its state and progress back through updatePlayState and
 * updatePlayProgress. match filters by keyword, and compareTo orders items with the newest date
 * first.
 */
package com.iflytek.corebusiness.localaudio;

import android.text.TextUtils;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.localaudio.ILocalAudioInfo;
import com.iflytek.lib.localringset.utility.RingInfo;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.TimeUtil;

import java.io.Serializable;

public class LocalAudioInfo implements IPlayResItem, ILocalAudioInfo, Serializable,
        Comparable<LocalAudioInfo> {
    private static final long serialVersionUID = 2698869318390294554L;

    /**
     * 路径
     */
    private String mPath;

    /**
     * 文件名
     */
    private String mFileName;

    /**
     * 音频名称
     */
    private String mName;

    /**
     * 音频类型
     */
    private String mType;

    /**
     * 歌手
     */
    private String mSinger;

    /**
     * 时长
     */
    private long mDuration;

    /**
     * A formatted copy of mDuration, refreshed only by setDuration when the duration is positive;
     * getDurationStr turns null into "".
     */
    private String mDurationStr;

    /**
     * 音频格式
     */
    private int mAudioFormat;

    /**
     * 创建日期
     */
    private long mDate;

    /**
     * 文件大小
     */
    private long mSize;

    // === 与底层播放器状态同步
    private PlayState mPlayState;
    /**
     * mPlayState and mPlayProgress are only stored and returned here; the values come from whoever
     * calls the update methods.
     */
    private int mPlayProgress;

    // 列表状态
    public boolean mSelect;
    /**
     * Public list-UI flags, set directly by callers; no method in this class reads or changes
     * them.
     */
    public boolean mNew;

    public LocalAudioInfo() {
    }

    /**
     * Copies only the path, name and type, so the other fields keep their current values. The name
     * is assigned directly and skips the suffix stripping in setName. A null source is ignored.
     */
    public void copyInfo(LocalAudioInfo info) {
        if (info != null) {
            this.mPath = info.mPath;
            this.mName = info.mName;
            this.mType = info.mType;
        }
    }

    /**
     * Takes the path and name from the RingInfo without setName's trimming; with a null ringInfo
     * the object stays empty, and type is not set either.
     */
    public LocalAudioInfo(RingInfo ringInfo, String type) {
        if (ringInfo != null) {
            this.mPath = ringInfo.mPath;
            this.mName = ringInfo.mName;
            this.mType = type;
        }
    }

    @Override
    public void setPath(String path) {
        this.mPath = path;
    }

    @Override
    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    /**
     * Cuts the name at the first "_" followed by AppConfig.APP_NAME. For example, "Song_" followed
     * by the app name and ".mp3" becomes "Song". If the part before the marker is empty or blank,
     * the full name is kept. A null name leaves mName unchanged.
     */
    @Override
    public void setName(String name) {
        if (name != null) {
            String str = "_" + AppConfig.APP_NAME;
            if (name.contains(str)) {
                mName = name.substring(0, name.indexOf(str));

                if (StringUtil.isEmptyOrWhiteBlack(mName)) {
                    mName = name;
                }
            } else {
                mName = name;
            }
        }
    }

    @Override
    public void setSinger(String singer) {
        mSinger = singer;
    }

    /**
     * The duration is in milliseconds and is turned into whole seconds before formatting: 185000
     * gives 185. A zero or negative value stores the number but keeps the old mDurationStr.
     */
    @Override
    public void setDuration(long duration) {
        mDuration = duration;
        if (mDuration > 0) {
            mDurationStr = TimeUtil.formatDuration((int) (mDuration / 1000));
        }
    }

    @Override
    public void setAudioFormat(int format) {
        mAudioFormat = format;
    }

    @Override
    public void setDate(long date) {
        mDate = date;
    }

    @Override
    public long getDate() {
        return mDate;
    }

    @Override
    public void setSize(long size) {
        mSize = size;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getFileName() {
        return mFileName;
    }

    /**
     * Never returns null, so the display code can use the name without a check.
     */
    @Override
    public String getName() {
        return mName != null ? mName : "";
    }

    /**
     * Falls back to the literal "未知" when no singer is set; use hasSinger to tell a real singer
     * from this placeholder.
     */
    @Override
    public String getSinger() {
        return !TextUtils.isEmpty(mSinger) ? mSinger : "未知";
    }

    public boolean hasSinger() {
        return !TextUtils.isEmpty(mSinger);
    }

    @Override
    public long getDuration() {
        return mDuration;
    }

    public String getDurationStr() {
        return mDurationStr != null ? mDurationStr : "";
    }

    @Override
    public int getAudioFormat() {
        return mAudioFormat;
    }

    @Override
    public String getResPlayPath() {
        return mPath;
    }

    @Override
    public int getResType() {
        return PLAY_ITEM_TYPE_LOCAL_AUDIO;
    }

    /**
     * The player's id is the type when it is non-empty, otherwise the display name, so two files
     * with the same type share one id.
     */
    @Override
    public String getResId() {
        return StringUtil.isNotEmpty(mType) ? mType : mName;
    }

    @Override
    public void updatePlayState(PlayState state) {
        mPlayState = state;
    }

    @Override
    public void updatePlayProgress(int progress) {
        mPlayProgress = progress;
    }

    @Override
    public PlayState getPlayState() {
        return mPlayState;
    }

    @Override
    public int getPlayProgress() {
        return mPlayProgress;
    }

    /**
     * 判断是否匹配关键词
     *
     * @return true表示匹配
     */
    public boolean match(String keyWord) {
        // The check is case-insensitive and trims whitespace. It tries the file name, then the
        // name, then the singer, and stops at the first that contains the keyword. A keyword that
        // is blank after trimming matches any item with at least one non-null field.
        if (keyWord == null) {
            return false;
        }
        keyWord = keyWord.toUpperCase().trim();
        if (mFileName != null && mFileName.toUpperCase().trim().contains(keyWord)) {
            return true;
        }
        if (mName != null && mName.toUpperCase().trim().contains(keyWord)) {
            return true;
        }
        if (mSinger != null && mSinger.toUpperCase().trim().contains(keyWord)) {
            return true;
        }

        return false;
    }

    /**
     * Sorts in descending date order. With this date 100 and another's 200 it returns 1, so the
     * newer item comes first. Equal dates and a null argument both return 0.
     */
    @Override
    public int compareTo(LocalAudioInfo another) {
        if (another == null) {
            return 0;
        }

        if (another.getDate() == mDate) {
            return 0;
        }

        return another.mDate > mDate ? 1 : -1;
    }
}
