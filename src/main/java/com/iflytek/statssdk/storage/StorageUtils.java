/*
 * Reads and writes string values under a key, either in LogSettings or as a UTF-8 file named by
 * the key in the .statssdk folder of external storage. File failures are swallowed, and reads then
 * come back null.
 */
package com.iflytek.statssdk.storage;

import android.content.Context;
import android.os.Environment;

import com.iflytek.statssdk.control.LogSettings;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Values kept in the SDK's settings, with a copy on the SD card that survives a reinstall.
 */
public final class StorageUtils {

    public static String getString(String key) {
        return LogSettings.getString(key, null);
    }

    public static void putString(String key, String value) {
        LogSettings.putString(key, value);
    }

    private static File sdFile(String key) {
        return new File(new File(Environment.getExternalStorageDirectory(), ".statssdk"), key);
    }

    public static String readFromSdCard(Context context, String key) {
        File f = sdFile(key);
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            // The buffer is sized to the file; an empty file reads 0 bytes and gives null, and
            // trim drops surrounding whitespace such as a trailing newline.
            byte[] buf = new byte[(int) f.length()];
            int n = in.read(buf);
            return n <= 0 ? null : new String(buf, 0, n, Charset.forName("UTF-8")).trim();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static void saveToSdCard(Context context, String key, String value) {
        File f = sdFile(key);
        // The result of mkdirs isn't checked; if the folder can't be made, opening the stream
        // fails and the write is dropped.
        f.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            // Opened without append, so each save replaces the previous value.
            out = new FileOutputStream(f);
            out.write(value.getBytes(Charset.forName("UTF-8")));
        } catch (IOException ignored) {
        } finally {
            close(out);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
