/*
 * Hashes text or bytes with MD5 and returns the 32-character lower-case hex form. The text
 * overload encodes to UTF-8 first, so the same string gives the same hash on every device.
 */
package com.iflytek.drip.dripsecuritysdk;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex.
 */
public final class Md5Util {

    public static String md5Encode(String text) {
        return md5Encode(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String md5Encode(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff makes each byte unsigned, and %02x pads it to two digits; for
                // example, byte -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }
}
