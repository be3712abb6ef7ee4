/*
 * Opens a phone security app's screens where the user can grant this app contacts,
 * floating-window, auto-start and background access, and reports whether those grants are held.
 * Each open method first tries an explicit component, but only when the ROM version check passes.
 * It then tries a fallback screen and returns true as soon as one startActivity call succeeds,
 * false when none does. AppUtil probes each target before launch, and launch errors are caught so
 * the next target still gets a turn. The has* checks use PhoneShowAPI's application context, not
 * the caller's context.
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

public class MeiZuPermissionOpen implements IPermissionOpen {


    /**
     * Returns true on the first screen that starts: the version-gated permission screen, then the
     * per-app security screen for this package.
     */
    @Override
    public boolean openContactPermissionActivity(Context context) {
        if (RomUtil.isMeiZu6OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.AppPermissionActivity"));
            // Both AppUtil probes must pass before launching, so a component that is missing or
            // cannot be jumped to is skipped without throwing.
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Fallback for other versions or a missing first screen: an action plus an explicit class,
        // with the packageName extra naming this app.
        Intent pkgIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        pkgIntent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        pkgIntent.putExtra("packageName", context.getPackageName());
        // Unlike the first attempt, failures here are swallowed silently and the method ends with
        // false.
        if (AppUtil.isIntentAvailable(context, pkgIntent) && AppUtil.isActivityCanJump(context, pkgIntent)) {
            try {
                context.startActivity(pkgIntent);
                return true;
            } catch (Throwable ignored) {
            }
        }

        // Reached only when neither target launched; the caller gets false, never an exception.
        return false;
    }

    /**
     * Same two-step order as the contacts method; only the version-gated component differs.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        if (RomUtil.isMeiZu6OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        Intent pkgIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        pkgIntent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        pkgIntent.putExtra("packageName", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, pkgIntent) && AppUtil.isActivityCanJump(context, pkgIntent)) {
            try {
                context.startActivity(pkgIntent);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Same two-step order again, with a different version-gated component.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        if (RomUtil.isMeiZu6OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        Intent pkgIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        pkgIntent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        pkgIntent.putExtra("packageName", context.getPackageName());
        if (AppUtil.isIntentAvailable(context, pkgIntent) && AppUtil.isActivityCanJump(context, pkgIntent)) {
            try {
                context.startActivity(pkgIntent);
                return true;
            } catch (Throwable ignored) {
            }
        }
        return false;
    }

    /**
     * Shares its version-gated component with openAutoStartPermissionActivity. Its fallback is a
     * component-only intent with no action and no packageName extra, and launch failures there are
     * logged.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        if (RomUtil.isMeiZu6OrHigher(context)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
            if (AppUtil.isIntentAvailable(context, intent) && AppUtil.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Declared after the if block closes, so it does not clash with the intent declared inside
        // it.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.security.AppSecActivity"));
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
     * Passes READ_CONTACTS and WRITE_CONTACTS in one EasyPermissions call, using the application
     * context.
     */
    @Override
    public boolean hasContactPermission() {
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Delegates to PhoneShowPermissionUtil with the application context, independent of any
     * context given to the open methods.
     */
    @Override
    public boolean hasFloatWindowPermission() {
        return PhoneShowPermissionUtil.checkAlertWindowPermission(PhoneShowAPI.getApplicationContext());
    }

    /**
     * Fixed true; no system state is queried.
     */
    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    /**
     * Fixed true; no system state is queried.
     */
    @Override
    public boolean hasWhiteNameList() {
        return true;
    }
}
