/*
 * Builds the POST body for four kinds of script-list query and pairs each with a handler that uses
 * the matching URL. Static factories fill in the fields each kind needs and set the request type.
 * getPostContent then sends only the fields that type uses, and getRequestHandler passes the same
 * type on so the URL and the body agree. Fields a factory leaves unset keep Java defaults: null
 * strings, and zero for page index and size.
 */
package com.iflytek.http.protocol.scriptlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.IFlytekLog;

public class QueryScriptListRequest extends BaseRequest {

    /** 查询请求 */
    public static final int REQUEST_TYPE_SCRIPT_LIST = 1;
    /** 刷新(走查询协议，没有分页) */
    public static final int REQUEST_TYPE_REFRESH = 2;
    
    /** 我的作品列表请求 */
    public static final int REQUEST_TYPE_MYWORK = 3;
    /** 我的作品刷新(走刷新接口) */
    public static final int REQUEST_TYPE_MYWORK_REFRESH = 4;

    /**
     * String codes defined for the srctype field, which the factories take as their src argument.
     */
    public static final String SRC_NEW = "0";
    public static final String SRC_ORIGINAL = "1";
    public static final String SRC_HOT = "2";
    /**
     * Page size used by every factory overload that takes no pagesize argument.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;
    private String mSrcType;
    private String mCategoryId;
    private String mPageId;
    private int mPageIndex;
    private int mPageSize;
    private String mCaller;
    /**
     * Defaults to a plain query, so an instance built with the constructor alone sends the
     * srctype, categoryid, pgid, pagesize and page fields.
     */
    private int  mReqType = REQUEST_TYPE_SCRIPT_LIST;

    public static QueryScriptListRequest getQueryRequest(String src, String catid){
        return getQueryRequest(DEFAULT_PAGE_SIZE, src, catid);
    }

    /**
     * Starts from page index 0 and leaves the page id null, for a first fetch.
     */
    public static QueryScriptListRequest getQueryRequest(int pagesize, String src, String catid){
        QueryScriptListRequest request = new QueryScriptListRequest();
        request.setPageSize(pagesize);
        request.setPageIndex(0);
        request.setSrcType(src);
        request.setCategoryId(catid);
        request.setRequestType(REQUEST_TYPE_SCRIPT_LIST);
        return request;
    }

    /**
     * Fetches a later page of a query; e.g. getMoreRequest("p1", 2, "0", "c") sends pgid p1,
     * pagesize 30, page 2, srctype 0 and categoryid c.
     */
    public static QueryScriptListRequest getMoreRequest(String pageId, int pageIndex,
            String src, String catid){
        return getMoreRequest(pageId,DEFAULT_PAGE_SIZE,pageIndex,src,catid);
    }

    public static QueryScriptListRequest getMoreRequest(String pageId, int pagesize,int pageIndex,
            String src, String catid){
        QueryScriptListRequest request = new QueryScriptListRequest();
        request.setPageId(pageId);
        request.setPageSize(pagesize);
        request.setPageIndex(pageIndex);
        request.setSrcType(src);
        request.setCategoryId(catid);
        request.setRequestType(REQUEST_TYPE_SCRIPT_LIST);
        // A page index of 0 here only logs a developer warning; the request is still built and
        // returned.
        if(0 == pageIndex){
            IFlytekLog.e("dev_user","您请求的是第0分页，可能存在错误");
        }
        return request;
    }

    /**
     * Refresh requests carry no page index, and getPostContent omits the page field for this type.
     */
    public static QueryScriptListRequest getRefreshRequest(String pageId,int pagesize,
            String src, String catid){
        QueryScriptListRequest request = new QueryScriptListRequest();
        request.setPageId(pageId);
        request.setPageSize(pagesize);
        request.setSrcType(src);
        request.setCategoryId(catid);
        request.setRequestType(REQUEST_TYPE_REFRESH);
        return request;
    }
    
    /**
     * Uses a null page id and the default page size; the page index stays 0, so page is sent as 0.
     */
    public static QueryScriptListRequest getMyWorkRequest(String caller){
    	return getMyWorkRequest(caller, null, DEFAULT_PAGE_SIZE);
    }
    
    public static QueryScriptListRequest getMyWorkRequest(String caller, String pageid , int pagesize){
    	QueryScriptListRequest request = new QueryScriptListRequest();
        request.setRequestType(REQUEST_TYPE_MYWORK);     
        request.setCaller(caller);             
        request.setPageId(pageid);
        request.setPageSize(pagesize);
        return request;
    }
    
