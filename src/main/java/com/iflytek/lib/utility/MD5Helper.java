/*
 * Hashes text, as UTF-8 bytes, or raw bytes to a 32-character hex MD5; null text gives null.
 */
package com.iflytek.lib.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

    public static String md5Encode(String s) {
        return s == null ? null : md5Encode(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lower-case hex MD5.
     */
    public static String md5Encode(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking with 0xff turns each signed byte into 0..255, so every byte gives
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so in practice this line is not reached.
            throw new IllegalStateException(e);
        }
    }
}
