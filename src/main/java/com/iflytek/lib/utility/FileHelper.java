/*
 * File helpers built around one stream copy: copyFile opens both files through openAndCopy, which
 * hands the streams to copy, and copy closes both when it is done. Deletion recurses: delFolder
 * empties a folder with delAllFile, which calls delFolder again for each subfolder. Null paths
 * give false, 0 or nothing rather than an exception.
 */
package com.iflytek.lib.utility;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static void closeObjectSilent(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies in to out and closes both.
     */
    public static boolean copy(InputStream in, OutputStream out) {
        try {
            byte[] buf = new byte[8192];
            int len;
            // Copying stops at the end of the stream, where read returns -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed even after a failed write, so callers must not use either
            // stream afterwards.
            closeObjectSilent(in);
            closeObjectSilent(out);
        }
    }

    /**
     * Copies src to dest, making dest's folder; false for a missing src. Read and write errors
     * are thrown.
     */
    public static boolean copyFile(String src, String dest) throws IOException {
        // Errors opening either file are thrown to the caller. Read and write errors inside copy
        // come back as false.
        if (src == null || dest == null || !new File(src).isFile()) {
            return false;
        }
        File dir = new File(dest).getParentFile();
        if (dir != null && !dir.isDirectory()) {
            // The result of mkdirs is not checked; if the folder still cannot be made, opening the
            // output file throws.
            dir.mkdirs();
        }
        return openAndCopy(new File(src), new File(dest));
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File dir = dest.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try {
            return openAndCopy(src, dest);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean openAndCopy(File src, File dest) throws IOException {
        FileInputStream in = new FileInputStream(src);
        FileOutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            // copy is never reached when the output cannot be opened, so the input that is already
            // open is closed here before rethrowing.
            closeObjectSilent(in);
            throw e;
        }
        return copy(in, out);
    }

    /**
     * Size in bytes, 0 for a missing file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        // A folder or a missing path gives 0.
        return f.isFile() ? f.length() : 0;
    }

    public static boolean writeSilent(OutputStream out, byte[] data) {
        try {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteIfExist(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.delete();
    }

    /**
     * Deletes everything inside the folder, keeping the folder.
     */
    public static void delAllFile(String path) {
        // listFiles gives null for a path that is not a readable folder, so such a path does
        // nothing.
        File[] files = path == null ? null : new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delFolder(f.getAbsolutePath());
            } else {
                // A failed delete is not reported, and the loop goes on.
                f.delete();
            }
        }
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static void delFolder(String path) {
        if (path == null) {
            return;
        }
        delAllFile(path);
        new File(path).delete();
    }
}
