/*
 * Builds the POST body for v2 script list and my-work queries. The constructor is private, so
 * every instance comes from one of the static factories. Each factory fixes the request type,
 * request name and request type id, and fills the paging fields. getPostContent then picks the
 * parameter set from the request type and packs it with BusinessLogicalProtocol. The request name
 * that a factory sets is handed by getRequestHandler to QueryScriptListHandlerV2 for the URL
 * lookup, so it decides where the request goes.
 */
package com.iflytek.http.protocol.scriptlistv2;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.IFlytekLog;

/**
 * 剧本列表查询请求v2
 */
public class QueryScriptListRequestV2 extends BasePageRequest {

    /**
     * Page size used by the factory overloads that take no explicit size.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;

    /* 请求类型：剧本列表 */
    private static final int REQUEST_TYPE_SCRIPT_LIST = 1;

    /* 请求类型：获取最新作品 */
    private static final int REQUEST_TYPE_REFRESH = 2;

    /* 请求类型：我的作品列表 */
    private static final int REQUEST_TYPE_MYWORK = 3;

    /* 请求类型：我的作品列表(刷新) */
    private static final int REQUEST_TYPE_MYWORK_REFRESH = 4;

    /**
     * Passed to the handler as the key for the URL lookup. The list query and load-more factories
     * use queryscriptlistv2. getRefreshRequest and both plain my-work factory pairs use
     * refreshscriptlistv2, and only getRefreshMyWorkRequest uses refreshworkv2.
     */
    public static final String REQ_NAME_QUERY_LIST = "queryscriptlistv2";
    public static final String REQ_NAME_QUERY_WORK =  "refreshscriptlistv2";

    public static final String REQ_NAME_REFRESH_LIST = "refreshscriptlistv2";
    public static final String REQ_NAME_REFRESH_WORK =  "refreshworkv2";

    /**
     * 作品类型：文本朗读
     */
    public static final int WORK_TYPE_WORK = 0;
    /**
     * 作品类型：彩铃制作
     */
    public static final int WORK_TYPE_COLORRING = 1;

    /**
     * Selects the parameter set in getPostContent. Only the private setRequestType changes it, and
     * every factory calls that setter with one of the four type constants.
     */
    private int mReqType = REQUEST_TYPE_SCRIPT_LIST ;

    /**
     * 作品列表
     * 	0：最新
		1：原创
		2：热门
     */
    private String mSrcType;

    /** 风格分类ID */
    private String mCategoryId;

    /** 调用者的ID号 */
    private String mCaller;

    /** 我的作品的类型 */
    private int mWorkType = WORK_TYPE_WORK;

    /**
     * 作品列表
     */
    public static final String SRC_NEW = "0";
    /**
     * Values for srctype, matching the 0/1/2 list meanings in the mSrcType comment; they are sent
     * as strings.
     */
    public static final String SRC_ORIGINAL = "1";
    public static final String SRC_HOT = "2";

    /**
     * Private so that requests are created only through the factories, which keep type, name and
     * type id consistent with one another.
     */
    private QueryScriptListRequestV2() {

    }
    
    
    
    /**
     * 创建获取最新列表请求
     *
     * @param srctype
     * @return 实体
     */
    public static QueryScriptListRequestV2 getQueryRequest( String srctype  , String categoryid){
        return getQueryRequest( DEFAULT_PAGE_SIZE , srctype , categoryid );
    }

    /**
     * 创建获取最新列表请求
     *
     * @param pgsize
     * @param srctype
     * @return 实体
     */
    public static QueryScriptListRequestV2 getQueryRequest(int pgsize, String srctype  , String categoryid) {
    	
    	// No page id is set here, unlike getMoreRequest. For example, getQueryRequest("2", "5")
    	// yields page size "30", page "0", srctype "2", categoryid "5" and request name
    	// queryscriptlistv2.
    	QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
    	request.setPageSize(String.valueOf(pgsize));
    	request.setPage("0");// 首次获取时page=0
        request.setSrcType(srctype);
        request.setCategoryId(categoryid);
        request.setRequestType( REQUEST_TYPE_SCRIPT_LIST );
        request.setRequestName( REQ_NAME_QUERY_LIST );
        request.setRequestTypeId(RequestTypeId.QUERY_SCRIPT_LIST_REQUESTV2_ID);
        return request;
    }

    /**
     * 下拉获取更多请求
     *
     * @param pgid
     * @param pageindex
     * @param srctype
     * @return 实体
     */
    public static QueryScriptListRequestV2 getMoreRequest(String pgid, int pageindex, String srctype  , String categoryid){
        return getMoreRequest( pgid, DEFAULT_PAGE_SIZE, pageindex, srctype , categoryid );
    }

