/*
 * Keeps BaseResult replies under string keys in a single shared instance. Each entry is a two-slot
 * array holding an absolute deadline and the result. put writes to memory and, when initialize has
 * set a folder, to a file named by the MD5 of the key. get reads memory first, falls back to the
 * file and loads it into memory, then drops both entry and file once the deadline has passed.
 * Instance methods lock the instance, and initialize takes the same lock, so changing the folder
 * cannot interleave with a put or get. Without a usable folder the cache lives in memory only.
 */
package com.iflytek.lib.http.cache;

import android.text.TextUtils;

import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache of parsed replies: kept in memory and, when a folder is set, written to it as serialized
 * objects (one file per key, the expiry time first). An expiry of -1 never expires.
 */
public class KuYinRequestCache {
    private static final String TAG = "KuYinRequestCache";
    private static KuYinRequestCache sInstance;

    private File mDir;
    /**
     * Value layout: slot 0 is the Long deadline in epoch milliseconds, or -1 for never; slot 1 is
     * the BaseResult.
     */
    private final Map<String, Object[]> mMemory = new HashMap<>();

    public static synchronized void initialize(String cachePath) {
        KuYinRequestCache cache = getInstance();
        synchronized (cache) {
            cache.mDir = TextUtils.isEmpty(cachePath) ? null : new File(cachePath, "requestCache");
            // A folder that is not a directory and cannot be created leaves the cache in memory
            // only.
            if (cache.mDir != null && !cache.mDir.isDirectory() && !cache.mDir.mkdirs()) {
                cache.mDir = null;
            }
        }
    }

    public static synchronized KuYinRequestCache getInstance() {
        if (sInstance == null) {
            sInstance = new KuYinRequestCache();
        }
        return sInstance;
    }

    private File fileOf(String key) {
        return mDir == null ? null : new File(mDir, MD5Helper.md5Encode(key));
    }

    public synchronized void put(String key, BaseResult result, long expireTime) {
        if (key == null || result == null) {
            return;
        }
        // Turns the relative expiry into a deadline: 60000 at time T gives T + 60000, and any
        // negative value gives -1.
        long deadline = expireTime < 0 ? -1L : System.currentTimeMillis() + expireTime;
        mMemory.put(key, new Object[]{deadline, result});
        File file = fileOf(key);
        if (file == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            // The long is written before the object; get reads them back in the same order. A
            // result that cannot be serialized raises an IOException and reaches the catch below.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeLong(deadline);
            out.writeObject(result);
        } catch (IOException e) {
            Logger.log().e(TAG, "write cache failed: " + e.getMessage());
            // Removes a partly written file so a later get cannot read it.
            file.delete();
        } finally {
            FileHelper.closeObjectSilent(out);
        }
    }

    /**
     * The cached reply under key, or null when there is none or it has expired.
     */
    public synchronized BaseResult get(String key) {
        if (key == null) {
            return null;
        }
        Object[] entry = mMemory.get(key);
        File file = fileOf(key);
        // The file is read only on a memory miss, so an entry in memory always wins over its file.
        if (entry == null && file != null && file.isFile()) {
            ObjectInputStream in = null;
            FileInputStream fileIn = null;
            try {
                fileIn = new FileInputStream(file);
                in = new ObjectInputStream(fileIn);
                entry = new Object[]{in.readLong(), in.readObject()};
                mMemory.put(key, entry);
            } catch (IOException e) {
                Logger.log().e(TAG, "read cache failed: " + e.getMessage());
            } catch (ClassNotFoundException e) {
                Logger.log().e(TAG, "read cache failed: " + e.getMessage());
            } finally {
                FileHelper.closeObjectSilent(in);
                FileHelper.closeObjectSilent(fileIn);
            }
        }
        if (entry == null) {
            return null;
        }
        long deadline = (Long) entry[0];
        // A deadline of -1 skips this check; an expired entry is removed from both memory and disk
        // before null is returned.
        if (deadline >= 0 && deadline < System.currentTimeMillis()) {
            mMemory.remove(key);
            if (file != null) {
                file.delete();
            }
            return null;
        }
        return (BaseResult) entry[1];
    }

    public synchronized void clean() {
        mMemory.clear();
        if (mDir != null) {
            FileHelper.delAllFile(mDir.getAbsolutePath());
        }
    }

    /**
     * Drops what is held in memory; the files stay for the next start.
     */
    public synchronized void closeCache() {
        mMemory.clear();
    }
}
