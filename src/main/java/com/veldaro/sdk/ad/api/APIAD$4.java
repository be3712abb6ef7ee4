package com.veldaro.sdk.ad.api;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.veldaro.sdk.ad.utils.ToastUtils;
import com.veldaro.sdk.ad.service.DownloadService;
import com.veldaro.sdk.core.APCore;
import com.veldaro.sdk.core.utils.LogUtils;
import com.veldaro.sdk.core.utils.RequestCallback;

final class APIAD$4 implements RequestCallback {
    Dialog progressDialog;
    final APIAD apiad;

    APIAD$4(APIAD apiad) {
        this.apiad = apiad;
    }

    @Override
    public final void onStart() {
        ProgressDialog dialog = new ProgressDialog(apiad.activity);
        dialog.setMessage("获取下载地址，请稍候...");
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
    }

    @Override
    public final void onSuccess(Object obj) {
        final String res = (String) obj;
        try {
            DownloadBean b = DownloadBean.parse(res);
            if (b != null && b.returnCode == 0) {
                final String downloadUrl = b.data.dstLink;
                String clickID = b.data.clickId;
                LogUtils.i(APIAD.TAG, "downloadUrl:" + downloadUrl);

                try {
                    DownloadService.startDownload(APCore.getContext(), downloadUrl, clickID, apiad.ads.get(0).conversionLink);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    showFailure();
                    return;
                }

                ConversionHandler.report(APCore.getContext(), apiad.ads.get(0).conversionLink, clickID, ConversionHandler.API_CONVERSION_EVENT.DOWNLOAD_START);

                ToastUtils.show(APCore.getContext(), "已进入下载");

                apiad.downloadStarted = true;
                apiad.listener.onDownloadStarted();
            } else {
                showFailure();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            showFailure();
        }

    }

    @Override
    public final void onProgress() {

    }

    @Override
    public final void onError(String errmsg) {
        showFailure();
    }

    private void showFailure() {
        Toast.makeText(apiad.activity, "未获取到下载链接", Toast.LENGTH_SHORT).show();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        apiad.listener.onDownloadStarted();
    }

    @Override
    public final void onFinish() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