    /**
     * 下拉刷新更多请求
     *
     * @param pgid
     * @param pgsize
     * @param pageindex
     * @param srctype
     * @return 实体
     */
    public static QueryScriptListRequestV2 getMoreRequest(String pgid, int pgsize,
                                                          int pageindex, String srctype,String categoryid) {

        QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
        // Unlike the first-page request, this one carries the page id. The page index is sent as
        // its decimal string, so page 3 becomes "3".
        request.setPageId(pgid);
        request.setPageSize(String.valueOf(pgsize));
        request.setPage(String.valueOf(pageindex));
        request.setSrcType(srctype);
        request.setCategoryId(categoryid);
        request.setRequestType(REQUEST_TYPE_SCRIPT_LIST);
        request.setRequestName( REQ_NAME_QUERY_LIST );
        request.setRequestTypeId(RequestTypeId.QUERY_SCRIPT_LIST_REQUESTV2_ID);
        // Page 0 is what getQueryRequest sends, so a load-more request for page 0 only logs a
        // developer error and is still returned as built.
        if (pageindex==0) {
            IFlytekLog.e("devuser","您请求的是第0分页，可能存在错误");
        }

        return request;
    }


    /**
     * 刷新
     *
     * @param pgid
     * @param pgsize
     * @param srctype
     * @return
     */
    public static QueryScriptListRequestV2 getRefreshRequest( String pgid, int pgsize,
                                                              String srctype , String categoryid ) {
    	// No page is set, and getPostContent sends no page parameter for this type, only the page
    	// id and size.
    	QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
        request.setPageId(pgid);
        request.setPageSize(String.valueOf(pgsize));
        request.setSrcType(srctype);
        request.setCategoryId(categoryid);
        request.setRequestType(REQUEST_TYPE_REFRESH);
        request.setRequestName( REQ_NAME_REFRESH_LIST );
        request.setRequestTypeId(RequestTypeId.REFRESH_SCRIPT_LIST_REQUESTV2_ID);

        return request;
    }

    /**
     * 得到我的作品列表请求  v2
     * @param caller            调用者id
     * @param workType          作品类型
     * @return                  作品列表请求
     */
    public static QueryScriptListRequestV2 getMyWorkRequest( String caller , int workType ){
        // Passes a null page id, so the first my-work page is requested without one.
        return getMyWorkRequest( caller , null , DEFAULT_PAGE_SIZE , workType );
    }
    /**
     * 得到我的作品列表请求  v2
     * @param caller            调用者id
     * @param pageId            分页id
     * @param pageSize          分页大小
     * @param workType          作品类型
     * @return                  作品列表请求
     */
    public static QueryScriptListRequestV2 getMyWorkRequest( String caller , String pageId , int pageSize , int workType) {

    	// Page is not set here; among the my-work factories, only getMyWorkMoreRequest fills it.
    	QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
        request.setCaller(caller);
        request.setPageId(pageId);
        request.setPageSize(String.valueOf(pageSize));
        request.setWorkType(workType);
        request.setRequestType(REQUEST_TYPE_MYWORK);
        request.setRequestName( REQ_NAME_REFRESH_LIST );
        request.setRequestTypeId(RequestTypeId.QUERY_WORK_LIST_REQUESTV2_ID);
        return request;
    }

    /**
     * 得到我的作品列表下拉刷新请求 v2
     * @param caller            调用者id
     * @param  page             分页Index
     * @param workType          作品类型
     * @return                  作品列表下拉刷新请求
     */
    public static QueryScriptListRequestV2 getMyWorkMoreRequest( String caller , String pageId  ,int page , int workType ){
        return getMyWorkMoreRequest( caller , pageId , DEFAULT_PAGE_SIZE , page , workType );
    }

    /**
     * 得到我的作品列表下拉刷新请求 v2
     * @param caller            调用者id
     * @param pageSize          分页大小
     * @param  page             分页Index
     * @param workType          作品类型
     * @return                  作品列表下拉刷新请求
     */
    public static QueryScriptListRequestV2 getMyWorkMoreRequest( String caller , String pageId , int pageSize , int page , int workType){

    	// Same request type, name and type id as getMyWorkRequest; the only difference is the
    	// explicit page index.
    	QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
        request.setCaller(caller);
        request.setPageId(pageId);
        request.setPageSize(String.valueOf(pageSize));
        request.setPage(String.valueOf(page));
        request.setWorkType(workType);
        request.setRequestType(REQUEST_TYPE_MYWORK);
        request.setRequestName( REQ_NAME_REFRESH_LIST );
        request.setRequestTypeId(RequestTypeId.QUERY_WORK_LIST_REQUESTV2_ID);
        return request;
    }

