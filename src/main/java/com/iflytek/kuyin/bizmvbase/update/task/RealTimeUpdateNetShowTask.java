/*
 * start either sends a query for the one number or goes straight to showSaved. onResponse stores a
 * returned show and passes it to play; an empty reply or onRequestFailed falls back to showSaved.
 * play records the show in mShowInfo and starts the contact-show download, and only when the file
 * is not already there does it also queue the real-time download. The download manager then offers
 * every finished show id to this task; the task answers for its own show only, and only then tells
 * mListener. mIsCanceled, set by cancel, stops the request callbacks and the listener.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.MvContact;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.QueryContactsMVParams;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.QueryContactsMVResult;
import com.iflytek.kuyin.service.entity.QueryMVContactsRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 实时更新 通话号码的去电秀: the show the other party set for their number is asked from the server
 * (when the switch for others' shows is on and there is a network), stored for the contact or the
 * stranger and downloaded first in the queue. Without one, the saved show of that number, else my
 * local show, is used.
 */
public class RealTimeUpdateNetShowTask extends AbsRealTimeUpdateShowTask implements OnRequestListener<BaseResult> {
    private static final String TAG = "RealTimeUpdateNetShow";
    /**
     * Read only in the log line written when the other party has no show.
     */
    private int mShowType;
    /**
     * When false, start never sends a request and goes straight to the saved shows.
     */
    private boolean mQueryServer;
    /**
     * Set by play; the download callbacks compare their showId with its id.
     */
    private MvDetail mShowInfo;
    private BaseRequest mRequest;

    public RealTimeUpdateNetShowTask(Context context, String phoneNumber, int callType, int showType, boolean queryServer) {
        super(context, phoneNumber, callType);
        mShowType = showType;
        mQueryServer = queryServer;
    }

    @Override
    public void start() {
        // All four must hold: querying allowed, others' shows switched on, a number to ask about,
        // and a network. If any fails, the task uses saved shows without waiting.
        if (mQueryServer && PhoneShowAPI.getInstance().showNetShow() && !TextUtils.isEmpty(mPhoneNumber)
                && NetWorkUtil.checkNetwork(mContext)) {
            QueryMVContactsRequestProtobuf.QueryMVContactsRequest.Builder builder = QueryMVContactsRequestProtobuf.QueryMVContactsRequest.newBuilder();
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.setTp(1);
            builder.addPhones(mPhoneNumber);
            QueryContactsMVParams params = new QueryContactsMVParams(builder.build());
            params.setCacheMode(0);
            // Kept so that cancel can stop it; the reply arrives at onResponse or onRequestFailed
            // of this task.
            mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(this, null);
        } else {
            showSaved();
        }
    }

    @Override
    public void onResponse(BaseResult result) {
        // A cancelled task ignores the reply, so neither the database nor the listener is touched.
        if (mIsCanceled) {
            return;
        }
        MvContact contact = null;
        // Only one number was asked for, so only the first contact is read. A failed result or an
        // empty list leaves contact null; a successful result is assumed to be a
        // QueryContactsMVResult.
        if (result != null && result.requestSuccess() && !ListUtils.isEmpty(((QueryContactsMVResult) result).mMvContactList)) {
            contact = ((QueryContactsMVResult) result).mMvContactList.get(0);
        }
        // A contact without a show, or with a show that has no id, counts as no show.
        if (contact == null || contact.mvDetail == null || TextUtils.isEmpty(contact.mvDetail.id)) {
            Logger.log().e(TAG, "对方没有去电秀: " + mPhoneNumber + " state:" + mShowType);
            showSaved();
            return;
        }
        // The reply's contact gets the number exactly as the call gave it, so what is stored below
        // is keyed by that number.
        contact.phoneNumber = mPhoneNumber;
        PhoneShowAPI.getInstance().saveShowIfNotExist(contact.mvDetail);
        // A number already among the contacts gets its show id updated. Any other number is stored
        // as a stranger: its row is updated if one exists and inserted if not.
        if (PhoneShowAPI.getInstance().getMvContact(mPhoneNumber) != null) {
            PhoneShowAPI.getInstance().updateContactShowId(contact, contact.mvDetail.id);
        } else {
            PhoneShowDBHelper helper = PhoneShowDBHelper.getInstance(mContext);
            if (helper.getStrangerContact(mPhoneNumber) != null) {
                helper.updateStrangerContactShow(contact);
            } else {
                helper.insertStrangerContact(contact);
            }
        }
        // The show came from the server, so it is played as the other party's show.
        play(contact.mvDetail, true);
    }

    @Override
    public void onRequestFailed(int errorCode, String desc) {
        if (!mIsCanceled) {
            showSaved();
        }
    }

    /**
     * The show saved for the number, else my local show; with neither the listener hears a failure.
     */
    private void showSaved() {
        // Lookup order is contact first, then stranger, then my local show when it is switched on.
        // For example, a stranger with a saved show never reaches the local show.
        MvDetail show = PhoneShowAPI.getInstance().getContactShow(mPhoneNumber);
        if (show == null) {
            show = PhoneShowAPI.getInstance().getStrangerShow(mPhoneNumber);
        }
        // Worked out before the local fallback, so a local show is played with isNetShow false.
        boolean isNetShow = show != null;
        if (show == null && PhoneShowAPI.getInstance().isLocalShowOn(mContext)) {
            show = PhoneShowAPI.getInstance().getLocalShow(mContext);
        }
        // Nothing at all to show: the listener hears a failure with supportHD false and no
        // download starts.
        if (show == null) {
            if (mListener != null) {
                mListener.onUpdateComplete(false, mPhoneNumber, false);
            }
            return;
        }
        play(show, isNetShow);
    }

    private void play(MvDetail show, boolean isNetShow) {
        mShowInfo = show;
        downloadContactShow(show);
        // mFileAlreadyExists is read right after downloadContactShow. When it is true, no
        // real-time download is queued.
        if (!mFileAlreadyExists) {
            optRealTimeDownload(show, isNetShow, isNetShow);
        }
    }

    @Override
    public void cancel() {
        // Set before the request and download are cancelled, so callbacks that still arrive see
        // the flag and stay quiet.
        mIsCanceled = true;
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mDownLoader != null) {
            mDownLoader.cancel();
        }
    }

    @Override
    public boolean onPhoneShowDownloadSuccess(String showId) {
        // Returns true only for this task's own show, telling the caller the id was handled. A
        // showId from another task returns false and the listener is not called.
        if (mShowInfo != null && TextUtils.equals(showId, mShowInfo.id)) {
            // Set even when the task was cancelled; only the listener call depends on
            // cancellation.
            mDownloadComplete = true;
            if (!mIsCanceled && mListener != null) {
                // supportHD is true only when the file was not already on disk before this task
                // started the download.
                mListener.onUpdateComplete(true, mPhoneNumber, !mFileAlreadyExists);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onPhoneShowDownloadFailed(String showId) {
        // The same id match as success, so a failure of another task's show is left to that task.
        if (mShowInfo != null && TextUtils.equals(showId, mShowInfo.id)) {
            if (!mIsCanceled && mListener != null) {
                mListener.onUpdateComplete(false, mPhoneNumber, false);
            }
            return true;
        }
        return false;
    }
}
