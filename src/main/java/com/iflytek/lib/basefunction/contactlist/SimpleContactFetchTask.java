/*
 * Reads the phone rows of the contacts provider on a new thread and builds one ContactItem per
 * row, keeping the name only when asked and stripping whitespace and hyphens from the number when
 * asked. Results go to the listener through a Handler on the main looper. In continuous mode a
 * batch is posted with end false each time 100 rows collect, and a last post with end true carries
 * the rest, which may be empty. Otherwise a single post with end true carries every row. The task
 * keeps no state per call, so each execute starts its own independent read.
 */
package com.iflytek.lib.basefunction.contactlist;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the contacts on a background thread and hands them to the listener
 * on the main thread: in batches when continuous, else all at once.
 */
public class SimpleContactFetchTask {
    /**
     * Rows per intermediate post; used only in continuous mode.
     */
    private static final int BATCH = 100;
    private final boolean mContinuous;
    private final boolean mWithName;
    private final boolean mTrimNumber;

    public SimpleContactFetchTask(boolean continuous, boolean withName, boolean trimNumber) {
        mContinuous = continuous;
        mWithName = withName;
        mTrimNumber = trimNumber;
    }

    /**
     * selection is an optional filter on the phone rows, null for all.
     */
    public void execute(final Context context, final OnFetchContactListener<ContactItem> listener,
            final String selection) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContactItem> batch = new ArrayList<>();
                Cursor c = null;
                try {
                    c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER}, selection, null, null);
                    while (c != null && c.moveToNext()) {
                        ContactItem item = new ContactItem();
                        // Column indexes 0, 1 and 2 follow the order of the projection passed to
                        // query.
                        item.mContactId = c.getString(0);
                        item.mName = mWithName ? c.getString(1) : null;
                        String number = c.getString(2);
                        // Removes every whitespace character and hyphen, so "123-45 67" becomes
                        // "1234567"; a null number stays null.
                        item.mPhoneNumber = mTrimNumber && number != null
                                ? number.replaceAll("[\\s-]", "") : number;
                        batch.add(item);
                        if (mContinuous && batch.size() >= BATCH) {
                            post(main, listener, false, batch);
                            // The posted list is read later on the main thread, so a fresh list is
                            // started rather than clearing the one just handed over.
                            batch = new ArrayList<>();
                        }
                    }
                } catch (RuntimeException e) {
                    // no permission or no contacts provider: nothing is read
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                // Runs after the cursor is closed and also after a caught exception, so the
                // listener always gets its end call; with continuous mode and exactly 200 rows,
                // this last batch is empty.
                post(main, listener, true, batch);
            }
        }).start();
    }

    private static void post(Handler main, final OnFetchContactListener<ContactItem> listener,
            final boolean end, final List<ContactItem> items) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is tolerated; the read still happens and the results are
                // dropped.
                if (listener != null) {
                    listener.onFetchedContacts(end, items);
                }
            }
        });
    }
}
