/*
 * Stand-in for the newer program's server: its data store. Rows are JSON objects, seeded from
 * seed.json and the parts' seed-*.json beside this file ("{base}" in it becomes the server's base URL) and kept in memory;
 * what clients send (comments, stores, sets, uploads, new MVs and rings, stats) is added to them.
 * The seed's media files ({base}/files/NAME) are made when first asked for: a two-second tone
 * encoded to MP3 (.mp3), an MP4 holding only an empty one-second movie header (.mp4), a picture of
 * one colour (.jpg, .png); the tone and the colour follow from the name, so each file differs.
 * MV VIP and coins are purchase checks: nobody is VIP and nobody has coins unless a test calls
 * setMvVip or setCoins.
 */
package com.iflytek.stubserver.kuyin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

public class KuyinStore {

    public static final String SEED = "stubs/server/com/iflytek/stubserver/kuyin/seed.json";

    private final JSONObject mData;
    private final Set<String> mVip = new HashSet<>();
    private final Map<String, Long> mCoins = new HashMap<>();
    /** Uploaded files by path, and the stats SDK's decoded uploads in arrival order. */
    final Map<String, byte[]> mFiles = new HashMap<>();
    final List<Object> mStats = new ArrayList<>();
    /** Time checks answered. */
    int mTimeChecks;
    private int mNextId;

    public KuyinStore(String baseUrl) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        mData = JSON.parseObject(text.replace("{base}", baseUrl));
        // Each service group's own seed file (seed-GROUP.json beside seed.json) adds its rows.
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

    public synchronized int timeChecks() {
        return mTimeChecks;
    }

    /** A kept file by its path; a seed media file is made on first request; null when there is none. */
    synchronized byte[] file(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!mFiles.containsKey(path) && path.startsWith("/files/")) {
            int hash = name.hashCode() & 0xffff;
            mFiles.put(path, "mp3".equals(ext) ? tone(220 + hash % 12 * 55) : "mp4".equals(ext) ? movie()
                    : "jpg".equals(ext) || "png".equals(ext) ? picture(hash * 0x9e3779 & 0xffffff, ext) : null);
        }
        return mFiles.get(path);
    }

    private static byte[] tone(double hz) {
        LameEncoder encoder = new LameEncoder(new AudioFormat(16000, 16, 1, true, false), 32,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[16000 * 2 * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[encoder.getMP3BufferSize()];
        for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
            out.write(buf, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), buf));
        }
        out.write(buf, 0, encoder.encodeFinish(buf));
        encoder.close();
        return out.toByteArray();
    }

    /** ftyp, then moov with its movie header (time scale 1000, duration 1000, identity matrix). */
    private static byte[] movie() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0x200);
        out.writeBytes("isommp41");
        out.writeInt(116);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        for (int v : new int[] {0, 0, 0, 1000, 1000, 0x10000, 0x1000000, 0, 0,
                0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 2}) {
            out.writeInt(v);
        }
        return bytes.toByteArray();
    }

    private static byte[] picture(int rgb, String format) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg".equals(format) ? "jpeg" : format, out);
        return out.toByteArray();
    }
}
