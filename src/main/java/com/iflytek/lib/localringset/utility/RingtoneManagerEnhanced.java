package com.iflytek.lib.localringset.utility;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

/**
 * Sets an audio file as the phone's ringtone: the file goes into the media store (once) and its
 * entry becomes the default ringtone. Results: 1 set, 2 failed, 3 the app may not write the
 * system settings.
 */
public class RingtoneManagerEnhanced {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_NO_PERMISSION = 3;

    public static int setRingtone(Context context, String path, String title, boolean ringtone) {
        if (!Settings.System.canWrite(context)) {
            return RESULT_NO_PERMISSION;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return RESULT_FAILED;
        }
        try {
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone);
            Uri newUri = context.getContentResolver().insert(uri, values);
            if (newUri == null) {
                return RESULT_FAILED;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
            return RESULT_SUCCESS;
        } catch (RuntimeException e) {
            return RESULT_FAILED;
        }
    }
}
