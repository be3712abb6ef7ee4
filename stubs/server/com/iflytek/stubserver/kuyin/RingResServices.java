/*
 * Stand-in for the newer program's server: the ring recommend services of the ring pages (the
 * recommend tab's rings, words and users). Replies are computed from the request and KuyinStore:
 * recommended rings are the visible rings, hottest first, page by page; recommended words are the
 * "ringwords" rows; recommended users are the authors of those rings, the caller left out.
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.service.entity.QueryRingRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.QueryWordRecmRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryWordRecmResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;

import java.util.ArrayList;
import java.util.List;

class RingResServices {

    /** The visible rings, hottest first. */
    private static List<JSONObject> recommended(KuyinServer s) {
        List<JSONObject> rings = new ArrayList<>();
        for (JSONObject r : s.getStore().rows("rings")) {
            if (!r.containsKey("visible") || r.getIntValue("visible") == 1) {
                rings.add(r);
            }
        }
        rings.sort((a, b) -> Long.compare(b.getLongValue("firec"), a.getLongValue("firec")));
        return rings;
    }

    static void register(KuyinServer s) {
        s.service("ring.column.api.QueryRingRecmApiService", body -> {
            QueryRingRecmRequestProtobuf.QueryRingRecmRequest req = QueryRingRecmRequestProtobuf.QueryRingRecmRequest.parseFrom(body);
            QueryRingRecmResponseProtobuf.QueryRingRecmResponse.Builder b = QueryRingRecmResponseProtobuf.QueryRingRecmResponse.newBuilder();
            List<JSONObject> rings = recommended(s);
            for (JSONObject r : KuyinServer.page(rings, req.getPx(), req.getPs())) {
                b.addData(s.ring(r));
            }
            return b.setRetcode(b.getDataCount() > 0 ? KuyinServer.OK : KuyinServer.NONE).setPx(req.getPx() + 1)
                    .setTotal(rings.size()).setRecm(req.getRecm()).build();
        });
        s.service("ring.column.api.QueryWordRecmApiService", body -> {
            QueryWordRecmRequestProtobuf.QueryWordRecmRequest.parseFrom(body);
            QueryWordRecmResponseProtobuf.QueryWordRecmResponse.Builder b = QueryWordRecmResponseProtobuf.QueryWordRecmResponse.newBuilder();
            for (String w : s.getStore().strings("ringwords")) {
                b.addData(RecommendWordProtobuf.RecommendWord.newBuilder().setWord(w));
            }
            return b.setRetcode(b.getDataCount() > 0 ? KuyinServer.OK : KuyinServer.NONE).build();
        });
        s.service("ring.column.api.QueryUserRecmApiService", body -> {
            QueryUserRecmRequestProtobuf.QueryUserRecmRequest req = QueryUserRecmRequestProtobuf.QueryUserRecmRequest.parseFrom(body);
            QueryUserRecmResponseProtobuf.QueryUserRecmResponse.Builder b = QueryUserRecmResponseProtobuf.QueryUserRecmResponse.newBuilder();
            List<String> seen = new ArrayList<>();
            seen.add(KuyinServer.who(req.getBreq()));
            for (JSONObject r : recommended(s)) {
                String usid = KuyinServer.s(r, "usid");
                if (!usid.isEmpty() && !seen.contains(usid) && !s.user(usid).getUsrname().isEmpty()) {
                    seen.add(usid);
                    b.addData(s.user(usid));
                }
            }
            return b.setRetcode(b.getDataCount() > 0 ? KuyinServer.OK : KuyinServer.NONE).build();
        });
    }
}
