/*
 * Opens screens of the com.yulong.android.security app through explicit component names: a contact
 * read list screen for contacts, and the app's main activity for both auto-start and whitelist.
 * Each launch runs only when AppUtil finds the intent available and jumpable, and a failure is
 * printed, not rethrown. Every open method returns false whether or not a screen was started, and
 * the floating-window one launches nothing. The status checks test contacts and overlay;
 * auto-start and whitelist report true.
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

public class CoolpadPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissionActivity(Context context) {
        Intent intent = new Intent();
        // In the "package/.Class" form, unflattenFromString expands the leading dot with the
        // package name. This names
        // com.yulong.android.security.ui.activity.dataprotection.ContactReadAppListActivity.
        intent.setComponent(ComponentName.unflattenFromString("com.yulong.android.security/.ui.activity.dataprotection.ContactReadAppListActivity"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // The result stays false even after a successful startActivity, so callers cannot use it
        // to tell whether the screen opened.
        return false;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.yulong.android.security/.ui.activity.MainActivity"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        Intent intent = new Intent();
        // Targets the same main activity as the auto-start entry; no separate whitelist screen is
        // addressed.
        intent.setComponent(ComponentName.unflattenFromString("com.yulong.android.security/.ui.activity.MainActivity"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean hasContactPermission() {
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(),
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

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