    /**
     * Same request type as getMyWorkRequest but with an explicit page, since both send the page
     * field.
     */
    public static QueryScriptListRequest getMyWorkMoreRequest(String caller, String pageid, int page){
    	return getMyWorkMoreRequest(caller, pageid, DEFAULT_PAGE_SIZE, page);
    }
    
    public static QueryScriptListRequest getMyWorkMoreRequest(String caller, String pageid , int pagesize ,int page){
    	QueryScriptListRequest request = new QueryScriptListRequest();
        request.setRequestType(REQUEST_TYPE_MYWORK);     
        request.setCaller(caller);           
        request.setPageId(pageid);
        request.setPageSize(pagesize);
        request.setPageIndex(page);
        return request;
    }
    
    /**
     * Sends caller, pgid and pagesize only, with no page index.
     */
    public static QueryScriptListRequest getRefreshMyWorkRequest(String caller , String pageid){  
    	return getRefreshMyWorkRequest(caller , pageid, DEFAULT_PAGE_SIZE);
    }
    
    public static QueryScriptListRequest getRefreshMyWorkRequest(String caller, String pageid , int pagesize){
    	QueryScriptListRequest request = new QueryScriptListRequest();
        request.setRequestType(REQUEST_TYPE_MYWORK_REFRESH);     
        request.setCaller(caller);           
        request.setPageId(pageid);
        request.setPageSize(pagesize);
        return request;
    }
    
    /**
     * Only fixes the request name and type id; all other fields come from the setters or the
     * factories.
     */
    public QueryScriptListRequest() {
        _requestName = "query_script_list_request";
        _requestTypeId = RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID;
    }
    /**
     * Must be one of the four REQUEST_TYPE constants: an unknown value makes getPostContent send
     * an empty parameter set and makes the handler return a null URL.
     */
    public void setRequestType(int reqType){
        mReqType = reqType;
    }

    public void setSrcType(String type){
        mSrcType = type;
    }

    public String getSrcType(){
        return mSrcType;
    }

    public void setCategoryId(String id){
        mCategoryId = id;
    }

    public String getCategoryId(){
        return mCategoryId;
    }

    public void setPageId(String id){
        mPageId = id;
    }

    public String getPageId(){
        return mPageId;
    }

    public void setPageSize(int s){
        mPageSize = s;
    }

    public int getPageSize(){
        return mPageSize;
    }

    public void setPageIndex(int index){
        mPageIndex = index;
    }

    public int getPageIndex(){
        return mPageIndex;
    }

    @Override
    public void setCaller(String caller){
        mCaller = caller;
    }
    public String getCaller(){
        return mCaller;
    }
    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        // Each type adds a different field set; srctype and categoryid go only with query and
        // refresh, and caller only with the two my-work types.
        switch (mReqType){
            case REQUEST_TYPE_SCRIPT_LIST:
                params.addStringParam("srctype" , getSrcType());
                params.addStringParam("categoryid" , getCategoryId());
                params.addStringParam("pgid" , getPageId());
                params.addIntParam("pagesize", getPageSize());
                params.addIntParam("page", getPageIndex());
                break;
            case REQUEST_TYPE_MYWORK:
            	params.addStringParam("caller",getCaller());
            	params.addStringParam("pgid", getPageId());
            	params.addIntParam("pagesize", getPageSize());
            	params.addIntParam("page", getPageIndex());
            	break;
            case REQUEST_TYPE_MYWORK_REFRESH:
            	params.addStringParam("caller",getCaller());
            	params.addStringParam("pgid", getPageId());
            	params.addIntParam("pagesize", getPageSize());
            	break;
            // Falls through into default, which does nothing, after adding the refresh fields.
            case REQUEST_TYPE_REFRESH:
                params.addStringParam("srctype" , getSrcType());
                params.addStringParam("categoryid" , getCategoryId());
                params.addStringParam("pgid" , getPageId());
                params.addIntParam("pagesize", getPageSize());
            default:
                break;
        }
        BusinessLogicalProtocol mProtocol  = new  BusinessLogicalProtocol();  		
		// An empty second parameter set is passed alongside the fields.
		return mProtocol.packRequest(params, new ProtocolParams());
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        // A new handler is built on each call with the current type, so the chosen URL matches the
        // body just packed.
        return new QueryScriptListHandler(mReqType);
    }

}
