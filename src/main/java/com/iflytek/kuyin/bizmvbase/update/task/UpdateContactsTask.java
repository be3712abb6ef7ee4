/*
 * start runs in one pass. It builds protobuf contacts from the items that have a phone number,
 * writes them with syncContactDB, records the sync time, and then starts the inner
 * UpdatePhoneShowTask built from the same contact list. cancel and the download callbacks forward
 * to that inner task, and isRunning also asks it.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.service.entity.ContactProtobuf;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步联系人后更新来电秀: the address book is written to kuyin_contacts, the sync time is kept,
 * and then the contacts' shows are queried and downloaded as UpdatePhoneShowTask does.
 */
public class UpdateContactsTask extends AbsPhoneShowTask {
    private final static String TAG = "UpdateContactsTask";
    private Context mContext;
    private List<ContactItem> mContactList;
    private String mVersion;
    private UpdatePhoneShowTask mShowTask;

    /**
     * Package-private, so only code in this package creates the task.
     */
    UpdateContactsTask(Context context, List<ContactItem> contactList, String version) {
        mContext = context;
        mContactList = contactList;
        mVersion = version;
        // Built here rather than in start, so cancel, isRunning and the download callbacks can
        // reach it even before start runs.
        mShowTask = new UpdatePhoneShowTask(contactList);
    }

    @Override
    public void start() {
        mIsRunning = true;
        List<ContactProtobuf.Contact> contacts = new ArrayList<>();
        for (ContactItem item : mContactList) {
            // Items without a number are skipped, and a null name becomes empty text, because
            // protobuf builders throw on null values.
            if (!TextUtils.isEmpty(item.mPhoneNumber)) {
                contacts.add(ContactProtobuf.Contact.newBuilder()
                        .setName(item.mName == null ? "" : item.mName)
                        .setPhone(item.mPhoneNumber).build());
            }
        }
        // The database sync and the sync time are written before the show task starts, so that
        // task runs after the contact table has been rewritten.
        PhoneShowDBHelper.getInstance(mContext).syncContactDB(contacts);
        PhoneShowAPI.getInstance().saveLastSyncContactTime();
        Logger.log().e(TAG, "同步联系人完成: " + contacts.size() + " version:" + mVersion);
        mShowTask.start();
        // After start returns, mIsRunning is false again, and isRunning then depends only on the
        // show task.
        mIsRunning = false;
    }

    @Override
    public void cancel() {
        mIsRunning = false;
        mShowTask.cancel();
    }

    @Override
    public boolean isRunning() {
        // True while the contacts are being written or while the inner show task still reports
        // itself running.
        return mIsRunning || mShowTask.isRunning();
    }

    @Override
    public boolean onPhoneShowDownloadSuccess(String showId) {
        return mShowTask.onPhoneShowDownloadSuccess(showId);
    }

    @Override
    public boolean onPhoneShowDownloadFailed(String showId) {
        return mShowTask.onPhoneShowDownloadFailed(showId);
    }
}
