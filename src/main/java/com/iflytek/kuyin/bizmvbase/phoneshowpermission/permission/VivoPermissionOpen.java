/*
 * Opens screens of the com.iqoo.secure package where the user can grant this app contacts,
 * floating-window, auto-start and whitelist access, and reports which of these are held. Each open
 * method tries a fixed sequence of explicit components and launches the first that both
 * AppUtil.isIntentAvailable and AppUtil.isActivityCanJump accept. Some steps are gated by
 * RomUtil.isFuntouch2Lower, isFuntouchBetween2And3 or isFuntouch3OrHigher, and the rest run for
 * every build. A launch that throws is logged and the sequence continues, except in the final
 * launcher-style candidate of the contact and auto-start methods, where a throw returns false. The
 * has methods read state through PhoneShowAPI's application context rather than the Context
 * argument.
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
 * 不同手机打开权限界面：vivo
 */

public class VivoPermissionOpen implements IPermissionOpen {

    /**
     * Tries four candidates in order. The first two are MainActivity under each of the two
     * Funtouch checks, the third is PurviewTabActivity for every build, and the last is
     * MainActivity opened as a launcher entry carrying this app's package name and uid.
     */
    @Override
    public boolean openContactPermissionActivity(Context ctx) {
        if (RomUtil.isFuntouchBetween2And3(ctx)) {
            Intent intent = new Intent();
            // The leading dot is expanded against the package by unflattenFromString, giving
            // com.iqoo.secure.MainActivity, the same class set explicitly in the last candidate.
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // This is a separate if, not an else. When the first check held but its launch was
        // rejected or threw, this check is still evaluated and may try the same component again.
        if (RomUtil.isFuntouch3OrHigher(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // Tried without any ROM check, so builds matching neither Funtouch range start here.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            Intent intent = new Intent();
            // Combines an explicit class with the MAIN action and LAUNCHER category. Unlike the
            // earlier candidates, it also adds extras naming this app.
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // Looks up this app's own PackageInfo to obtain its uid. A NameNotFoundException is
            // swallowed and leaves the info null.
            PackageInfo applicationPackageInfo = null;
            try {
                PackageManager pm = ctx.getPackageManager();
                applicationPackageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // If the lookup failed or returned no applicationInfo, only the uid extra is left out;
            // the package-name extra below is still added.
            if (applicationPackageInfo != null && applicationPackageInfo.applicationInfo != null) {
                intent.putExtra("extra_package_uid", applicationPackageInfo.applicationInfo.uid);
            }
            intent.putExtra("extra_pkgname", ctx.getPackageName());
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    // A throw here returns false directly instead of being logged. Because this is
                    // the last candidate, the result matches falling through.
                    return false;
                }
            }
        }
        // Reached when no candidate passed both availability checks.
        return false;
    }

    /**
     * Tries five candidates and returns on the first successful launch. The first two are
     * MainActivity under each Funtouch check, followed for every build by PurviewActivity,
     * MainActivity and PurviewTabActivity.
     */
    @Override
    public boolean openFloatWindowPermissionActivity(Context ctx) {
        if (RomUtil.isFuntouchBetween2And3(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (RomUtil.isFuntouch3OrHigher(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            Intent intent = new Intent();
            // Uses PurviewActivity, a different class from the PurviewTabActivity tried last.
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // Tried with no ROM check, so builds outside both Funtouch ranges can still reach
            // MainActivity before the tab screen.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            Intent intent = new Intent();
            // Last resort for the floating-window request; if it is also rejected, false is
            // returned.
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Tries six candidates in order. It starts with MainActivity under each Funtouch check, then
     * tries MainActivity twice more with no check and SoftPermissionDetailActivity. The final
     * candidate is the launcher-style MainActivity intent with this app's uid and package name,
     * built like the last contact candidate.
     */
    @Override
    public boolean openAutoStartPermissionActivity(Context ctx) {
        if (RomUtil.isFuntouchBetween2And3(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (RomUtil.isFuntouch3OrHigher(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // Runs for every build, so devices outside both Funtouch ranges still try MainActivity
            // first.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.MainActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // No extras identify this app on this intent, unlike the final candidate below.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard" +
                    ".SoftPermissionDetailActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // Same construction as the final contact candidate: an explicit MainActivity with MAIN
            // and LAUNCHER, plus uid and package-name extras. A throw here ends the method with
            // false.
            Intent intent = new Intent();
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            PackageInfo applicationPackageInfo = null;
            try {
                PackageManager pm = ctx.getPackageManager();
                applicationPackageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // The uid extra is added only when the lookup succeeded, while the package name is
            // always attached.
            if (applicationPackageInfo != null && applicationPackageInfo.applicationInfo != null) {
                intent.putExtra("extra_package_uid", applicationPackageInfo.applicationInfo.uid);
            }
            intent.putExtra("extra_pkgname", ctx.getPackageName());
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Tries AddWhiteListActivity under each of three separate Funtouch checks, then again with no
     * check, and finally PurviewTabActivity. Because the range checks are independent ifs, more
     * than one of them may run.
     */
    @Override
    public boolean openWhiteNameListPermissionActivity(Context ctx) {
        // Only this method consults RomUtil.isFuntouch2Lower.
        if (RomUtil.isFuntouch2Lower(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize" +
                    ".AddWhiteListActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (RomUtil.isFuntouchBetween2And3(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize" +
                    ".AddWhiteListActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        if (RomUtil.isFuntouch3OrHigher(ctx)) {
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize" +
                    ".AddWhiteListActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // This attempt is unconditional, so builds matched by none of the three RomUtil checks
            // still reach the whitelist screen.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize" +
                    ".AddWhiteListActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        {
            // Falls back to the permission tab screen, so false below means neither screen could
            // be launched.
            Intent intent = new Intent();
            intent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (AppUtil.isIntentAvailable(ctx, intent) && AppUtil.isActivityCanJump(ctx, intent)) {
                try {
                    ctx.startActivity(intent);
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
        // Requires both READ_CONTACTS and WRITE_CONTACTS, so holding only one yields false.
        return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    @Override
    public boolean hasFloatWindowPermission() {
        // Delegates the overlay check to PhoneShowPermissionUtil with the application context.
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
     * Always reports true; no check is performed.
     */
    @Override
    public boolean hasWhiteNameList() {
        return true;
    }

}