    /**
     * 得到我的作品刷新请求
     * @param caller            调用者id
     * @param workType          作品类型
     * @return                  作品刷新请求
     */
    public static QueryScriptListRequestV2 getRefreshMyWorkRequest(String caller , String pageId ,   int workType ){
        return getRefreshMyWorkRequest( caller , pageId , DEFAULT_PAGE_SIZE , workType );
    }

    /**
     * 得到我的作品刷新请求 v2
     * @param caller            调用者id
     * @param pageSize          分页大小
     * @param workType          作品类型
     * @return                  作品刷新请求
     */
    public static QueryScriptListRequestV2 getRefreshMyWorkRequest(String caller , String pageId , int pageSize , int workType){

    	// Uses its own request type, so getPostContent drops the page parameter. It also takes the
    	// refreshworkv2 name and the refresh type id.
    	QueryScriptListRequestV2 request = new QueryScriptListRequestV2();
        request.setCaller(caller);
        request.setPageId(pageId);
        request.setPageSize(String.valueOf(pageSize));
        request.setWorkType(workType);
        request.setRequestType(REQUEST_TYPE_MYWORK_REFRESH);
        request.setRequestName( REQ_NAME_REFRESH_WORK );
        request.setRequestTypeId(RequestTypeId.REFRESH_WORK_LIST_REQUESTV2_ID);
        return request;
    }

    private void setRequestType(int mReqType) {
        this.mReqType = mReqType;
    }

    public void setSrcType(String srctype) {
        mSrcType = srctype;
    }
	public String getSrcType() {
		return mSrcType;
	}

    public void setCategoryId(String categoryid){
        mCategoryId = categoryid;
    }
    public String getCategoryId(){
        return this.mCategoryId;
    }

    /**
     * Stores the caller in this class's own field, which getCaller and getPostContent read.
     */
    @Override
    public void setCaller(String caller) {
        this.mCaller = caller;
    }

    public String getCaller() {
        return mCaller;
    }

    /**
     * Sent only by the two my-work request types, as the integer type parameter. It is
     * WORK_TYPE_WORK (0) unless a factory sets it.
     */
    public void setWorkType(int mWorkType) {
        this.mWorkType = mWorkType;
    }

    public int getWorkType() {
        return mWorkType;
    }

    /**
     * Adds only the parameters of the current request type. List and refresh both send srctype,
     * categoryid, pgid and pagesize. The my-work types send caller, pgid, pagesize and the integer
     * type. The non-refresh forms also add page. The default branch is never reached, because
     * mReqType only ever holds the four constants.
     */
    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        switch ( mReqType ){
            case REQUEST_TYPE_SCRIPT_LIST:  //查询剧本列表
                params.addStringParam("srctype", getSrcType());
                params.addStringParam("categoryid", getCategoryId());
                params.addStringParam("pgid", getPageId());
                params.addStringParam("pagesize", getPageSize());
                params.addStringParam("page", getPage());
                break;
            case REQUEST_TYPE_REFRESH:  //获取最新作品
                params.addStringParam("srctype", getSrcType());
                params.addStringParam("categoryid", getCategoryId());
                params.addStringParam("pgid", getPageId());
                params.addStringParam("pagesize", getPageSize());
                break;

            case REQUEST_TYPE_MYWORK:   //我的作品列表
                params.addStringParam("caller" , getCaller() );
                params.addStringParam("pgid", getPageId());
                params.addStringParam("pagesize", getPageSize());
                params.addStringParam("page", getPage());
                params.addIntParam( "type"  , mWorkType          );
                break;

            case REQUEST_TYPE_MYWORK_REFRESH:   //我的作品刷新
                params.addStringParam("caller" , getCaller() );
                params.addStringParam("pgid", getPageId());
                params.addStringParam("pagesize", getPageSize());
                params.addIntParam( "type"  , mWorkType          );
                break;

            default:
                break;
        }
        // The collected parameters go in the first argument and an empty ProtocolParams in the
        // second.
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params, new ProtocolParams());
    }

    /**
     * Creates a new handler on each call, keyed by the request name the factory set.
     */
    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new QueryScriptListHandlerV2(getRequestName());
    }
}
