/*
 * Closes a cursor unless it is null or already closed.
 */
package com.iflytek.statssdk.util.io;

import android.database.Cursor;

public final class CursorUtils {

    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
