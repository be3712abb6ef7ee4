/*
 * Stand-in for the newer program's server: the runtime config service, part of KuyinServer. It
 * answers the asked keys that the store holds (kind "runtimecfg": id is the key, v the value) and
 * leaves the others out; none held is nothing (0001).
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.service.entity.QueryRuntimeConfigRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRuntimeConfigResponseProtobuf;

class ConfigServices {

    static void register(KuyinServer s) {
        s.service("common.simple.api.QueryRuntimeConfigApiService", body -> {
            QueryRuntimeConfigRequestProtobuf.QueryRuntimeConfigRequest req =
                    QueryRuntimeConfigRequestProtobuf.QueryRuntimeConfigRequest.parseFrom(body);
            QueryRuntimeConfigResponseProtobuf.QueryRuntimeConfigResponse.Builder b =
                    QueryRuntimeConfigResponseProtobuf.QueryRuntimeConfigResponse.newBuilder();
            for (String key : req.getKeysList()) {
                JSONObject cfg = s.getStore().find("runtimecfg", key);
                if (cfg != null) {
                    b.putCfgs(key, KuyinServer.s(cfg, "v"));
                }
            }
            return b.setRetcode(b.getCfgsCount() > 0 ? KuyinServer.OK : KuyinServer.NONE).build();
        });
    }
}
