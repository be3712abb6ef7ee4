package com.iflytek.statssdk.util.crypto;

/**
 * The stats protocol's body encoding, shared with the stats server: each byte XORed with the key
 * bytes in turn. The same call encodes and decodes.
 */
public final class CipherUtil {

    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
