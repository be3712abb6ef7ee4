/*
 * Makes sure the phone-number location database TelNo.db exists in the app's database directory,
 * restoring it from a 7z archive stored as a raw resource. One process-wide instance keeps the
 * application context. initTelNoDB runs the check either on a new thread or on the caller's
 * thread, while checkTelNoDBExists only tests whether the file is there. When the database is
 * missing, not a regular file or empty, the archive is copied to the files directory, extracted
 * into the database directory and then deleted.
 */
package com.iflytek.kuyin.bizmvbase.services;

import android.content.Context;

import com.hu.andun7z.AndUn7z;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.utility.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件描述：归属地数据库资源管理类
 */
public class PhoneNumberLocManager {

    private static final String TAG = "PhoneNumberLocManager";

    private static final long INTERVAL_CHECK_UPDATE = 60 * 60 * 1000L;
    private static final String TEL_NO_DB_ZIP_FILE_NAME = "telno.7z";

    public interface Callback {
        void callback(boolean result);
    }

    private static PhoneNumberLocManager instance;

    private Context mContext;

    /**
     * The first caller's context decides the instance, which keeps only its application context;
     * contexts passed later are ignored.
     */
    public static synchronized PhoneNumberLocManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberLocManager(context);
        }
        return instance;
    }

    private PhoneNumberLocManager(Context context) {
        mContext = context.getApplicationContext();
    }


    /**
     * 判断资源是否存在
     */
    public boolean checkTelNoDBExists() {
        File telNodbFile = mContext.getDatabasePath("TelNo.db");
        if (telNodbFile.exists()) {
            return true;
        }
        return false;
    }

    private Runnable telNoRunnable = new Runnable() {
        @Override
        public void run() {
            checkAndInitTelNoDB();
        }
    };

    public void initTelNoDB(boolean delay) {
        if (delay) {
            new Thread(telNoRunnable).start();
        } else {
            checkAndInitTelNoDB();
        }
    }

    private void checkAndInitTelNoDB() {
        boolean needCopy = false;
        File telNodbFile = mContext.getDatabasePath("TelNo.db");
        if (!telNodbFile.exists()) {
            needCopy = true;
        } else {
            // A directory or a zero-length file at the database path counts as broken and is
            // deleted before restoring.
            if (!telNodbFile.isFile() || telNodbFile.length() == 0) {
                telNodbFile.delete();
                needCopy = true;
            }
        }
        if (needCopy) {
            File telNoRaw = new File(mContext.getFilesDir() + "/" + TEL_NO_DB_ZIP_FILE_NAME);
            // The archive is copied from the raw resource only when it is absent, not a regular
            // file, or empty. A non-empty archive left from an earlier attempt is removed first.
            if (telNoRaw.isFile() && telNoRaw.length() > 0) {
                telNoRaw.delete();
            }
            if (!telNoRaw.exists() || !telNoRaw.isFile() || telNoRaw.length() == 0) {
                // A directory at the archive path is removed recursively, so the copy can create a
                // plain file there.
                if (telNoRaw.isDirectory()) {
                    FileHelper.delFolder(telNoRaw.getAbsolutePath());
                } else {
                    FileHelper.delFile(telNoRaw.getAbsolutePath());
                }
                File parentDir = telNoRaw.getParentFile();
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                InputStream is = null;
                try {
                    is = mContext.getResources().openRawResource(R.raw.telno);
                    FileHelper.copy(is, new FileOutputStream(telNoRaw));
                    // Extraction writes into the database directory. If it fails, the database
                    // file is deleted, so the next check again finds it missing and retries.
                    if (AndUn7z.extract7z(telNoRaw.getAbsolutePath(), telNodbFile.getParent())) {
                        telNoRaw.delete();
                    } else {
                        telNodbFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void checkAndUpdate(final Callback callback) {
    }
}
