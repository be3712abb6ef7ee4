/*
 * Syncs the shows of a contact list in batches of phone numbers. start turns the contacts into a
 * list of distinct numbers, then queryContactMv sends at most 600 of them per request. Each later
 * batch is sent only from a successful onResponse. Each response keeps the contacts that have a
 * show, merges them into mMvResult and queues their downloads. The download callbacks save each
 * show, point the matching contacts at it, and end the task through isTaskComplete once every
 * batch is answered and the merged result reports empty.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.MvContact;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.QueryContactsMVParams;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.QueryContactsMVResult;
import com.iflytek.kuyin.bizmvbase.update.PhoneShowDownloadManager;
import com.iflytek.kuyin.service.entity.QueryMVContactsRequestProtobuf;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分批查询联系人的去电秀并同步更新
 */
public class UpdatePhoneShowTask extends AbsPhoneShowTask implements OnRequestListener<BaseResult> {
    private final static String TAG = "UpdatePhoneShowTask";
    /**
     * Batch size. For example, 1500 numbers go out as 600, 600 and 300.
     */
    private final static int QUERY_COUNT_MAX = 600;
    private List<ContactItem> mContactList;
    /**
     * Index of the next number to send. It moves forward while a batch is built, before that batch
     * is answered, so it can run ahead of mQueryCompleteIndex.
     */
    private int mQueryIndex = 0;
    //完整查询完成的index
    private int mQueryCompleteIndex = 0;
    private List<String> mPhoneNumberList;
    /**
     * Holds every batch's contacts that still wait for a download. The first response object is
     * kept and later ones are merged into it. The download callbacks look up shows and contacts
     * here.
     */
    private QueryContactsMVResult mMvResult;

    UpdatePhoneShowTask(List<ContactItem> contactList) {
        mContactList = contactList;
    }


    /**
     * Returns null for a null or empty input. Otherwise it returns the distinct, non-empty numbers
     * in first-seen order, logging and skipping repeats. Each contains check scans the whole list
     * built so far.
     */
    private List<String> getContactPhoneList(List<ContactItem> contactItems) {
        List<String> phoneNumberList = null;
        if (!ListUtils.isEmpty(contactItems)) {
            phoneNumberList = new ArrayList<>();
            for (ContactItem item : contactItems) {
                if (!TextUtils.isEmpty(item.mPhoneNumber)) {
                    if (!phoneNumberList.contains(item.mPhoneNumber)) {
                        phoneNumberList.add(item.mPhoneNumber);
                    } else {
                        Logger.log().e(TAG, "已经包含了这个号码: " + item.mPhoneNumber);
                    }
                }
            }
        }
        return phoneNumberList;
    }

    @Override
    public void start() {
        // Set before any check so that isRunning reports true at once. Each exit that does no work
        // clears it again.
        mIsRunning = true;
        // With the net-show switch off, no number is queried at all.
        if (!PhoneShowAPI.getInstance().showNetShow()) {
            Logger.log().e(TAG, "同步去电秀: 显示对方去电秀开关关闭,不更新了");
            mIsRunning = false;
            return;
        }
        Logger.log().e(TAG, "同步去电秀: 开始检查同步");
        mPhoneNumberList = getContactPhoneList(mContactList);
        if (!ListUtils.isEmpty(mPhoneNumberList)) {
            // Both indexes restart at zero so a repeated start queries from the first number.
            // mMvResult is left as it is.
            mQueryIndex = 0;
            mQueryCompleteIndex = 0;
            PhoneShowUpdateManager.getInstance().addUpdatePhoneShowStats(
                    "LAUNCH_update", mPhoneNumberList.size());
            queryContactMv();
        } else {
            Logger.log().e(TAG, "同步去电秀: 没有联系人可查询");
            mIsRunning = false;
        }
    }

