/*
 * Static helper that asks PhoneShowPermissionUtil.commonRequestFloatWindowPermission to open the
 * floating-window permission screen and turns any Exception into false.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.content.Context;

import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;

public class OpenFloatWindowPermissionAble {

    /**
     * 浮窗权限
     */
    public static boolean openFloatWindowActivity(Context context) {
        boolean openSuccess = false;
        try {
            openSuccess = PhoneShowPermissionUtil.commonRequestFloatWindowPermission(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openSuccess;
    }
}
