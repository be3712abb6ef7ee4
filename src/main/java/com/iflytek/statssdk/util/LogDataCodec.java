package com.iflytek.statssdk.util;

import java.nio.charset.Charset;

/**
 * Masks the stored log payload with its log time; applying it twice gives the payload back.
 */
public final class LogDataCodec {

    public static byte[] transform(String data, long time) {
        return data == null ? null : transform(data.getBytes(Charset.forName("UTF-8")), time);
    }

    public static byte[] transform(byte[] data, long time) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ (time >>> ((i % 8) * 8)));
        }
        return out;
    }
}
