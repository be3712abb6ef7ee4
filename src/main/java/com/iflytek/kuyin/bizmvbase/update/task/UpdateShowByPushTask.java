/*
 * Applies one push message about one contact's show. The constructor reads usid, phone, revmv and
 * mvid from the message's "text" object. With an mvid, start requests the show's details,
 * onResponse builds an MvContact and queues the download, and onPhoneShowDownloadSuccess stores
 * the show and inserts or updates the contact record. Without an mvid but with revmv, start only
 * updates that contact's toggle in the database. mvContact is set only by a successful detail
 * response, so the success callback can save nothing before one arrives.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.Manifest;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailResult;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.MvContact;
import com.iflytek.kuyin.bizmvbase.update.IPhoneShowTask;
import com.iflytek.kuyin.bizmvbase.update.PhoneShowDownloadManager;
import com.iflytek.kuyin.service.entity.QueryMVDetailRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 根据推送消息更新联系人的去电秀
 */
public class UpdateShowByPushTask implements IPhoneShowTask, OnRequestListener<BaseResult> {
    private final static String TAG = "UpdateShowByPushTask";
    private MvContact mvContact;
    private String mUsId;
    private String mMvId;
    private String mPhoneNumber;
    /**
     * -1 means the key was absent. Otherwise 1 maps to true and any other value to false.
     */
    private int mRevMv = -1;
    /**
     * Kept so that cancel can stop the detail request. It stays null when no request is sent.
     */
    private BaseRequest mDetailRequest;

    public UpdateShowByPushTask(String body) {
        // Keys that are missing leave their field null, or -1 for revmv.
        JSONObject jo = JSONObject.parseObject(body);
        if (jo.containsKey("text")) {
            JSONObject joInfo = jo.getJSONObject("text");
            if (joInfo != null) {
                if (joInfo.containsKey("usid")) {
                    mUsId = joInfo.getString("usid");
                }

                if (joInfo.containsKey("phone")) {
                    mPhoneNumber = joInfo.getString("phone");
                }

                if (joInfo.containsKey("revmv")) {
                    mRevMv = joInfo.getInteger("revmv");
                }
                if (joInfo.containsKey("mvid")) {
                    mMvId = joInfo.getString("mvid");
                }
            }
        }
    }

    public String getUsId() {
        return mUsId;
    }

    @Override
    public void start() {
        //需要有手机号码,并且usid不为空
        if (TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mUsId)) {
            Logger.log().e(TAG, "推送数据没有号码或者usid: 无效推送");
            return;
        }
        // An mvid takes precedence. When revmv is also present, it is not written here but carried
        // into the MvContact built in onResponse.
        if (!TextUtils.isEmpty(mMvId)) {
            QueryMVDetailRequestProtobuf.QueryMVDetailRequest.Builder builder = QueryMVDetailRequestProtobuf.QueryMVDetailRequest.newBuilder();
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.setId(mMvId);
            QueryMvDetailParams params = new QueryMvDetailParams(builder.build());
            params.setCacheMode(0);
            mDetailRequest = KuYinRequestAPI.getInstance().request(params).enqueue(this, null);
            Logger.log().e(TAG, "推送更新: 开始请求来电秀详情");
        } else if (mRevMv != -1) {
            // The toggle is stored as true only when revmv is 1; for example, 0 stores false.
            boolean update = PhoneShowDBHelper.getInstance(PhoneShowAPI.getApplicationContext()).updateMvContactToggle(mPhoneNumber, mRevMv == 1);
            Logger.log().e(TAG, "更新推送开关完成: result:" + update);
        } else {
            Logger.log().e(TAG, "推送数据不完整: ");
        }
    }

    @Override
    public void cancel() {
        // Only the detail request is cancelled; nothing else is undone.
        if (mDetailRequest != null) {
            mDetailRequest.cancel();
        }
    }

    @Override
    public boolean onPhoneShowDownloadFailed(String id) {
        Logger.log().e(TAG, "实时同步去电秀: 下载失败");
        // Claims the failure only when it concerns this task's mvid. No contact is changed.
        return TextUtils.equals(id, mMvId);
    }

    @Override
    public boolean onPhoneShowDownloadSuccess(String id) {
        //判断下载成功的是不是我的mvId
        if (!TextUtils.equals(mMvId, id)) {
            return false;
        }
        if (!EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(),
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
            Logger.log().e(TAG, "推送更新: 没有联系人权限，无法更新");
            return true;
        }
        // mvContact is null unless the detail request succeeded, and the contact is touched only
        // after the show is stored.
        if (mvContact != null && PhoneShowAPI.getInstance().saveShowIfNotExist(mvContact.mvDetail)) {
            // Looks the number up in the device contacts. Only a number that matches at least one
            // contact gets its show updated; any other number is skipped.
            Uri phoneUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + mvContact.phoneNumber);
            Cursor cursor = PhoneShowAPI.getApplicationContext().getContentResolver().query(phoneUri,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String contactName = cursor.getString(0);
                // The name is only logged; it does not affect the update.
                Logger.log().d(TAG, "name : " + contactName);
                updateContactShow(mvContact.phoneNumber);
            } else {
                Logger.log().e(TAG, "推送更新: 陌生人 不更新了 phone number:" + mvContact.phoneNumber);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            Logger.log().e(TAG, "实时下载完成: 插入show表异常");
        }
        return true;
    }

    /**
     * Inserts a new record when none is stored for the number; otherwise it sets the existing
     * record's show id.
     */
    private void updateContactShow(String phoneNumber) {
        if (PhoneShowAPI.getInstance().getMvContact(phoneNumber) == null) {
            if (PhoneShowDBHelper.getInstance(PhoneShowAPI.getApplicationContext()).insertMvContact(mvContact)) {
                Logger.log().e(TAG, "更新联系人show: 更新成功");
            } else {
                Logger.log().e(TAG, "更新联系人show: 插入新联系人失败");
            }
        } else if (PhoneShowAPI.getInstance().updateContactShowId(mvContact, mvContact.mvDetail.id)) {
            Logger.log().e(TAG, "更新联系人show: 推送更新完成");
        } else {
            Logger.log().e(TAG, "更新联系人show: 当前去电秀关闭了");
        }
    }

    @Override
    public void onResponse(BaseResult result) {
        if (result != null) {
            if (result.requestSuccess() && result instanceof QueryMvDetailResult && ((QueryMvDetailResult) result).mvDetail != null) {
                //查询详情成功
                mvContact = new MvContact();
                mvContact.mvDetail = ((QueryMvDetailResult) result).mvDetail;
                mvContact.revMv = mRevMv == 1;
                mvContact.usid = mUsId;
                mvContact.phoneNumber = mPhoneNumber;
                PhoneShowDownloadManager.getInstance().addDownloadTask(mvContact.mvDetail);
            } else {
                Logger.log().e(TAG, "查询mv详情信息出错: ");
            }
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String desc) {
        // Only logged. mvContact stays null, so nothing is saved for this push.
        Logger.log().e(TAG, "查询mv详情信息失败: ");
    }

}
