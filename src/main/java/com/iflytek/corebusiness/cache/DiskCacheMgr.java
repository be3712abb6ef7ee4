/*
 * Persists serializable objects to files in the app cache directory, one file per key, each
 * starting with an absolute expiry time. put writes that time ahead of the object; get reads it
 * first and deletes the file instead of returning stale or unreadable data. All three operations
 * are synchronized on the one instance.
 */
package com.iflytek.corebusiness.cache;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MD5Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 磁盘缓存：对象序列化到应用缓存目录，每项带过期时间（-1 不过期）
 */
public class DiskCacheMgr {
    private static DiskCacheMgr sInstance;

    public static synchronized DiskCacheMgr getInstance() {
        if (sInstance == null) {
            sInstance = new DiskCacheMgr();
        }
        return sInstance;
    }

    private File getFile(String key) {
        // The file name is the MD5 of the key; mkdirs on every call recreates the folder if it was
        // removed.
        File dir = new File(AppConfig.mApplictaionContext.getCacheDir(), "diskcache");
        dir.mkdirs();
        return new File(dir, MD5Helper.md5Encode(key));
    }

    /**
     * @param expireTime 有效时长（毫秒），-1 不过期
     */
    public synchronized void put(String key, Object value, long expireTime) {
        // Example: expireTime 60000 at now = T gives expireAt T + 60000; any negative value gives
        // -1, which get treats as never expiring.
        long expireAt = expireTime < 0 ? -1L : System.currentTimeMillis() + expireTime;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
            out.writeLong(expireAt);
            // A value that is not Serializable throws here, and the catch deletes the partly
            // written file so get finds nothing.
            out.writeObject((Serializable) value);
            out.flush();
        } catch (Exception e) {
            getFile(key).delete();
        } finally {
            FileHelper.closeObjectSilent(out);
        }
    }

    public synchronized Object get(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            long expireAt = in.readLong();
            if (expireAt >= 0 && expireAt < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            // Any read failure, including a class that no longer deserializes, removes the file
            // and returns null.
            file.delete();
            return null;
        } finally {
            FileHelper.closeObjectSilent(in);
            FileHelper.closeObjectSilent(fis);
        }
    }

    public synchronized void remove(String key) {
        getFile(key).delete();
    }
}
