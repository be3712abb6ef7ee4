/*
 * Stand-in for the newer program's server: the ring actions' services (store a ring, set a colour
 * ring), part of KuyinServer. Stores are kept per caller in "ringstores"; a ring that the server
 * doesn't hold is a bad field (1001). The colour ring is a carrier purchase: a number is subscribed
 * only when a test calls subscribeColorRing, otherwise setting is refused with 4002; a set is kept
 * in "crsets".
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.service.entity.SetMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SetMVResponseProtobuf;
import com.iflytek.kuyin.service.entity.StoreMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.StoreMVResponseProtobuf;

public class RingBaseServices {
    static final String E_NOT_CR_USER = "4002";

    static void register(KuyinServer s) {
        s.service("ring.business.api.StoreRingApiService", body -> {
            StoreMVRequestProtobuf.StoreMVRequest req = StoreMVRequestProtobuf.StoreMVRequest.parseFrom(body);
            StoreMVResponseProtobuf.StoreMVResponse.Builder b = StoreMVResponseProtobuf.StoreMVResponse.newBuilder();
            if (s.getStore().find("rings", req.getId()) == null) {
                return b.setRetcode(KuyinServer.E_FIELD).build();
            }
            String who = KuyinServer.who(req.getBreq());
            JSONObject row = s.ownRow("ringstores", "who", who, "ringid", req.getId());
            if (req.getTp() == 1 && row == null) {
                s.getStore().add("ringstores", KuyinServer.row("id", s.getStore().newId("f"), "who", who, "ringid", req.getId()));
            } else if (req.getTp() != 1 && row != null) {
                s.getStore().remove("ringstores", row);
            }
            return b.setRetcode(KuyinServer.OK).build();
        });
        s.service("ring.business.api.SetColorRingApiService", body -> {
            SetMVRequestProtobuf.SetMVRequest req = SetMVRequestProtobuf.SetMVRequest.parseFrom(body);
            SetMVResponseProtobuf.SetMVResponse.Builder b = SetMVResponseProtobuf.SetMVResponse.newBuilder();
            String phone = req.getPhoneNo();
            if (phone.isEmpty() || s.getStore().find("rings", req.getId()) == null) {
                return b.setRetcode(KuyinServer.E_FIELD).build();
            } else if (s.ownRow("crusers", "phone", phone, "phone", phone) == null) {
                return b.setRetcode(E_NOT_CR_USER).setRetdesc("not a colour-ring subscriber").build();
            }
            boolean had = s.ownRow("crsets", "phone", phone, "ringid", req.getId()) != null;
            s.getStore().add("crsets", KuyinServer.row("id", s.getStore().newId("c"), "phone", phone,
                    "ringid", req.getId(), "who", KuyinServer.who(req.getBreq())));
            return b.setRetcode(KuyinServer.OK).setHasset(had ? 1 : 0).build();
        });
    }

    /** Purchase check: only a test's own call subscribes a number to the carrier's colour ring. */
    public static void subscribeColorRing(KuyinServer s, String phone) {
        s.getStore().add("crusers", KuyinServer.row("phone", phone));
    }
}
