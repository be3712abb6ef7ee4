/*
 * Describes the runtime config request for the HTTP library: the protobuf request body, service
 * name, GET method, and how reply bytes become a QueryRuntimeConfigResult. GlobalConfigCenter
 * builds one per query and reads cfgs from the result.
 */
package com.iflytek.corebusiness.config;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.QueryRuntimeConfigRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRuntimeConfigResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.Map;

/**
 * 向服务器查询运行时配置，应答里是各键的配置值
 */
public class QueryRuntimeConfigParams extends AbsPBRequestParams<QueryRuntimeConfigRequestProtobuf.QueryRuntimeConfigRequest> {

    public QueryRuntimeConfigParams(QueryRuntimeConfigRequestProtobuf.QueryRuntimeConfigRequest request) {
        super(request);
    }

    @Override
    public int getKuyinDomainKey() {
        return 0;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.simple.api.QueryRuntimeConfigApiService";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryRuntimeConfigResponseProtobuf.QueryRuntimeConfigResponse resp =
                    QueryRuntimeConfigResponseProtobuf.QueryRuntimeConfigResponse.parseFrom(bytes);
            QueryRuntimeConfigResult result = new QueryRuntimeConfigResult();
            // Copies the reply's status fields and key-value map into a BaseResult subclass, so
            // callers can check requestSuccess and then read cfgs.
            result.retcode = resp.getRetcode();
            result.retdesc = resp.getRetdesc();
            result.tc = resp.getTc();
            result.cfgs = resp.getCfgsMap();
            return result;
        } catch (InvalidProtocolBufferException e) {
            // Bytes that are not a valid reply yield null, which GlobalConfigCenter's callback
            // treats as no update.
            return null;
        }
    }

    public static class QueryRuntimeConfigResult extends BaseResult {
        public Map<String, String> cfgs;
    }
}
