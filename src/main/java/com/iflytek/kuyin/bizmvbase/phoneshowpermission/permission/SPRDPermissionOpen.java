/*
 * All four open methods launch the same security-center activity, and only when the RomUtil
 * version check passes. There is no fallback, so otherwise they return false. Two log lines under
 * a fixed tag mark the path. One marks that the version check passed, and the other marks that
 * both AppUtil probes passed, just before launch. The has* methods check contacts through
 * EasyPermissions and floating window through PhoneShowPermissionUtil, and return true for
 * auto-start and whitelist.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;
import com.iflytek.lib.utility.phoneshow.RomUtil;

public class SPRDPermissionOpen implements IPermissionOpen {


    @Override
    public boolean openContactPermissionActivity(Context context) {
        // Gate first: outside the version range nothing is logged or launched.
        if (RomUtil.isYunOs3OrHigher(context)) {
            // First marker, written once the version check passes.
            Log.i("xiaolajiao", "aaaa");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.aliyun.SecurityCenter/.ui.SecurityCenterActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                // Second marker, written only after both AppUtil probes pass.
                Log.i("xiaolajiao", "bbbbbb");
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    // A logged failure falls through to the false result.
                    e.printStackTrace();
                }
            }
        }


        return false;
    }

    /**
     * Same component and flow as the contacts method; the screen opened does not depend on which
     * permission is wanted.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        if (RomUtil.isYunOs3OrHigher(context)) {
            Log.i("xiaolajiao", "aaaa");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.aliyun.SecurityCenter/.ui.SecurityCenterActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("xiaolajiao", "bbbbbb");
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // Same component and flow as the other open methods.
        if (RomUtil.isYunOs3OrHigher(context)) {
            Log.i("xiaolajiao", "aaaa");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.aliyun.SecurityCenter/.ui.SecurityCenterActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("xiaolajiao", "bbbbbb");
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }



    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // Same component and flow as the other open methods; the result is false outside the
        // version range.
        if (RomUtil.isYunOs3OrHigher(context)) {
            Log.i("xiaolajiao", "aaaa");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.aliyun.SecurityCenter/.ui.SecurityCenterActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("xiaolajiao", "bbbbbb");
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
        return false;
    }

    @Override
    public boolean hasContactPermission() {
        // Passes both contact permissions to EasyPermissions in one call.
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    public boolean hasFloatWindowPermission() {
        // Checks the floating-window grant through PhoneShowPermissionUtil with the application
        // context.
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    @Override
    public boolean hasAutoStartPermission() {
        // Fixed true; no system state is queried.
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        // Fixed true; no system state is queried.
        return true;
    }
}
