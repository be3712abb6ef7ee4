/*
 * Opens security-center screens for contacts, floating-window, auto-start and battery whitelist
 * settings, and reports the related grants. Three of the four open methods follow the same three
 * steps, each time returning true on the first launch that succeeds. They try a version-gated
 * component, then a legacy package's screen, then the newer component again without the version
 * gate. The legacy floating-window and auto-start intents carry this app's package name, plus its
 * uid when PackageManager resolves it. AppUtil probes every launch first, and a catch makes a
 * failure move on to the next candidate.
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

public class OppoPermissionOpen implements IPermissionOpen {

    /**
     * The final retry of the newer component covers devices where the version check fails but that
     * component still exists.
     */
    @Override
    public boolean openContactPermissionActivity(Context context) {
        if (RomUtil.isOppo3OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.permission.singlepage.PermissionSinglePageActivity"));

            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Legacy target, set by class name on an ACTION_MAIN intent.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
            }
        }

        // Reuses the same intent object, so it keeps ACTION_MAIN; only the target component is
        // replaced.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.permission.singlepage.PermissionSinglePageActivity"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
            }
        }

        // Reached when none of the three launches succeeded.
        return false;
    }

    /**
     * Same three-step order as the contacts method; here the legacy step needs this app's identity
     * in extras.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        if (RomUtil.isOppo3OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity"));

            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
        // The string given here is the intent's action, while setClassName fixes the target
        // activity in a different package.
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
        PackageInfo packageInfo = null;
        // Looks up this app's own package; a NameNotFoundException leaves packageInfo null, and
        // the uid extra is then skipped.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null != packageInfo && null != packageInfo.applicationInfo) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        // The package-name extra is set even when the uid could not be found.
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
            }
        }

        // Retries on the same intent, which keeps the action and both extras from the legacy
        // attempt while only the component changes.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity"));
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Same pattern as the floating-window method, with a startup-app list as the newer target and
     * a different legacy activity; here launch errors are logged.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        if (RomUtil.isOppo3OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));

            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
        Intent intent = new Intent("com.oppo.safe.permission.PermissionTopActivity");
        intent.setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionTopActivity");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null != packageInfo && null != packageInfo.applicationInfo) {
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }
        intent.putExtra("extra_pkgname", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Falls back to the newer startup-app component even when the version check failed
        // earlier.
        intent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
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

    /**
     * Runs only when the version check passes, trying two power-management screens in turn; older
     * versions get false without any attempt.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        if (RomUtil.isOppo3OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // The same intent is retargeted, so the second screen is tried when the first is
            // missing, cannot be jumped to, or failed to start.
            intent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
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
