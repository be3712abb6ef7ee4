/*
 * Keeps values in memory for the life of the process so screens can hand data to each other: a
 * general key-value map, small video details by id, and dedicated fields for presents, search hot
 * words, the small video list, a category list id and three display flags. Methods touching the
 * two maps are synchronized; the dedicated field accessors are not.
 */
package com.iflytek.corebusiness.cache;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.model.mv.MvDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内的数据缓存：页面之间传递的列表、礼物、热词等，进程结束即失效
 */
public class RuntimeCacheMgr {
    private static RuntimeCacheMgr sInstance;

    /**
     * Holds any object under a string key; a put with an existing key replaces the old value.
     */
    private final Map<String, Object> mCache = new HashMap<>();
    private final Map<String, MvDetail> mSmallVideoDetails = new HashMap<>();
    private ArrayList<MVPresentInfo> mPresentInfo;
    private ArrayList<Word> mSearchHotWords;
    private List<IMvResourceItem> mSmallVideoList;
    private String mCategoryListId;
    private boolean mDetailWallpaperShowed;
    private boolean mCreateWallpaperShowed;
    /**
     * Starts true, so the mobile network dialog flag reads true until something sets it false.
     */
    private boolean mShowMobileNetDialog = true;

    public static synchronized RuntimeCacheMgr getInstance() {
        if (sInstance == null) {
            sInstance = new RuntimeCacheMgr();
        }
        return sInstance;
    }

    public synchronized void put(String key, Object value) {
        mCache.put(key, value);
    }

    public synchronized Object get(String key) {
        return mCache.get(key);
    }

    public synchronized void remove(String key) {
        mCache.remove(key);
    }

    /**
     * Resets cached data but keeps the three flags, so the wallpaper-shown and mobile dialog
     * values outlive a clear.
     */
    public synchronized void clear() {
        mCache.clear();
        mSmallVideoDetails.clear();
        mPresentInfo = null;
        mSearchHotWords = null;
        mSmallVideoList = null;
        mCategoryListId = null;
    }

    public ArrayList<MVPresentInfo> getPresentInfo() {
        return mPresentInfo;
    }

    public void setPresentInfo(ArrayList<MVPresentInfo> presentInfo) {
        mPresentInfo = presentInfo;
    }

    public ArrayList<Word> getSearchHotWords() {
        return mSearchHotWords;
    }

    public void setSearchHotWords(ArrayList<Word> words) {
        mSearchHotWords = words;
    }

    /**
     * Same effect as setSearchHotWords(null).
     */
    public void clearSearchRecomResult() {
        mSearchHotWords = null;
    }

    public List<IMvResourceItem> getSmallVideoList() {
        return mSmallVideoList;
    }

    public void setSmallVideoList(List<IMvResourceItem> list) {
        mSmallVideoList = list;
    }

    public synchronized MvDetail getSmallVideoDetail(String id) {
        return mSmallVideoDetails.get(id);
    }

    public synchronized void putSmallVideoDetail(MvDetail detail) {
        // Null details are ignored; a detail whose id is already present replaces the earlier one.
        if (detail != null) {
            mSmallVideoDetails.put(detail.id, detail);
        }
    }

    public void setCategoryListId(String id) {
        mCategoryListId = id;
    }

    public String getCategoryListId() {
        return mCategoryListId;
    }

    public boolean getDetailWallpaperShowed() {
        return mDetailWallpaperShowed;
    }

    public void setDetailWallpaperShowed(boolean showed) {
        mDetailWallpaperShowed = showed;
    }

    public boolean getCreateWallpaperShowed() {
        return mCreateWallpaperShowed;
    }

    public void setCreateWallpaperShowed(boolean showed) {
        mCreateWallpaperShowed = showed;
    }

    public boolean getShowMobileNetDialog() {
        return mShowMobileNetDialog;
    }

    public void setShowMobileNetDialog(boolean show) {
        mShowMobileNetDialog = show;
    }
}
