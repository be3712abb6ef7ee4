/*
 * Shows the call-show view as a floating window over other apps, and replaces or removes it. Each
 * ThemeShowView is wrapped in a DraggableFrameLayout held in a static field, so only one window is
 * recorded at a time. showTopWindow clears the previous window, while replaceTopWindow swaps the
 * wrapper's child in place instead of opening a new window. getCurrentShowView reads the
 * ThemeShowView back as child 0, so the wrapper is expected to hold exactly one child. Window
 * type, vertical offset and whether adding is attempted depend on SDK level, overlay permission,
 * phone type and lock state.
 */
package com.iflytek.kuyin.bizmvbase.services;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.view.DraggableFrameLayout;
import com.iflytek.kuyin.bizmvbase.view.ThemeShowView;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.phoneshow.PhoneType;
import com.iflytek.lib.utility.phoneshow.RomUtil;

import java.util.HashMap;
import java.util.Map;

public class PhoneShowAlertWindowManager {


    private static final String TAG="PhoneShowAlertWindowMan";
    static WindowManager mWindowManager;
    private static DraggableFrameLayout currentShowView = null;

    private static void initWindowManager(Context context) {
        if (null == mWindowManager) {
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Returns true when the current window now shows, or already covers, the new view's content.
     * Returns false when there is no current window or no argument, when the wrapper does not hold
     * exactly one ThemeShowView, or when either view lacks an MvDetail. Example: old id A as a
     * thumbnail and new id A full screen gives a swap; old A full screen and new A as a thumbnail
     * gives true with no change; old A and new B always gives a swap.
     */
    public static boolean replaceTopWindow(ThemeShowView themeShowView){
        boolean replaceTopWindow=false;
        if (themeShowView!=null&&currentShowView!=null) {
            int count = currentShowView.getChildCount();
            if (count != 1) {
                Logger.log().e(TAG,"肯定是哪里替换错了: 现在子view的个数是："+count);
            }else{
                View view = currentShowView.getChildAt(0);
                if (view instanceof ThemeShowView) {
                    ThemeShowView oldTopWindow = (ThemeShowView) view;
                    MvDetail mvOld = oldTopWindow.getCallShowInfo();
                    MvDetail mvNew = themeShowView.getCallShowInfo();
                    if (mvOld!=null&&mvNew!=null) {
                        if (!TextUtils.equals(mvOld.id, mvNew.id)) {
                            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
                            // The new child is added before the old one is removed, so the wrapper
                            // never becomes empty and the new view ends up as child 0.
                            currentShowView.addView(themeShowView, layoutParams);
                            currentShowView.removeView(oldTopWindow);
                            replaceTopWindow = true;
                        } else {
                            //旧的是缩略图且新进来的是全屏播放，才需要替换
                            if (oldTopWindow.isShowingThumb()) {
                                if (!themeShowView.isShowingThumb()) {
                                    AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
                                    currentShowView.addView(themeShowView, layoutParams);
                                    currentShowView.removeView(oldTopWindow);
                                    replaceTopWindow = true;
                                } else {
                                    replaceTopWindow = true;
                                }
                            } else {
                                replaceTopWindow = true;
                            }
                        }
                    }
                }else{
                    Logger.log().e(TAG,"下面的view不是themeShowView: ");
                }
            }

        }
        return replaceTopWindow;
    }

    /**
     * Returns false for a null view, when the overlay permission check fails, or when addView
     * throws. In the last two cases currentShowView still holds the new wrapper, which is not
     * shown, so a later clear skips removing it.
     */
    public static boolean showTopWindow(Context context, ThemeShowView topView,boolean draggable,DraggableFrameLayout.OnDragListener onDragListener) {
        boolean topWindow=true;
        if (null == topView) {
            return false;
        }
        boolean isGionee=isGiONEEPhone();
        //是否锁屏
        boolean phoneLocked = isPhoneLocked(context);

        initWindowManager(context);

        //确保永远都只有一个悬浮view在显示
        clearCurrentTopWindow(context, false,null);

        DraggableFrameLayout wrap=new DraggableFrameLayout(context);
        wrap.setDraggable(draggable);
        wrap.setOnDragListener(onDragListener);
        wrap.setDragScreenLimit(PhoneShowAPI.getInstance().isPhoneShowWindowDragScreenLimit());
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0);
        wrap.addView(topView, layoutParams);
        currentShowView=wrap;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	   if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
		   params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
	   }else{
		   params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	   }
        // On API 19 or later, any overlay op result other than allowed switches the type to
        // TYPE_TOAST, overriding the API 26 overlay type too.
        if (PhoneShowPermissionUtil.isCanUse()) {
            // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            int value = PhoneShowPermissionUtil.checkOp(context, 24);
            if (value != PhoneShowPermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        params.format = PixelFormat.RGBA_8888;// 支持透明

        // Not focusable and not touch-modal, so keys stay with the app underneath and touches
        // outside the window pass through. FLAG_SHOW_WHEN_LOCKED lets the window appear over the
        // lock screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.gravity = Gravity.TOP|Gravity.CENTER;
        params.x = 0;

        //金立手机 1.锁屏 2.没锁屏
        if (isGionee&&phoneLocked) {
            params.y = 0;
        }else if (isGionee&&!phoneLocked) {
            params.y = DisplayUtil.dip2px(85,context);
        }else {
            params.y = 0;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        try {
	        // Below API 23 this check always passes. Otherwise, without the overlay permission the
	        // window is not added, and a statistics event records the cause.
	        if (PhoneShowPermissionUtil.checkAlertWindowPermission(context)) {
		        mWindowManager.addView(currentShowView, params);
	        } else {
		        Logger.log().e("showPhoneShow", "弹不出来: 没有悬浮框权限");
		        Map<String, String> logParams = new HashMap<>();
		        logParams.put("cause", "弹不出来: 没有悬浮框权限");
		        StatsHelper.onOptEvent("FV10003", logParams);
		        topWindow = false;
	        }
        } catch (Exception e) {
	        Map<String, String> logParams = new HashMap<>();
	        logParams.put("cause", "悬浮框展示异常:" + e.getMessage());
	        StatsHelper.onOptEvent("FV10003", logParams);
	        topWindow = false;
        }
        // The fade-in starts whether or not the window was added.
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);
        topView.startAnimation(anim);
        return topWindow;
    }

    public static void clearTopWindow(Context context, View topView) {
        if (null != topView && topView.isShown()) {
            initWindowManager(context);
	        try {
		        mWindowManager.removeView(topView);
	        } catch (Exception e) {
		        e.printStackTrace();
	        }
        }
    }

    public static void clearCurrentTopWindow(Context context, String uuid) {
        clearCurrentTopWindow(context, true, uuid);
    }

    /**
     * Both branches remove the wrapper immediately through clearTopWindow. The reference is then
     * reset to null, even when the wrapper was never shown.
     */
    public static void clearCurrentTopWindow(final Context context, boolean needAnim, String id) {
        if (null != currentShowView) {
            ThemeShowView phoneShowdThemeView=getCurrentShowView();
            if (needAnim&&null!=phoneShowdThemeView) {
                clearTopWindow(context, currentShowView);
            } else {
                clearTopWindow(context, currentShowView);
            }
        }
        currentShowView = null;
    }

    public static ThemeShowView getCurrentShowView() {
      // An empty wrapper yields null. A first child that is not a ThemeShowView throws
      // ClassCastException.
      return currentShowView!=null?(ThemeShowView)currentShowView.getChildAt(0):null;
    }


    private static boolean isGiONEEPhone() {
        PhoneType phoneType = RomUtil.getPhoneType();
        return phoneType == PhoneType.PHONE_TYPE_GIONEE;
    }
    private static boolean isPhoneLocked(Context context){
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the keyguard blocks input, that is, while
        // the screen is locked.
        return km.inKeyguardRestrictedInputMode();
    }
}
