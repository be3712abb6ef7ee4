/*
 * Downloads one MV in two stages. First it queries the MV detail from the server. Then it hands
 * the detail's files to FileLoadAPI, with this object as the download listener. Progress, errors
 * and completion from both stages reach the caller only through OnDownloadMVListener: progress
 * becomes a percentage string and errors become user-facing messages. cancel stops whichever stage
 * holds a handle; each stage keeps only its latest handle in a single field.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.detail.ImageMvDownloadItem;
import com.iflytek.kuyin.bizmvbase.detail.MvDownloadItem;
import com.iflytek.kuyin.bizmvbase.detail.MvRingDownloadItem;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailResult;
import com.iflytek.kuyin.service.entity.QueryMVDetailRequestProtobuf;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 批量下载炫铃，相片铃声的时候，先请求详情，再下载mv具体内容
 */
public class MVSimpleDownloadHelper implements OnDownloadListener {
    private Context mContext;
    /**
     * Taken from the MVSimple and used in the detail request's failure callbacks; file download
     * callbacks report the id that FileLoadAPI passes back instead.
     */
    private String mDownloadId;
    private MVSimple mMVSimple;
    /**
     * Set from a successful detail response; startDownload and onDownloadComplete read it.
     */
    private MvDetail mMVDetail;
    private boolean mDownloading;
    private MvDownloadItem mDownloadItem;
    private MvRingDownloadItem mRingDownloadItem;
    private MultiFileDownloader mFileDownloader;
    /**
     * Handle of the pending detail request, kept so cancel can abort it.
     */
    private BaseRequest mMVDetailRequest;
    private OnDownloadMVListener mListener;

    public MVSimpleDownloadHelper(Context context, MVSimple mvSimple, OnDownloadMVListener listener) {
        this.mContext = context;
        this.mMVSimple = mvSimple;
        this.mDownloadId = mvSimple.id;
        this.mListener = listener;
    }

    /**
     * Only starts the detail request; the file download follows only after a successful response.
     */
    public void download() {
        requestDetail();
    }

