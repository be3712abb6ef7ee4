/*
 * Opens system screens in the com.samsung.android packages where the user can grant this app
 * contacts, floating-window, auto-start and whitelist access, and reports which of these are held.
 * Each open method walks a fixed list of explicit activity components in order and launches the
 * first one that both AppUtil.isIntentAvailable and AppUtil.isActivityCanJump accept. A launch
 * that throws is logged and the next candidate is tried, and false means none started. Some
 * candidates run only when RomUtil.isSamsung7OrHigher holds. The has methods check state through
 * PhoneShowAPI's application context, not the Context passed to the open methods.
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

/**
 * 不同手机打开权限界面：三星
 */

public class SumsungPermissionOpen implements IPermissionOpen {

    /**
     * Tries up to three screens in order and returns true as soon as one starts: a dashboard gated
     * on RomUtil.isSamsung7OrHigher, then a package-installer application list, then an
     * app-management screen.
     */
    @Override
    public boolean openContactPermissionActivity(Context ctx) {
        if (RomUtil.isSamsung7OrHigher(ctx)){
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui" +
                    ".cstyleboard.SmartManagerDashBoardActivity"));
            // Both checks must accept the intent before it is launched. If either rejects it, or
            // startActivity throws, control falls through to the next candidate instead of
            // failing.
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        {
            // This runs whatever the ROM check returned, so devices failing
            // RomUtil.isSamsung7OrHigher start here.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.packageinstaller/com.android" +
                    ".packageinstaller.CMApplicationListActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm" +
                    ".ui.appmanagement.AppManagementActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        // Reached only when no candidate could be launched, so callers must handle the screen not
        // being opened.
        return false;
    }

    /**
     * Has a single candidate. When RomUtil.isSamsung7OrHigher is false, nothing is attempted and
     * false is returned at once.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        if (RomUtil.isSamsung7OrHigher(ctx)){
            Intent intent = new Intent();
            // The leading dot is expanded against com.android.settings by
            // ComponentName.unflattenFromString, and the "$" names a nested class of Settings.
            intent.setComponent(ComponentName.unflattenFromString("com.android.settings/.Settings$ManageApplicationsActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Starts with the same dashboard as the contact flow on builds passing the ROM check, then
     * falls back to AutoRunActivity for every build.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        if (RomUtil.isSamsung7OrHigher(ctx)){
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui" +
                    ".cstyleboard.SmartManagerDashBoardActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        {
            Intent intent = new Intent();
            // Setting the package and class names here gives the same explicit target as the
            // unflattened component form used elsewhere.
            intent.setClassName("com.samsung.android.sm_cn","com.samsung.android.sm.ui.ram.AutoRunActivity");
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Has a single candidate with no ROM check: the same AutoRunActivity used as the auto-start
     * fallback.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        {
            Intent intent = new Intent();
            intent.setClassName("com.samsung.android.sm_cn","com.samsung.android.sm.ui.ram.AutoRunActivity");
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Requires both READ_CONTACTS and WRITE_CONTACTS, so holding only one yields false.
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
     * Always reports true without any check, so callers never see auto-start as missing.
     */
    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    /**
     * Always reports true without any check.
     */
    @Override
    public boolean hasWhiteNameList() {
        return true;
    }

}
