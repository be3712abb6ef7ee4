/*
 * Opens permission screens in one system package by explicit class name, with no RomUtil gating,
 * so the intents are attempted on any device that passes the AppUtil checks. The contacts and
 * floating-window methods build identical intents aimed at PermissionAndApps, while auto-start
 * uses AutobootManageActivity with its own action. Each intent carries this app's package name,
 * plus its uid when the package lookup succeeds. Each open method returns true only after
 * startActivity returns normally, and the background-list method returns false without trying.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;

public class LetvPermissionOpen implements IPermissionOpen {
    @Override
    public boolean openContactPermissionActivity(Context context) {
        // The custom action is carried with the explicit class name, and the class name alone
        // picks the target.
        boolean ret = false;
        Intent intent = new Intent(
                "com.letv.android.permissionandapps");
        intent.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
        // If looking up this app's own package throws NameNotFoundException, the uid extra is
        // skipped but extra_pkgname is still set.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid",
                    packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                ret = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Sends the same action, component and extras as the contacts method, so both requests land on
     * one screen. Unlike that method, a launch failure here is swallowed without printing.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        boolean ret = false;
        Intent intent = new Intent(
                "com.letv.android.permissionandapps");
        intent.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.PermissionAndApps");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid",
                    packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                ret = true;
            } catch (Throwable t) {
            }
        }
        return ret;
    }

    /**
     * Uses a distinct action and AutobootManageActivity in the same package, and builds the extras
     * the same way as the other methods.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean ret = false;
        Intent intent = new Intent(
                "com.letv.android.permissionautoboot");
        intent.setClassName("com.letv.android.letvsafe",
                "com.letv.android.letvsafe.AutobootManageActivity");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid",
                    packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            // Launch errors are swallowed silently, leaving ret false.
            try {
                context.startActivity(intent);
                ret = true;
            } catch (Throwable t) {
            }
        }
        return ret;
    }

    /**
     * No screen is tried, so callers always get false.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    /**
     * Both contact permissions must be granted, checked against PhoneShowAPI's application
     * context.
     */
    @Override
    public boolean hasContactPermission() {
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    /**
     * No check is made; auto-start and background-list are both reported as granted on every call.
     */
    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        return true;
    }
}
