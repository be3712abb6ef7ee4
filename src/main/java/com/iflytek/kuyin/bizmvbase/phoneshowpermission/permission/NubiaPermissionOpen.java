/*
 * Only two openers do anything: contacts and auto-start. Both launch the same security-app
 * component, and only when RomUtil.isNubiaBetween2And3 passes and the AppUtil probes succeed.
 * There is no fallback, so every other version gets false. The floating-window and whitelist
 * openers return false without trying anything. Contacts and floating-window grants are checked
 * through EasyPermissions and PhoneShowPermissionUtil, while auto-start and whitelist are fixed
 * true.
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
import com.iflytek.lib.utility.phoneshow.RomUtil;

public class NubiaPermissionOpen implements IPermissionOpen {


    @Override
    public boolean openContactPermissionActivity(Context context) {
        // Outside the version range nothing is attempted and the caller gets false.
        if (RomUtil.isNubiaBetween2And3(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("cn.nubia.security/.NubiaSecurity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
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

    /**
     * Always false, with no launch attempt.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
       return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        // Opens the same component as openContactPermissionActivity, under the same version check.
        if (RomUtil.isNubiaBetween2And3(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("cn.nubia.security/.NubiaSecurity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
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



    /**
     * Always false, with no launch attempt.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(final Context context) {
        return false;
    }

    @Override
    public boolean hasContactPermission() {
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
