/*
 * Presenter for the short-video detail page: it loads one video's details, routes the user to a
 * companion app, and reports playback and guide statistics. requestDetail builds a protobuf query,
 * enqueues it, and drives the view's waiting dialog, content, empty state or exit from the
 * response. clickGuide opens the companion app's custom-scheme link when that can be resolved.
 * Otherwise it offers or starts an APK download through downloadKuYin, depending on the
 * info-stream config. mDetailRequest is the one piece of state shared between requestDetail, its
 * callbacks and cancelRequest, and it decides whether a late callback still touches the view.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.corebusiness.appdownload.ApkDownloadItem;
import com.iflytek.corebusiness.appdownload.DownloadAppMgr;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.config.InfoStreamConfig;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailResult;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.service.entity.QueryMVDetailRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.AppUtil;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 短视频详情页面presenter
 **/
public class SmallVideoDetailViewHolderPresenter extends AbstractBasePresenter<SmallVideoDetailViewHolder> {
    /**
     * Display name of the companion app; it forms the downloaded APK's file name and the download
     * notice text, and is passed to the download item as the app label.
     */
    public static final String KUYIN_APPNAME = "酷音短视频";
    /**
     * Package name recorded on the download item next to the app label.
     */
    public static final String KUYIN_PACKAGENAME = "com.iflytek.kuyin";
    /**
     * Detail request in flight; cancelRequest sets it to null, and the callbacks treat null or
     * cancelled as a sign to drop the result.
     */
    private BaseRequest mDetailRequest;
    /**
     * Time of the last accepted play report, used by optPlayEvent to throttle. It starts at 0, so
     * the first call is always accepted.
     */
    private long mLastOptPlayEvent = 0;

    public SmallVideoDetailViewHolderPresenter(Context context, SmallVideoDetailViewHolder view, StatsLocInfo sInfo) {
        super(context, view, sInfo);
    }

    /**
     * Intentionally a no-op: loading is driven explicitly through requestDetail with a video id.
     */
    @Override
    public void loadData() {

    }

