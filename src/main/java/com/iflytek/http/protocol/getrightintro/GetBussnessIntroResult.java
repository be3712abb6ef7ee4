/*
 * Holds the business introduction reply: a text string plus an ordered list of BLIIntroItem
 * entries. GetBussnessIntroParser appends a new entry each time it meets an item tag. Each entry
 * keeps its raw iconid and the drawable resource chosen from it, so the resource id is ready once
 * setIconId has run.
 */
package com.iflytek.http.protocol.getrightintro;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.voiceshow.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBussnessIntroResult extends BaseResult {
    private String mText;

    /**
     * Starts empty, and getBLIIntroList returns this same list, so callers see and can change the
     * live contents.
     */
    private List<BLIIntroItem> mBLIIntroList = new ArrayList<GetBussnessIntroResult.BLIIntroItem>();

    //热门图标与特定iconid对应关系：
    //0：DIY：R.drawable.bli_intro_diyring
    //1：通信稿：R.drawable.bli_intro_send_script
    //2：免费彩铃宝盒：R.drawable.bli_intro_freeringbox
    //3：分享有奖：R.drawable.bli_intro_share
    //其他：R.drawable.bli_intro_diyring
    public static class BLIIntroItem implements Serializable {
        public String mId;
        public String mTitle;
        public String mContent;
        public String mIconId;
        public int mIconResId;

        public String getIconId()
        {
            return mIconId;
        }

        /**
         * Stores the raw text first, then picks the drawable. For example, "2" gives
         * bli_intro_freeringbox, while "7" falls to the default, the same resource as 0. Null or
         * non-numeric text makes Integer.parseInt throw NumberFormatException after mIconId has
         * already been set, leaving mIconResId unchanged.
         */
        public void setIconId(String iconId)
        {
            mIconId = iconId;
            int iconID = Integer.parseInt(mIconId);
            switch (iconID)
            {
            	case 0:
            		mIconResId = R.drawable.bli_intro_diyring;
            	    break;
            	case 1:
            		mIconResId = R.drawable.bli_intro_send_script;
            	    break;
            	case 2:
            	    mIconResId = R.drawable.bli_intro_freeringbox;
            	    break;
            	case 3:
            	    mIconResId = R.drawable.bli_intro_share;
            	    break;
            	default:
            	    mIconResId = R.drawable.bli_intro_diyring;
            	    break;
            }
        }
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void addItem(BLIIntroItem item)
    {
        mBLIIntroList.add(item);
    }

    public List<BLIIntroItem> getBLIIntroList()
    {
        return mBLIIntroList;
    }

    public int getBLIIntroListSize()
    {
        return mBLIIntroList.size();
    }
}
