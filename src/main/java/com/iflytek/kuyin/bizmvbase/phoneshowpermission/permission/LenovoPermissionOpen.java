/*
 * Only auto-start is handled. That method sends one explicit intent to BootSpeedActivity and
 * returns true if startActivity returns normally. The contacts, floating-window and
 * background-list open methods return false without trying anything. Permission queries match the
 * other implementations, and auto-start and background-list are reported as granted.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;

public class LenovoPermissionOpen implements IPermissionOpen {


    @Override
    public boolean openContactPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // A single candidate with no version check and no extras; ret becomes true only if both
        // AppUtil checks pass and the launch does not throw.
        boolean ret = false;
        Intent intent = new Intent();
        intent.setClassName("com.lenovo.safecenter",
                "com.lenovo.performancecenter.performance.BootSpeedActivity");
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            // Any Throwable from the launch is swallowed without logging, which leaves ret false.
            try {
                context.startActivity(intent);
                ret = true;
            } catch (Throwable t) {
            }
        }
        return ret;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        return false;
    }

    /**
     * Both READ_CONTACTS and WRITE_CONTACTS must be granted.
     */
    @Override
    public boolean hasContactPermission() {
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Delegates the overlay check to PhoneShowPermissionUtil with PhoneShowAPI's application
     * context.
     */
    @Override
    public boolean hasFloatWindowPermission() {
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        return true;
    }
}
