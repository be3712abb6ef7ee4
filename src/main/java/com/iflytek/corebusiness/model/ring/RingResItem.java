/*
 * Represents one ring: the constructor copies the protobuf ring, and the same object then serves
 * the audio player, the downloader and the recommend list. Playback and download progress live in
 * transient fields that the player and downloader set through the interface methods. The
 * downloaded file is the ring base directory plus id.mp3; when that file exists with content,
 * getResPlayPath plays it instead of the URL.
 */
package com.iflytek.corebusiness.model.ring;

import android.text.TextUtils;
import android.view.View;

import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.recommend.IRecommendData;
import com.iflytek.kuyin.service.entity.IconProtobuf;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.service.entity.RingResProtobuf;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 铃声资源项：可播放（IPlayResItem）、可下载（IDownloadItem）
 */
public class RingResItem implements IPlayResItem, IDownloadItem, IRecommendData, Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String singer;
    public String aWordDesc;
    public String usid;
    public User author;
    public String url;
    public ArrayList<String> urls;
    public String audioPath;
    public String lrc;
    public String lrcPath;
    public int duration; // 秒
    public long fireCount;
    public boolean hasRelatedMV;
    public ArrayList<Word> hlws; // 搜索结果里要高亮的词
    public ArrayList<TagIcon> ringIcons;
    public String ringtype; // "1" 彩铃
    public int visible; // 2 私密
    public String tc;
    public String showSetcrBtn;
    public String showcrTag;
    public String showfreeTag;
    public String showvipTag;
    public boolean liked;
    public int pageNo;
    public boolean mExpandStatus;

    /**
     * Transient state is not serialized. After deserialization field initializers do not run, so
     * mPlayState is null instead of READY and mFileLoadState is 0 instead of -1.
     */
    private transient PlayState mPlayState = PlayState.READY;
    private transient int mPlayProgress;
    /**
     * Starts at -1 until the downloader calls updateFileLoadState.
     */
    private transient int mFileLoadState = -1;
    private transient long mCurrent;
    private transient long mTotal;
    private transient long mSpeed;

    public RingResItem() {
    }

    public RingResItem(RingResProtobuf.RingRes ring) {
        id = ring.getId();
        title = ring.getTitle();
        singer = ring.getSinger();
        aWordDesc = ring.getDesc();
        usid = ring.getUsid();
        if (ring.hasAuthor()) {
            author = new User(ring.getAuthor());
        }
        url = ring.getUrl();
        // urls is copied into a new mutable list. The single url is the one used for the cache
        // file, download and streaming.
        urls = new ArrayList<>(ring.getUrlsList());
        duration = ring.getDuration();
        fireCount = ring.getFirec();
        // hasmv arrives as an int; only 1 means there is a related MV.
        hasRelatedMV = ring.getHasmv() == 1;
        // ringIcons is always non-null after this constructor, empty when the message has no
        // icons.
        ringIcons = new ArrayList<>();
        for (IconProtobuf.Icon icon : ring.getIconsList()) {
            ringIcons.add(new TagIcon(icon));
        }
        ringtype = ring.getRingtype();
        visible = ring.getVisible();
        lrc = ring.getLrc();
        showSetcrBtn = ring.getShowsetcr();
        showcrTag = ring.getShowcr();
        showfreeTag = ring.getShowfree();
        showvipTag = ring.getShowvip();
    }

    /**
     * 缓存或下载的铃声文件有内容才可用
     */
    public static boolean RingFileValid(String path) {
        // A null or empty path is rejected before the file system is touched.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Requires a regular file longer than zero bytes, so a directory or a zero-byte file
        // counts as missing.
        return file.isFile() && file.length() > 0;
    }

    /**
     * Downloading or setting locally needs a non-empty url, the same rule canCreateMV applies.
     */
    public boolean canDownloadOrSetLocal() {
        return !TextUtils.isEmpty(url);
    }

    public boolean canLinkMV() {
        return hasRelatedMV;
    }

    public boolean canCreateMV() {
        return !TextUtils.isEmpty(url);
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean hasDownloaded() {
        // Checks the final download location, not the cache file returned by getCacheFile.
        return RingFileValid(getDestFileSavePath() + File.separator + getDestFileSaveName());
    }

    public String getCacheFilePath() {
        return getCacheFile().getAbsolutePath();
    }

    public String getEvtRingType() {
        // Any ringtype other than exactly "1", including null, reports "2".
        return TextUtils.equals(ringtype, "1") ? "1" : "2";
    }

    public String getDurationStr() {
        // Example: a duration of 125 gives 125/60 = 2 and 125%60 = 5, formatted as "02:05". A
        // duration of 6000 gives "100:00", because %02d only pads and never truncates.
        return String.format("%02d:%02d", duration / 60, duration % 60);
    }

    /**
     * 列表里铃声项的显示类型
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getAdView() {
        // A ring carries no ad, so both ad getters return null.
        return null;
    }

    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getResId() {
        return id;
    }

    @Override
    public int getResType() {
        return PLAY_ITEM_TYPE_RING_RES;
    }

    @Override
    public String getResPlayPath() {
        // Uses the same path that hasDownloaded checks, so a non-empty downloaded file is played
        // locally and anything else streams from url.
        return hasDownloaded() ? getDestFileSavePath() + File.separator + getDestFileSaveName() : url;
    }

    @Override
    public PlayState getPlayState() {
        return mPlayState;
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
    public int getPlayProgress() {
        return mPlayProgress;
    }

    @Override
    public File getCacheFile() {
        // The cache file is looked up by url through FolderMgr and does not depend on id.
        return FolderMgr.getInstance().getAudioCacheFile(url);
    }

    @Override
    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getRingringBaseDir();
    }

    @Override
    public String getDestFileSaveName() {
        // The name depends only on id, so two items with the same id share one download file.
        return id + ".mp3";
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void updateProgress(long current, long total, long speed) {
        // Stores the last sizes and speed reported by the downloader exactly as given; no ratio is
        // computed here.
        mCurrent = current;
        mTotal = total;
        mSpeed = speed;
    }

    @Override
    public long getDownloadSpeed() {
        return mSpeed;
    }

    @Override
    public long getCurrentSize() {
        return mCurrent;
    }

    @Override
    public long getTotalSize() {
        return mTotal;
    }

    @Override
    public void updateFileLoadState(int state) {
        mFileLoadState = state;
    }

    @Override
    public int getFileLoadState() {
        return mFileLoadState;
    }
}
