/*
 * Shows a single full-screen overlay view on top of other apps and removes it again, fading it in
 * and out over 200 ms. The window manager and the current view live in static fields, so every
 * caller shares one overlay. Showing a new view first removes the previous one without animation.
 * The window type depends on the SDK level, the overlay app-op result and whether RomUtil reports
 * PHONE_TYPE_HUAWEI. Views passed in must be ViewGroups, because getCurrentShowView casts the
 * stored view to read its first child.
 */
package com.iflytek.kuyin.bizmvbase.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.phoneshow.PhoneType;
import com.iflytek.lib.utility.phoneshow.RomUtil;

public class PermissionAlertWindowManager {

    static WindowManager mWindowManager;
    private static View currentShowView = null;

    private static void initWindowManager(Context context) {
        if (null == mWindowManager) {
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    public static void showTopWindow(Context context, View topView) {
        if (null == topView) {
            return;
        }

        initWindowManager(context);

        //确保永远都只有一个悬浮view在显示
        clearCurrentTopWindow(context, false);
        currentShowView = topView;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Default type, replaced below in some cases. Example: on API 19 or later, an op check
        // returning ask (3) sets TYPE_TOAST, or TYPE_PHONE on PHONE_TYPE_HUAWEI; a result of
        // allowed (1) keeps TYPE_SYSTEM_ERROR. Below API 19, only PHONE_TYPE_HUAWEI changes it, to
        // TYPE_PHONE.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        if (PhoneShowPermissionUtil.isCanUse()) {
            // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            int value = PhoneShowPermissionUtil.checkOp(context, 24);
            if (value != PhoneShowPermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                if (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {
                	params.type=WindowManager.LayoutParams.TYPE_PHONE;
				}
            }
        } else {
	        if (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {
		        params.type=WindowManager.LayoutParams.TYPE_PHONE;
	        }else{
		        params.type=WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	        }
        }
        params.format = PixelFormat.RGBA_8888;// 支持透明
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        try {
            // A failed add is only logged. The view stays recorded as current and the fade-in
            // still starts.
            mWindowManager.addView(currentShowView, params);
        } catch (Exception e) {
            Logger.log().e("jianzhang10", "" + e.toString());
        }
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        topView.startAnimation(anim);
    }

    public static void clearTopWindow(Context context, View topView) {
        // Only a view that is attached and visible is removed. Calling this twice for the same
        // view, or for a view that was never added, does nothing.
        if (null != topView && topView.isShown()) {
            initWindowManager(context);
            mWindowManager.removeView(topView);
        }
    }

    public static void clearCurrentTopWindow(Context context) {
        clearCurrentTopWindow(context, true);
    }

    public static void clearCurrentTopWindow(final Context context, boolean needAnim) {
        // getCurrentShowView casts the stored view to ViewGroup, so a stored view that is not a
        // ViewGroup throws here.
        if (null != currentShowView) {
            View phoneShowdThemeView=getCurrentShowView();
            if (needAnim) {
                // The view is captured because currentShowView is set to null right after the fade
                // starts, long before onAnimationEnd removes the window. The fade itself runs on
                // the first child, not on the window root.
                final View tmpView = currentShowView;
                AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(200);

                phoneShowdThemeView.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    //淡出结束后移除悬浮窗
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearTopWindow(context, tmpView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                clearTopWindow(context, currentShowView);
            }
        }
        currentShowView = null;
    }

    public static View getCurrentShowView() {
      return currentShowView!=null?((ViewGroup)currentShowView).getChildAt(0):null;
    }
}
