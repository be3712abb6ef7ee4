/*
 * Opens settings screens from two system packages, but only when RomUtil.isLeShiBetween5And6
 * passes; otherwise every open method returns false without building an intent. Each open method
 * tries a single explicit component, logs when the check passes and again when both AppUtil checks
 * pass, and catches any Throwable from startActivity. Permission queries use PhoneShowAPI's
 * application context, and auto-start and background-list are reported as granted without any
 * check.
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

public class LeEcoPermissionOpen implements IPermissionOpen {
    /**
     * Targets the package's HomeActivity. ret stays false when the version check fails, when
     * either AppUtil check fails, or when the launch throws.
     */
    @Override
    public boolean openContactPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isLeShiBetween5And6(context)) {
            Log.i("shoujixitong","dayu3");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.letv.android.letvsafe/.HomeActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("shoujixitong","keyitiaozhuan");
                try {
                    context.startActivity(intent);
                    ret = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Aims at PowersavingActivity, in a different package from the other three open methods.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isLeShiBetween5And6(context)) {
            Log.i("shoujixitong","dayu3");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.letv.android.supermanager/.activity.PowersavingActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("shoujixitong","keyitiaozhuan");
                try {
                    context.startActivity(intent);
                    ret = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Same gating and single-candidate pattern, aimed at AutobootManageActivity.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        if (RomUtil.isLeShiBetween5And6(context)) {
            Log.i("shoujixitong","dayu3");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.letv.android.letvsafe/.AutobootManageActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("shoujixitong","dayu3");
                try {
                    context.startActivity(intent);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Targets BackgroundAppManageActivity, with the same gating and failure handling as the
     * contacts method.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isLeShiBetween5And6(context)) {
            Log.i("shoujixitong","dayu3");
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.letv.android.letvsafe/.BackgroundAppManageActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                Log.i("shoujixitong","keyitiaozhuan");
                try {
                    context.startActivity(intent);
                    ret= true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Both contact permissions must be granted, checked against PhoneShowAPI's application
     * context.
     */
    @Override
    public boolean hasContactPermission() {
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Delegates the overlay check to PhoneShowPermissionUtil.
     */
    @Override
    public boolean hasFloatWindowPermission() {
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    /**
     * No check is made; reported as granted on every call.
     */
    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    /**
     * No check is made; reported as granted on every call.
     */
    @Override
    public boolean hasWhiteNameList() {
        return true;
    }
}
