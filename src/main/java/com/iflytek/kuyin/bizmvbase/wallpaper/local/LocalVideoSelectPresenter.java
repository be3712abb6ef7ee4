/*
 * Runs the local-video selection page: it scans the device for videos in the background, passes
 * the results to the fragment and handles taps on a video or on the tutorial button.
 * requestFirstPage shows a cancellable waiting dialog and runs LocalVideoScanHelper on
 * CommonExecuter. The scan's completion callback arrives off the UI thread and is posted back to
 * update the fragment. A valid video opens the preview page for a result, and this page closes
 * when the preview asks it to. Taps that get past the file-exists check, and tutorial taps, report
 * stats with the source info from StatsLocInfo.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper.local;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.iflytek.corebusiness.helper.H5UrlHelper;
import com.iflytek.corebusiness.helper.LocalVideoScanHelper;
import com.iflytek.corebusiness.model.video.LocalVideo;
import com.iflytek.corebusiness.presenter.AbstractBasePresenter;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.IBaseListPresenter;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:　本地视频选择页面的presenter
 */
public class LocalVideoSelectPresenter extends
        AbstractBasePresenter<LocalVideoSelectFragment> implements LocalVideoScanHelper.OnLocalVideoScanCompleteListener,  IBaseListPresenter {

    /**
     * Request code for opening the preview; its result goes to the ActivityResultTask in
     * clickLocalVideo.
     */
    public static final int REQUEST_CODE_SET_WALLPAPER = 100;

    private LocalVideoSelectFragment mFragment;
    private LocalVideoScanHelper mHelper;

    private Context mContext;

    public LocalVideoSelectPresenter(Context context, LocalVideoSelectFragment fragment, StatsLocInfo info) {
        super(context, fragment, info);
        this.mContext = context;
        this.mFragment = fragment;
        // The helper is run as a task on CommonExecuter and reports back through
        // onLocalVideoScanCompleted; the third argument true is passed as is.
        this.mHelper = new LocalVideoScanHelper(mContext, this, true);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void cancelRequest() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void requestFirstPage(boolean reqCache) {
        mFragment.showWaitingDialog(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the waiting dialog closes the whole selection activity.
                mFragment.getActivity().finish();
            }
        });
        CommonExecuter.run(mHelper); // 扫描本地视频
    }

    @Override
    public void requestNextPage() {

    }

    /**
     * 本地视频 扫描完成回调 (异步)
     */
    @Override
    public void onLocalVideoScanCompleted(final ArrayList<LocalVideo> list) {
        // The callback runs on the scan thread; if the fragment's view is no longer attached, the
        // result is dropped.
        if (mFragment != null && mFragment.isViewAttached()) {
            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFragment.dismissWaitingDialog();
                    // A null or empty list shows the failure layout with the -4 empty-data code.
                    if (ListUtils.isNotEmpty(list)) {
                        mFragment.refreshVideoList(list);
                    } else { // 无数据则展示错误提示页面
                        mFragment.showFailedLayout(true, -4, null);
                    }
                }
            });
        }
    }

    /**
     * 选择本地视频, 进入预览页
     */
    public void clickLocalVideo(LocalVideo localVideo) {
        File file = new File(localVideo.path);
        // A missing file only shows a toast and returns before any stats event is sent.
        if (!file.exists()) {
            mBaseView.toast("视频文件不存在");
            return;
        }
        Map<String, String> stats = new HashMap<>();
        // 是否符合壁纸要求的视频
        if (localVideo.isWallpaperValid()) {
            // A valid video opens LocalVideoPreviewFragment inside BaseFragmentActivity, with the
            // LocalVideo passed as a Serializable extra.
            Intent intent = new Intent(mContext, BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", LocalVideoPreviewFragment.class.getName());
            intent.putExtra(LocalVideoPreviewFragment.EXTRA_LOCAL_VIDEO, localVideo);
            ((BaseActivity) mContext).startActivityForResult(intent, REQUEST_CODE_SET_WALLPAPER, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    // This page closes only for RESULT_OK with EXTRA_FINISH_SELECT_PAGE true; the
                    // preview's back path finishes without setting a result, so this page stays
                    // open.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null && data.getBooleanExtra(LocalVideoPreviewFragment.EXTRA_FINISH_SELECT_PAGE, false)) {
                            ((BaseActivity) mContext).finish();
                        }
                    }
                }
            });
            // d_result is "1" when the preview opened and "2" when the video failed the wallpaper
            // check.
            stats.put("d_result", "1");
        } else {
            VideoWallPaperManager.showLocalVideoInvalidDialog(mContext);
            stats.put("d_result", "2");
        }
        // Source fields are added only when loc info is present; the event is sent either way.
        if (mStsLocInfo != null) {
            stats.put("d_srcpage", mStsLocInfo.mSrcPage);
            stats.put("d_srcentry", mStsLocInfo.mSrcEntry);
            stats.put("d_srcentryid", mStsLocInfo.mSrcEntryId);
        }
        StatsHelper.onOptEvent("FT56003", stats);
    }


    /**
     * 进入壁纸设置教程页面
     */
    public void clickCause() {
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
        // The guide URL comes from a string resource, gets H5UrlHelper's base params added and
        // opens in WebViewFragment.
        intent.putExtra("key_webview_url", H5UrlHelper.addBaseParams(mContext.getString(R.string.biz_mv_wallpaper_set_clause)));
        intent.putExtra("key_webview_title", "保存视频教程");
        mContext.startActivity(intent);
        Map<String, String> stats = new HashMap<>();
        if (mStsLocInfo != null) {
            stats.put("d_srcpage", mStsLocInfo.mSrcPage);
            stats.put("d_srcentry", mStsLocInfo.mSrcEntry);
            stats.put("d_srcentryid", mStsLocInfo.mSrcEntryId);
        }
        StatsHelper.onOptEvent("FT56004", stats);
    }
}
