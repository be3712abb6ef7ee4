/*
 * Describes the background-music list request: the constructor fixes its name and type id,
 * getPostContent packs the paging start into a protocol body, and getRequestHandler pairs it with
 * QueryBGMusicListHandler.
 */
package com.iflytek.http.protocol.querybgmusiclist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 获取应用背景音乐列表 Request
 */
public class QueryBGMusicListRequest extends HasCacheRequest {
    public QueryBGMusicListRequest(){
        _requestName = "query_bgmusic_list_request";
        _requestTypeId = RequestTypeId.QUERY_BGMUSIC_LIST_RING;
    }

    public String getPostContent() {
        ProtocolParams param = new ProtocolParams();
        param.addIntParam( "start", getStart() );
        // count goes out as an empty string, and both values go into the second block; the first
        // is a fresh ProtocolParams with nothing added.
        param.addStringParam("count", "");

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(new ProtocolParams(), param);
    }

    public BaseRequestHandler getRequestHandler() {
        return new QueryBGMusicListHandler();
    }
}