    private void requestDetail() {
        // The request carries the common base params and the id of the MVSimple given to the
        // constructor.
        QueryMVDetailRequestProtobuf.QueryMVDetailRequest.Builder requestBuilder = QueryMVDetailRequestProtobuf.QueryMVDetailRequest.newBuilder();
        requestBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        requestBuilder.setId(mMVSimple.id);
        QueryMvDetailParams detailParams = new QueryMvDetailParams(requestBuilder.build());
        mMVDetailRequest = KuYinRequestAPI.getInstance().request(detailParams).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult baseResult) {
                // A success starts the download, and retcode "2006" reports the already-deleted
                // message. A null result or any other failing retcode falls through to the
                // server-exception message below.
                if (baseResult != null) {
                    if (baseResult.requestSuccess()) {
                        QueryMvDetailResult mvDetailResult = (QueryMvDetailResult) baseResult;
                        if (mvDetailResult.mvDetail != null) {
                            mMVDetail = mvDetailResult.mvDetail;
                        }

                        startDownload();
                        return;
                    } else {
                        if (baseResult.retcode.equalsIgnoreCase("2006")) {
                            mListener.onDownloadError(mMVSimple.id, mContext.getString(R.string.biz_mv_already_deleted));
                            return;
                        }
                    }
                }
                if (mListener != null) {
                    mListener.onDownloadError(mMVSimple.id, mContext.getString(R.string.lib_view_server_exception_retry_later));
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                // Code -2 gets the check-network message, -1 the timeout message, and any other
                // code the server-exception message.
                if (code == -2) {
                    if (mListener != null) {
                        mListener.onDownloadError(mDownloadId, mContext.getString(R.string.lib_view_network_exception_check_network));
                    }
                } else if (code == -1) {
                    if (mListener != null) {
                        mListener.onDownloadError(mDownloadId, mContext.getString(R.string.lib_view_network_timeout_retry_later));
                    }
                } else {
                    if (mListener != null) {
                        mListener.onDownloadError(mDownloadId, mContext.getString(R.string.lib_view_server_exception_retry_later));
                    }
                }
            }
        }, null);
    }

    private void startDownload() {
        // srcType 0 downloads every picture, plus the audio as the last item when present. For
        // example, 3 pictures with audio make an array of 4 with audio at index 3. srcType 1
        // downloads the video and its audio. An empty picture list reports a server exception. For
        // any other srcType nothing starts and the listener gets no callback.
        if (mMVDetail.srcType == 0) {
            if (!ListUtils.isEmpty(mMVDetail.picUrls)) {
                IDownloadItem[] downloadItems;
                if (!TextUtils.isEmpty(mMVDetail.audiourl)) {
                    downloadItems = new IDownloadItem[mMVDetail.picUrls.size() + 1];
                    downloadItems[mMVDetail.picUrls.size()] = new MvRingDownloadItem(mMVDetail.audiourl);
                } else {
                    downloadItems = new IDownloadItem[mMVDetail.picUrls.size()];
                }

                for (int index = 0; index < mMVDetail.picUrls.size(); index++) {
                    downloadItems[index] = new ImageMvDownloadItem(mMVDetail.id, mMVDetail.picUrls.get(index));
                }
                // The detail id doubles as the downloader task id, which comes back as id in the
                // callbacks below.
                mFileDownloader = FileLoadAPI.getInstance().downLoad(mMVDetail.id, this, downloadItems);
            } else {
                Logger.log().e("tester1", "刷新: 图片地址列表为空");
                if (mListener != null) {
                    mListener.onDownloadError(mDownloadId, mContext.getString(R.string.lib_view_server_exception_retry_later));
                }
            }
        } else if (mMVDetail.srcType == 1) {
            MvDownloadItem mvDownloadItem = new MvDownloadItem(mMVDetail.id, mMVDetail.url);
            MvRingDownloadItem mvRingDownloadItem = new MvRingDownloadItem(mMVDetail.audiourl);
            mFileDownloader = FileLoadAPI.getInstance().downLoad(mMVDetail.id, this, new IDownloadItem[]{mvDownloadItem, mvRingDownloadItem});
        }
    }

    /**
     * Can be called at any stage or more than once; each handle is cancelled and cleared only if
     * it is set.
     */
    public void cancel() {
        if (mMVDetailRequest != null) {
            mMVDetailRequest.cancel();
            mMVDetailRequest = null;
        }

        if (mFileDownloader != null) {
            mFileDownloader.cancel();
            mFileDownloader = null;
        }
    }

    @Override
    public void onDownloadProgress(String id, long offset, long fileSize, long speed, IDownloadItem... downloadItems) {
        if (mListener != null) {
            String progress = "0%";
            if (fileSize > 0) {
                // Float division, then truncation: offset 512 of 1024 gives 50%, and 999 of 1000
                // gives 99.9, so 99%. When fileSize is 0 or less the string stays "0%", with no
                // division.
                int progressValue = (int) ((offset * 1f) / fileSize * 100);
                if (progressValue == 100) {
                    // 下载完成回调之前最多显示99%
                    progressValue = 99;
                }
                progress = progressValue + "%";
            }
            mListener.onDownloadProgress(id, progress);
        }
    }

    @Override
    public void onDownloadError(String id, int state, IDownloadItem... downloadItems) {
        if (mListener != null) {
            // The error state is ignored, so every file download failure gives the same message.
            String errorString = "下载失败，请稍后重试";
            mListener.onDownloadError(id, errorString);
        }
    }

    @Override
    public void onDownloadComplete(String id, IDownloadItem... downloadItems) {
        if (mListener != null) {
            // Hands over the detail saved from the query, so the caller gets the MV metadata
            // together with the completion.
            mListener.onDownloadComplete(id, mMVDetail);
        }
    }

    /**
     * Each callback carries the MV id, so a caller downloading several MVs can tell which item it
     * concerns.
     */
    public interface OnDownloadMVListener {
        void onDownloadProgress(String id, String progress);

        void onDownloadError(String id, String errorMsg);

        void onDownloadComplete(String id, MvDetail mvDetail);
    }
}
