/*
 * Stand-in for the newer program's server: its protobuf API services, the stats SDK's upload
 * endpoint, the object-storage uploads and the time check, on 127.0.0.1 with the JDK's HTTP server.
 * API requests: POST {base}/{domainKey}/{serviceName} with the serialized request as body, or GET
 * with it URL-safe Base64 in the query parameter "req"; the reply is the serialized response. Each
 * service is a handler in a table keyed by its name, computing its reply from the request and
 * KuyinStore. Retcodes: 0000 success, 0001 nothing (more), 1001 missing or bad field, 2006 MV gone,
 * 2100 column gone, 4000 MV VIP needed, 4001 not enough coins. Ads are not rebuilt: no ad (0001).
 * Stats: POST {base}/stats?c=cmd&t=time, body and reply gzip + the SDK's XOR with (t + length).
 * Files: PUT {base}/oss/... (or /files/...) keeps the file, GET serves it; the seed's media under
 * {base}/files/ are made on first request (KuyinStore.file). Time check: HEAD on any path answers
 * with the server's Date header.
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;
import com.google.protobuf.nano.MessageNano;
import com.iflytek.kuyin.service.entity.*;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.AnonLogin;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos;
import com.iflytek.statssdk.entity.pb.nano.UpmdProtos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class KuyinServer {

    public static final int DEFAULT_PORT = 18090;
    static final String OK = "0000", NONE = "0001", E_FIELD = "1001", E_MV_GONE = "2006", E_COL_GONE = "2100",
            E_VIP = "4000", E_COIN = "4001";
    static final int PAGE = 20;
    static final String API = "com.iflytek.kuyin.service.api.";

    interface Service {
        MessageLite answer(byte[] body) throws Exception;
    }

    private final HttpServer mServer;
    private final KuyinStore mStore;
    private final Map<String, Service> mServices = new HashMap<>();

    public KuyinServer() throws Exception {
        this(DEFAULT_PORT);
    }

    public KuyinServer(int port) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mStore = new KuyinStore(getBaseUrl());
        register();
    }

    public KuyinServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public KuyinStore getStore() {
        return mStore;
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        int status = 200;
        byte[] out = new byte[0];
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (mStore) {
                if ("HEAD".equals(method)) {
                    // the time check: the reply's Date header carries the server's clock
                    mStore.mTimeChecks++;
                    out = null;
                } else if (path.startsWith("/oss/") || path.startsWith("/files/")) {
                    if ("PUT".equals(method) || "POST".equals(method)) {
                        mStore.mFiles.put(path, body);
                    } else if ((out = mStore.file(path)) == null) {
                        status = 404;
                    }
                } else if (path.startsWith("/stats")) {
                    out = stats(query(ex, "c"), query(ex, "t"), body);
                } else {
                    Service service = mServices.get(path.substring(path.lastIndexOf('/') + 1));
                    String req = query(ex, "req");
                    if (service == null) {
                        status = 404;
                    } else {
                        out = service.answer(req != null ? Base64.getUrlDecoder().decode(req) : body).toByteArray();
                        ex.getResponseHeaders().set("Content-Type", "application/x-protobuf");
                    }
                }
            }
        } catch (Exception e) {
            status = 400;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        ex.sendResponseHeaders(status, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }

    private static String query(HttpExchange ex, String name) throws Exception {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    // ---- stats SDK ----

    private byte[] stats(String cmd, String time, byte[] body) throws Exception {
        byte[] pb = gunzip(xor(body, (time + body.length).getBytes("UTF-8")));
        CommonProtos.CommonResponse base = new CommonProtos.CommonResponse();
        base.retCode = "000000";
        base.desc = "success";
        MessageNano resp;
        if ("1017".equals(cmd)) {
            AnonLogin.AnonLoginRequest req = AnonLogin.AnonLoginRequest.parseFrom(pb);
            AnonLogin.AnonLoginResponse r = new AnonLogin.AnonLoginResponse();
            r.userInfo = new AnonLogin.UserInfo();
            // One uid per device: the digest of its ids, so a device keeps its uid.
            r.userInfo.uid = Integer.toHexString((req.base.androidId + "|" + req.base.imei).hashCode());
            r.userInfo.caller = req.base.caller;
            r.base = base;
            mStore.mStats.add(req);
            resp = r;
        } else if ("1018".equals(cmd)) {
            ActiveProtos.ActiveResponse r = new ActiveProtos.ActiveResponse();
            mStore.mStats.add(ActiveProtos.ActiveRequest.parseFrom(pb));
            r.serverTime = String.valueOf(System.currentTimeMillis());
            r.base = base;
            resp = r;
        } else if ("1002".equals(cmd)) {
            UplogProtos.UplogResponse r = new UplogProtos.UplogResponse();
            mStore.mStats.add(UplogProtos.UplogRequest.parseFrom(pb));
            r.base = base;
            resp = r;
        } else if ("9003".equals(cmd)) {
            UpmdProtos.UpmdResponse r = new UpmdProtos.UpmdResponse();
            mStore.mStats.add(UpmdProtos.UpmdRequest.parseFrom(pb));
            r.base = base;
            resp = r;
        } else {
            throw new IllegalArgumentException("unknown stats command " + cmd);
        }
        byte[] gz = gzip(MessageNano.toByteArray(resp));
        return xor(gz, (time + gz.length).getBytes("UTF-8"));
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return gz.readAllBytes();
        }
    }

    // ---- rows to messages ----

    static String s(JSONObject row, String key) {
        String v = row == null ? null : row.getString(key);
        return v == null ? "" : v;
    }

    static List<String> list(JSONObject row, String key) {
        return row.getJSONArray(key) == null ? new ArrayList<String>() : row.getJSONArray(key).toJavaList(String.class);
    }

    /** The caller: its user id, or its device id when nobody is logged in. */
    static String who(ApiBaseRequestProtobuf.ApiBaseRequest breq) {
        return breq.getUsid().isEmpty() ? "di:" + breq.getDi() : breq.getUsid();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    UserSimpleProtobuf.UserSimple user(String usid) {
        JSONObject u = null;
        for (JSONObject row : mStore.rows("users")) {
            if (usid.equals(row.getString("usid"))) {
                u = row;
            }
        }
        return UserSimpleProtobuf.UserSimple.newBuilder().setUsid(usid).setUsrname(s(u, "usrname"))
                .setUsrpic(s(u, "usrpic")).setSign(s(u, "sign")).setMvvip(mStore.isMvVip(usid) ? 1 : 0).build();
    }

    int commentCount(String mvid) {
        int n = 0;
        for (JSONObject c : mStore.rows("comments")) {
            n += mvid.equals(c.getString("mvid")) ? 1 : 0;
        }
        return n;
    }

    MVSimpleProtobuf.MVSimple mvSimple(JSONObject mv) {
        return MVSimpleProtobuf.MVSimple.newBuilder().setId(s(mv, "id")).setNm(s(mv, "nm")).setDesc(s(mv, "desc"))
                .setSimg(s(mv, "simg")).setSrctype(mv.getIntValue("srctype")).addAllPicurls(list(mv, "picurls"))
                .setUrl(s(mv, "url")).setAudiourl(s(mv, "audiourl")).setPlaycnt(mv.getLongValue("playcnt"))
                .setCommentcnt(commentCount(s(mv, "id"))).setCreatetime(s(mv, "createtime"))
                .setIsprivate(mv.getIntValue("pub") == 1 ? 0 : 1).setUser(user(s(mv, "usid"))).build();
    }

    List<MVSimpleProtobuf.MVSimple> mvSimples(List<JSONObject> mvs) {
        List<MVSimpleProtobuf.MVSimple> out = new ArrayList<>();
        for (JSONObject mv : mvs) {
            out.add(mvSimple(mv));
        }
        return out;
    }

    RingResProtobuf.RingRes ring(JSONObject r) {
        boolean hasMv = false;
        for (JSONObject mv : mStore.rows("mvs")) {
            hasMv |= s(r, "id").equals(mv.getString("ring"));
        }
        return RingResProtobuf.RingRes.newBuilder().setId(s(r, "id")).setTitle(s(r, "title"))
                .setSinger(s(r, "singer")).setUsid(s(r, "usid")).setAuthor(user(s(r, "usid"))).setUrl(s(r, "url"))
                .addUrls(s(r, "url")).setDuration(r.getIntValue("duration")).setFirec(r.getLongValue("firec")).setHasmv(hasMv ? 1 : 0)
                .setVisible(r.containsKey("visible") ? r.getIntValue("visible") : 1).setShowsetcr(s(r, "showsetcr")).build();
    }

    ColumnResProtobuf.ColumnRes ringCol(JSONObject col, boolean withChildren) {
        ColumnResProtobuf.ColumnRes.Builder b = ColumnResProtobuf.ColumnRes.newBuilder().setId(s(col, "id"))
                .setNm(s(col, "nm")).setDesc(s(col, "desc")).setTp(col.getIntValue("tp")).setLoc(col.getIntValue("loc"))
                .setTgid(s(col, "tgid")).setRescnt(col.containsKey("rescnt") ? col.getIntValue("rescnt") : inCol("rings", s(col, "id")).size());
        for (String id : withChildren ? list(col, "cols") : new ArrayList<String>()) {
            JSONObject child = mStore.find("ringcols", id);
            if (child != null) {
                b.addCols(ringCol(child, false));
            }
        }
        return b.build();
    }

    MVColumnSimpleProtobuf.MVColumnSimple mvCol(JSONObject col, boolean withChildren) {
        MVColumnSimpleProtobuf.MVColumnSimple.Builder b = MVColumnSimpleProtobuf.MVColumnSimple.newBuilder()
                .setId(s(col, "id")).setNm(s(col, "nm")).setDesc(s(col, "desc")).setTp(col.getIntValue("tp"))
                .setLoc(col.getIntValue("loc")).setSimg(s(col, "simg")).setTgid(s(col, "tgid"))
                .setMrescnt(inCol("mvs", s(col, "id")).size());
        for (String id : withChildren ? list(col, "cols") : new ArrayList<String>()) {
            JSONObject child = mStore.find("mvcols", id);
            if (child != null) {
                b.addCols(mvCol(child, false));
            }
        }
        return b.build();
    }

    /** Rows of a kind listed in a column, public ones only for MVs. */
    List<JSONObject> inCol(String kind, String colId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : mStore.rows(kind)) {
            if (list(row, "cols").contains(colId) && (!"mvs".equals(kind) || row.getIntValue("pub") == 1)) {
                out.add(row);
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> all, long px, int ps) {
        int size = ps > 0 ? ps : PAGE;
        long from = Math.min(all.size(), px * size);
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** The page after the row whose id is lresid (from the start when it is empty). */
    static List<JSONObject> after(List<JSONObject> all, String lresid, String idKey) {
        int from = 0;
        for (int i = 0; i < all.size() && !lresid.isEmpty(); i++) {
            if (lresid.equals(all.get(i).getString(idKey))) {
                from = i + 1;
            }
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** A history: the MVs named by the rows of a kind that belong to owner, newest first. */
    List<JSONObject> history(String kind, String ownerKey, String owner) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rows = mStore.rows(kind);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject mv = mStore.find("mvs", rows.get(i).getString("mvid"));
            if (owner.equals(rows.get(i).getString(ownerKey)) && mv != null && !out.contains(mv)) {
                out.add(mv);
            }
        }
        return out;
    }

    static String last(List<JSONObject> rows) {
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1).getString("id");
    }

    JSONObject ownRow(String kind, String keyA, String a, String keyB, String b) {
        for (JSONObject row : mStore.rows(kind)) {
            if (a.equals(row.getString(keyA)) && b.equals(row.getString(keyB))) {
                return row;
            }
        }
        return null;
    }

    static JSONObject row(Object... kv) {
        JSONObject row = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        return row;
    }

    // ---- the services ----

    /** Adds a service under its name below com.iflytek.kuyin.service.api. (for the parts' service classes). */
    void service(String name, Service service) {
        mServices.put(API + name, service);
    }

    private void register() {
        mServices.put(API + "common.simple.api.QueryAdsApiService", body -> {
            QueryAdsRequestProtobuf.QueryAdsRequest.parseFrom(body);
            return QueryAdsResponseProtobuf.QueryAdsResponse.newBuilder().setRetcode(NONE).setRetdesc("no ad").build();
        });

        // rings
        mServices.put(API + "ring.column.api.QueryColsApiService", body -> {
            QueryColsRequestProtobuf.QueryColsRequest req = QueryColsRequestProtobuf.QueryColsRequest.parseFrom(body);
            QueryColsResponseProtobuf.QueryColsResponse.Builder b = QueryColsResponseProtobuf.QueryColsResponse.newBuilder();
            JSONObject col = mStore.find("ringcols", req.getId());
            if (col == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_COL_GONE).build();
            }
            List<String> ids = list(col, "cols");
            for (String id : page(ids, req.getPx(), req.getPs())) {
                JSONObject child = mStore.find("ringcols", id);
                if (child != null) {
                    b.addData(ringCol(child, true));
                }
            }
            // the column's placed blocks: words/users/albums (recloc) and ring lists (rlrecloc), each at its loc
            for (String id : list(col, "recloc")) {
                b.addRecloc(ringCol(mStore.find("ringcols", id), true));
            }
            for (String id : list(col, "rlrecloc")) {
                b.addRlrecloc(ringCol(mStore.find("ringcols", id), true));
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).setPx(req.getPx() + 1).setTotal(ids.size()).build();
        });
        mServices.put(API + "ring.column.api.QueryColRingsApiService", body -> {
            QueryColRingsRequestProtobuf.QueryColRingsRequest req = QueryColRingsRequestProtobuf.QueryColRingsRequest.parseFrom(body);
            QueryColRingsResponseProtobuf.QueryColRingsResponse.Builder b = QueryColRingsResponseProtobuf.QueryColRingsResponse.newBuilder();
            if (mStore.find("ringcols", req.getId()) == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_COL_GONE).build();
            }
            List<JSONObject> rings = inCol("rings", req.getId());
            for (JSONObject r : page(rings, req.getPx(), 0)) {
                b.addData(ring(r));
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).setPx(req.getPx() + 1).setTotal(rings.size()).build();
        });
        mServices.put(API + "ring.business.api.SaveRingApiService", body -> {
            SaveRingRequestProtobuf.SaveRingRequest req = SaveRingRequestProtobuf.SaveRingRequest.parseFrom(body);
            SaveRingResponseProtobuf.SaveRingResponse.Builder b = SaveRingResponseProtobuf.SaveRingResponse.newBuilder();
            if (req.getUrl().isEmpty() || req.getName().isEmpty()) {
                return b.setRetcode(E_FIELD).build();
            }
            String id = mStore.newId("r");
            mStore.add("rings", row("id", id, "title", req.getName(), "usid", who(req.getBreq()), "url", req.getUrl(),
                    "visible", req.getVisible(), "diytype", req.getDiyType(), "size", req.getAudioSize()));
            return b.setRetcode(OK).setId(id).build();
        });

        // MV columns
        mServices.put(API + "mv.column.api.QueryMVMenuApiService", body -> {
            QueryMVGrandsonColRequestProtobuf.QueryMVGrandsonColRequest req = QueryMVGrandsonColRequestProtobuf.QueryMVGrandsonColRequest.parseFrom(body);
            QueryMVGrandsonColResponseProtobuf.QueryMVGrandsonColResponse.Builder b = QueryMVGrandsonColResponseProtobuf.QueryMVGrandsonColResponse.newBuilder();
            JSONObject menu = mStore.find("mvcols", req.getId());
            if (menu == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_COL_GONE).build();
            }
            for (String id : list(menu, "cols")) {
                JSONObject col = mStore.find("mvcols", id);
                if (col != null) {
                    b.addData(mvCol(col, true));
                }
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).setTotal(b.getDataCount()).build();
        });
        mServices.put(API + "mv.column.api.QueryMVSubColApiService", body -> {
            QueryMVSubColRequestProtobuf.QueryMVSubColRequest req = QueryMVSubColRequestProtobuf.QueryMVSubColRequest.parseFrom(body);
            QueryMVSubColResponseProtobuf.QueryMVSubColResponse.Builder b = QueryMVSubColResponseProtobuf.QueryMVSubColResponse.newBuilder();
            JSONObject parent = mStore.find("mvcols", req.getId());
            if (parent == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_COL_GONE).build();
            }
            List<String> ids = list(parent, "cols");
            for (String id : page(ids, req.getPx(), 0)) {
                JSONObject col = mStore.find("mvcols", id);
                if (col != null) {
                    b.addData(mvCol(col, true));
                }
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).setPx(req.getPx() + 1).setTotal(ids.size())
                    .setRv(req.getRv()).build();
        });
        mServices.put(API + "mv.column.api.QueryMVColumnDetailApiService", body -> {
            QueryMVColInfoRequestProtobuf.QueryMVColInfoRequest req = QueryMVColInfoRequestProtobuf.QueryMVColInfoRequest.parseFrom(body);
            QueryMVColInfoResponseProtobuf.QueryMVColInfoResponse.Builder b = QueryMVColInfoResponseProtobuf.QueryMVColInfoResponse.newBuilder();
            JSONObject col = mStore.find("mvcols", req.getId());
            if (col == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_COL_GONE).build();
            }
            b.setData(MVColumnDetailProtobuf.MVColumnDetail.newBuilder().setId(s(col, "id")).setNm(s(col, "nm"))
                    .setDesc(s(col, "desc")).setSimg(s(col, "simg")).setDimg(s(col, "dimg")).setTp(col.getIntValue("tp"))
                    .setIntr(s(col, "desc")));
            for (String id : list(col, "cols")) {
                JSONObject child = mStore.find("mvcols", id);
                if (child != null) {
                    b.addCols(mvCol(child, false));
                }
            }
            return b.setRetcode(OK).build();
        });
        mServices.put(API + "mv.column.api.QueryMVSubResApiService", body -> {
            QueryMVColResRequestProtobuf.QueryMVColResRequest req = QueryMVColResRequestProtobuf.QueryMVColResRequest.parseFrom(body);
            QueryMVColResResponseProtobuf.QueryMVColResResponse.Builder b = QueryMVColResResponseProtobuf.QueryMVColResResponse.newBuilder();
            if (mStore.find("mvcols", req.getId()) == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_COL_GONE).build();
            }
            List<JSONObject> mvs = inCol("mvs", req.getId());
            b.addAllData(mvSimples(page(mvs, req.getPx(), req.getPs())));
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).setPx(req.getPx() + 1).setTotal(mvs.size()).build();
        });
        mServices.put(API + "mv.column.api.QueryMVRecommendApiService", body -> {
            QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest req = QueryMVRingRecmRequestProtobuf.QueryMVRingRecmRequest.parseFrom(body);
            QueryMVRingRecmResponseProtobuf.QueryMVRingRecmResponse.Builder b = QueryMVRingRecmResponseProtobuf.QueryMVRingRecmResponse.newBuilder();
            List<JSONObject> mvs = inCol("mvs", "mv_recm");
            b.addAllData(mvSimples(page(mvs, req.getPx(), 0)));
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).setPx(req.getPx() + 1).setTotal(mvs.size())
                    .setRecm(req.getRecm()).build();
        });
        Service users = body -> {
            String colid = QueryMVUserRecmRequestProtobuf.QueryMVUserRecmRequest.parseFrom(body).getColid();
            QueryMVUserRecmResponseProtobuf.QueryMVUserRecmResponse.Builder b = QueryMVUserRecmResponseProtobuf.QueryMVUserRecmResponse.newBuilder();
            List<String> seen = new ArrayList<>();
            for (JSONObject mv : colid.isEmpty() ? mStore.rows("mvs") : inCol("mvs", colid)) {
                if (!seen.contains(s(mv, "usid"))) {
                    seen.add(s(mv, "usid"));
                    b.addData(user(s(mv, "usid")));
                }
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).build();
        };
        mServices.put(API + "mv.column.api.QueryMVUserRecmApiService", users);
        mServices.put(API + "mv.column.api.QueryMVUserRecmNormalApiService", users);
        Service words = body -> {
            String colid = QueryMVWordRecmRequestProtobuf.QueryMVWordRecmRequest.parseFrom(body).getColid();
            QueryMVWordRecmResponseProtobuf.QueryMVWordRecmResponse.Builder b = QueryMVWordRecmResponseProtobuf.QueryMVWordRecmResponse.newBuilder();
            JSONObject col = mStore.find("mvcols", colid);
            for (String w : col != null ? list(col, "words") : mStore.strings("labels")) {
                b.addData(RecommendWordProtobuf.RecommendWord.newBuilder().setWord(w));
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).build();
        };
        mServices.put(API + "mv.column.api.QueryMVWordRecmApiService", words);
        mServices.put(API + "mv.column.api.QueryMVWordRecmNormalApiService", words);
        mServices.put(API + "mv.column.api.QueryMVAssociationListApiService", body -> {
            QueryAssociationMRingRequestProtobuf.QueryAssociationMRingRequest req = QueryAssociationMRingRequestProtobuf.QueryAssociationMRingRequest.parseFrom(body);
            QueryAssociationMVRingResponseProtobuf.QueryAssociationMVRingResponse.Builder b = QueryAssociationMVRingResponseProtobuf.QueryAssociationMVRingResponse.newBuilder();
            if (req.getId().isEmpty()) {
                return b.setRetcode(E_FIELD).build();
            }
            List<JSONObject> mvs = new ArrayList<>();
            for (JSONObject mv : mStore.rows("mvs")) {
                if (req.getId().equals(mv.getString("ring")) && mv.getIntValue("pub") == 1) {
                    mvs.add(mv);
                }
            }
            b.addAllMvs(mvSimples(page(mvs, req.getPx(), 0)));
            return b.setRetcode(b.getMvsCount() > 0 ? OK : NONE).setPx(req.getPx() + 1).setTotal(mvs.size()).build();
        });
        mServices.put(API + "mv.search.api.MVSearchApiService", body -> {
            SearchMVRequestProtobuf.SearchMVRequest req = SearchMVRequestProtobuf.SearchMVRequest.parseFrom(body);
            SearchMVResponseProtobuf.SearchMVResponse.Builder b = SearchMVResponseProtobuf.SearchMVResponse.newBuilder();
            String w = req.getW().trim().toLowerCase();
            if (w.isEmpty()) {
                return b.setRetcode(E_FIELD).setRetdesc("empty search word").build();
            }
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject mv : mStore.rows("mvs")) {
                String text = (s(mv, "nm") + " " + s(mv, "desc") + " " + list(mv, "labels") + " "
                        + user(s(mv, "usid")).getUsrname()).toLowerCase();
                if (mv.getIntValue("pub") == 1 && text.contains(w)) {
                    hits.add(mv);
                }
            }
            List<JSONObject> pg = page(hits, req.getPx(), 0);
            b.addAllData(mvSimples(pg));
            return b.setRetcode(pg.isEmpty() ? NONE : OK).setPx(req.getPx() + 1)
                    .setHasmore((req.getPx() + 1) * PAGE < hits.size() ? 1 : 0).build();
        });

        // one MV
        mServices.put(API + "mv.column.api.QueryMVDetailApiService", body -> {
            QueryMVDetailRequestProtobuf.QueryMVDetailRequest req = QueryMVDetailRequestProtobuf.QueryMVDetailRequest.parseFrom(body);
            QueryMVDetailResponseProtobuf.QueryMVDetailResponse.Builder b = QueryMVDetailResponseProtobuf.QueryMVDetailResponse.newBuilder();
            JSONObject mv = mStore.find("mvs", req.getId());
            if (mv == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_MV_GONE).build();
            }
            mv.put("playcnt", mv.getLongValue("playcnt") + 1);
            MVSimpleProtobuf.MVSimple m = mvSimple(mv);
            boolean stored = ownRow("stores", "who", who(req.getBreq()), "mvid", m.getId()) != null;
            return b.setRetcode(OK).setData(MVDetailProtobuf.MVDetail.newBuilder().setId(m.getId()).setNm(m.getNm())
                    .setDesc(m.getDesc()).setSimg(m.getSimg()).setSrctype(m.getSrctype()).addAllPicurls(m.getPicurlsList())
                    .setUrl(m.getUrl()).setAudiourl(m.getAudiourl()).setFirec(m.getPlaycnt())
                    .setFlwct(mv.getLongValue("flowers")).setCommentcnt(m.getCommentcnt()).setIsstore(stored ? 1 : 0)
                    .setCreatetime(m.getCreatetime()).setIsprivate(m.getIsprivate()).setUser(m.getUser())).build();
        });
        mServices.put(API + "mv.business.simple.api.DelMVApiService", body -> {
            DelMVRequestProtobuf.DelMVRequest req = DelMVRequestProtobuf.DelMVRequest.parseFrom(body);
            JSONObject mv = mStore.find("mvs", req.getId());
            String code = mv == null ? (req.getId().isEmpty() ? E_FIELD : E_MV_GONE)
                    : !s(mv, "usid").equals(req.getBreq().getUsid()) ? E_FIELD : OK;
            if (OK.equals(code)) {
                mStore.remove("mvs", mv);
            }
            return DelMVResponseProtobuf.DelMVResponse.newBuilder().setRetcode(code).build();
        });
        mServices.put(API + "mv.business.simple.api.StoreMVApiService", body -> {
            StoreMVRequestProtobuf.StoreMVRequest req = StoreMVRequestProtobuf.StoreMVRequest.parseFrom(body);
            return StoreMVResponseProtobuf.StoreMVResponse.newBuilder()
                    .setRetcode(store("mvs", req.getId(), who(req.getBreq()), req.getTp() == 0)).build();
        });
        mServices.put(API + "user.business.api.StoreUserApiService", body -> {
            StoreMVRequestProtobuf.StoreMVRequest req = StoreMVRequestProtobuf.StoreMVRequest.parseFrom(body);
            return StoreMVResponseProtobuf.StoreMVResponse.newBuilder()
                    .setRetcode(store("users", req.getId(), who(req.getBreq()), req.getTp() == 1)).build();
        });
        mServices.put(API + "mv.business.simple.api.QueryMVStoreApiService", body -> {
            QueryMVStoreHistoryRequestProtobuf.QueryMVStoreHistoryRequest req = QueryMVStoreHistoryRequestProtobuf.QueryMVStoreHistoryRequest.parseFrom(body);
            List<JSONObject> pg = after(history("stores", "who", who(req.getBreq())), req.getLresid(), "id");
            return QueryMVStoreHistoryResponseProtobuf.QueryMVStoreHistoryResponse.newBuilder()
                    .setRetcode(pg.isEmpty() ? NONE : OK).addAllData(mvSimples(pg)).setLresid(last(pg))
                    .setHasmore(pg.size() == PAGE ? 1 : 0).build();
        });

        // comments
        mServices.put(API + "mv.business.simple.api.AddMVCommentApiService", body -> {
            AddMVCommentInfoRequestProtobuf.AddMVCommentInfoRequest req = AddMVCommentInfoRequestProtobuf.AddMVCommentInfoRequest.parseFrom(body);
            AddMVCommentInfoResponseProtobuf.AddMVCommentInfoResponse.Builder b = AddMVCommentInfoResponseProtobuf.AddMVCommentInfoResponse.newBuilder();
            if (req.getId().isEmpty() || req.getContent().trim().isEmpty()) {
                return b.setRetcode(E_FIELD).build();
            }
            if (mStore.find("mvs", req.getId()) == null) {
                return b.setRetcode(E_MV_GONE).build();
            }
            String id = mStore.newId("c");
            mStore.add("comments", row("id", id, "mvid", req.getId(), "usid", who(req.getBreq()),
                    "content", req.getContent(), "reid", req.getReid(), "createtime", now()));
            return b.setRetcode(OK).setId(id).build();
        });
        mServices.put(API + "mv.business.simple.api.QueryMVCommentApiService", body -> {
            QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest req = QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.parseFrom(body);
            QueryMVCommentInfoResponseProtobuf.QueryMVCommentInfoResponse.Builder b = QueryMVCommentInfoResponseProtobuf.QueryMVCommentInfoResponse.newBuilder();
            if (mStore.find("mvs", req.getId()) == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_MV_GONE).build();
            }
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject c : mStore.rows("comments")) {
                if (req.getId().equals(c.getString("mvid"))) {
                    all.add(0, c);
                }
            }
            List<JSONObject> pg = after(all, req.getCmtid(), "id");
            pg = pg.subList(0, Math.min(pg.size(), req.getPs() > 0 ? req.getPs() : PAGE));
            for (JSONObject c : pg) {
                UserSimpleProtobuf.UserSimple u = user(s(c, "usid"));
                JSONObject re = mStore.find("comments", s(c, "reid"));
                UserSimpleProtobuf.UserSimple ru = user(s(re, "usid"));
                b.addData(MVCommentProtobuf.MVComment.newBuilder().setId(s(c, "id")).setUsid(u.getUsid())
                        .setUsrname(u.getUsrname()).setUsrpic(u.getUsrpic()).setContent(s(c, "content"))
                        .setCreatetime(s(c, "createtime")).setReid(s(c, "reid")).setReusid(s(re, "usid"))
                        .setReusername(ru.getUsrname()).setRecontent(s(re, "content")).setRestatus(re == null ? 0 : 1)
                        .setMvvip(u.getMvvip()));
            }
            return b.setRetcode(pg.isEmpty() ? NONE : OK).setCmtid(last(pg))
                    .setHasmore(!pg.isEmpty() && all.indexOf(pg.get(pg.size() - 1)) < all.size() - 1 ? 1 : 0).build();
        });
        mServices.put(API + "mv.business.simple.api.DelMVCommentApiService", body -> {
            DelMVCommentInfoRequestProtobuf.DelMVCommentInfoRequest req = DelMVCommentInfoRequestProtobuf.DelMVCommentInfoRequest.parseFrom(body);
            JSONObject c = mStore.find("comments", req.getCommentid());
            boolean own = c != null && s(c, "usid").equals(who(req.getBreq()));
            if (own) {
                mStore.remove("comments", c);
            }
            return DelMVCommentInfoResponseProtobuf.DelMVCommentInfoResponse.newBuilder().setRetcode(own ? OK : E_FIELD).build();
        });

        // gifts: a purchase check; the price in coins must be covered
        mServices.put(API + "mv.business.simple.api.QueryMVPresentApiService", body -> {
            QueryMVPresentRequestProtobuf.QueryMVPresentRequest.parseFrom(body);
            QueryMVPresentResponseProtobuf.QueryMVPresentResponse.Builder b = QueryMVPresentResponseProtobuf.QueryMVPresentResponse.newBuilder();
            for (JSONObject p : mStore.rows("presents")) {
                b.addData(MVPresentInfoProtobuf.MVPresentInfo.newBuilder().setId(s(p, "id")).setName(s(p, "name"))
                        .setPic(s(p, "pic")).setTp(p.getIntValue("tp")).setPrice(p.getIntValue("price"))
                        .setCoin(p.getIntValue("coin")).setNum(1));
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).build();
        });
        mServices.put(API + "mv.pay.api.SendMVPresentApiService", body -> {
            SendMVPresentRequestProtobuf.SendMVPresentRequest req = SendMVPresentRequestProtobuf.SendMVPresentRequest.parseFrom(body);
            SendMVPresentResponseProtobuf.SendMVPresentResponse.Builder b = SendMVPresentResponseProtobuf.SendMVPresentResponse.newBuilder();
            JSONObject p = mStore.find("presents", req.getId());
            JSONObject mv = mStore.find("mvs", req.getScid());
            String usid = who(req.getBreq());
            if (p == null) {
                return b.setRetcode(E_FIELD).build();
            } else if (mv == null) {
                return b.setRetcode(E_MV_GONE).build();
            } else if (mStore.coins(usid) < p.getIntValue("coin")) {
                return b.setRetcode(E_COIN).setRetdesc("not enough coins").setWealth(mStore.coins(usid)).build();
            }
            mStore.setCoins(usid, mStore.coins(usid) - p.getIntValue("coin"));
            mv.put("flowers", mv.getLongValue("flowers") + 1);
            return b.setRetcode(OK).setWealth(mStore.coins(usid)).build();
        });

        // call show, wallpaper, contacts
        mServices.put(API + "mv.pay.api.SetMVApiService", body -> {
            SetMVRequestProtobuf.SetMVRequest req = SetMVRequestProtobuf.SetMVRequest.parseFrom(body);
            SetMVResponseProtobuf.SetMVResponse.Builder b = SetMVResponseProtobuf.SetMVResponse.newBuilder();
            JSONObject mv = mStore.find("mvs", req.getId());
            String usid = who(req.getBreq());
            if (mv == null) {
                return b.setRetcode(req.getId().isEmpty() ? E_FIELD : E_MV_GONE).build();
            } else if (mv.getIntValue("vip") == 1 && !mStore.isMvVip(usid)) {
                return b.setRetcode(E_VIP).setRetdesc("MV VIP needed").build();
            }
            boolean had = ownRow("sets", "who", usid, "mvid", req.getId()) != null;
            mStore.add("sets", row("id", mStore.newId("s"), "who", usid, "mvid", req.getId(), "type", req.getType(),
                    "phone", req.getPhoneNo()));
            if (req.getType() == 1 && !req.getPhoneNo().isEmpty()) {
                JSONObject show = ownRow("netshows", "phone", req.getPhoneNo(), "phone", req.getPhoneNo());
                if (show == null) {
                    show = mStore.add("netshows", row("phone", req.getPhoneNo(), "revmv", 0));
                }
                show.put("mvid", req.getId());
                show.put("usid", usid);
            }
            return b.setRetcode(OK).setHasset(had ? 1 : 0).build();
        });
        mServices.put(API + "mv.business.simple.api.QueryMVSetHistoryApiService", body -> {
            QueryMVSetHistoryRequestProtobuf.QueryMVSetHistoryRequest req = QueryMVSetHistoryRequestProtobuf.QueryMVSetHistoryRequest.parseFrom(body);
            List<JSONObject> pg = after(history("sets", "who", who(req.getBreq())), req.getLresid(), "id");
            return QueryMVSetHistoryResponseProtobuf.QueryMVSetHistoryResponse.newBuilder()
                    .setRetcode(pg.isEmpty() ? NONE : OK).addAllData(mvSimples(pg)).setLresid(last(pg))
                    .setHasmore(pg.size() == PAGE ? 1 : 0).build();
        });
        mServices.put(API + "mv.business.simple.api.UpdateMVNetSwithApiService", body -> {
            UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest req = UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest.parseFrom(body);
            if (req.getPhone().isEmpty()) {
                return UpdateMVNetSwitchResponseProtobuf.UpdateMVNetSwitchResponse.newBuilder().setRetcode(E_FIELD).build();
            }
            JSONObject show = ownRow("netshows", "phone", req.getPhone(), "phone", req.getPhone());
            if (show == null) {
                show = mStore.add("netshows", row("phone", req.getPhone()));
            }
            show.put("revmv", req.getType());
            return UpdateMVNetSwitchResponseProtobuf.UpdateMVNetSwitchResponse.newBuilder().setRetcode(OK).build();
        });
        mServices.put(API + "mv.business.simple.api.QueryMVContactsApiService", body -> {
            QueryMVContactsRequestProtobuf.QueryMVContactsRequest req = QueryMVContactsRequestProtobuf.QueryMVContactsRequest.parseFrom(body);
            QueryMVContactsResponseProtobuf.QueryMVContactsResponse.Builder b = QueryMVContactsResponseProtobuf.QueryMVContactsResponse.newBuilder();
            for (String phone : req.getPhonesList()) {
                JSONObject show = ownRow("netshows", "phone", phone, "phone", phone);
                JSONObject mv = mStore.find("mvs", s(show, "mvid"));
                if (mv != null) {
                    b.addData(MVContactProtobuf.MVContact.newBuilder().setUsid(s(show, "usid")).setPhone(phone)
                            .setRevmv(show.getIntValue("revmv")).setMvid(s(mv, "id")).setSrctype(mv.getIntValue("srctype"))
                            .setMvurl(s(mv, "url")).setSpic(s(mv, "simg")).addAllPicurls(list(mv, "picurls")));
                }
            }
            return b.setRetcode(b.getDataCount() > 0 ? OK : NONE).build();
        });
        mServices.put(API + "mv.business.simple.api.SaveMVContactsApiService", body -> {
            SaveMVContactsRequestProtobuf.SaveMVContactsRequest.parseFrom(body);
            return SaveMVContactsResponseProtobuf.SaveMVContactsResponse.newBuilder().setRetcode(OK).build();
        });
        mServices.put(API + "mv.business.simple.api.SetMVLivePhotoApiService", body -> {
            SetMVLivePhotoRequestProtobuf.SetMVLivePhotoRequest req = SetMVLivePhotoRequestProtobuf.SetMVLivePhotoRequest.parseFrom(body);
            String code = req.getId().isEmpty() ? E_FIELD : mStore.find("mvs", req.getId()) == null ? E_MV_GONE : OK;
            if (OK.equals(code)) {
                mStore.add("livephotos", row("id", mStore.newId("w"), "who", who(req.getBreq()), "mvid", req.getId()));
            }
            return SetMVLivePhotoResponseProtobuf.SetMVLivePhotoResponse.newBuilder().setRetcode(code).build();
        });
        mServices.put(API + "mv.business.simple.api.QueryMVLivePhotoSetHistoryApiService", body -> {
            QueryMVLivePhotoSetHistoryRequestProtobuf.QueryMVLivePhotoSetHistoryRequest req = QueryMVLivePhotoSetHistoryRequestProtobuf.QueryMVLivePhotoSetHistoryRequest.parseFrom(body);
            List<JSONObject> pg = after(history("livephotos", "who", who(req.getBreq())), req.getLresid(), "id");
            return QueryMVLivePhotoSetHistoryResponseProtobuf.QueryMVLivePhotoSetHistoryResponse.newBuilder()
                    .setRetcode(pg.isEmpty() ? NONE : OK).addAllData(mvSimples(pg)).setLresid(last(pg))
                    .setHasmore(pg.size() == PAGE ? 1 : 0).build();
        });

        // DIY release
        mServices.put(API + "mv.business.simple.api.QueryMVRecmLabelsApiService", body -> {
            QueryMVRecmLabelsRequestProtobuf.QueryMVRecmLabelsRequest.parseFrom(body);
            List<String> labels = mStore.strings("labels");
            return QueryMVRecmLabelsResponseProtobuf.QueryMVRecmLabelsResponse.newBuilder()
                    .setRetcode(labels.isEmpty() ? NONE : OK).addAllData(labels).build();
        });
        mServices.put(API + "mv.business.simple.api.SaveMVApiService", body -> {
            SaveMVRequestProtobuf.SaveMVRequest req = SaveMVRequestProtobuf.SaveMVRequest.parseFrom(body);
            SaveMVResponseProtobuf.SaveMVResponse.Builder b = SaveMVResponseProtobuf.SaveMVResponse.newBuilder();
            if (req.getUrlsCount() == 0 || req.getTitle().isEmpty() || req.getBreq().getUsid().isEmpty()) {
                return b.setRetcode(E_FIELD).build();
            }
            for (String url : req.getUrlsList()) {
                if (!mStore.mFiles.containsKey(url.replaceFirst("^[a-z]+://[^/]*", ""))) {
                    return b.setRetcode(E_FIELD).setRetdesc("file not uploaded: " + url).build();
                }
            }
            String id = mStore.newId("mv");
            mStore.add("mvs", row("id", id, "nm", req.getTitle(), "desc", req.getDesc(), "usid", req.getBreq().getUsid(),
                    "pub", req.getPub(), "labels", req.getLabelsList(), "url", req.getUrls(0),
                    "picurls", req.getUrlsList().subList(1, req.getUrlsCount()), "simg", req.getSpic(),
                    "srctype", req.getRestype(), "ring", req.getRingno(), "createtime", now()));
            return b.setRetcode(OK).setId(id).build();
        });
        mServices.put(API + "mv.business.simple.api.QueryMVDiyHistoryApiService", body -> {
            QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest req = QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest.parseFrom(body);
            QueryMVDiyHistoryResponseProtobuf.QueryMVDiyHistoryResponse.Builder b = QueryMVDiyHistoryResponseProtobuf.QueryMVDiyHistoryResponse.newBuilder();
            if (req.getQueryid().isEmpty()) {
                return b.setRetcode(E_FIELD).build();
            }
            boolean own = req.getQueryid().equals(req.getBreq().getUsid());
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject mv : mStore.rows("mvs")) {
                if (req.getQueryid().equals(mv.getString("usid")) && (own || mv.getIntValue("pub") == 1)) {
                    mine.add(0, mv);
                }
            }
            List<JSONObject> pg = after(mine, req.getLresid(), "id");
            return b.setRetcode(pg.isEmpty() ? NONE : OK).addAllData(mvSimples(pg)).setLresid(last(pg))
                    .setHasmore(pg.size() == PAGE ? 1 : 0).build();
        });

        // login
        mServices.put(API + "account.api.WeixinAuthorizeApiService", body -> {
            WeixinAuthorizeRequestProtobuf.WeixinAuthorizeRequest req = WeixinAuthorizeRequestProtobuf.WeixinAuthorizeRequest.parseFrom(body);
            WeixinAuthorizeResponseProtobuf.WeixinAuthorizeResponse.Builder b = WeixinAuthorizeResponseProtobuf.WeixinAuthorizeResponse.newBuilder();
            if (req.getCode().isEmpty()) {
                return b.setRetcode(E_FIELD).build();
            }
            // One WeChat account per authorization code.
            String openid = "wx" + Integer.toHexString(req.getCode().hashCode());
            return b.setRetcode(OK).setOpenid(openid).setNickname("WeChat " + openid.substring(openid.length() - 4)).build();
        });
        SearchServices.register(this);
        RingBaseServices.register(this);
        UserServices.register(this);
        RingResServices.register(this);
        ConfigServices.register(this);
    }

    /** Adds (or removes) the caller's store of a row of a kind; the row must exist. */
    String store(String kind, String id, String who, boolean add) {
        boolean exists = "users".equals(kind) ? !user(id).getUsrname().isEmpty() : mStore.find(kind, id) != null;
        if (id.isEmpty() || !exists) {
            return id.isEmpty() || "users".equals(kind) ? E_FIELD : E_MV_GONE;
        }
        String table = "users".equals(kind) ? "userstores" : "stores";
        JSONObject row = ownRow(table, "who", who, "mvid", id);
        if (add && row == null) {
            mStore.add(table, row("id", mStore.newId("f"), "who", who, "mvid", id));
        } else if (!add && row != null) {
            mStore.remove(table, row);
        }
        return OK;
    }
}
