/*
 * Contract for device-specific helpers that launch a settings screen for one of four permissions
 * and report whether each is held; the open methods take a context to launch from, while the
 * queries take none.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.content.Context;

public interface IPermissionOpen {
    //打开通讯录权限
    boolean openContactPermissionActivity(Context context);
    //打开悬浮窗权限
    boolean openFloatWindowPermissionActivity(Context context);
    //打开自启动权限
    boolean openAutoStartPermissionActivity(Context context);
    //打开后台白名单权限
    boolean openWhiteNameListPermissionActivity(Context context);
    //是否有通讯录权限
    boolean hasContactPermission();
    //是否有悬浮窗权限
    boolean hasFloatWindowPermission();
    //是否有自启动权限
    boolean hasAutoStartPermission();
    //是否有后台白名单权限
    boolean hasWhiteNameList();
}
