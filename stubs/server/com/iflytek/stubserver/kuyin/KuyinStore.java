/*
 * Stand-in for the newer program's server: its data store. Rows are JSON objects, seeded from
 * seed.json and the parts' seed-*.json beside this file ("{base}" in it becomes the server's base URL) and kept in memory;
 * what clients send (comments, stores, sets, uploads, new MVs and rings, stats) is added to them.
 * MV VIP and coins are purchase checks: nobody is VIP and nobody has coins unless a test calls
 * setMvVip or setCoins.
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KuyinStore {

    public static final String SEED = "stubs/server/com/iflytek/stubserver/kuyin/seed.json";

    private final JSONObject mData;
    private final Set<String> mVip = new HashSet<>();
    private final Map<String, Long> mCoins = new HashMap<>();
    /** Uploaded files by path, and the stats SDK's decoded uploads in arrival order. */
    final Map<String, byte[]> mFiles = new HashMap<>();
    final List<Object> mStats = new ArrayList<>();
    private int mNextId;

    public KuyinStore(String baseUrl) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        mData = JSON.parseObject(text.replace("{base}", baseUrl));
        // Each part's own seed file (seed-PART.json beside seed.json) adds its rows.
        java.io.File[] parts = Paths.get(SEED).getParent().toFile().listFiles((dir, name) -> name.matches("seed-.+\\.json"));
        java.util.Arrays.sort(parts);
        for (java.io.File part : parts) {
            JSONObject more = JSON.parseObject(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl));
            for (String kind : more.keySet()) {
                rows(kind);
                mData.getJSONArray(kind).addAll(more.getJSONArray(kind));
            }
        }
    }

    /** The rows of one kind, in seed and insertion order. */
    public synchronized List<JSONObject> rows(String kind) {
        JSONArray array = mData.getJSONArray(kind);
        if (array == null) {
            array = new JSONArray();
            mData.put(kind, array);
        }
        List<JSONObject> out = new ArrayList<>();
        for (Object row : array) {
            out.add((JSONObject) row);
        }
        return out;
    }

    synchronized JSONObject find(String kind, String id) {
        for (JSONObject row : rows(kind)) {
            if (id != null && id.equals(row.getString("id"))) {
                return row;
            }
        }
        return null;
    }

    synchronized JSONObject add(String kind, JSONObject row) {
        rows(kind);
        mData.getJSONArray(kind).add(row);
        return row;
    }

    synchronized void remove(String kind, JSONObject row) {
        mData.getJSONArray(kind).remove(row);
    }

    synchronized String newId(String prefix) {
        return prefix + System.currentTimeMillis() + "_" + (++mNextId);
    }

    public synchronized List<String> strings(String kind) {
        return mData.getJSONArray(kind).toJavaList(String.class);
    }

    /** Purchase check: only a test's own call makes a user MV VIP. */
    public synchronized void setMvVip(String usid, boolean vip) {
        if (vip) {
            mVip.add(usid);
        } else {
            mVip.remove(usid);
        }
    }

    public synchronized boolean isMvVip(String usid) {
        return mVip.contains(usid);
    }

    /** Purchase check: only a test's own call gives a user coins. */
    public synchronized void setCoins(String usid, long coins) {
        mCoins.put(usid, coins);
    }

    public synchronized long coins(String usid) {
        Long coins = mCoins.get(usid);
        return coins == null ? 0 : coins;
    }

    public synchronized List<Object> statsUploads() {
        return new ArrayList<>(mStats);
    }
}
