/*
 * Shows and updates a small floating window that reports the progress of an MV release through a
 * cover image, a round progress bar, a status icon and a tip text. A single instance keeps the
 * context, the WindowManager and the views of the one window on screen. initWindowManager must run
 * first, because showTopWindow needs the stored context. showTopWindow removes any current window,
 * inflates a new one tied to a release id and adds it to the WindowManager. The update methods
 * then change its progress, tip and status, first rebuilding the window when it is missing or
 * belongs to another id, while taps on the body or close icon go to MvDiyCenterMgr with that id.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.custom.RoundProgressBar;

import java.lang.ref.WeakReference;

public class ReleaseMvAlertWindowManager {

    private static final String TAG = "ReleaseMvAlertWindowMan";

    /**
     * Static, and set again on each initWindowManager call; every add and remove goes through it.
     */
    private static WindowManager mWindowManager;
    private static ReleaseMvAlertWindowManager mReleaseManger;
    private RoundProgressBar mProcessBar;
    private ImageView mStatusIv;
    private TextView mTipTv;
    private TextView mProcessTv;
    private Drawable mSuccessDrawable;
    private Drawable mFailDrawable;
    private View mAlertView;
    private View mProcessView;
    private View mCloseView;
    /**
     * Root of the inflated window while it is meant to be on screen; set to null when it is
     * cleared or fails to be added, which makes the update methods rebuild it.
     */
    private View mCurrentShowView = null;
    private SimpleDraweeView mCoverSdv;
    /**
     * Release id of the current window; -1 until the first window is shown.
     */
    private  int mShowId = -1;
    /**
     * Held weakly so the manager does not keep the context alive; once it is collected,
     * showTopWindow does nothing.
     */
    private WeakReference<Context> mRef;

    public interface IReleaseAlertWinClickListener {
        void onClickMv();

        void onClickCancel();
    }

    private ReleaseMvAlertWindowManager() {
    }

    /**
     * Creates the single instance lazily, checking again inside the lock so two threads cannot
     * both create one.
     */
    public static ReleaseMvAlertWindowManager getInstance() {
        if (mReleaseManger == null) {
            synchronized (ReleaseMvAlertWindowManager.class) {
                if (mReleaseManger == null) {
                    mReleaseManger = new ReleaseMvAlertWindowManager();
                }
            }
        }
        return mReleaseManger;
    }

    /**
     * Removes the current window at once and drops the context reference. showTopWindow does
     * nothing until initWindowManager runs again.
     */
    public void destroy() {
        clearCurrentTopWindow(false);
        if (mRef != null) {
            mRef = null;
        }
    }

    /**
     * A null context leaves the earlier state unchanged. Both status drawables are loaded here
     * once and reused by the fail and success updates.
     */
    public void initWindowManager(Context context) {
        if (context != null) {
            Logger.log().e(TAG, "init window manager, context:" + context);
            mRef = new WeakReference<>(context);
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mFailDrawable = context.getResources().getDrawable(R.mipmap.biz_mvdiy_release_alert_fail);
            mSuccessDrawable = context.getResources().getDrawable(R.mipmap.biz_mvdiy_release_alert_success);
        }
    }

    public void showTopWindow(final int id, String coverPath,
            final IReleaseAlertWinClickListener listener) {
        if (mRef != null) {
            Context context = mRef.get();
            if (context != null) {
                // Removes the old window without a fade, so the new one replaces it at once.
                clearCurrentTopWindow(false);
                Logger.log().e(TAG,
                        "show window, context:" + context + ",path:" + coverPath + ",id:" + id);
                mShowId = id;
                mCurrentShowView = LayoutInflater.from(context)
                        .inflate(R.layout.biz_mvdiy_release_alert_layout, null);
                View view = mCurrentShowView;
                mAlertView = view.findViewById(R.id.alert_view_ll);
                mAlertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks report the id captured here rather than the current mShowId, so
                        // each window reports its own release.
                        MvDiyCenterMgr.getInstance().clickMv(id);
                    }
                });

                mProcessTv = (TextView) view.findViewById(R.id.alert_view_process_tv);
                mTipTv = (TextView) view.findViewById(R.id.alert_view_tip_tv);
                mStatusIv = (ImageView) view.findViewById(R.id.alert_view_iv);
                mProcessView = view.findViewById(R.id.alert_view_process);
                mProcessBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
                mProcessBar.setCricleColor(Color.parseColor("#5e5f80"));
                mProcessBar.setCricleProgressColor(Color.parseColor("#ffffff"));
                mProcessBar.setTextSize(DisplayUtil.sp2px(8, context));
                mProcessBar.setTextColor(Color.parseColor("#ffffff"));
                mProcessBar.setIsDisplayable(true);
                mProcessBar.setRoundWidth(DisplayUtil.dip2px(3, context));
                mProcessBar.setRoundProgressWidth(DisplayUtil.dip2px(4, context));
                mCloseView = view.findViewById(R.id.alert_close_iv);
                mCloseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MvDiyCenterMgr.getInstance().clickCancel(id);
                    }
                });

                mCoverSdv = (SimpleDraweeView) view.findViewById(R.id.res_cover_sdv);
                if (UrlHelper.isUrlValid(coverPath)) {
                    FrescoHelper.loadImage(mCoverSdv, coverPath);
                } else {
                    FrescoHelper.loadFileImage(mCoverSdv, coverPath, true);
                }

                // Gravity START | TOP makes x and y offsets from the top-left corner. On a 1080 by
                // 1920 screen, the window's corner lands at x 864 and y 1401, since 1920 × 0.73 =
                // 1401.6 is cut down by the int cast.
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input stays with the app window beneath and touches
                // outside this window pass through to it.
                params.flags =
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.gravity = Gravity.START | Gravity.TOP;
                params.x = (int) (DeviceInformation.getDeviceWidth(context) * 0.8);
                params.y = (int) (DeviceInformation.getDeviceHeight(context) * 0.73);
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // A failed add is logged and the current view is dropped, so the next update
                // tries to show the window again.
                try {
                    mWindowManager.addView(mCurrentShowView, params);
                } catch (Exception e) {
                    Logger.log().e("dev_user", e.toString());
                    mCurrentShowView = null;
                }
                //动画效果
                AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
                // A 200 ms fade-in starts right after the add.
                aa.setDuration(200);
                view.startAnimation(aa);
            }
        }
    }

    /**
     * Removes the view only while it is still shown, so a view already removed or never attached
     * is not passed to removeView.
     */
    private void clearTopWindow(View view) {
        if (view != null && view.isShown()) {
            Logger.log().e(TAG, "clear window,id:" + mShowId);
            mWindowManager.removeView(view);
        }
    }

    /**
     * Public removal fades the window out over 200 ms before removing it.
     */
    public void clearCurrentTopWindow() {
        clearCurrentTopWindow(true);
    }

    private void clearCurrentTopWindow(boolean needAnim) {
        if (mCurrentShowView != null) {
            // The fade runs on the root's first child, while the removal at the end of the fade
            // takes the root kept in tmpView; the cast needs the layout root to be a ViewGroup.
            final View delView = getCurrentShowView();
            if (needAnim) {
                final View tmpView = mCurrentShowView;
                AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
                aa.setDuration(200);
                delView.startAnimation(aa);
                aa.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearTopWindow(tmpView);
                    }
                });
            } else {
                clearTopWindow(mCurrentShowView);
            }
        }
        // Cleared at once, even while the fade still runs, so a show or update during the fade
        // builds a new window instead of touching the fading one.
        mCurrentShowView = null;
    }

    /**
     * Sets the tip text of this id's window. Like the other updates, it first calls showTopWindow
     * with no cover path when the tip view is missing, no window is set or the window belongs to
     * another id.
     */
    public void updateCurrentTopWindowTip(int id, String text,
            IReleaseAlertWinClickListener listener) {
        if (mTipTv == null || mCurrentShowView == null || mShowId != id) {
            showTopWindow(id, null, listener);
        }
        Logger.log().e(TAG, "update tip:" + text + ",id:" + mShowId);
        if (mTipTv != null) {
            mTipTv.setText(text);
        }
    }

    /**
     * Switches to the uploading state: the progress bar shows the value, the status icon is hidden
     * and the percentage text is set, so process 42 gives "42%", with a fixed uploading tip.
     */
    public void updateCurrentTopWindowProcess(int id, int process,
            IReleaseAlertWinClickListener listener) {
        if (mTipTv == null || mCurrentShowView == null || mShowId != id) {
            showTopWindow(id, null, listener);
        }
        Logger.log().e(TAG, "update process:" + process + ",id:" + mShowId);
        if (mProcessBar != null) {
            mProcessBar.setVisibility(View.VISIBLE);
            mProcessBar.setProgress(process);
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.GONE);
        }
        if (mProcessTv != null) {
            mProcessTv.setText(process + "%");
        }
        if (mTipTv != null) {
            mTipTv.setText("上传中");
        }
    }

    /**
     * Failure state: hides the progress bar and its container, then shows the fail icon and the
     * given text.
     */
    public void updateCurrentTopWindowFail(int id, String text,
            IReleaseAlertWinClickListener listener) {
        if (mTipTv == null || mCurrentShowView == null || mShowId != id) {
            showTopWindow(id, null, listener);
        }
        Logger.log().e(TAG, "update fail,id:" + mShowId);
        if (mProcessBar != null) {
            mProcessBar.setVisibility(View.GONE);
            mProcessView.setVisibility(View.GONE);
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.VISIBLE);
            mStatusIv.setImageDrawable(mFailDrawable);
        }
        if (mTipTv != null) {
            mTipTv.setText(text);
        }
    }

    /**
     * Success state: hides the progress views, shows the success icon, fixes the percentage at
     * "100%" and sets the given text.
     */
    public void updateCurrentTopWindowSuccess(int id, String text,
            IReleaseAlertWinClickListener listener) {
        if (mTipTv == null || mCurrentShowView == null || mShowId != id) {
            showTopWindow(id, null, listener);
        }
        Logger.log().e(TAG, "update success,id:" + mShowId);
        if (mProcessBar != null) {
            mProcessBar.setVisibility(View.GONE);
        }
        if (mProcessView != null) {
            mProcessView.setVisibility(View.GONE);
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.VISIBLE);
            mStatusIv.setImageDrawable(mSuccessDrawable);
        }
        if (mProcessTv != null) {
            mProcessTv.setText("100%");
        }
        if (mTipTv != null) {
            mTipTv.setText(text);
        }
    }

    private View getCurrentShowView() {
        View view = null;
        if (mCurrentShowView != null) {
            view = ((ViewGroup) mCurrentShowView).getChildAt(0);
        }
        return view;
    }

    /**
     * Returns the id only while the window is attached and visible; otherwise it returns -1, the
     * same value mShowId has before any window is shown.
     */
    public int getCurrentShowId() {
        if (mCurrentShowView != null && mCurrentShowView.isShown()) {
            return mShowId;
        } else {
            return -1;
        }
    }

    private boolean isShowing() {
        return mCurrentShowView != null && mCurrentShowView.isShown();
    }
}
