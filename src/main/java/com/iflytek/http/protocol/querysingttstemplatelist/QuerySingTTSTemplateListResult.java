package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuerySingTTSTemplateListResult extends HasCacheResult implements Serializable
{
	private List<SingTTSTemplateItem> mTemplateList = new ArrayList<SingTTSTemplateItem>();

    public void addItem(SingTTSTemplateItem item)
    {
    	mTemplateList.add(item);
    }
    
    /**
     * Appends every element of arr after the current items; the given list itself is not kept.
     */
    public void addItemList(List<SingTTSTemplateItem> arr)
    {
    	mTemplateList.addAll(arr);
    }
    
    public List<SingTTSTemplateItem> getTemplateList()
    {
        return mTemplateList;
    }
    
    public int getTemplateListSize()
    {
        return mTemplateList.size();
    }
    
    /**
     * One template entry; each field stays null until its setter runs.
     */
    public static class SingTTSTemplateItem implements Serializable
    {
    	private String mId;
        private String mName;
        private String mAudioUrl;
        private String mLyric;
        
		public String getId() {
			return mId;
		}
		public void setId(String mId) {
			this.mId = mId;
		}
		public String getName() {
			return mName;
		}
		public void setName(String mName) {
			this.mName = mName;
		}
		public String getAudioUrl() {
			return mAudioUrl;
		}
		public void setAudioUrl(String mAudioUrl) {
			this.mAudioUrl = mAudioUrl;
		}
		public void setLyric(String str){
			// Puts each '[' on a new line and trims, so "[00:01]a[00:02]b" becomes "[00:01]a", a
			// newline, then "[00:02]b". The trim removes the newline added before the first
			// bracket, and null passes through unchanged.
			mLyric =  str != null ? str.replaceAll("[\\[]","\n[").trim() : str;
		}
		public String getLyric(){
			return mLyric;
		}        
    }
	
    public String printXml()
    {
        XmlPackHelper xml = new XmlPackHelper();
        try
        {
            xml.start("result");
            xml.writeNode(getStatus(), "status");
            xml.writeNode(getReturnCode(), "returncode");
            xml.writeNode(getReturnDesc(),"returndesc");
            xml.writeNode(getCacheId(), "cacheid");
            xml.writeNode(getTotal(), "total");
            xml.writeNode(getStart(), "start");
            xml.writeNode(getCount(), "count");

            xml.startTag("singttstemplatelist");

            int count = getTemplateListSize();
            for (int i = 0; i < count; ++i)
            {
                xml.startTag("item");
                SingTTSTemplateItem item = mTemplateList.get(i);
                // Fields are read directly, so the lyric is written in the line-broken form that
                // setLyric stored.
                xml.writeNode(item.mId, "id");
                xml.writeNode(item.mName, "name");
                xml.writeNode(item.mAudioUrl, "audiourl");
                xml.writeNode(item.mLyric, "lyric");
                xml.endTag("item");
            }

            xml.endTag("singttstemplatelist");

            return xml.end();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Any exception raised while writing is printed, and null is returned in place of the XML.
        return null;
    }
	
	
}
