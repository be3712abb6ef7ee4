/*
 * Registers an audio file with the media store and makes its entry the phone's default ringtone,
 * returning 1 on success, 2 on failure and 3 when the app may not write system settings. Before
 * Android 10 the row points at the file's path; from Android 10 storeBytes finds or creates a row
 * by file name and copies the file's bytes into it. Any IOException or RuntimeException along the
 * way becomes 2.
 */
package com.iflytek.lib.localringset.utility;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import com.iflytek.lib.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets an audio file as the phone's ringtone: the file goes into the media store and its entry
 * becomes the default ringtone. Results: 1 set, 2 failed, 3 the app may not write the system
 * settings.
 */
public class RingtoneManagerEnhanced {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_NO_PERMISSION = 3;

    public static int setRingtone(Context context, String path, String title, boolean ringtone) {
        // Checked first because setting the default ringtone writes system settings; without the
        // grant nothing is inserted.
        if (!Settings.System.canWrite(context)) {
            return RESULT_NO_PERMISSION;
        }
        File file = new File(path);
        // A missing path or a directory gives RESULT_FAILED.
        if (!file.isFile()) {
            return RESULT_FAILED;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, title);
        // The ringtone flag only sets this column; the default ringtone is set in either case.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
        try {
            Uri newUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // Deleting the row for this path first keeps the insert from adding a second entry
                // for the same file.
                resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                newUri = resolver.insert(uri, values);
            } else {
                // From Android 10 the media store takes the file's bytes under its name (the entry
                // of that name is reused) and refuses a path in "_data".
                newUri = storeBytes(resolver, file, values);
            }
            if (newUri == null) {
                return RESULT_FAILED;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            return RESULT_SUCCESS;
        } catch (IOException e) {
            return RESULT_FAILED;
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        }
    }

    private static Uri storeBytes(ContentResolver resolver, File file, ContentValues values) throws IOException {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri newUri;
        // Looks for a row with the same display name and reuses the first match, so files with the
        // same name share one entry whose bytes are overwritten.
        Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{file.getName()}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                newUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
            } else {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                // A new row is always typed audio/mpeg, whatever the file's format.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                newUri = resolver.insert(uri, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (newUri == null) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = resolver.openOutputStream(newUri);
            // Null when the store gives no stream or the copy fails; the caller turns null into
            // RESULT_FAILED.
            return out != null && FileHelper.copy(in, out) ? newUri : null;
        } finally {
            FileHelper.closeObjectSilent(in);
        }
    }
}
