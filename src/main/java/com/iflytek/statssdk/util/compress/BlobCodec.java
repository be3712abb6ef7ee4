/*
 * Gzip compression and decompression of byte arrays in memory. Null input gives null, and so does
 * any IOException, so callers check for null instead of catching.
 */
package com.iflytek.statssdk.util.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip; null on failure.
 */
public final class BlobCodec {

    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bos);
            gz.write(data);
            // Closing the gzip stream before reading the buffer writes the final block and
            // trailer; without it the output would be cut short.
            gz.close();
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the data, which ends the loop; input that isn't gzip,
            // including an empty array, throws and gives null.
            while ((n = gz.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            gz.close();
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
