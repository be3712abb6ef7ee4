package com.iflytek.statssdk.util.io;

/**
 * The stored log blob: the payload gzipped.
 */
public final class BlobCodec {

    public static byte[] encode(byte[] data) {
        return com.iflytek.statssdk.util.compress.BlobCodec.compress(data);
    }

    public static byte[] decode(byte[] data) {
        return com.iflytek.statssdk.util.compress.BlobCodec.decompress(data);
    }
}
