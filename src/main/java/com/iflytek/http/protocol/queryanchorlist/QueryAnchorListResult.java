/*
 * Holds one page of anchor entries returned by the server, together with the raw XML the handler
 * stores after parsing. Each AnchorItem carries text fields, optional image data, a selection flag
 * and a permission kept both as text and as an int, and it can fill itself from a pull parser
 * positioned inside an anchor element. The list field is public and getAnchorList returns it
 * directly, so items added through either add method are visible to every holder of the list.
 */
package com.iflytek.http.protocol.queryanchorlist;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获得主播列表的结果
 */
public class QueryAnchorListResult extends HasCacheResult implements Serializable {

    /**
     * Raw response text set by the handler after parsing; null until setXml is called.
     */
    private String mXml;

    /**
     * 发音人项
     */
    public static final class AnchorItem implements Serializable {

        public String mId;
        public String mName;
        public String mSex;
        public String mAge;
        public String mLanguage;
        public String mSpecialty;

        public String mPicUrl;
        public String mSpeakingPicUrl;
        public String mAudioUrl;
        /**
         * Neither parser fills this or mBitmap; they are left for callers to set.
         */
        public byte[] mDisplayData;
        
        public Bitmap mBitmap;    
        
        private String mPerm;
        /**
         * Numeric copy of mPerm, updated only by setPerm.
         */
        private int mIntPerm = 0;
        
        public void setPerm(String perm) {
            mPerm = perm;
            if (mPerm == null) {
                mPerm = "0";
            }
            
            // Example: null becomes "0" and gives 0, "3" gives 3; a non-numeric value such as ""
            // makes parseInt throw NumberFormatException after mPerm is already assigned, leaving
            // mIntPerm unchanged.
            mIntPerm = Integer.parseInt(mPerm);
        }
        
        public String getPerm() {
            // Null or blank values are reported as the empty string, so callers need not check for
            // null.
            if (mPerm != null && !mPerm.trim().equals("")) {
                return mPerm;
            } else {
                return "";
            }
        }
        
        public String getPicUrl() {
            if (mPicUrl != null && !mPicUrl.trim().equals("")) {
                return mPicUrl;
            } else {
                return "";
            }
        }
        
        public String getSpeakingPicUrl() {
            if (mSpeakingPicUrl != null && !mSpeakingPicUrl.trim().equals("")) {
                return mSpeakingPicUrl;
            } else {
                return "";
            }
        }
        
        public int getIntPerm() {
            return mIntPerm;
        }
        
        /**
         * Selection is UI state only; neither parser sets it and it starts false.
         */
        public boolean mIsSelected = false;
        /** 
         * 设置该项是否被选择
         * @param isSelected 是否被选择
         */
        public void setSelect(boolean isSelected) {
            mIsSelected = isSelected;
        }
        
        /** 获得此项的选择状态 */
        public boolean getSelected() {
            return mIsSelected;
        }
        
        /**
         * 是否与外部项是相同的发音人项
         * @param item
         * @return true, 相同
         */
        public boolean isTheSame(AnchorItem item) {
            if (item != null) {
                // Identity is by id alone; an item with a null id never matches, not even another
                // item with a null id.
                return ( mId != null && mId.equals(item.mId) );
            }
            
            return false;
        }
        
        public static final AnchorItem parse(XmlPullParser pullParser) throws XmlPullParserException, IOException {
            AnchorItem item = new AnchorItem();
            // Starts from the parser's current event and reads child tags until the closing anchor
            // tag, so the caller should position the parser at or inside the anchor element.
            int eventType = pullParser.getEventType();
            String tagName = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = pullParser.getName();
                if (tagName != null) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if ("id".equalsIgnoreCase(tagName)) {
                            item.mId = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("name".equalsIgnoreCase(tagName)) {
                            item.mName = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("sex".equalsIgnoreCase(tagName)) {
                            item.mSex = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("age".equalsIgnoreCase(tagName)) {
                            item.mAge = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("language".equalsIgnoreCase(tagName)) {
                            item.mLanguage = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("specialty".equalsIgnoreCase(tagName)) {
                            item.mSpecialty = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("picurl".equalsIgnoreCase(tagName)) {
                            item.mPicUrl = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("speakpicurl".equalsIgnoreCase(tagName)) {
                            item.mSpeakingPicUrl = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("audiourl".equalsIgnoreCase(tagName)) {
                            item.mAudioUrl = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        } else if ("perm".equalsIgnoreCase(tagName)) {
                            // Perm is stored directly rather than through setPerm, so getIntPerm
                            // returns 0 for items built by this method.
                            item.mPerm = XmlResourceParserHelper.getTextValue(pullParser, tagName);
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if ("anchor".equalsIgnoreCase(tagName)) {
                            break;
                        }
                    }

                }
                eventType = pullParser.next();
            }
            return item;
        }
    }

    /**
     * Filled in document order by the parser; addAnchor allows duplicate ids.
     */
    public List<AnchorItem> mAnchorList = new ArrayList<AnchorItem>();

    /**
     * 添加一个发音人项到集合中
     * @param item
     */
    public void addAnchor(AnchorItem item) {
        mAnchorList.add(item);
    }
    
    /**
     * 添加一个发音人项到集合中, 先检查是否在集合里
     * @param item
     */
    public boolean addAnchorCheck(AnchorItem item) {
    	// Rejects a null item or one without an id, since the id is the duplicate key.
    	if (item == null || item.mId == null) {
    		return false;
    	}
    	
    	// Linear scan by id, so adding n items this way costs about n squared comparisons; an
    	// existing entry with a null id never matches.
    	for (int i = 0; i < mAnchorList.size(); i++) {
    		AnchorItem cur = mAnchorList.get(i);
    		if (item.mId.equals(cur.mId)) {
    			return false;
    		}
    	}
    	
        mAnchorList.add(item);
        return true;
    }

    /**
     * 获取发音人项列表
     */
    public List<AnchorItem> getAnchorList() {
        return mAnchorList;
    }

    /**
     * 获取发音人项个数
     */
    public int getAnchorListSize() {
        return mAnchorList.size();
    }
    
    /**
     * 设置发音人列表接口服务器返回的xml
     * @param xml
     */
    public void setXml(String xml) {
    	mXml = xml;
    }
    
    /**
     * 获取发音人列表接口的服务器返回的xml
     */
    public String getXml() {
    	return mXml;
    }
}
