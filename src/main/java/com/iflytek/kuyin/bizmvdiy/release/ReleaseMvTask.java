/*
 * Runs one background publish job for a user-made work: it uploads local files through the
 * multi-file uploader, saves a local audio track as a ring first when the ring item has no id,
 * then sends a protobuf save request for the work and reports the result. Results go two ways: to
 * the IRelsaseMvListener callbacks, which stop after cancel(), and, posted to the main looper, to
 * the floating top window and a system notification. Uploaded URLs and the saved ring id stay on
 * the instance, so a later run() can skip finished steps. Stats events carry fields passed in
 * earlier through sysnStatInfo, and the window's clicks go back to the center manager for cancel,
 * retry or opening the detail page.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.NotificationMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingResult;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.upload.MultiFileOSSUploader;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.SelectPhotoManager;
import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.release.http.SaveMvRequestParams;
import com.iflytek.kuyin.bizmvdiy.release.http.SaveMvResult;
import com.iflytek.kuyin.service.entity.SaveMVRequestProtobuf;
import com.iflytek.kuyin.service.entity.SaveRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.utility.TextCounter;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Implements the uploader callbacks, the top window click callbacks, and Runnable, so run() both
 * starts the job and restarts it after a failure.
 */
public class ReleaseMvTask
        implements MultiFileOSSUploader.OnUploadListener, ReleaseMvAlertWindowManager.IReleaseAlertWinClickListener, Runnable {
    private static final String TAG = "ReleaseMvTask";

    /**
     * 主线程更新UI需要使用
     */
    private Context mContext;

    /**
     * Task id that keys the top window, the PendingIntent request code and every call into the
     * center manager.
     */
    private int mId;
    private String mName;
    private String mDesc;
    private ArrayList<String> mLabels;
    private String mThumbPath;
    private String mVideoPath;
    /**
     * Local files uploaded when mDiyType is not 1; they are deleted after a successful publish on
     * that path.
     */
    private ArrayList<String> mWorkPaths;
    private ArrayList<SelectedPhoto> mSelectedPhotos;
    /**
     * A value of 1 selects the thumbnail-plus-video upload; other values upload mWorkPaths.
     */
    private int mDiyType;
    private boolean mPostPublic;
    /**
     * Passed to requestMvSave as actNewNo and sent only when non-empty.
     */
    private String mColId;
    private String mActId;
    /**
     * An empty id means the audio file must be uploaded and saved as a ring first; onUploadSuccess
     * fills url and mSaveRingListener fills id.
     */
    private RingResItem mRingItem;
    /**
     * Cleared by cancel(); each notify step checks both this and mCancel before calling it.
     */
    private IRelsaseMvListener mListener;
    /**
     * 发布成功后返回的作品编号
     */
    private String mMvId;

    /**
     * Kept so cancel() can stop an upload that is still running.
     */
    private MultiFileOSSUploader mUploadHelper;

    /**
     * Handle of the pending work save request, kept for cancel().
     */
    private BaseRequest mPostRequest;

    /**
     * Handle of the pending ring save request, kept for cancel().
     */
    private BaseRequest mSaveRingRequest;

    public ReleaseMvTask(Context context,
                         int taskId,
                         String name,
                         String desc,
                         ArrayList<String> labels,
                         String thumbPath,
                         String videoPath,
                         ArrayList<String> workPaths,
                         ArrayList<SelectedPhoto> selphotos,
                         int diyType,
                         boolean postPublic,
                         String colId,
                         String actId,
                         RingResItem ringResItem,
                         IRelsaseMvListener listener) {
        this.mContext = context;
        this.mId = taskId;
        this.mName = name;
        this.mDesc = desc;
        this.mLabels = labels;
        this.mThumbPath = thumbPath;
        this.mVideoPath = videoPath;
        this.mWorkPaths = workPaths;
        this.mDiyType = diyType;
        this.mPostPublic = postPublic;
        this.mColId = colId;
        this.mActId = actId;
        this.mRingItem = ringResItem;
        this.mListener = listener;
        // Copies selphotos into a list owned by the task, so stats read this copy rather than the
        // caller's list; a null selphotos throws here.
        this.mSelectedPhotos = new ArrayList<>();
        this.mSelectedPhotos.addAll(selphotos);
        mCancel = false;
    }

    //标记位是否取消视频发布
    private boolean mCancel = false;
    /**
     * Public and read by onClickCancel, onClickMv and getPendingIntent; it goes UNINIT to UPLOAD,
     * then SUCCESS or FAIL, and back to UPLOAD on a retry.
     */
    public int mTaskStatus = RELEASE_STATUS_UNINIT;

    /**
     * The two constant families share the values 0 to 3 but are never mixed: RELEASE_STATUS_* go
     * into mTaskStatus, while RELEASE_FAIL_STATUS_* go to onReleaseFail and pick the failure
     * texts.
     */
    public static final int RELEASE_STATUS_UNINIT = 0;
    private static final int RELEASE_FAIL_STATUS_NORMAL = 0;
    public static final int RELEASE_STATUS_UPLOAD = 1;
    private static final int RELEASE_FAIL_STATUS_UPLOAD = 1;
    public static final int RELEASE_STATUS_SUCCESS = 2;
    private static final int RELEASE_FAIL_STATUS_POST = 2;
    public static final int RELEASE_STATUS_FAIL = 3;
    private static final int RELEASE_FAIL_STATUS_BALCKLIST = 3;
    private static final int RELEASE_FAIL_STATUS_SAVERING = 4;
    private static final int RELEASE_FAIL_STATUS_POST_NETERR = 5;
    private static final int RELEASE_FAIL_STATUS_SAVERING_NETERR = 6;

    private boolean mHasStatOnRelease;

    public static final String EXTRA_MV_ID = "mv_id";
    public static final String EXTRA_TASK_ID = "task_id";

    /**
     * Success and failure notifications both broadcast this action; a receiver tells them apart by
     * whether EXTRA_MV_ID or EXTRA_TASK_ID is present.
     */
    public static final String ACTION_NOTIMSG_CLICK = "com.iflytek.android.mvdiy.action.notification.CLICK_" + AppConfig.AN;


    /**
     * Null until the save request succeeds.
     */
    public String getMvId() {
        return mMvId;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // The flag is set and the listener dropped before the handles are cancelled, so callbacks
        // that still arrive never reach the listener. The window updates posted by the notify
        // methods do not check this flag.
        mCancel = true;
        mListener = null;
        if (mUploadHelper != null) {
            // Each handle is cancelled and then nulled, so a second cancel() only sets the flag
            // again.
            mUploadHelper.cancel();
            mUploadHelper = null;
        }

        if (mSaveRingRequest != null) {
            mSaveRingRequest.cancel();
            mSaveRingRequest = null;
        }

        if (mPostRequest != null) {
            mPostRequest.cancel();
            mPostRequest = null;
        }
    }

    //视频文件上传完毕获得的URL，重试时重复使用
    private String mThumbUrl;
    private String mVideoUrl;
    /**
     * A non-empty list means the upload step finished; run() checks it together with the ring id
     * to choose the shortcut.
     */
    private ArrayList<String> mWorkUrls;

    @Override
    public void run() {
        Logger.log().e(TAG, "run:" + mId);
        // Shortcut for a retry. Example: files were uploaded, the ring was saved, then the save
        // request failed on the network; the next run() goes straight to the save request with the
        // cached URLs. If the ring save failed instead, the id is still empty and the else branch
        // uploads every file again.
        if (ListUtils.isNotEmpty(mWorkUrls) && StringUtil.isNotEmpty(mRingItem.id)) {
            // 文件已上传且铃声已保存
            mTaskStatus = RELEASE_STATUS_UPLOAD;
            if (mListener != null && !mCancel) {
                mListener.onReleaseStart(mId);
            }

            // The top window must be touched on the main thread; on this path it shows the cached
            // remote thumbnail URL, not a local path.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            ReleaseMvAlertWindowManager.getInstance().showTopWindow(mId, mThumbUrl, ReleaseMvTask.this);
                        }
                    }
            );

            // 重复使用视频文件上传URL，进入发布流程
            notifyUploadProcess(100);
            // mColId goes in as the activity number argument.
            requestMvSave(mThumbUrl, mRingItem == null ? null : mRingItem.id, mName, mDesc, mLabels, mWorkUrls, mPostPublic, mDiyType, mColId);
        } else {
            // 文件还没上传过，或者前面铃声保存失败
            mUploadHelper = new MultiFileOSSUploader(mContext);
            ArrayList<String> reqFiles = new ArrayList<>();
            // Order matters, because onUploadSuccess reads URLs by position: thumbnail at 0, video
            // at 1, or the work files in order.
            if (mDiyType == 1) {
                reqFiles.add(mThumbPath);
                reqFiles.add(mVideoPath);
            } else {
                reqFiles.addAll(mWorkPaths);
            }

            // Audio is appended last only when no ring id exists; onUploadSuccess then treats the
            // last URL as the ring URL.
            if (StringUtil.isEmptyOrWhiteBlack(mRingItem.id)) {
                reqFiles.add(mRingItem.audioPath);
            }

            mUploadHelper.startUpload(reqFiles, this);
            mTaskStatus = RELEASE_STATUS_UPLOAD;

            if (mListener != null && !mCancel) {
                mListener.onReleaseStart(mId);
            }

            // Shows the local thumbnail, or the first work path; it passes null when mWorkPaths is
            // empty.
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mDiyType == 1) {
                                ReleaseMvAlertWindowManager.getInstance().showTopWindow(mId, mThumbPath, ReleaseMvTask.this);
                            } else {
                                ReleaseMvAlertWindowManager.getInstance().showTopWindow(mId, ListUtils.isEmpty(mWorkPaths)? null: mWorkPaths.get(0), ReleaseMvTask.this);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Parameters of the previous save request, compared by requestMvSave to decide whether to
     * reuse mLastToken; mLastUrls starts null, so the first call with a real list always makes a
     * new token.
     */
    private String mLastThumbUrl = "", mLastBgmId = "", mLastToken = "", mLastName = "", mLastDesc = "";
    private ArrayList<String> mLastUrls;
    private boolean mLastPublic = false;

    /**
     * 视频保存
     *
     * @param thumbUrl 封面图片地址
     * @param ringNo   铃声编号
     * @param name     作品名称
     * @param labels   标签
     * @param files    上传后的作品文件地址
     * @param isPublic 是否公开
     * @param restype  作品类型
     * @param actNewNo 参与活动编号
     */
    private void requestMvSave(String thumbUrl, String ringNo, String name, String desc, ArrayList<String> labels, ArrayList<String> files, boolean isPublic, int restype, String actNewNo) {
        // Switches the window text to the releasing tip before the request goes out.
        notifyUploadTip(true);


        SaveMVRequestProtobuf.SaveMVRequest.Builder builder = SaveMVRequestProtobuf.SaveMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setTitle(name);
        builder.setDesc(desc);
        if (ListUtils.isNotEmpty(labels)) {
            builder.addAllLabels(labels);
        }
        // Public maps to 1 and private to 0.
        builder.setPub(isPublic ? 1 : 0);
        builder.addAllUrls(files);
        builder.setRestype(restype);
        builder.setRingno(ringNo);
        // Source is 0 for restype 1 and 1 for every other type.
        if (restype == 1) {
            builder.setSource(0);
        } else {
            builder.setSource(1);
        }

        // Strings are compared ignoring case, but the URL list is compared by reference. A retry
        // through run() passes the same mWorkUrls object and so keeps the token, while a fresh
        // upload builds a new list and gets a new token. A null ringNo or thumbUrl never matches.
        if (mLastThumbUrl.equalsIgnoreCase(thumbUrl)
                && mLastBgmId.equalsIgnoreCase(ringNo)
                && mLastName.equalsIgnoreCase(name)
                && mLastDesc.equalsIgnoreCase(desc)
                && mLastUrls == files
                && mLastPublic == isPublic) {
            //用户多次点击视频发布可以合并任务，但是参数必须完全一致
            if (StringUtil.isEmptyOrWhiteBlack(mLastToken)) {
                // A random UUID with its dashes removed, which gives 32 hex characters.
                mLastToken = UUID.randomUUID().toString().replace("-", "");
            }
        } else {
            mLastToken = UUID.randomUUID().toString().replace("-", "");
        }

        // Stored after the comparison, so the next call is checked against this request.
        mLastThumbUrl = thumbUrl;
        mLastBgmId = ringNo;
        mLastName = name;
        mLastDesc = desc;
        mLastUrls = files;
        mLastPublic = isPublic;

        builder.setToken(mLastToken);
        builder.setSpic(thumbUrl);
        // actnewno comes from mColId and actno from mActId; each is set only when non-empty.
        if (StringUtil.isNotEmpty(actNewNo)) {
            builder.setActnewno(actNewNo);
        }
        if (StringUtil.isNotEmpty(mActId)) {
            builder.setActno(mActId);
        }

        SaveMvRequestParams params = new SaveMvRequestParams(builder.build());
        // The handle is kept so cancel() can abort the request.
        mPostRequest = KuYinRequestAPI.getInstance().request(params).enqueue(mPostListener, null);

    }

    /**
     * 保存视频监听
     */
    private OnRequestListener mPostListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult baseResult) {
            // retcode "4000" takes the success path too, alongside requestSuccess().
            if ((baseResult.requestSuccess() || "4000".equals(baseResult.retcode))) {
                statOnRelease(true, true, null);
                RedPointManager.getInstance().setHasNewDiyMv();
                RedPointManager.getInstance().updateDiyMvCount(true);

                // On the camera path a background thread copies the video into a folder path built
                // from mName, then deletes the original. If the copy throws IOException, the
                // delete is skipped.
                if (mDiyType == 1) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Logger.log().e("ReleaseMvTask", "去拍发布成功，删除文件");
                                FileHelper.copyFile(mVideoPath, FolderMgr.getInstance().getMvDiyVideoPath(mName));
                                File file = new File(mVideoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();


                } else {
                    // On the other path the photo selection is cleared, and the work files are
                    // deleted on a background thread.
                    SelectPhotoManager.unInit();
                    new Thread() {
                        @Override
                        public void run() {
                            Logger.log().e("ReleaseMvTask", "音乐相册发布成功，删除文件");
                            for (String path : mWorkPaths) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }.start();
                }

                // Casts to SaveMvResult. The id and SUCCESS are set before the posted runnable
                // runs, so the notification's PendingIntent carries EXTRA_MV_ID.
                mMvId = ((SaveMvResult) baseResult).id;
                mTaskStatus = RELEASE_STATUS_SUCCESS;
                if (mListener != null && !mCancel) {
                    mListener.onReleaseSuccess(mId);
                }

                MvDiyCenterMgr.getInstance().delFile();
                // Posts the success state to the window and shows a notification with a random
                // success tip.
                new Handler(Looper.getMainLooper()).post(
                        new Runnable() {
                            @Override
                            public void run() {
                                ReleaseMvAlertWindowManager.getInstance().updateCurrentTopWindowSuccess(mId,
                                        mContext.getString(R.string.biz_mvdiy_release_success_alert_tip),
                                        ReleaseMvTask.this);
                                NotificationMgr.startMvDiyNotify(mContext, mContext.getString(R.string.biz_mvdiy_release_success_noti_title),
                                        getSuccessNotiTip(),
                                        getPendingIntent(mContext));

                            }
                        }
                );

                // 40s都没人碰一下上传成功的窗口彻底消掉
                new Handler(Looper.getMainLooper())
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // 有可能用户已经把任务取消
                                        if (ReleaseMvAlertWindowManager.getInstance().getCurrentShowId()
                                                == mId) {
                                            ReleaseMvAlertWindowManager.getInstance().clearCurrentTopWindow();
                                        }


                                        // 这里一定要清掉 任务列表
                                        MvDiyCenterMgr.getInstance().removeReleaseTask(mId);


                                    }
                                },
                                40000
                        );

                // Shows the coin toast only when coins are above zero and a mine module is routed;
                // the 3 is passed through as is.
                if (((SaveMvResult) baseResult).coin > 0) {
                    if (Router.getInstance().getMineImpl() != null) {
                        Router.getInstance().getMineImpl().showCoinTipToast(
                                mContext, 3, "创作视频铃声", ((SaveMvResult) baseResult).coin);
                    }
                }
            } else {
                // Blacklist and other server failures get separate fail statuses and stat reasons;
                // both show the release-failed texts.
                if (baseResult.isBlackList()) {
                    statOnRelease(true, false, "用户黑名单");
                    notifyUploadError(RELEASE_FAIL_STATUS_BALCKLIST, "");
                } else {
                    statOnRelease(true, false, baseResult.retdesc);
                    notifyUploadError(RELEASE_FAIL_STATUS_POST, "");
                }
            }
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            // Any network or transport failure of the save request ends up here.
            statOnRelease(true, false, "网络异常");
            notifyUploadError(RELEASE_FAIL_STATUS_POST_NETERR, "");
        }
    };

    /**
     * On success it writes the returned id into mRingItem, so a later run() sees the ring as
     * saved, and then sends the work save request. A null or unsuccessful result counts as a ring
     * save failure.
     */
    private OnRequestListener mSaveRingListener = new OnRequestListener<BaseResult>() {
        @Override
        public void onResponse(BaseResult baseResult) {
            if (baseResult != null && baseResult.requestSuccess()) {
                SaveRingResult saveRingResult = (SaveRingResult) baseResult;
                mRingItem.id = saveRingResult.id;
                requestMvSave(mThumbUrl, mRingItem == null ? null : mRingItem.id, mName, mDesc, mLabels, mWorkUrls, mPostPublic, mDiyType, mColId);
            } else {
                statOnRelease(true, false, "本地音频创作作品失败");
                notifyUploadError(RELEASE_FAIL_STATUS_SAVERING, "");
            }
        }

        @Override
        public void onRequestFailed(int code, String msg) {
            statOnRelease(true, false, "本地音频创作作品失败");
            notifyUploadError(RELEASE_FAIL_STATUS_SAVERING_NETERR, "");
        }
    };

    /**
     * Builds the ring save request from mRingItem, whose url was set by onUploadSuccess;
     * visibility 0 and diy type 3 are fixed. The audio format is 2 when the path ends with "aac"
     * in any case, otherwise 1, and is left unset for a null path. The file size is cast to int.
     */
    private void requestRingSave() {
        SaveRingRequestProtobuf.SaveRingRequest.Builder builder = SaveRingRequestProtobuf.SaveRingRequest.newBuilder();
        builder.setName(mRingItem.title);
        builder.setVisible(0);
        builder.setUrl(mRingItem.url);
        builder.setAudioSize((int) FileHelper.getFileSize(mRingItem.audioPath));
        builder.setDiyType(3);
        if (mRingItem.audioPath != null) {
            if (mRingItem.audioPath.toLowerCase().endsWith("aac")) {
                builder.setAudioFormat(2);
            } else {
                builder.setAudioFormat(1);
            }
        }

        //同一个音频文件重复操作时复用token
        if (StringUtil.isEmptyOrWhiteBlack(mLastAudioToken)) {
            mLastAudioPath = mRingItem.audioPath;
            mLastAudioToken = MD5Helper.md5Encode(mRingItem.audioPath) + UUID.randomUUID().toString().replace("-", "");
        } else if (mLastAudioPath == null || !mLastAudioPath.equalsIgnoreCase(mRingItem.audioPath)) {
            mLastAudioPath = mRingItem.audioPath;
            mLastAudioToken = MD5Helper.md5Encode(mRingItem.audioPath) + UUID.randomUUID().toString().replace("-", "");
        }

        builder.setStid(mLastAudioToken);
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        SaveRingRequestParams params = new SaveRingRequestParams(builder.build());
        // Kept so cancel() can abort the request.
        mSaveRingRequest = KuYinRequestAPI.getInstance().request(params).enqueue(mSaveRingListener, null);
    }

    /**
     * 记录上一次本地音频路径及token，相同音频文件再次操作时复用
     */
    private String mLastAudioPath, mLastAudioToken;

    /**
     * Sets FAIL first, so the posted runnable builds a PendingIntent with EXTRA_TASK_ID. The
     * save-stage statuses POST, POST_NETERR and BLACKLIST use the release-failed texts; UPLOAD,
     * SAVERING and SAVERING_NETERR use the upload-failed texts. Every caller shown passes an empty
     * failDesc.
     */
    private void notifyUploadError(final int failStatus, String failDesc) {
        mTaskStatus = RELEASE_STATUS_FAIL;

        if (mListener != null && !mCancel) {
            mListener.onReleaseFail(mId, failStatus, failDesc);
        }

        String finalTip;
        String finalTitle;
        if (failStatus == RELEASE_FAIL_STATUS_POST_NETERR || failStatus == RELEASE_FAIL_STATUS_POST || failStatus == RELEASE_FAIL_STATUS_BALCKLIST) {
            finalTitle = mContext.getString(R.string.biz_mvdiy_release_fail_noti_title);
            finalTip = mContext.getString(R.string.biz_mvdiy_release_fail_alert_tip);
        } else {
            finalTitle = mContext.getString(R.string.biz_mvdiy_upload_fail_noti_title);
            finalTip = mContext.getString(R.string.biz_mvdiy_upload_fail_alert_tip);
        }

        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        ReleaseMvAlertWindowManager.getInstance().updateCurrentTopWindowFail(mId,
                                finalTip, ReleaseMvTask.this);
                        // The failure notification has a title but no body text.
                        NotificationMgr.startMvDiyNotify(mContext, finalTitle,
                                null, getPendingIntent(mContext));
                    }
                }
        );
    }

    /**
     * Progress comes from the uploader; run() passes 100 when it skips the upload. The window
     * update is posted whether or not the task was cancelled.
     */
    private void notifyUploadProcess(final int process) {
        if (mListener != null && !mCancel) {
            mListener.onReleaseProgress(mId, process);
        }

        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        ReleaseMvAlertWindowManager.getInstance().updateCurrentTopWindowProcess(mId,
                                process, ReleaseMvTask.this);
                    }
                }
        );
    }

    /**
     * True selects the releasing tip and false the uploading tip; every call shown passes true.
     */
    private void notifyUploadTip(boolean isReleasing) {
        String uploadDesc = mContext.getString(R.string.biz_mvdiy_upload_ing_alert_tip);
        final String finalDesc = isReleasing ? mContext.getString(R.string.biz_mvdiy_release_ing_alert_tip) : uploadDesc;
        new Handler(Looper.getMainLooper()).post(
                new Runnable() {
                    @Override
                    public void run() {
                        ReleaseMvAlertWindowManager.getInstance().updateCurrentTopWindowTip(mId,
                                finalDesc, ReleaseMvTask.this);
                    }
                }
        );
    }

    /**
     * URL positions mirror the reqFiles order built in run(). Example, camera path without a ring
     * id: files [thumb, video, audio] give urls [t, v, a], so the ring url is a, the thumb is t,
     * the video is v, and the works are subList(1, 2) = [v].
     */
    @Override
    public void onUploadSuccess(ArrayList<String> urls) {
        Logger.log().e(TAG, "file upload success");

        // The audio was uploaded last. Example, album path with three photos: [p1, p2, p3, a]
        // gives thumb p1, works [p1, p2, p3] and ring url a.
        if (StringUtil.isEmptyOrWhiteBlack(mRingItem.id)) {
            mRingItem.url = urls.get(urls.size() - 1);
            if (mDiyType == 1) {
                mThumbUrl = urls.get(0);
                mVideoUrl = urls.get(1);
                mWorkUrls = new ArrayList<>();
                mWorkUrls.addAll(urls.subList(1, urls.size() - 1));
            } else {
                mThumbUrl = urls.get(0);
                mWorkUrls = new ArrayList<>();
                mWorkUrls.addAll(urls.subList(0, urls.size() - 1));
            }

            requestRingSave();
        } else {
            // No audio was uploaded. The camera works are everything from index 1, and the album
            // path uses the uploader's list itself as mWorkUrls.
            if (mDiyType == 1) {
                mThumbUrl = urls.get(0);
                mVideoUrl = urls.get(1);
                mWorkUrls = new ArrayList<>();
                mWorkUrls.addAll(urls.subList(1, urls.size()));
            } else {
                mThumbUrl = urls.get(0);
                mWorkUrls = urls;
            }
            requestMvSave(mThumbUrl, mRingItem == null ? null : mRingItem.id, mName, mDesc, mLabels, mWorkUrls, mPostPublic, mDiyType, mColId);
        }
    }

    /**
     * Any upload failure ends the job with the upload fail status; the cached URLs are left as
     * they were.
     */
    @Override
    public void onUploadFail(ArrayList<String> reqFiles) {
        Logger.log().e(TAG, "file upload fail");
        statOnRelease(true, false, "文件上传失败");
        notifyUploadError(RELEASE_FAIL_STATUS_UPLOAD, "");
    }

    @Override
    public void onUploadProgress(int progress) {
        Logger.log().e(TAG, "file upload progress:" + progress);
        notifyUploadProcess(progress);
    }

    /**
     * The second argument is true unless the task has already succeeded.
     */
    @Override
    public void onClickCancel() {
        MvDiyCenterMgr.getInstance().cancelReleaseTask(mId, mTaskStatus != RELEASE_STATUS_SUCCESS);
    }

    /**
     * After a success it opens the detail page for mMvId and removes the task with false; after a
     * failure it asks the manager to retry. Clicks during UNINIT or UPLOAD do nothing.
     */
    @Override
    public void onClickMv() {
        if (mTaskStatus == RELEASE_STATUS_SUCCESS) {
            if (Router.getInstance().getMVRingImpl() != null) {
                Router.getInstance().getMVRingImpl().goMVDetail(mContext, mMvId, true);
            }
            MvDiyCenterMgr.getInstance().cancelReleaseTask(mId, false);
        }
        //重试
        else if (mTaskStatus == RELEASE_STATUS_FAIL) {
            MvDiyCenterMgr.getInstance().retryReleaseTask(mId);
        }
    }

    /**
     * Uses mId as the request code, so each task keeps its own PendingIntent, and
     * FLAG_UPDATE_CURRENT replaces old extras. The package is set to this app. It returns null
     * while the status is UNINIT or UPLOAD.
     */
    private PendingIntent getPendingIntent(Context context) {
        PendingIntent pendingIntent = null;
        if (mTaskStatus == RELEASE_STATUS_SUCCESS) {
            Intent diyIntent = new Intent(ACTION_NOTIMSG_CLICK);
            diyIntent.setPackage(context.getPackageName());
            diyIntent.putExtra(EXTRA_MV_ID, mMvId);
            pendingIntent = PendingIntent.getBroadcast(context, mId, diyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (mTaskStatus == RELEASE_STATUS_FAIL) {
            Intent diyIntent = new Intent(ACTION_NOTIMSG_CLICK);
            diyIntent.setPackage(context.getPackageName());
            diyIntent.putExtra(EXTRA_TASK_ID, String.valueOf(mId));
            pendingIntent = PendingIntent.getBroadcast(context, mId, diyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Reads a JSON config with "al" and "ca" string arrays. Each list falls back to its resource
     * array when parsing fails or the key is missing or empty. Example: {"al":["x"]} gives album
     * ["x"] and the camera tips from resources; a random entry is then picked for the current
     * type.
     */
    private String getSuccessNotiTip() {
        String mvDiyTip = GlobalConfigCenter.getInstance().getMvDiySucNotiTip();
        List<String> albumTip = new ArrayList<>(), cameraTip = new ArrayList<>();

        JSONObject obj = null;
        try {
            // A parse exception is only logged; obj stays null and the resource arrays are used.
            obj = JSON.parseObject(mvDiyTip);
        } catch (Exception e) {
            Logger.log().e(TAG, "success tip config parse fail");
        }
        if (obj == null) {
            albumTip = Arrays.asList(mContext.getResources().getStringArray(R.array.biz_mvdiy_mv_diy_suc_album_tip));
            cameraTip = Arrays.asList(mContext.getResources().getStringArray(R.array.biz_mvdiy_mv_diy_suc_camera_tip));
        } else {
            if (obj.containsKey("al")) {
                JSONArray albumTipArray = obj.getJSONArray("al");
                if (ListUtils.isNotEmpty(albumTipArray)) {
                    for (Object a : albumTipArray) {
                        albumTip.add((String) a);
                    }
                }
            }
            if (obj.containsKey("ca")) {
                JSONArray cameraTipArray = obj.getJSONArray("ca");
                if (ListUtils.isNotEmpty(cameraTipArray)) {
                    for (Object a : cameraTipArray) {
                        cameraTip.add((String) a);
                    }
                }
            }
        }

        if (ListUtils.isEmpty(albumTip)) {
            albumTip = Arrays.asList(mContext.getResources().getStringArray(R.array.biz_mvdiy_mv_diy_suc_album_tip));
        }

        if (ListUtils.isEmpty(cameraTip)) {
            cameraTip = Arrays.asList(mContext.getResources().getStringArray(R.array.biz_mvdiy_mv_diy_suc_camera_tip));
        }

        return mDiyType == 1 ? cameraTip.get(new Random().nextInt(cameraTip.size())) : albumTip.get(new Random().nextInt(albumTip.size()));
    }

    /**
     * Every callback carries the task id; none is called after cancel() or while mCancel is set.
     */
    public interface IRelsaseMvListener {
        void onReleaseStart(int taskId);

        void onReleaseFail(int taskId, int failStatus, String failDesc);

        void onReleaseSuccess(int taskId);

        void onReleaseProgress(int taskId, int process);
    }

    /**
     * Stat-only fields, set by sysnStatInfo and read only by statOnRelease.
     */
    private int mHotLabelNum, mCusLabelNum, mPauseNo, mFilterNum;
    private String mActNm, mFilterId, mFilterNm;
    private int mRateType;

    private boolean mNextByUser, mHasVipFilter;
    private long mRecordTime;

    /**
     * Must be called before the result arrives; otherwise the default zero, null and false values
     * are reported.
     */
    public void sysnStatInfo(int hotLabelNum, int cusLabelNum, String actNm, long recordTime,
                             boolean nextByUser, String filterId, String filterNm, int filterNum,
                             boolean hasVipFilter, int pauseNo, int rateType) {
        this.mHotLabelNum = hotLabelNum;
        this.mCusLabelNum = cusLabelNum;
        this.mActNm = actNm;
        this.mRecordTime = recordTime;
        this.mNextByUser = nextByUser;
        this.mFilterId = filterId;
        this.mFilterNm = filterNm;
        this.mFilterNum = filterNum;
        this.mHasVipFilter = hasVipFilter;
        this.mPauseNo = pauseNo;
        this.mRateType = rateType;
    }

    /**
     * Builds the event map; every caller shown passes isResult true. Labels are joined with "|":
     * ["a","b","c"] gives "a|b|c" with count 3, and all label keys are left out when there are no
     * labels.
     */
    private void statOnRelease(boolean isResult, boolean isSuccess, String reason) {
        HashMap<String, String> params = new HashMap<>();

        StringBuilder labelStr = new StringBuilder();
        if (ListUtils.isNotEmpty(mLabels)) {
            int labelCount = mLabels.size();
            for (int i = 0; i < labelCount; i++) {
                labelStr.append(mLabels.get(i));
                if (labelCount > i + 1)
                    labelStr.append("|");
            }
            params.put("d_labels", labelStr.toString());
            params.put("d_labelno", String.valueOf(labelCount));
            params.put("d_hotlabno", String.valueOf(mHotLabelNum));
            params.put("d_writelabno", String.valueOf(mCusLabelNum));
        }
        params.put("d_titleno", String.valueOf(TextCounter.countTextLength(mName)));
        params.put("d_descno", String.valueOf(TextCounter.countTextLength(mDesc)));

        if (mRingItem != null) {
            params.put("d_ringno", mRingItem.id);
            params.put("d_singer", mRingItem.singer);
            params.put("d_ringname", mRingItem.title);
            params.put("d_authorid", mRingItem.usid);
            params.put("d_lrc", StringUtil.isEmptyOrWhiteBlack(mRingItem.lrc) ? "0" : "1");
        }

        // With an activity id it sends d_fromcamp "0" and the id; without one, d_campaignid is
        // "1".
        if (StringUtil.isNotEmpty(mActId)) {
            params.put("d_fromcamp", "0");
            params.put("d_campaignid", mActId);
            if (StringUtil.isNotEmpty(mActNm)) {
                params.put("d_campaignname", mActNm);
            }
        } else {
            params.put("d_campaignid", "1");
        }

        String opeId;
        // A mDiyType of 0 uses the album event ids and keys; any other value uses the camera ones.
        if (mDiyType == 0) {
            if (isResult) {
                opeId = "FT29024";
                params.put("d_result", isSuccess ? "0" : "1");
                params.put("d_reason", reason);
            } else {
                opeId = "FT29023";
            }

            params.put("d_srcpage", "0701");
            params.put("d_locpage", "0907");
            params.put("d_locname", "相册信息编辑页");

            params.put("d_photono", ListUtils.isEmpty(mWorkPaths) ? "0" : String.valueOf(mWorkPaths.size()));
            params.put("d_size", String.valueOf(mRateType));

            // Flags are set if any selected photo was taken or edited; as with d_result, "0" means
            // yes and "1" means no.
            boolean hasTake = false, hasEdit = false;
            for (SelectedPhoto photo : mSelectedPhotos) {
                if (photo.getPhoto().mTakedIme) {
                    hasTake = true;
                }

                if (photo.mUserMofied) {
                    hasEdit = true;
                }
            }
            params.put("d_editornot", hasEdit ? "0" : "1");
            params.put("d_photoornot", hasTake ? "0" : "1");

            // Audio under the external storage root gives d_locmusic "0", and d_lockuyin is "0"
            // only if the path also contains the FolderMgr base dir. Every other case, including
            // no audio path, gives "1" for both.
            if (StringUtil.isNotEmpty(mRingItem.audioPath)) {
                if (mRingItem.audioPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    params.put("d_locmusic", "0");
                    if (mRingItem.audioPath.contains(FolderMgr.getInstance().getBaseDir())) {
                        params.put("d_lockuyin", "0");
                    } else {
                        params.put("d_lockuyin", "1");
                    }
                } else {
                    params.put("d_locmusic", "1");
                    params.put("d_lockuyin", "1");
                }
            } else {
                params.put("d_locmusic", "1");
                params.put("d_lockuyin", "1");
            }
        } else {
            if (isResult) {
                opeId = "FT28017";
                params.put("d_result", isSuccess ? "0" : "1");
                params.put("d_reason", reason);
            } else {
                opeId = "FT28016";
            }
            // Milliseconds are turned into whole seconds: 12,345 gives 12.
            params.put("d_shottime", String.valueOf((int) (mRecordTime / 1000)));
            params.put("d_srcpage", "0801");
            params.put("d_locpage", "0803");
            params.put("d_locname", "去拍信息编辑页");
            params.put("d_endtype", mNextByUser ? "1" : "0");
            params.put("d_filterid", mFilterId);
            params.put("d_filtername", mFilterNm);
            params.put("d_filterno", String.valueOf(mFilterNum));
            params.put("d_vipfilter", mHasVipFilter ? "0" : "1");
            params.put("d_shottype", "0");
            params.put("d_pauseno", String.valueOf(mPauseNo));

            // The byte length is divided by 1024 as a float: 2,048,000 bytes gives "2000.0", and a
            // missing file has length 0, which gives "0.0".
            File videoFile = new File(mVideoPath);
            long size = videoFile.length();
            float sizeKB = size;
            params.put("d_filesize", String.valueOf(sizeKB / 1024));
            params.put("d_size", String.valueOf(mRateType));
        }

        // Activity source fields are read from the center manager at the time of the event.
        params.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        params.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        params.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);

        StatsHelper.onOptEvent(opeId, params);
    }


}
