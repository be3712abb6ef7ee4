package com.iflytek.http.protocol.queryscriptinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

import java.util.ArrayList;
import java.util.List;

public class QueryScriptInfoRequest extends BaseRequest
{
	public static final int QT_QUERY_SCRIPT_INFO = 0; 	// 查询脚本信息
	public static final int QT_QUERY_STORE_LIST = 1; 	// 查询收藏列表
	private String mCaller;
	private List<String> mIdList = new ArrayList<String>();
	private int mQueryType = QT_QUERY_SCRIPT_INFO;
	private boolean mSync = false; 						// 是否为同步
	private String mPageId;
	private int mPage;
	private int mPageSize;
	public QueryScriptInfoRequest(int type)
	{
		_requestName = "queryscriptinfo";
		_requestTypeId = RequestTypeId.QUERY_SCRIPT_INFO_REQUEST_ID;
		mQueryType = type;
	}
	
	/**
	 * First store-list page: sync is sent as "1", with page 0 and page size 30.
	 */
	public static QueryScriptInfoRequest getSyncReq(String caller,String pgid){
		QueryScriptInfoRequest req = new QueryScriptInfoRequest();
		req.mCaller = caller;
		req.mSync = true;
		req.mPageId = pgid;
		req.mPage = 0;
		req.mQueryType = QT_QUERY_STORE_LIST;
		req.mPageSize = 30;
		return req;
	}
	
	/**
	 * Later store-list page: sync is sent as "0", with the caller's page number and the same page
	 * size of 30.
	 */
	public static QueryScriptInfoRequest getMoreReq(String caller,String pgid,int page){
		QueryScriptInfoRequest req = new QueryScriptInfoRequest();
		req.mCaller = caller;
		req.mSync = false;
		req.mPageId = pgid;
		req.mPage = page;
		req.mQueryType = QT_QUERY_STORE_LIST;
		req.mPageSize = 30;
		return req;
	}
	
	public QueryScriptInfoRequest()
	{
		this(QT_QUERY_SCRIPT_INFO);
	}
	
	public int getQueryType()
	{
		return mQueryType;
	}
	
	public void setQueryType(int type)
	{
		mQueryType = type;
	}
	
	@Override
	public void setCaller(String caller)
	{
		mCaller = caller;
	}
		
	public String getCaller(){
		return mCaller;
	}
	
	public void addId(String id)
	{
		mIdList.add(id);
	}
	
	public List<String> getIdList()
	{
		return mIdList;
	}
	
	/**
	 * Joins the ids with '|': "a","b","c" gives "a|b|c" and a single "a" gives "a". An empty list
	 * throws IllegalArgumentException, so addId must be called before a script-info request is
	 * posted.
	 */
	private String printIds()
	{
		String str = "";
		if(mIdList.isEmpty())
		{
			throw new IllegalArgumentException("ID不能为空");
		}
		StringBuilder builder = new StringBuilder();
		int size = mIdList.size();
		for(int i=0;i<size - 1;++i)
		{
			builder.append(mIdList.get(i)).append("|");
		}
		builder.append(mIdList.get(size - 1));
		str  = builder.toString();
		return str;
	}
	
	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		ProtocolParams base = new ProtocolParams();
		// An unknown query type adds no parameters, and base stays empty in every case.
		switch (mQueryType) {
		case QT_QUERY_SCRIPT_INFO:
			String id = printIds();
			params.addStringParam("id", id);
			break;
		case QT_QUERY_STORE_LIST:
			params.addStringParam("caller", mCaller);
			params.addStringParam("sync", mSync ? "1" : "0");
			params.addStringParam("pgid", mPageId);
			params.addIntParam("pagesize", mPageSize);
			params.addIntParam("page", mPage);
			break;
		}
		
		BusinessLogicalProtocol m_protocol = new BusinessLogicalProtocol();
		String str = m_protocol.packRequest(params, base);
		return str;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new QueryScriptInfoHandler(mQueryType);
	}

}
