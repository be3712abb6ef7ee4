package com.iflytek.kuyin.bizmvbase.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Looks up the city and operator of a phone number in TelNo.db, the number database that
 * PhoneNumberLocManager extracts from R.raw.telno. Table telno(prefix, city, optype): mobile numbers
 * by their first seven digits, fixed lines by their area code; optype 1 mobile, 2 telecom, 3 unicom.
 */
public class TelDBHelper {

    private Context mContext;

    public TelDBHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public TelNoCityInfo findCityInfo(String phoneNumber) {
        String number = normalize(phoneNumber);
        if (number.length() < 3) {
            return null;
        }
        File dbFile = mContext.getDatabasePath("TelNo.db");
        if (!dbFile.isFile()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            if (number.startsWith("1")) {
                return number.length() < 7 ? null : query(db, number.substring(0, 7));
            }
            if (number.startsWith("0")) {
                TelNoCityInfo info = number.length() >= 4 ? query(db, number.substring(0, 4)) : null;
                return info != null ? info : query(db, number.substring(0, 3));
            }
            return null;
        } finally {
            db.close();
        }
    }

    private TelNoCityInfo query(SQLiteDatabase db, String prefix) {
        Cursor cursor = db.rawQuery("SELECT city, optype FROM telno WHERE prefix = ?", new String[]{prefix});
        try {
            if (cursor.moveToFirst()) {
                TelNoCityInfo info = new TelNoCityInfo();
                info.city = cursor.getString(0);
                info.opType = cursor.getInt(1);
                return info;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Digits only, without the country code 86.
     */
    private static String normalize(String phoneNumber) {
        String number = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        if (number.startsWith("86") && number.length() > 11) {
            number = number.substring(2);
        }
        return number;
    }

    public static class TelNoCityInfo {
        public String city;
        public int opType;
    }
}
