/*
 * Opens the system manager's settings screens for contacts, floating windows, auto-start and
 * background protection, and answers the permission queries. Each open method walks a fixed list
 * of candidate components. The branches picked by the RomUtil version checks come first, then
 * fallbacks that no version check gates. A candidate is launched only after both AppUtil checks
 * pass, and an exception from the launch is printed before the next candidate is tried. The first
 * successful launch returns true, and when every candidate fails the method returns false.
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
 * Has no fields, so one instance can be shared by any number of callers.
 */
public class HuaWeiPermissionOpen implements IPermissionOpen {
    /**
     * The version checks are separate ifs, not else-if, and all three name the same MainActivity.
     * A passing check only moves that component to the front. If its launch fails, control still
     * falls through to PermissionSettingActivity and then to MainActivity again with extras.
     * Example: on a device where no RomUtil check passes, the first launch attempt is
     * PermissionSettingActivity.
     */
    @Override
    public boolean openContactPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isHuaWei5OrHigher(context)) {
            // No FLAG_ACTIVITY_NEW_TASK is set on any intent in this class, so a non-Activity
            // context can make startActivity throw; the catch then counts it as a failed
            // candidate.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity"));
            // Both AppUtil checks must pass, and short-circuiting means isActivityCanJump runs
            // only after isIntentAvailable returns true.
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                // Catching Throwable keeps an ActivityNotFoundException or SecurityException from
                // reaching the caller and lets the later candidates run.
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        if (RomUtil.isHuaWeiBetween4And5(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        if (RomUtil.isHuaWei4Lower(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Reached only when no version-gated launch succeeded; this tries a different screen in
        // the same package.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.PermissionSettingActivity"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // The setAction call on the next line replaces the action passed here, so the intent goes
        // out with ACTION_MAIN and is resolved by its explicit class name.
        Intent intent2 = new Intent("huawei.intent.action.HSM_PERMISSION_MANA");
        intent2.setAction("android.intent.action.MAIN");
        intent2.setClassName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        // Looks up this app's own package to get its uid. If NameNotFoundException is thrown, the
        // uid extra is left out but the package-name extra is still added.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            intent2.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent2.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent2) && AppUtil.isActivityCanJump(context, intent2)) {
            try {
                context.startActivity(intent2);
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Reuses intent2 with its action and both extras kept; only the component moves to another
        // package. This last candidate is the only one whose outcome is stored in ret.
        intent2.setClassName("com.huawei.permissionmanager",
                "com.huawei.permissionmanager.ui.MainActivity");
        if (AppUtil.isIntentAvailable(context, intent2) && AppUtil.isActivityCanJump(context, intent2)) {
            try {
                context.startActivity(intent2);
                ret = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Candidates in order: AddViewMonitorActivity for the first two version checks,
     * NotificationManagmentActivity for the third, then both screens again without gating. Under
     * unflattenFromString's leading-dot rule, ".addviewmonitor.AddViewMonitorActivity" expands to
     * the full class name used in the first fallback, so that fallback retries the same screen.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isHuaWei5OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        if (RomUtil.isHuaWeiBetween4And5(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.addviewmonitor.AddViewMonitorActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        if (RomUtil.isHuaWei4Lower(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // Runs on every device where the gated candidates did not launch, whichever version checks
        // passed.
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Reuses the intent from the failed fallback, which has no action. setClassName replaces
        // the component, and the extras added below go out with it.
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Candidates in order: StartupNormalAppListActivity for the first two version checks, then
     * BootStartActivity for the third. After those come BootStartActivity with a custom action and
     * extras, BootApplicationActivity in a separate power-manager package, and finally
     * StartupNormalAppListActivity spelled out in full. Earlier successes return at once, and only
     * the final candidate's result goes through ret.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isHuaWei5OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        if (RomUtil.isHuaWeiBetween4And5(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        if (RomUtil.isHuaWei4Lower(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.bootstart.BootStartActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        // The custom action travels with the explicit class name; the class name alone picks the
        // target activity.
        Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
        // A failed lookup of this app's package skips only the uid extra.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keeps the action and both extras from the previous candidate and only swaps package and
        // class.
        intent.setClassName("com.huawei.android.hwpowermanager",
                "com.huawei.android.hwpowermanager.BootApplicationActivity");
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Same screen as the version-gated short form, so it is tried again here when gating
        // skipped it or its launch failed.
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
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
     * All four candidates name ProtectActivity in the same package, because the short form expands
     * to the full name used in the fallback. The method therefore tries one screen up to four
     * times, once for each version check that passes plus the ungated fallback.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        boolean ret = false;
        if (RomUtil.isHuaWei5OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.process.ProtectActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        if (RomUtil.isHuaWeiBetween4And5(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.process.ProtectActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        if (RomUtil.isHuaWei4Lower(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.huawei.systemmanager/.optimize.process.ProtectActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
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
     * Both READ_CONTACTS and WRITE_CONTACTS must be granted. The check uses PhoneShowAPI's
     * application context, since the method takes no context.
     */
    @Override
    public boolean hasContactPermission() {
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Delegates the overlay check to PhoneShowPermissionUtil with the same application context.
     */
    @Override
    public boolean hasFloatWindowPermission() {
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    /**
     * No check is made; auto-start is reported as granted on every call.
     */
    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    /**
     * No check is made; the background list is reported as granted on every call.
     */
    @Override
    public boolean hasWhiteNameList() {
        return true;
    }


}
