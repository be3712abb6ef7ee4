/*
 * Finds the device maker by searching the lower-cased Build.MANUFACTURER and Build.BRAND for name
 * fragments. It finds the system version by reading a maker's system property through getProp and
 * taking the first number in it, via version. When a property is missing or holds no number,
 * version gives -1, so each "or higher" and "between" check is false. None of the methods use
 * their Context argument. isSamsung7OrHigher checks the API level instead of a property.
 */
package com.iflytek.lib.utility.phoneshow;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Which phone maker and which version of its system the device runs, from Build and the system
 * properties each maker sets. The permission screens differ by these.
 */
public class RomUtil {

    public static PhoneType getPhoneType() {
        // Manufacturer and brand are joined, so a name fragment in either one is enough for a
        // match.
        String m = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        // The branches are tried from top to bottom and the first hit wins, so a string that holds
        // two makers' names gets the earlier one.
        if (m.contains("huawei") || m.contains("honor")) {
            return PhoneType.PHONE_TYPE_HUAWEI;
        } else if (m.contains("xiaomi")) {
            return PhoneType.PHONE_TYPE_XIAOMI;
        } else if (m.contains("meizu")) {
            return PhoneType.PHONE_TYPE_MEIZU;
        } else if (m.contains("oppo")) {
            return PhoneType.PHONE_TYPE_OPPO;
        } else if (m.contains("vivo")) {
            return PhoneType.PHONE_TYPE_VIVO;
        } else if (m.contains("gionee") || m.contains("amigo")) {
            return PhoneType.PHONE_TYPE_GIONEE;
        } else if (m.contains("samsung")) {
            return PhoneType.PHONE_TYPE_SUMSUNG;
        } else if (m.contains("letv") || m.contains("leeco")) {
            return PhoneType.PHONE_TYPE_LETV;
        } else if (m.contains("smartisan")) {
            return PhoneType.PHONE_TYPE_CHUIZI;
        } else if (m.contains("coolpad") || m.contains("yulong")) {
            return PhoneType.PHONE_TYPE_COOLPAD;
        } else if (m.contains("lenovo")) {
            return PhoneType.PHONE_TYPE_LENOVO;
        }
        return PhoneType.PHONE_TYPE_OTHER;
    }

    static String getProp(String key) {
        try {
            // android.os.SystemProperties is not part of the public SDK, so its static get(String)
            // is found and called by reflection.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any failure to find or call the class gives an empty string, and version reads that
            // as no number, which is -1.
            return "";
        }
    }

    /**
     * The first number found in the property, or -1.
     */
    private static double version(String key) {
        // String.valueOf turns a null result into "null", which has no digit. Only one decimal
        // part is taken: "abc 10.5.2" gives 10.5.
        Matcher m = Pattern.compile("(\\d+(\\.\\d+)?)").matcher(String.valueOf(getProp(key)));
        return m.find() ? Double.parseDouble(m.group(1)) : -1;
    }

    private static boolean between(double v, double low, double high) {
        // The low bound counts and the high bound does not: between(5.9, 5, 6) is true, but
        // between(6.0, 5, 6) is false.
        return v >= low && v < high;
    }

    public static boolean isMIUI5(Context context) {
        return between(version("ro.miui.ui.version.name"), 5, 6);
    }

    public static boolean isMIUI6OrHigher(Context context) {
        return version("ro.miui.ui.version.name") >= 6;
    }

    public static boolean isHuaWei5OrHigher(Context context) {
        return version("ro.build.version.emui") >= 5;
    }

    public static boolean isHuaWeiBetween4And5(Context context) {
        return between(version("ro.build.version.emui"), 4, 5);
    }

    public static boolean isHuaWei4Lower(Context context) {
        double v = version("ro.build.version.emui");
        // The v >= 0 test rules out the -1 of a missing property, so only a version that was found
        // and is below 4 counts.
        return v >= 0 && v < 4;
    }

    public static boolean isMeiZu6OrHigher(Context context) {
        // && stops at the maker check, so the property is read only when getPhoneType returns
        // PHONE_TYPE_MEIZU.
        return getPhoneType() == PhoneType.PHONE_TYPE_MEIZU && version("ro.build.display.id") >= 6;
    }

    public static boolean isOppo3OrHigher(Context context) {
        return version("ro.build.version.opporom") >= 3;
    }

    public static boolean isFuntouch3OrHigher(Context context) {
        return version("ro.vivo.os.version") >= 3;
    }

    public static boolean isFuntouchBetween2And3(Context context) {
        return between(version("ro.vivo.os.version"), 2, 3);
    }

    public static boolean isFuntouch2Lower(Context context) {
        double v = version("ro.vivo.os.version");
        return v >= 0 && v < 2;
    }

    public static boolean isAmigo4OrHigher(Context context) {
        return version("ro.gn.sv.version") >= 4;
    }

    public static boolean isAmigoBetween3And4(Context context) {
        return between(version("ro.gn.sv.version"), 3, 4);
    }

    public static boolean isYunOs3OrHigher(Context context) {
        return version("ro.yunos.version") >= 3;
    }

    public static boolean isLeShiBetween5And6(Context context) {
        return between(version("ro.letv.release.version"), 5, 6);
    }

    public static boolean isNubiaBetween2And3(Context context) {
        return between(version("ro.build.nubia.rom.code"), 2, 3);
    }

    public static boolean isSamsung7OrHigher(Context context) {
        // API level 24 is Android 7.0. The result is true only when getPhoneType returns
        // PHONE_TYPE_SUMSUNG.
        return getPhoneType() == PhoneType.PHONE_TYPE_SUMSUNG && Build.VERSION.SDK_INT >= 24;
    }
}
