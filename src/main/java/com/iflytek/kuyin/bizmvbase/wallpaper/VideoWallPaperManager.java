/*
 * Applies a video wallpaper and handles the follow-up after it is set. The chosen WallpaperItem is
 * kept as JSON in two places: an in-use entry in SharedPreferences and a private file holding the
 * preview item. setWallPaper either hands the item to an already running VideoWallPaperService or
 * writes the preview file and calls the service's own setWallPaper. After a successful set,
 * wallPaperSetSuccess shows a dialog that can lead into doShare and, for a logged-in user, reports
 * the choice to the server. doShare builds the share link and dialog, and the event helpers record
 * channel choice, share results and share clicks as stats events carrying the same video fields.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.share.KuyinShareDialog;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmvbase.wallpaper.http.SetMVLivePhotoApiServiceParams;
import com.iflytek.kuyin.service.entity.SetMVLivePhotoRequestProtobuf;
import com.iflytek.lib.basefunction.json.JSONHelper;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.CustomAlertDialog;
import com.iflytek.lib.view.CustomAskDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VideoWallPaperManager {

    /**
     * Preference key for the in-use item and private file name for the preview item; both hold the
     * item as JSON.
     */
    private static final String KEY_WALLPAPER_MVDETAIL_USING = "wallpaper_mvdetail_using";
    private static final String PREVIEW_WALLPAPER_FILENAME = "previewwallpaper";
    /**
     * Class name given to ProcessHelper.isServiceRunning to tell whether the wallpaper service is
     * already live.
     */
    public static final String SERVICE_REFRENCE_WALLPAPER = "com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperService";
    private static final String TAG = "VideoWallPaperManager";

    /**
     * 设置壁纸
     *
     * @return 2  壁纸服务已在运行，直接切换壁纸
     * 3  壁纸为空或未下载
     * 其他  VideoWallPaperService.setWallPaper 的结果
     */
    public static int setWallPaper(Activity activity, WallpaperItem wallpaperItem) {
        int result;
        // A null item, or a videoPath that StringUtil.isEmptyOrWhiteBlack rejects, returns 3
        // without touching storage.
        if (wallpaperItem != null && !StringUtil.isEmptyOrWhiteBlack(wallpaperItem.videoPath)) {
            // A running service only needs the new path, so the item is stored as the in-use
            // wallpaper and 2 is returned; otherwise only the preview file is written, and the
            // result of VideoWallPaperService.setWallPaper is returned as is.
            if (ProcessHelper.isServiceRunning(activity, VideoWallPaperManager.SERVICE_REFRENCE_WALLPAPER)) {
                saveUsingWallpaper(activity, wallpaperItem);
                VideoWallPaperService.changeWallPaperPath(activity, wallpaperItem);
                result = 2;
            } else {
                savePreviewWallpaper(activity, wallpaperItem);
                result = VideoWallPaperService.setWallPaper(activity);
            }
        } else {
            Logger.log().e(TAG, "wallpaper为空或未下载");
            result = 3;
        }
        return result;
    }

    public static void saveUsingWallpaper(Context activity, WallpaperItem wallpaperItem) {
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(activity);
        // The preference entry is written first and the preview file second, so both hold the same
        // JSON afterwards.
        preferencesUtils.put(KEY_WALLPAPER_MVDETAIL_USING, JSONHelper.toJSONString(wallpaperItem), true);
        savePreviewWallpaper(activity, wallpaperItem);
    }

    public static WallpaperItem getUsingWallpaper(Context activity) {
        // Reads back what saveUsingWallpaper stored; how a missing key parses is left to
        // JSONHelper.
        String resultStr = new SharedPreferencesUtils(activity).getString(KEY_WALLPAPER_MVDETAIL_USING);
        return JSONHelper.parseObject(resultStr, WallpaperItem.class);
    }

    public static void savePreviewWallpaper(Context activity, WallpaperItem wallpaperItem) {
        String resultStr = JSONHelper.toJSONString(wallpaperItem);
        try {
            // MODE_PRIVATE replaces the file's contents, so an item that serialises to empty text
            // leaves an empty file, which getPreviewWallpaper then reads as null.
            FileOutputStream fos = activity.openFileOutput(PREVIEW_WALLPAPER_FILENAME, Activity.MODE_PRIVATE);
            if (!TextUtils.isEmpty(resultStr))
                FileHelper.writeSilent(fos, resultStr.getBytes());
            FileHelper.closeObjectSilent(fos);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    public static WallpaperItem getPreviewWallpaper(Context activity) {
        WallpaperItem result = null;
        try {
            // A missing file throws FileNotFoundException, a kind of IOException, so the method
            // returns null instead of failing.
            FileInputStream fis = activity.openFileInput(PREVIEW_WALLPAPER_FILENAME);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buff = new byte[1024];
            // Copies the file in 1 KB chunks until read returns -1; the bytes are decoded with the
            // platform default charset, matching getBytes in savePreviewWallpaper.
            while ((len = fis.read(buff)) > 0) {
                baos.write(buff, 0, len);
            }
            String previewWallpaper = new String(baos.toByteArray());
            if (!TextUtils.isEmpty(previewWallpaper))
                result = JSONHelper.parseObject(previewWallpaper, WallpaperItem.class);
            FileHelper.closeObjectSilent(fis);
            FileHelper.closeObjectSilent(baos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final int DURATION_DELAY_ADJUST_SUCCESS = 800;

    /**
     * 添加动态壁纸成功
     */
    public static void wallPaperSetSuccess(Context context, MvDetail mvDetail, MvDetailPresenter presenter) {
        // The dialog is shown and the server request sent right after; the request does not wait
        // for the user's answer.
        shareMV(context, mvDetail, presenter);//分享
        requestSetWallPaper(mvDetail);//设置壁纸
    }

    /**
     * 设置为壁纸
     */
    private static void requestSetWallPaper(MvDetail mvDetail) {
        // Only a logged-in user's choice is reported; the request carries the MV id plus the
        // common base parameters, and both enqueue callbacks are null, so its outcome is not
        // observed here.
        if (UserMgr.getInstance().isLogin()) {
            SetMVLivePhotoRequestProtobuf.SetMVLivePhotoRequest.Builder builder = SetMVLivePhotoRequestProtobuf.SetMVLivePhotoRequest.newBuilder();
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.setId(mvDetail.id);
            SetMVLivePhotoApiServiceParams apiRequestParams = new SetMVLivePhotoApiServiceParams(builder.build());
            KuYinRequestAPI.getInstance().request(apiRequestParams).enqueue(null, null);
        }
    }

    /**
     * 视频分享
     */
    private static void shareMV(Context context, MvDetail mvDetail, MvDetailPresenter presenter) {
        String shareContent, okStr;

        // Private videos get a plain confirmation text, a fixed OK label and no cancel button;
        // public ones get the share text and the share label.
        if (mvDetail.isPrivate) {
            shareContent = context.getString(R.string.biz_mv_wallpaper_set_success_content);
            okStr = "确定";
        } else {
            shareContent = context.getString(R.string.biz_mv_wallpaper_set_success_content_share);
            okStr = context.getString(R.string.biz_mv_wallpaper_set_success_content_okstr);
        }

        CustomAskDialog dialog = new CustomAskDialog(context,
                context.getString(R.string.biz_mv_wallpaper_set_success_title),
                shareContent, okStr, "确定", true);
        if (mvDetail.isPrivate) {
            dialog.setCancelBtnGone();//私密视频处理
        }
        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
            @Override
            public void onClickOk() {
                // OK on a private video does nothing further; on a public one it opens the share
                // dialog with source page "0306", reports "0" to the presenter and logs the share
                // click for that page.
                if (!mvDetail.isPrivate) {
                    doShare(context, mvDetail.simg,
                            mvDetail.id, "0306",
                            mvDetail, null);
                    if (presenter != null) presenter.optSetWallpaperSuccessDialog(mvDetail, "0");
                    onClickShareEvent("0306", mvDetail);
                }
            }

            @Override
            public void onClickCancel() {
                // Cancel reports "1" to the presenter, the counterpart of the "0" sent for OK.
                if (presenter != null) presenter.optSetWallpaperSuccessDialog(mvDetail, "1");
            }
        });
        dialog.show();
    }

    /**
     * 本地视频设置成功
     */
    public static void shareLocalWallPaper(Context context, CustomAskDialog.OnAskDlgListener listener) {
        // Same dialog as the public-video case in shareMV, but the caller supplies the listener
        // and so decides what OK and cancel do.
        String shareContent, okStr;
        shareContent = context.getString(R.string.biz_mv_wallpaper_set_success_content_share);
        okStr = context.getString(R.string.biz_mv_wallpaper_set_success_content_okstr);
        CustomAskDialog dialog = new CustomAskDialog(context,
                context.getString(R.string.biz_mv_wallpaper_set_success_title),
                shareContent, okStr, "确定", true);
        dialog.setListener(listener);
        dialog.show();
    }

    /**
     * @param videoId       视频id
     * @param shareFromPage
     * @param mvDetail      MV 详情对象，用于数据采集
     */
    public static void doShare(Context context, String cover, String videoId, final String shareFromPage,
                               final com.iflytek.corebusiness.model.mv.MvDetail mvDetail,
                               final KuyinShareDialog.OnShareListener shareListener) {
        // The template's placeholders {0}, {1} and {2} are replaced by AppConfig.AN,
        // AppConfig.CHANNEL and videoId; a placeholder missing from the template leaves the string
        // unchanged, and the base parameters are appended afterwards.
        String h5Url = GlobalConfigCenter.getInstance()
                .getMvShareH5Url(context)
                .replace("{0}", AppConfig.AN)
                .replace("{1}", AppConfig.CHANNEL)
                .replace("{2}", videoId);

        h5Url = H5UrlHelper.addBaseParams(h5Url);
        Logger.log().e(TAG, "分享的url：" + h5Url);
        // The app name is formatted into the title resource, while the description text is fixed.
        String title = String.format(context.getString(R.string.biz_mv_wallpaper_share_title), context.getString(R.string.app_name));
        String content = "海量超级美丽酷炫的视频壁纸等你来选";
        KuyinShareDialog dialog = new KuyinShareDialog(
                context, -1, h5Url, null, title, content, cover,
                -1);
        // Channel clicks are logged with codes "1" for onClickWeiXin, "2" for onClickWXCircle, "3"
        // for onClickQQ, "4" for onClickQQZone and "5" for onClickWeibo, the same codes
        // onShareResultEvent derives from platform numbers.
        dialog.setOnShareListener(new KuyinShareDialog.OnShareListener() {

            @Override
            public void onClickWeiXin() {
                VideoWallPaperManager.onSelectShareWayEvent("1", shareFromPage, mvDetail);
            }

            @Override
            public void onClickWXCircle() {
                VideoWallPaperManager.onSelectShareWayEvent("2", shareFromPage, mvDetail);
            }

            @Override
            public void onClickWeibo() {
                VideoWallPaperManager.onSelectShareWayEvent("5", shareFromPage, mvDetail);
            }

            @Override
            public void onClickQQ() {
                VideoWallPaperManager.onSelectShareWayEvent("3", shareFromPage, mvDetail);
            }

            @Override
            public void onClickQQZone() {
                VideoWallPaperManager.onSelectShareWayEvent("4", shareFromPage, mvDetail);
            }

            @Override
            public void onShareSuccess(int platform) {
                if (shareListener != null)
                    shareListener.onShareSuccess(platform);
                onShareResultEvent("0", platform, "分享成功", shareFromPage, mvDetail);
            }

            @Override
            public void onShareFailed(int platform) {
                if (shareListener != null) shareListener.onShareFailed(platform);
                onShareResultEvent("1", platform, "分享失败", shareFromPage, mvDetail);
            }

            @Override
            public void onCancelShare() {
                onShareResultEvent("2", -1, "取消分享", shareFromPage, mvDetail);
            }
        });

        dialog.show();
    }


    /**
     * 分享渠道选中埋点
     *
     * @param shareChannel
     * @param pageId
     * @param mvDetail
     */
    private static void onSelectShareWayEvent(String shareChannel, String pageId, com.iflytek.corebusiness.model.mv.MvDetail mvDetail) {
        // Each event helper fills the same video fields when mvDetail is non-null: a missing user
        // gets a placeholder author id, a missing valid tag leaves d_tagsname out, and d_ispriv is
        // "0" for private and "1" for public.
        Map<String, String> param = new HashMap<String, String>();
        param.put("d_sharedst", shareChannel);
        param.put("d_srcpage", pageId);
        if (mvDetail != null) {
            param.put("d_videoid", mvDetail.id);
            param.put("d_videoname", mvDetail.name);
            if (mvDetail.user != null) {
                param.put("d_authorid", mvDetail.user.usid);
            } else {
                param.put("d_authorid", "没有userid");
            }
            TagIcon validTagIcon = mvDetail.getFirstValidTag();
            if (validTagIcon != null)
                param.put("d_tagsname", validTagIcon.content);
            param.put("i_hotvalue", String.valueOf(mvDetail.firec));
            param.put("d_ispriv", mvDetail.isPrivate ? "0" : "1");
            param.put("d_videotype", String.valueOf(mvDetail.videoType));
            param.put("d_videointype", String.valueOf(mvDetail.videointpye));
            param.put("i_flowerno", String.valueOf(mvDetail.flwct));
        }

        StatsHelper.onOptEvent("FT10008", param);

    }


    /**
     * 分享结果
     *
     * @param shareRresult
     * @param shareChannel 分享渠道标识，0代表微信，1微信朋友圈，2新浪微博，3QQ，4QQ空间
     * @param pageId
     * @param mvDetail
     */
    private static void onShareResultEvent(String shareRresult, int shareChannel, String reason, String pageId, com.iflytek.corebusiness.model.mv.MvDetail mvDetail) {

        String shareChannelStr;
        // Maps the platform number to the channel code used by onSelectShareWayEvent: platform 2
        // becomes "5" and 3 stays "3", while the -1 from onCancelShare or any other value gives an
        // empty code.
        switch (shareChannel) {
            case 0:
                shareChannelStr = "1";
                break;
            case 1:
                shareChannelStr = "2";
                break;
            case 2:
                shareChannelStr = "5";
                break;
            case 3:
                shareChannelStr = "3";
                break;
            case 4:
                shareChannelStr = "4";
                break;
            default:
                shareChannelStr = "";
                break;
        }

        Map<String, String> param = new HashMap<String, String>();
        // Result codes are "0" for success, "1" for failure and "2" for cancel, as passed by the
        // share listener in doShare.
        param.put("d_result", shareRresult);
        param.put("d_sharedst", shareChannelStr);
        param.put("d_reason", reason);
        param.put("d_srcpage", pageId);
        if (mvDetail != null) {
            param.put("d_videoid", mvDetail.id);
            param.put("d_videoname", mvDetail.name);
            if (mvDetail.user != null) {
                param.put("d_authorid", mvDetail.user.usid);
            } else {
                param.put("d_authorid", "没有userid");
            }
            TagIcon validTagIcon = mvDetail.getFirstValidTag();
            if (validTagIcon != null)
                param.put("d_tagsname", validTagIcon.content);
            param.put("i_hotvalue", String.valueOf(mvDetail.firec));
            param.put("d_ispriv", mvDetail.isPrivate ? "0" : "1");
            param.put("d_videotype", String.valueOf(mvDetail.videoType));
            param.put("d_videointype", String.valueOf(mvDetail.videointpye));
            param.put("i_flowerno", String.valueOf(mvDetail.flwct));
        }

        StatsHelper.onOptEvent("FT55002", param);

    }

    /**
     * 点击分享
     *
     * @param pageId
     * @param mvDetail
     */
    public static void onClickShareEvent(String pageId, MvDetail mvDetail) {
        // Unlike the two helpers above, it carries no channel or result, only the source page and
        // the video fields.
        Map<String, String> param = new HashMap<String, String>();
        param.put("d_srcpage", pageId);
        if (mvDetail != null) {
            param.put("d_videoid", mvDetail.id);
            param.put("d_videoname", mvDetail.name);
            if (mvDetail.user != null) {
                param.put("d_authorid", mvDetail.user.usid);
            } else {
                param.put("d_authorid", "没有userid");
            }
            TagIcon validTagIcon = mvDetail.getFirstValidTag();
            if (validTagIcon != null)
                param.put("d_tagsname", validTagIcon.content);
            param.put("i_hotvalue", String.valueOf(mvDetail.firec));
            param.put("d_ispriv", mvDetail.isPrivate ? "0" : "1");
            param.put("d_videotype", String.valueOf(mvDetail.videoType));
            param.put("d_videointype", String.valueOf(mvDetail.videointpye));
            param.put("i_flowerno", String.valueOf(mvDetail.flwct));
        }

        StatsHelper.onOptEvent("FT55001", param);

    }

    public static void showLocalVideoInvalidDialog(Context context) {
        // Shows an alert with the invalid-local-video message; no listener is attached and nothing
        // is reported.
        CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(R.string.biz_mv_tip_localvideo_invalid));
        alertDialog.show();
    }
}
