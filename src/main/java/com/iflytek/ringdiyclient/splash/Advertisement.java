/*
 * Holds one ad record copied from a protobuf message, checks whether it can be shown, and acts on
 * it when opened; it also acts as its own download item for fetching the ad image. The field restp
 * picks the kind: 1 treats value as a web link, 4 treats value as an APK address to download. The
 * image is saved in the splash folder under a name built from the image URL. Only the load state
 * is kept from download callbacks; progress values are dropped.
 */
package com.iflytek.ringdiyclient.splash;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.corebusiness.appdownload.ApkDownloadItem;
import com.iflytek.corebusiness.appdownload.DownloadAppMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.service.entity.AdvertisementProtobuf;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.system.CallSystemBrowserHelper;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.BaseFragmentActivity;

import java.io.File;
import java.io.Serializable;

public class Advertisement implements IDownloadItem, Serializable {
    private static final long serialVersionUID = 735485900164775655L;
    public String id;
    public String imgurl;
    public int action;
    public String value;
    public int restp;
    public long stime;
    public long etime;
    public String name;

    public Advertisement(AdvertisementProtobuf.Advertisement entity) {
        this.id = entity.getId();
        this.imgurl = entity.getImgurl();
        this.action = entity.getAction();
        this.value = entity.getValue();
        this.restp = entity.getRestp();
        this.stime = entity.getStime();
        this.etime = entity.getEtime();
        this.name = entity.getName();
    }

    private static final int TYPE_AD_H5_LINK = 1;
    private static final int TYPE_AD_DOWNLOAD_URL = 4;
    private static final int OPEN_TYPE_INNER_BROWSER = 2;

    private static final String AD_DOWNLOAD_APP_NAME = "应用";
    public static final String AD_DOWNLOAD_PACKAGE_NAME = "com.iflytek.exitad";

    //判断广告参数有效性
    @JSONField(serialize = false)
    public boolean isValidExitAd() {
        // Since && binds tighter than ||, the ".apk" suffix is required only for type 4; a type 1
        // link passes with any non-empty value. Example: restp 4 with value "x.zip" gives false.
        return StringUtil.isNotEmpty(imgurl) && StringUtil.isNotEmpty(value) &&
                (TYPE_AD_H5_LINK == restp || TYPE_AD_DOWNLOAD_URL == restp && value.endsWith(".apk"));
    }

    @JSONField(serialize = false)
    public boolean isSupportType() {
        // Unlike isValidExitAd, this checks only the type, not imgurl or value.
        return TYPE_AD_H5_LINK == restp || TYPE_AD_DOWNLOAD_URL == restp;
    }

    @JSONField(serialize = false)
    public void distributeAd(Context context) {
        if (TYPE_AD_H5_LINK == restp) {
            // Action 2 opens value in an in-app page hosting WebViewFragment and stops any audio
            // that is playing; any other action hands the URL to the system browser.
            if (OPEN_TYPE_INNER_BROWSER == action) {
                Intent hints = new Intent(context, BaseFragmentActivity.class);
                hints.putExtra("fragment_class_name", WebViewFragment.class.getName());
                hints.putExtra("key_webview_url", value);
                context.startActivity(hints);
                PlayerController.getInstance().forceStopPlayer();
            } else {
                CallSystemBrowserHelper.callBrowser(context, value);
            }
        } else if (TYPE_AD_DOWNLOAD_URL == restp) {
            String dir = FolderMgr.getInstance().getAppSaveDir();
            // The APK always uses the same file name, so an earlier download is deleted before the
            // new task is queued, whatever its URL was.
            FileHelper.deleteIfExist(dir + File.separator + AD_DOWNLOAD_APP_NAME + ".apk");
            ApkDownloadItem appDownloadItem = new ApkDownloadItem(dir, AD_DOWNLOAD_APP_NAME + ".apk", value);
            appDownloadItem.setAppInfo(AD_DOWNLOAD_PACKAGE_NAME, AD_DOWNLOAD_APP_NAME);
            DownloadAppMgr.getInstance(context).addDownloadTask(appDownloadItem, false);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public File getCacheFile() {
        return null;
    }

    @Override
    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getSplashDir();
    }

    @Override
    public String getDestFileSaveName() {
        String sub = "";
        if (StringUtil.isNotEmpty(imgurl) && imgurl.contains(".")) {
            String path = imgurl.split("[?#]", 2)[0];
            String lastSegment = path.substring(path.lastIndexOf('/') + 1);
            int dotPosition = lastSegment.lastIndexOf(".");
            if (dotPosition >= 0) {
                sub = lastSegment.substring(dotPosition, lastSegment.length());
            }
        }
        // The MD5 of the full URL, query included, keeps names distinct for different image URLs.
        return MD5Helper.md5Encode(imgurl) + sub;
    }

    @Override
    public String getDownloadUrl() {
        return imgurl;
    }

    @Override
    public void updateProgress(long currentSize, long totalSize, long speed) {

    }

    @Override
    public long getDownloadSpeed() {
        // Speed and sizes always report 0, because updateProgress keeps nothing.
        return 0;
    }

    @Override
    public long getCurrentSize() {
        return 0;
    }

    @Override
    public long getTotalSize() {
        return 0;
    }

    /**
     * Holds the last state passed to updateFileLoadState; it starts at 0.
     */
    private int mDownloadState;

    @Override
    public void updateFileLoadState(int state) {
        mDownloadState = state;
    }

    @Override
    public int getFileLoadState() {
        return mDownloadState;
    }


}
