/*
 * Opens security-app screens for contacts, auto-start and a memory-clean whitelist, with no ROM
 * version check, and reports the related grants. Contacts and auto-start first try a component in
 * one security package, then fall back to the stock Settings main activity using the same intent
 * object. The whitelist opener has a single target, and the floating-window opener does nothing. A
 * false result means no candidate passed the AppUtil probes and started.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;

public class QiKuPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissionActivity(Context context) {
        // 奇酷手机
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.qihoo360.mobilesafe/.loader.a.ActivityN1NR2"));
        // Launch errors are logged and the next target is tried.
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        // Fallback is the stock Settings main activity, a general screen rather than a page for
        // this permission.
        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached when neither the security-app screen nor Settings could be started.
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // Always false, with no launch attempt.
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // Same two-step order as the contacts method, with a different first component.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.qihoo360.mobilesafe/.loader.a.ActivityN1ST5"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // Single target with no fallback; the result is false when it is missing or fails to
        // start.
        Intent appIntent = new Intent();
        appIntent.setComponent(ComponentName.unflattenFromString("com.yulong.android.coolsafe/.ui.activity.memclean.MemoryCleanSettingActivity"));
        if (AppUtil.isIntentAvailable(context, appIntent) && AppUtil.isActivityCanJump(context, appIntent)) {
            try {
                context.startActivity(appIntent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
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