    /**
     * Sends one batch per call. The next batch is only sent from onResponse, so at most one query
     * is in flight. Once every number has been sent, this logs and ends the task when nothing is
     * left to download.
     */
    private void queryContactMv() {
        if (!ListUtils.isEmpty(mPhoneNumberList) && mQueryIndex < mPhoneNumberList.size()) {
            QueryMVContactsRequestProtobuf.QueryMVContactsRequest.Builder builder = QueryMVContactsRequestProtobuf.QueryMVContactsRequest.newBuilder();
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.setTp(1);
            // If more than 600 numbers remain, exactly 600 are sent; otherwise the rest are sent.
            // For 1500 numbers with mQueryIndex at 1200, 300 remain, so the else loop sends 1200
            // to 1499 and leaves mQueryIndex at 1500.
            if (mPhoneNumberList.size() - mQueryIndex > QUERY_COUNT_MAX) {
                // last is fixed before the loop, so advancing mQueryIndex inside it does not
                // change how many numbers are added.
                for (int i = mQueryIndex, last = mQueryIndex + QUERY_COUNT_MAX; i < last; i++) {
                    builder.addPhones(mPhoneNumberList.get(i));
                    mQueryIndex++;
                }
            } else {
                for (int i = mQueryIndex; i < mPhoneNumberList.size(); i++) {
                    builder.addPhones(mPhoneNumberList.get(i));
                    mQueryIndex++;
                }
            }
            QueryContactsMVParams params = new QueryContactsMVParams(builder.build());
            // This task is the listener, so the answer arrives in onResponse or onRequestFailed.
            KuYinRequestAPI.getInstance().request(params).enqueue(this, null);
        } else {
            Logger.log().e(TAG, "同步去电秀: 已经全部查询完成");
            // Reached after the final batch is answered. If downloads are still pending, the task
            // keeps running and a later download callback finishes it.
            if (isTaskComplete()) {
                PhoneShowAPI.getInstance().saveUpdateShowTime();
                mIsRunning = false;
            }
        }
    }

    @Override
    public void cancel() {
        mIsRunning = false;
    }