    public void requestDetail(String mVid) {
        // Cancelling the waiting dialog (for example with back) closes the whole page rather than
        // leaving an empty detail screen.
        mBaseView.showWaitingDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mBaseView.finishActivity();
            }
        });
        QueryMVDetailRequestProtobuf.QueryMVDetailRequest.Builder builder = QueryMVDetailRequestProtobuf.QueryMVDetailRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(mVid);
        QueryMvDetailParams queryMvDetailParams = new QueryMvDetailParams(builder.build());
        mDetailRequest = KuYinRequestAPI.getInstance().request(queryMvDetailParams).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult) {
                // Drops responses that arrive after cancelRequest has cancelled the request or
                // cleared the field, so a closed page is not updated.
                if (mDetailRequest == null || mDetailRequest.isCanceled()) {
                    return;
                }
                mBaseView.dismissWaitingDialog();
                // A null result only dismisses the dialog; no content or empty view is shown.
                if (null != baseResult) {
                    if (baseResult.requestSuccess()) {
                        // The cast relies on this request's success result being a
                        // QueryMvDetailResult.
                        QueryMvDetailResult queryMvDetailResult = (QueryMvDetailResult) baseResult;
                        mBaseView.onMvDetailRequestSuccess(queryMvDetailResult.mvDetail);
                    } else {
                        if (baseResult.retcode.equalsIgnoreCase("2006")) {//mv不存在，直接退出详情页
                            mBaseView.toast(R.string.biz_mv_already_deleted);
                            mBaseView.finishActivity();
                        } else {
                            mBaseView.showEmptyView(true, -1);
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(int code, String s) {
                if (mDetailRequest == null || mDetailRequest.isCanceled()) {
                    return;
                }
                mBaseView.dismissWaitingDialog();
                // -2: network error
                if (code == -2) {
                    mBaseView.showEmptyView(true, -2);
                } else {
                    mBaseView.showEmptyView(true, -1);
                }
            }
        }, null);
    }

    /**
     * Handles a tap on a guide button; type is reported as d_button. With no detail loaded yet, it
     * only asks the view to reload the current position. When the config exists and has download
     * switched off, nothing happens at all.
     */
    public void clickGuide(final MvDetail mvDetail, String type) {
        if (mvDetail == null) {
            mBaseView.loadCurPosData();
            return;
        }
        final InfoStreamConfig infoStreamConfig = GlobalConfigCenter.getInstance().getInfoStreamConfig();
        // A missing config is treated like download switched on: the app link is still tried, but
        // with no config the fallback download cannot run.
        if (infoStreamConfig == null || infoStreamConfig.getDlOn()) {
            // One map is shared by every report in this method, so keys added later also appear in
            // any event sent after them.
            final Map<String, String> an = new HashMap<>();
            an.put("d_videotype", String.valueOf(mvDetail.videoType));
            an.put("d_videoname", mvDetail.name);
            an.put("d_button", type);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String action = "kuyinmv://movie_detail?id=" + mvDetail.vid;
            intent.setData(Uri.parse(action));
            //判断是否安装
            if (AppUtil.isIntentAvailable(mContext,intent) && AppUtil.isActivityCanJump(mContext,intent)) {
                mContext.startActivity(intent);
                //FT59002上报ureult=2
                an.put("d_result", "2");
                if (mStsLocInfo != null) {
                    StatsHelper.onOptEvent("FT59002", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
                } else {
                    StatsHelper.onOptEvent("FT59002", an);
                }
            } else {
                if (infoStreamConfig != null) {
                    // showdlg true asks first through a dialog, and the download starts only from
                    // its button. False starts the download immediately.
                    if (infoStreamConfig.getShowdlg()) {//弹出窗口
                        final DownloadKuYinDialog downloadKuYinDialog = new DownloadKuYinDialog(mContext, new DownloadKuYinDialog.OnClickDownloadListener() {
                            @Override
                            public void onClickDownload() {
                                downloadKuYin(mvDetail, infoStreamConfig);
                            }
                        });
                        downloadKuYinDialog.show();
                        //FT59003
                        if (mStsLocInfo != null) {
                            // Sent before d_result is put into the shared map, so this event
                            // carries only the video and button keys.
                            StatsHelper.onOptEvent("FT59003", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
                        } else {
                            StatsHelper.onOptEvent("FT59003", an);
                        }
                    } else {//直接下载
                        downloadKuYin(mvDetail, infoStreamConfig);
                    }
                }
                // Reported as d_result 1 whenever the app could not be opened, whether a dialog
                // was shown, a download started, or (with a null config) neither.
                an.put("d_result", "1");
                if (mStsLocInfo != null) {
                    StatsHelper.onOptEvent("FT59002", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
                } else {
                    StatsHelper.onOptEvent("FT59002", an);
                }

            }
        }
    }

    /**
     * Queues the companion APK download and reports the start (FT59004) and the outcome (FT59005).
     * Nothing happens when the config is null.
     */
    private void downloadKuYin(final MvDetail mvDetail, final InfoStreamConfig infoStreamConfig) {
        if (infoStreamConfig != null) {
            String folderPath = FolderMgr.getInstance().getAppSaveDir();
            String filePath = folderPath + File.separator + KUYIN_APPNAME + ".apk";
            // Removes any earlier file at the target path, so the new task writes to an empty path
            // under the same name.
            FileHelper.deleteIfExist(filePath);
            ApkDownloadItem apkDownloadItem = new ApkDownloadItem(folderPath, KUYIN_APPNAME + ".apk", infoStreamConfig.getDlurl(mContext));
            apkDownloadItem.setAppInfo(KUYIN_PACKAGENAME, KUYIN_APPNAME);

            final Map<String, String> an = new HashMap<>();
            // Records how the download was reached: "1" when the config shows a dialog first, "2"
            // when it downloads directly.
            an.put("d_dialog", infoStreamConfig.getShowdlg() ? "1" : "2");
            an.put("d_videotype", String.valueOf(mvDetail.videoType));
            an.put("d_videoname", mvDetail.name);

            DownloadAppMgr.getInstance(mContext).addKuYinTask(apkDownloadItem, new DownloadAppMgr.OnTaskListener() {
                @Override
                public void onComplete() {
                    // The callbacks add d_result to the same map used for FT59004: "1" on
                    // completion, "3" on error.
                    an.put("d_result", "1");
                    if (mStsLocInfo != null) {
                        StatsHelper.onOptEvent("FT59005", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
                    } else {
                        StatsHelper.onOptEvent("FT59005", an);
                    }
                }

                @Override
                public void onError() {
                    an.put("d_result", "3");
                    if (mStsLocInfo != null) {
                        StatsHelper.onOptEvent("FT59005", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
                    } else {
                        StatsHelper.onOptEvent("FT59005", an);
                    }
                }
            }, KUYIN_APPNAME + "开始下载...");

            // Sent right after queueing, so this start event has only the dialog and video keys.
            if (mStsLocInfo != null) {
                StatsHelper.onOptEvent("FT59004", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
            } else {
                StatsHelper.onOptEvent("FT59004", an);
            }

        }


    }

    /**
     * Reports a playback result at most once per 500 ms; later calls inside the window are
     * dropped. For example, calls at t=1000 and t=1300 give one report, and a call at t=1600 is
     * reported again.
     */
    public void optPlayEvent(MvDetail mvDetail, long playTime, String result) {
        if (System.currentTimeMillis() - mLastOptPlayEvent >= 500) {
            mLastOptPlayEvent = System.currentTimeMillis();
            Map<String, String> an = new HashMap<>();
            int netWorkType = NetWorkUtil.getNetWorkType(mContext);
            // Maps the network type code to d_nettype: 0 becomes "2", 1 becomes "1", and any other
            // value becomes "0".
            if (netWorkType == 0) {
                an.put("d_nettype", "2");
            } else if (netWorkType == 1) {
                an.put("d_nettype", "1");
            } else {
                an.put("d_nettype", "0");
            }
            if (mvDetail != null) {
                an.put("d_videotype", String.valueOf(mvDetail.videoType));
                an.put("d_videoname", mvDetail.name);
            }
            // The duration is sent as text with a unit suffix; e.g. playTime 1500 becomes
            // "1500ms".
            an.put("d_duration", playTime + "ms");
            an.put("d_result", result);
            if (mStsLocInfo != null) {
                StatsHelper.onOptEvent("FT59001", mStsLocInfo.mLocPage, mStsLocInfo.mLocName, mStsLocInfo.mLocId, an);
            } else {
                StatsHelper.onOptEvent("FT59001", an);
            }
        }
    }

    @Override
    public void cancelRequest() {
        if (mDetailRequest != null) {
            // Clearing the field after cancel is what makes the request callbacks return early.
            mDetailRequest.cancel();
            mDetailRequest = null;
        }
    }
}
