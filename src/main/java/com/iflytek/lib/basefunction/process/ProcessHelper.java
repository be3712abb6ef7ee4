/*
 * Two process checks: whether a service class is among the running services, and whether the
 * current process is the app's main one.
 */
package com.iflytek.lib.basefunction.process;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class ProcessHelper {
    public static final int PROCESS_MAIN = 1;
    public static final int PROCESS_OTHER = 2;

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry; on newer Android versions this lists only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // The match is on the full class name, so className must be fully qualified.
                if (info.service != null && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * PROCESS_MAIN (1) in the app's main process, whose name is the package name; else
     * PROCESS_OTHER.
     */
    public static int getProcessType() {
        String name = Application.getProcessName();
        // Processes declared with a separate process name like "pkg:remote" contain a colon, so
        // any name with a colon, or a null name, counts as other.
        return name != null && !name.contains(":") ? PROCESS_MAIN : PROCESS_OTHER;
    }
}
