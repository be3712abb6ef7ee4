/*
 * Stand-in for the newer program's server: the search services (hot words, ring search), part of
 * KuyinServer. A ring matches when its title, singer or author's name holds the word (any case);
 * private rings are left out. An empty word is a bad field (1001); no match is nothing (0001).
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordRequestProtobuf;
import com.iflytek.kuyin.service.entity.QuerySearchHotWordResponseProtobuf;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf;
import com.iflytek.kuyin.service.entity.SearchRingRequestProtobuf;
import com.iflytek.kuyin.service.entity.SearchRingResponseProtobuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class SearchServices {

    static void register(KuyinServer s) {
        s.service("search.api.QuerySearchHotWordApiService", body -> {
            QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest req =
                    QuerySearchHotWordRequestProtobuf.QuerySearchHotWordRequest.parseFrom(body);
            QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse.Builder b =
                    QuerySearchHotWordResponseProtobuf.QuerySearchHotWordResponse.newBuilder();
            for (JSONObject w : KuyinServer.page(s.getStore().rows("hotwords"), 0, req.getPs())) {
                b.addData(RecommendWordProtobuf.RecommendWord.newBuilder().setWord(KuyinServer.s(w, "w")));
            }
            return b.setRetcode(b.getDataCount() > 0 ? KuyinServer.OK : KuyinServer.NONE).build();
        });
        s.service("search.api.RingSearchApiService", body -> {
            SearchRingRequestProtobuf.SearchRingRequest req = SearchRingRequestProtobuf.SearchRingRequest.parseFrom(body);
            SearchRingResponseProtobuf.SearchRingResponse.Builder b = SearchRingResponseProtobuf.SearchRingResponse.newBuilder();
            String w = req.getW().trim().toLowerCase();
            if (w.isEmpty()) {
                return b.setRetcode(KuyinServer.E_FIELD).setRetdesc("empty search word").build();
            }
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject r : s.getStore().rows("rings")) {
                String text = (KuyinServer.s(r, "title") + " " + KuyinServer.s(r, "singer") + " "
                        + s.user(KuyinServer.s(r, "usid")).getUsrname()).toLowerCase();
                if (r.getIntValue("visible") != 2 && text.contains(w)) {
                    hits.add(r);
                }
            }
            List<JSONObject> pg = KuyinServer.page(hits, req.getPx(), 0);
            for (JSONObject r : pg) {
                b.addData(s.ring(r));
            }
            String ssid = req.getSsid().isEmpty() ? UUID.randomUUID().toString().replace("-", "") : req.getSsid();
            return b.setRetcode(pg.isEmpty() ? KuyinServer.NONE : KuyinServer.OK).setSsid(ssid).setPx(req.getPx() + 1)
                    .setHasmore((req.getPx() + 1) * KuyinServer.PAGE < hits.size() ? 1 : 0).build();
        });
    }
}
