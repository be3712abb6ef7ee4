/*
 * Holds one page of a script list and writes it back out as XML. Entries are appended with
 * addItem. printXml emits the paging fields from BasePageResult, then a scriptinfolist element
 * holding one script element per entry. The string stored by setXml is kept apart from printXml:
 * toXml returns it unchanged, and printXml neither reads nor updates it.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 脚本列表查询结果实体类
 */
public class QueryScriptListResult extends BasePageResult implements Serializable
{
    /**
     * Public and live: getScriptList returns this same list, so changes made through it show up in
     * the next printXml call.
     */
    public List<ScriptInfo> mScriptList = new ArrayList<ScriptInfo>();
    private String mXml;
    
   

    public void addItem(ScriptInfo anchor) {
    	mScriptList.add(anchor);
    }


    public List<ScriptInfo> getScriptList() {
    	return mScriptList;
    }

    public int getScriptListSize(){
    	return mScriptList.size();
    }
    
    public void setXml(String xml) {
        mXml = xml;
    }
    public String toXml() {
        return mXml;
    }

    /**
     * count caps how many entries are written. A pageIndex of zero or more replaces the stored
     * page index in the page node, while a negative one keeps getPageIndex(). For example, count
     * 30 with 50 entries writes the first 30, and count 0 or below writes all 50.
     */
    public String printXml(int count, int _pageIndex ) throws IllegalArgumentException, IllegalStateException, IOException {
        XmlPackHelper helper = new XmlPackHelper();
        helper.start("result");
        helper.writeNode(getStatus(), "status");
        helper.writeNode(getReturnCode(), "returncode");
        helper.writeNode(getReturnDesc(), "returndesc");
        helper.writeNode(getPageId(), "pgid");
        helper.writeNode(getPageCount(), "pgcount");
        helper.writeNode(this.getTotal(), "total");

        helper.writeNode(getPageSize(), "pgsize");
        if (_pageIndex>=0) {
            helper.writeNode(_pageIndex, "page");
        } else {
            helper.writeNode(getPageIndex(), "page");
        }
        helper.startTag("scriptinfolist");
        int _size = mScriptList.size();
        // Only a positive count smaller than the list size truncates the output; a larger count
        // leaves every entry in.
        if (count>0 && _size>count) {
            _size = count;
        }
        for (int i=0; i<_size; i++) {
            helper.startTag("script");
            ScriptInfo _script = mScriptList.get(i);
            helper.writeNode(_script.getId(), "id");

            BaseUserInfo ai = _script.getAuthorInfo();
            // When the script has no author info, the author element is left out entirely rather
            // than written empty.
            if (ai!=null)
            {
                helper.startTag("author");
                helper.writeNode(ai.getCaller(), "caller");
                helper.writeNode(ai.getNickName(), "nickname");
                helper.writeNode(ai.getIconUrl(), "picurl");
                helper.endTag("author");
            }
            helper.writeNode(_script.getTextContent(), "textcontent");
            helper.writeNode(_script.getAudioUrl(), "audiourl");
            helper.writeNode(_script.getScriptDesc(), "scriptdesc");
            
            helper.startTag("scriptadditionalinfo");
            
            helper.writeNode(_script.getScriptName(), "scriptname");
            helper.writeNode(_script.getReleaseTime(), "releasetime");
            helper.writeNode(_script.getRelease(), "release");
            helper.writeNode(_script.getUpCount(), "upcount");
            helper.writeNode(_script.getDownCount(), "downcount");
            helper.writeNode(_script.getStoreCount(), "storecount");
            helper.writeNode(_script.getShareCount(), "sharecount");
            helper.writeNode(_script.getTypeStr(), "scripttype");
            helper.writeNode(_script.getCheckStatus(), "checkstatus");
            helper.writeNode(_script.getIsPreset(), "preset");
            helper.endTag("scriptadditionalinfo");
            
            helper.endTag("script");
        }
        helper.endTag("scriptinfolist");
        
                
        return helper.end();
    }

}
