/*
 * Holds the parsed background-music list. The constructor creates an empty list that addBgMusic
 * appends to. Each nested BgMusicItem carries a name and an audio URL, plus selection and download
 * flags that the parser never sets.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.http.protocol.HasCacheResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryBGMusicListResult extends HasCacheResult{

    private List<BgMusicItem> mBGMusicList;

    public QueryBGMusicListResult(){
        mBGMusicList = new ArrayList<BgMusicItem>();
    }

    public void addBgMusic(BgMusicItem item){
        mBGMusicList.add(item);
    }

    public List<BgMusicItem> getBGMusicList(){
        // Returns the live list, not a copy, so changes a caller makes show up in this result.
        return mBGMusicList;
    }

    public static class BgMusicItem implements Serializable {
        public String mName;
        public String mAudioUrl;
        /**
         * Default to false and change only through the setters below.
         */
        private boolean mIsSelect;
        private boolean mIsDownload;

        public void setSelected(boolean selected){
            mIsSelect = selected;
        }

        public boolean getSelected(){
            return mIsSelect;
        }

        public void setDownloaded(boolean download){
            mIsDownload = download;
        }

        public boolean getDownload(){
            return mIsDownload;
        }

        /**
         * Items match when this item's audio URL is non-null and equals the other's ignoring case.
         * Names and flags play no part, and a null URL on this side never matches.
         */
        public boolean isTheSame(BgMusicItem item){
            if(item == null){
                return false;
            } else if(mAudioUrl != null && mAudioUrl.equalsIgnoreCase(item.mAudioUrl)){
                return true;
            } else {
                return false;
            }
        }
    }
}