    @Override
    public void onResponse(BaseResult result) {
        // The cast below assumes that every successful result for this request is a
        // QueryContactsMVResult.
        if (result != null && result.requestSuccess()) {
            if (!ListUtils.isEmpty(((QueryContactsMVResult) result).mMvContactList)) {
                List<MvDetail> detailList = new ArrayList<>(((QueryContactsMVResult) result).mMvContactList.size());
                Iterator<MvContact> iterator = ((QueryContactsMVResult) result).mMvContactList.iterator();
                while (iterator.hasNext()) {
                    MvContact mvContact = iterator.next();
                    if (mvContact.mvDetail != null) {
                        Logger.log().e(TAG, "有mv的酷音用户: phoneNumber：" + mvContact.phoneNumber + " userId:" + mvContact.usid);
                        Logger.log().e(TAG, "下载联系人show: phoneNumber：" + mvContact.phoneNumber + " showId:" + mvContact.mvDetail.id);
                        detailList.add(mvContact.mvDetail);
                    } else {
                        // A user with a usid but no show gets the contact's show id cleared. That
                        // entry, like one with no usid, is removed, so the kept list holds only
                        // contacts whose show is queued below.
                        if (!TextUtils.isEmpty(mvContact.usid)) {
                            Logger.log().e(TAG, "没有mv的酷音用户: phoneNumber：" + mvContact.phoneNumber + " userId:" + mvContact.usid);
                            PhoneShowAPI.getInstance().updateContactShowId(mvContact, null);
                            iterator.remove();
                        } else {
                            iterator.remove();
                        }
                    }
                }
                if (mMvResult == null) {
                    mMvResult = (QueryContactsMVResult) result;
                } else {
                    mMvResult.merge(result);
                }
                // detailList matches the contacts kept in the list, one show per kept contact.
                PhoneShowDownloadManager.getInstance().addNormalDownloadTaskList(detailList);
            }
            Logger.log().e(TAG, "同步去电秀: 开始查询下一批联系人...");
            // Marks every number sent so far as answered, then either sends the next batch or runs
            // the completion check.
            mQueryCompleteIndex = mQueryIndex;
            queryContactMv();
        } else {
            Logger.log().e(TAG, "同步去电秀: 网络请求失败");
            // On failure no further batch is sent. The task stops unless collected shows still
            // wait to download, in which case a download callback may still end it.
            if (mMvResult == null || mMvResult.isEmpty()) {
                mIsRunning = false;
            }
            mQueryCompleteIndex = mQueryIndex;
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String desc) {
        Logger.log().e(TAG, "同步去电秀: onRequestFailed：" + desc);
        if (mMvResult == null || mMvResult.isEmpty()) {
            mIsRunning = false;
        }
        // Same handling as a failed response: the sent numbers count as answered, so
        // isTaskComplete can still pass.
        mQueryCompleteIndex = mQueryIndex;
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public boolean onPhoneShowDownloadSuccess(String id) {
        Logger.log().e(TAG, "onPhoneShowDownloadSuccess: id：" + id);
        boolean result = false;
        if (mMvResult != null) {
            MvDetail mvDetail = mMvResult.getContactShowById(id);
            if (mvDetail == null) {
                Logger.log().e(TAG, "联系人列表中没有该id相关的信息:");
            } else {
                if (PhoneShowAPI.getInstance().saveShowIfNotExist(mvDetail)) {
                    List<MvContact> contacts = mMvResult.getContactListByShowId(id);
                    if (!ListUtils.isEmpty(contacts)) {
                        for (MvContact contact : contacts) {
                            if (PhoneShowAPI.getInstance().updateContactShowId(contact, mvDetail.id)) {
                                Logger.log().e(TAG, "更新联系人show成功: phoneNumber：" + contact.phoneNumber + " showId:" + id);
                                result = true;
                            } else {
                                Logger.log().e(TAG, "更新联系人show失败: phoneNumber：" + contact.phoneNumber + " showId:" + id);
                            }
                        }
                        if (isTaskComplete()) {
                            PhoneShowAPI.getInstance().saveUpdateShowTime();
                            Logger.log().e(TAG, "onPhoneShowDownloadSuccess: 列表中的数据终于下载完了");
                            mIsRunning = false;
                        } else {
                            Logger.log().e(TAG, "下载成功: 列表数据size：" + (!ListUtils.isEmpty(mMvResult.mMvContactList) ? mMvResult.mMvContactList.size() : 0));
                        }
                    } else {
                        Logger.log().e(TAG, "返回结果中没有联系人的show是id: " + id);
                    }
                } else {
                    Logger.log().e(TAG, "来电秀信息插入数据库失败...: id:" + id);
                }
            }
        } else {
            Logger.log().e(TAG, "下载成功: mResult为空");
        }
        return result;
    }

    @Override
    public boolean onPhoneShowDownloadFailed(String id) {
        Logger.log().e(TAG, "onPhoneShowDownloadFailed: id:" + id);
        boolean result = false;
        if (mMvResult != null) {
            List<MvContact> contacts = mMvResult.getContactListByShowId(id);
            if (!ListUtils.isEmpty(contacts)) {
                for (MvContact contact : contacts) {
                    if (PhoneShowAPI.getInstance().updateContactShowId(contact, id)) {
                        Logger.log().e(TAG, "更新联系人show成功: 但是show是下载失败的 phoneNumber：" + contact.phoneNumber + " showId:" + id);
                        result = true;
                    } else {
                        Logger.log().e(TAG, "更新联系人show失败: phoneNumber：" + contact.phoneNumber + " showId:" + id);
                    }
                }
                if (isTaskComplete()) {
                    PhoneShowAPI.getInstance().saveUpdateShowTime();
                    Logger.log().e(TAG, "onPhoneShowDownloadFailed: 但是列表数据终于下载完了");
                    mIsRunning = false;
                } else {
                    Logger.log().e(TAG, "下载失败: 列表数据size：" + mMvResult.mMvContactList.size());
                }
            } else {
                Logger.log().e(TAG, "返回结果中没有联系人的show是id: " + id);
            }
        } else {
            Logger.log().e(TAG, "下载失败: mResult为空");
        }
        return result;
    }

    /**
     * For example, with 1500 numbers, querying counts as complete once mQueryCompleteIndex reaches
     * 1500. The task as a whole is complete only when, in addition, no result was collected or the
     * merged result reports empty.
     */
    private boolean isTaskComplete() {
        //完全查询完成了 并且所有待下载的mv都完成了
        boolean querryComplete = ListUtils.isEmpty(mPhoneNumberList) || mQueryCompleteIndex >= mPhoneNumberList.size();
        boolean downloadComplete = mMvResult == null || mMvResult.isEmpty();
        return querryComplete && downloadComplete;
    }
}
