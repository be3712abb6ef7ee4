package com.iflytek.http.protocol.queryscriptinfo;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryScriptInfoResult extends BasePageResult implements Serializable {

	/**
	 * Public and also returned by getScriptList, so callers can change the list directly.
	 */
	public List<ScriptInfo> mScriptList = new ArrayList<ScriptInfo>();
	public boolean mHasMore = false;
	/**
	 * Stays null until setXml is called, so toXml returns null for a result the handler did not
	 * fill.
	 */
	private String mXml;
	
	public void addItem(ScriptInfo anchor) {
		mScriptList.add(anchor);
	}

	public List<ScriptInfo> getScriptList() {
		return mScriptList;
	}

	public int getScriptListSize() {
		return mScriptList.size();
	}

	public void setXml(String xml) {
		mXml = xml;
	}

	public String toXml() {
		return mXml;
	}

	public boolean hasMore() {
		return mHasMore;
	}

	public void setHasMore(boolean mHasMore) {
		this.mHasMore = mHasMore;
	}

	public String printXml(int count,int page) throws IllegalArgumentException, IllegalStateException, IOException {
		XmlPackHelper xml = new XmlPackHelper();
		xml.start("result");
		xml.writeNode(getStatus(), "status");
		xml.writeNode(getReturnCode(), "returncode");
		xml.writeNode(getReturnDesc(),"returndesc");
		xml.writeNode(mHasMore ? "1" : "0", "hasmore");
		xml.writeNode(getPageId(), "pgid");
		xml.writeNode(getPageCount(), "pgcount");
		xml.writeNode(getTotal(), "total");
		xml.writeNode(getPageSize(), "pgsize");
		// A page of zero or more replaces the stored page index, so printXml(0, 2) writes page 2;
		// a negative page writes getPageIndex().
		if (page >= 0) {
			xml.writeNode(page, "page");
		} else {
			xml.writeNode(getPageIndex(), "page");
		}

		xml.startTag("scriptinfolist");
		
		int size = mScriptList.size();
		// A count of zero or less keeps every script; otherwise at most count are written, so
		// count 5 with 8 scripts writes the first 5.
		if (count > 0 && size > count) {
			size = count;
		}
		for (int i = 0; i < size; i++) {
			xml.startTag("script");
			ScriptInfo cur = mScriptList.get(i);
			xml.writeNode(cur.getId(), "id"); //脚本ID
			// 作者信息
			BaseUserInfo ui = cur.getAuthorInfo();
			// The author block is left out entirely when a script has no author info.
			if (null != ui) {
				xml.startTag("author");
				xml.writeNode(ui.getCaller(), "caller");
				xml.writeNode(ui.getNickName(), "nickname");
				xml.writeNode(ui.getIconUrl(), "picurl");
				xml.endTag("author");
			}
			xml.writeNode(cur.getTextContent(), "textcontent");
			xml.writeNode(cur.getAudioUrl(), "audiourl");
			xml.writeNode(cur.getScriptDesc(),"scriptdesc");//脚本描述
			// 脚本附属信息
			xml.startTag("scriptadditionalinfo");
			xml.writeNode(cur.getScriptName(),"scriptname");//脚本名称
			xml.writeNode(cur.getReleaseTime(),"releasetime");//发布时间
			xml.writeNode(cur.getRelease(), "release");//是否为我的发布
			xml.writeNode(cur.getUpCount(),"upcount");//支持数
			xml.writeNode(cur.getDownCount(),"downcount");//反对数
			xml.writeNode(cur.getStoreCount(),"storecount");//收藏数
			xml.writeNode(cur.getShareCount(),"sharecount");//分享数
			xml.writeNode(cur.getTypeStr(),"scripttype");//脚本类型
			xml.writeNode(cur.getCheckStatus(),"checkstatus");//审核状态
			xml.writeNode(cur.getIsPreset(),"preset");//是否预置
			xml.endTag("scriptadditionalinfo");
			
			xml.endTag("script");
		}
		xml.endTag("scriptinfolist");
		return xml.end();
	}
}
