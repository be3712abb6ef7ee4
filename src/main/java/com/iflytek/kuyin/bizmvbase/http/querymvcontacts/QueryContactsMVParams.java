/*
 * Builds the POST request for the contact-MV query service and turns its protobuf reply into a
 * QueryContactsMVResult. The caller passes in a ready-made request body. parseResult copies the
 * status fields and converts every returned record into a MvContact. For each contact that carries
 * an MV, it also indexes the MvDetail by its id, so the result can later look up details or group
 * contacts by MV.
 */
package com.iflytek.kuyin.bizmvbase.http.querymvcontacts;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.service.entity.MVContactProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVContactsRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVContactsResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询联系人MV
 * 1.我设置的，
 * 2.设置我的/查看我设置的
 */
public class QueryContactsMVParams extends
        AbsPBRequestParams<QueryMVContactsRequestProtobuf.QueryMVContactsRequest> {
    public static final int QUERY_MV_TYPE_MINE = 0;// 我设置的
    public static final int QUERY_MV_TYPE_OTHERS = 1;// 设置我的/查看我设置的

    /**
     * Cache mode 2 is set for every instance, and its effect is handled by the base class.
     */
    public QueryContactsMVParams(QueryMVContactsRequestProtobuf.QueryMVContactsRequest body) {
        super(body);
        setCacheMode(2);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.simple.api.QueryMVContactsApiService";
    }

    @Override
    public int getKuyinDomainKey() {
        return 5;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] pbResult) {
        BaseResult baseResult = null;
        QueryContactsMVResult queryMVResult = null;
        try {
            QueryMVContactsResponseProtobuf.QueryMVContactsResponse returnPb = QueryMVContactsResponseProtobuf.QueryMVContactsResponse
                    .parseFrom(pbResult);
            // baseResult and queryMVResult refer to the same object, so fields set through the
            // typed reference appear in the returned value.
            baseResult = queryMVResult = new QueryContactsMVResult();
            queryMVResult.retcode = returnPb.getRetcode();
            queryMVResult.retdesc = returnPb.getRetdesc();
            queryMVResult.tc = returnPb.getTc();

            List<MVContactProtobuf.MVContact> mvContacts = returnPb.getDataList();
            // When there are no records, both collections stay null rather than empty; the methods
            // of QueryContactsMVResult check for null.
            if (!ListUtils.isEmpty(mvContacts)) {
                queryMVResult.mMvContactList = new ArrayList<MvContact>();
                queryMVResult.mMvDetailMap = new HashMap<String, MvDetail>();
                for (MVContactProtobuf.MVContact mvContactPb : mvContacts) {
                    MvContact mvContact = new MvContact(mvContactPb);
                    queryMVResult.mMvContactList.add(mvContact);

                    // Contacts that share an MV id write the same key, so the later record's
                    // MvDetail replaces the earlier one in the map, while each contact keeps its
                    // own instance in the list. Example: contacts A and B both with mvid "m1" give
                    // two list entries but one map entry, holding B's detail.
                    if (mvContact.mvDetail != null) {
                        queryMVResult.mMvDetailMap.put(mvContact.mvDetail.id, mvContact.mvDetail);
                    }
                }
            }

        } catch (InvalidProtocolBufferException e) {
            // A reply that cannot be parsed yields null, never a partly filled result.
            baseResult = null;
        }
        return baseResult;
    }

}
