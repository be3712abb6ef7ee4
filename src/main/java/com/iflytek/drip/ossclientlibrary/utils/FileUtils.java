/*
 * Provides static helpers for an upload record file kept on disk: writeFile stores text under a
 * directory it creates if needed, readFirstLine reads the first line back, and deleteFile removes
 * the file. computeSign builds a nested MD5 signature, and isDirectory checks a path. I/O errors
 * are logged through DNSLog rather than thrown, so callers see null or nothing instead.
 */
package com.iflytek.drip.ossclientlibrary.utils;

import android.text.TextUtils;

import com.iflytek.drip.dripsecuritysdk.Md5Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 功能描述：文件读取与写入
 *
 */
public class FileUtils {
    /**
     * 计算签名的md5字符串：md5(md5(poolName) + t + k)
     *
     * @param poolName 组名
     * @param t    秒时间戳
     * @param k    密钥id
     * @return 签名的md5字符串
     */
    public static String computeSign(String poolName, String t, String k) {
        // The hash of poolName is concatenated with t and k as strings, and the result is hashed
        // again from its default-charset bytes. For example, poolName p, t 100 and k key hash
        // md5(p) followed by 100key.
        return Md5Util.md5Encode((Md5Util.md5Encode(poolName) + t + k).getBytes());
    }

    /**
     * 读取文件第一行内容
     *
     * @param fileDir  文件所在目录
     * @param fileName 文件名
     * @return 文件第一行内容
     */
    public static String readFirstLine(String fileDir, String fileName) {
        String firstLine = null;
        File file = new File(fileDir, fileName);
        if (file.exists() && file.isFile()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                // Only the first line is read. An empty file yields null, and a read error also
                // leaves null for the caller.
                firstLine = reader.readLine();
            } catch (IOException e) {
                DNSLog.logE(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        DNSLog.logE(e);
                    }
                }
            }
        } else {
            // A missing path or a path that names a directory returns null after a debug log
            // saying no uploadId record exists.
            DNSLog.logD(file.getAbsolutePath() + "--该上传任务对应的记录信息文件不是文件或不存在，" + "uploadId为null !");
        }
        return firstLine;
    }

    /**
     * 往指定目录写入指定名称的内容<br/>
     * 如果指定目录不存在，新建该目录<br/>
     * 如果指定目录已经存在文件，直接覆盖
     *
     * @param fileDir  待写入内容的文件目录
     * @param fileName 写入的文件名
     * @param content  写入内容
     */
    public static void writeFile(String fileDir, String fileName, String content) {
        File baseDir = new File(fileDir);
        // The result of mkdirs is not checked. If the directory cannot be made, opening the stream
        // below fails and the IOException is only logged.
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
        File file = new File(fileDir, fileName);
        BufferedWriter writer = null;
        try {
            // FileOutputStream is opened without append, so an existing file's contents are
            // replaced by content, encoded in the platform default charset.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(content);
        } catch (IOException e) {
            DNSLog.logE(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    DNSLog.logE(e);
                }
            }
        }
    }

    /**
     * 删除文件
     *
     * @param fileBasePath 文件根路径
     * @param fileName     文件名
     */
    public static void deleteFile(String fileBasePath, String fileName) {
        File file = new File(fileBasePath, fileName);
        if (file.exists()) {
            if (file.isFile()) {
                // The return value of delete is ignored, and a directory with that name is left in
                // place.
                file.delete();//删除文件后指定路径下即无此文件
            }
        }
    }

    public static boolean isDirectory(String path) {
        // Null or empty paths return false before the file system is touched.
        return !TextUtils.isEmpty(path) &&
                new File(path).exists() &&
                new File(path).isDirectory();

    }
}
