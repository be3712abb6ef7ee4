/*
 * Opens screens of the com.miui.securitycenter package where the user can grant this app contacts,
 * floating-window and auto-start access, and reports which permissions are held. Each open method
 * tries candidate intents in order and launches the first that both AppUtil.isIntentAvailable and
 * AppUtil.isActivityCanJump accept. Some candidates are shaped or gated by RomUtil.isMIUI5 and
 * RomUtil.isMIUI6OrHigher. How a failed launch is handled differs per step: some steps log and
 * continue, some return false, and the last MIUI 6 steps let the exception propagate. The has
 * methods read state through PhoneShowAPI's application context.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;
import com.iflytek.lib.utility.phoneshow.RomUtil;

/**
 * 不同手机打开权限界面：小米
 */

public class XiaoMiPermissionOpen implements IPermissionOpen {

    /**
     * Tries three candidates in order. The first is PermissionAppsEditorActivity, the second an
     * APP_PERM_EDITOR intent shaped by the MIUI version, and the third, only when
     * RomUtil.isMIUI6OrHigher holds, a com.miui.permcenter component.
     */
    @Override
    public boolean openContactPermissionActivity(Context ctx) {
        {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.permissions" +
                    ".PermissionAppsEditorActivity"));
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
            // Starts from the action alone. On RomUtil.isMIUI5 it gains a uid extra and an
            // explicit class, and on RomUtil.isMIUI6OrHigher an explicit class and the package
            // name. When neither check holds, it resolves by action only.
            Intent permissionIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            if (RomUtil.isMIUI5(ctx)){
                try {
                    PackageManager ps = ctx.getPackageManager();
                    // If this app's package info cannot be found, the exception is swallowed; the
                    // uid extra is left out but the class is still set.
                    PackageInfo pInfo = ps.getPackageInfo(ctx.getPackageName(), 0);
                    permissionIntent.putExtra("extra_package_uid", pInfo.applicationInfo.uid);
                } catch (PackageManager.NameNotFoundException e) {
                }
                permissionIntent.setClassName("miui.intent.action.APP_PERM_EDITOR",
                        "com.miui.securitycenter.permission.AppPermissionsEditor");
            } else if (RomUtil.isMIUI6OrHigher(ctx)){
                permissionIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                permissionIntent.putExtra("extra_pkgname", ctx.getPackageName());
            }
            if (AppUtil.isIntentAvailable(ctx, permissionIntent) && AppUtil.isActivityCanJump(ctx,permissionIntent)){
                try {
                    ctx.startActivity(permissionIntent);
                    return true;
                } catch (Throwable e){
                    // A throw here returns false at once, so the MIUI 6 fallback below is not
                    // tried after a failed launch.
                    return false;
                }
            }
        }
        // Reached only when the editor intent failed an availability check. This launch has no try
        // block, so an exception from startActivity reaches the caller.
        if (RomUtil.isMIUI6OrHigher(ctx)){
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter" +
                    ".MainAcitivty"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                ctx.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the same three candidates as openContactPermissionActivity, so both requests open the
     * same screens.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter.permissions" +
                    ".PermissionAppsEditorActivity"));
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
            Intent permissionIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            if (RomUtil.isMIUI5(ctx)){
                try {
                    PackageManager ps = ctx.getPackageManager();
                    PackageInfo pInfo = ps.getPackageInfo(ctx.getPackageName(), 0);
                    permissionIntent.putExtra("extra_package_uid", pInfo.applicationInfo.uid);
                } catch (PackageManager.NameNotFoundException e) {
                }
                permissionIntent.setClassName("miui.intent.action.APP_PERM_EDITOR",
                        "com.miui.securitycenter.permission.AppPermissionsEditor");
            } else if (RomUtil.isMIUI6OrHigher(ctx)){
                permissionIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                permissionIntent.putExtra("extra_pkgname", ctx.getPackageName());
            }
            if (AppUtil.isIntentAvailable(ctx, permissionIntent) && AppUtil.isActivityCanJump(ctx,permissionIntent)){
                try {
                    ctx.startActivity(permissionIntent);
                    return true;
                } catch (Throwable e){
                    return false;
                }
            }
        }
        if (RomUtil.isMIUI6OrHigher(ctx)){
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter" +
                    ".MainAcitivty"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                ctx.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        {
            // The first try is the implicit OP_AUTO_START action with the default category,
            // resolved by whatever activity declares it. A throw ends the method with false.
            Intent autoStartIntent = new Intent();
            autoStartIntent.setAction("miui.intent.action.OP_AUTO_START");
            autoStartIntent.addCategory(Intent.CATEGORY_DEFAULT);
            if (AppUtil.isIntentAvailable(ctx, autoStartIntent) && AppUtil.isActivityCanJump(ctx,autoStartIntent)){
                try {
                    ctx.startActivity(autoStartIntent);
                    return true;
                } catch (Throwable e){
                    return false;
                }
            }
        }
        // The fallback is the explicit AutoStartManagementActivity, for MIUI 6 or higher only. Its
        // launch is not wrapped, so a throw propagates.
        if (RomUtil.isMIUI6OrHigher(ctx)){
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.miui.securitycenter/com.miui.permcenter" +
                    ".autostart.AutoStartManagementActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx,intent)){
                ctx.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Never opens anything and always returns false.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        return false;
    }

    @Override
    public boolean hasContactPermission() {
        // Requires both READ_CONTACTS and WRITE_CONTACTS, so holding only one yields false.
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(),Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    /**
     * Always reports true; no check is performed.
     */
    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    /**
     * Always reports true, so the whitelist counts as held even though
     * openWhiteNameListPermissionActivity never opens a screen.
     */
    @Override
    public boolean hasWhiteNameList() {
        return true;
    }
}
