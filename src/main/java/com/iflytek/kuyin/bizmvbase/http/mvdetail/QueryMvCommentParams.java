/*
 * Sends a GET to QueryMVCommentApiService with domain key 5 and parses the reply into a
 * QueryMvCommentResult. Each protobuf comment is wrapped in a Commentary in reply order, and the
 * reply's cmtid and hasmore flag are kept alongside the list.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.corebusiness.model.ring.Commentary;
import com.iflytek.kuyin.service.entity.MVCommentProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVCommentInfoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryMvCommentParams extends AbsPBRequestParams {

    public QueryMvCommentParams(MessageLite messageLite) {
        super(messageLite);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVCommentApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        QueryMvCommentResult result = null;
        try {
            QueryMVCommentInfoResponseProtobuf.QueryMVCommentInfoResponse protoResult =
                    QueryMVCommentInfoResponseProtobuf.QueryMVCommentInfoResponse.parseFrom(bytes);
            result = new QueryMvCommentResult();
            // The reply sends the flag as an integer. Only 1 means true, so 0, 2 or any other
            // value gives false.
            result.hasmore = protoResult.getHasmore() == 1;
            result.retcode = protoResult.getRetcode();
            result.retdesc = protoResult.getRetdesc();
            result.tc = protoResult.getTc();
            result.cmtid  = protoResult.getCmtid();
            List<MVCommentProtobuf.MVComment> comments = protoResult.getDataList();
            // A reply with no comments leaves commentaries null, not empty, so callers must check
            // for null before iterating.
            if (ListUtils.isNotEmpty(comments)) {
                result.commentaries = new ArrayList<>();
                // Items are appended one by one, so the list keeps the reply's order.
                for (MVCommentProtobuf.MVComment commentatity : comments) {
                    Commentary commentary = new Commentary(commentatity);
                    result.commentaries.add(commentary);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Printing is the only handling here; a reply that parseFrom rejects makes the method
            // return null.
            e.printStackTrace();
        }
        return result;
    }
}
