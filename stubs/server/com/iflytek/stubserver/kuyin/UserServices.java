/*
 * Stand-in for the newer program's server: the account services (user info, login and binding by
 * phone number or social account) and the ring VIP (DIY member) services. Ring VIP is a purchase
 * check: subscribing is refused (4002) unless a test called allowRingVip for that phone number.
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingVipRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingVipResponseProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserInfoResponseProtobuf;
import com.iflytek.kuyin.service.entity.UnsubscribeRingVipRequestProtobuf;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserServices {
    static final String E_TAKEN = "1002", E_REFUSED = "4002";
    /** Login types and the user field each one keys on. */
    private static final String[][] ACCOUNTS = {{"1", "phone"}, {"3", "sina"}, {"4", "qq"}, {"5", "wx"}};

    /** Purchase check: only a test's own call lets this phone number subscribe to the ring VIP. */
    public static void allowRingVip(KuyinServer s, String phone) {
        s.getStore().add("ringvippaid", KuyinServer.row("phone", phone));
    }

    static void register(final KuyinServer s) {
        final KuyinStore store = s.getStore();
        s.service("account.api.QueryUserInfoApiService", body -> {
            QueryUserInfoRequestProtobuf.QueryUserInfoRequest req = QueryUserInfoRequestProtobuf.QueryUserInfoRequest.parseFrom(body);
            JSONObject u = userRow(store, "usid", req.getUsid());
            if (u == null) {
                return QueryUserInfoResponseProtobuf.QueryUserInfoResponse.newBuilder()
                        .setRetcode(req.getUsid().isEmpty() ? KuyinServer.E_FIELD : KuyinServer.NONE).build();
            }
            return info(s, u, req.getUsid().equals(req.getBreq().getUsid()));
        });
        // Logs in with an account (a new one gets a user), or, when the caller is logged in, binds it to him.
        s.service("account.api.LoginApiService", body -> {
            LoginRequestProtobuf.LoginRequest req = LoginRequestProtobuf.LoginRequest.parseFrom(body);
            String field = null;
            for (String[] account : ACCOUNTS) {
                field = account[0].equals(req.getTp()) ? account[1] : field;
            }
            if (field == null || req.getUid().isEmpty()) {
                return QueryUserInfoResponseProtobuf.QueryUserInfoResponse.newBuilder().setRetcode(KuyinServer.E_FIELD).build();
            }
            JSONObject owner = userRow(store, field, req.getUid());
            String caller = req.getBreq().getUsid();
            if (!caller.isEmpty()) {
                JSONObject me = userRow(store, "usid", caller);
                if (me == null || (owner != null && owner != me)) {
                    return QueryUserInfoResponseProtobuf.QueryUserInfoResponse.newBuilder().setRetcode(E_TAKEN)
                            .setRetdesc("account bound to another user").build();
                }
                me.put(field, req.getUid());
                return info(s, me, true);
            }
            if (owner == null) {
                String name = req.getNm().isEmpty() ? "user" + req.getUid().substring(Math.max(0, req.getUid().length() - 4)) : req.getNm();
                owner = store.add("users", KuyinServer.row("usid", store.newId("u"), "usrname", name,
                        "usrpic", req.getPic(), field, req.getUid()));
            }
            return info(s, owner, true);
        });
        s.service("account.api.QueryRingVipApiService", body -> {
            QueryRingVipRequestProtobuf.QueryRingVipRequest req = QueryRingVipRequestProtobuf.QueryRingVipRequest.parseFrom(body);
            QueryRingVipResponseProtobuf.QueryRingVipResponse.Builder b = QueryRingVipResponseProtobuf.QueryRingVipResponse.newBuilder();
            if (req.getPhone().isEmpty()) {
                return b.setRetcode(KuyinServer.E_FIELD).build();
            }
            JSONObject vip = phoneRow(store, "ringvips", req.getPhone());
            if (req.getOpen() == 1 && vip == null) {
                if (phoneRow(store, "ringvippaid", req.getPhone()) == null) {
                    return b.setRetcode(E_REFUSED).setRetdesc("subscription not paid").build();
                }
                // One month from now.
                String until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86_400_000L));
                vip = store.add("ringvips", KuyinServer.row("phone", req.getPhone(), "tp", req.getTp(), "validtime", until));
            }
            return vip == null ? b.setRetcode(KuyinServer.NONE).setRetdesc("not a ring VIP").build()
                    : b.setRetcode(KuyinServer.OK).setValidtime(KuyinServer.s(vip, "validtime")).build();
        });
        s.service("account.api.UnsubscribeRingVipApiService", body -> {
            UnsubscribeRingVipRequestProtobuf.UnsubscribeRingVipRequest req = UnsubscribeRingVipRequestProtobuf.UnsubscribeRingVipRequest.parseFrom(body);
            QueryRingVipResponseProtobuf.QueryRingVipResponse.Builder b = QueryRingVipResponseProtobuf.QueryRingVipResponse.newBuilder();
            JSONObject vip = phoneRow(store, "ringvips", req.getPhone());
            if (vip == null) {
                return b.setRetcode(req.getPhone().isEmpty() ? KuyinServer.E_FIELD : KuyinServer.NONE).build();
            }
            store.remove("ringvips", vip);
            return b.setRetcode(KuyinServer.OK).build();
        });
    }

    private static JSONObject userRow(KuyinStore store, String field, String value) {
        for (JSONObject row : store.rows("users")) {
            if (!value.isEmpty() && value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject phoneRow(KuyinStore store, String kind, String phone) {
        for (JSONObject row : store.rows(kind)) {
            if (phone.equals(row.getString("phone"))) {
                return row;
            }
        }
        return null;
    }

    /** The user; his own phone, bound accounts and coins only for himself. */
    private static QueryUserInfoResponseProtobuf.QueryUserInfoResponse info(KuyinServer s, JSONObject u, boolean own) {
        String usid = KuyinServer.s(u, "usid");
        QueryUserInfoResponseProtobuf.QueryUserInfoResponse.Builder b = QueryUserInfoResponseProtobuf.QueryUserInfoResponse
                .newBuilder().setRetcode(KuyinServer.OK).setUser(s.user(usid));
        if (own) {
            b.setPhone(KuyinServer.s(u, "phone")).setQq(KuyinServer.s(u, "qq")).setWx(KuyinServer.s(u, "wx"))
                    .setSina(KuyinServer.s(u, "sina")).setCoin(s.getStore().coins(usid));
        }
        return b.build();
    }
}
