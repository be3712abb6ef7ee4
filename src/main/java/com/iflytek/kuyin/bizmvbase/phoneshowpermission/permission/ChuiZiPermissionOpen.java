/*
 * Opens permission screens on devices that ship the com.smartisanos.securitycenter app, launching
 * that app's default entry activity for contacts, floating window and auto-start alike, and
 * reports whether the launch went through. The status checks test both contact permissions and the
 * overlay permission. Auto-start and whitelist are reported as granted without any check.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;

public class ChuiZiPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissionActivity(Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed. The launch is
        // attempted only after both AppUtil checks pass on the resulting intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.smartisanos.securitycenter");
        boolean success = false;
        if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
            try{
                context.startActivity(intent);
                // Success means startActivity returned without throwing. Any Throwable is
                // swallowed and the method reports false.
                success = true;
            }catch (Throwable t){

            }
        }
        return success;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        //和读取联系人同样的方式
        return openContactPermissionActivity(context);
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean success = false;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.smartisanos.securitycenter");
        if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
            try{
                context.startActivity(intent);
                success = true;
            }catch (Throwable t){

            }
        }
        return success;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        // No whitelist screen is opened here; false tells the caller that nothing was launched.
        return false;
    }

    @Override
    public boolean hasContactPermission() {
        // True only when both READ_CONTACTS and WRITE_CONTACTS are granted.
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
