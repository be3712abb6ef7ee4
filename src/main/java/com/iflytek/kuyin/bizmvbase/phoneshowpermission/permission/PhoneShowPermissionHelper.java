/*
 * Maps the ROM type reported by RomUtil to the IPermissionOpen for that maker. When no case
 * matches, it tries the manufacturer and brand text, then the hardware name, and finally a default
 * opener. Every path creates a new opener, so the result is never null.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.os.Build;

import com.iflytek.lib.utility.phoneshow.RomUtil;

/**
 * Picks the settings pages of the phone maker the device comes from.
 */
public class PhoneShowPermissionHelper {

    public static IPermissionOpen getPermissionOpenOpenByType() {
        switch (RomUtil.getPhoneType()) {
            case PHONE_TYPE_HUAWEI:
                return new HuaWeiPermissionOpen();
            case PHONE_TYPE_XIAOMI:
                return new XiaoMiPermissionOpen();
            case PHONE_TYPE_MEIZU:
                return new MeiZuPermissionOpen();
            case PHONE_TYPE_OPPO:
                return new OppoPermissionOpen();
            case PHONE_TYPE_VIVO:
                return new VivoPermissionOpen();
            case PHONE_TYPE_GIONEE:
                return new GioNEEPermissionOpen();
            case PHONE_TYPE_SUMSUNG:
                return new SumsungPermissionOpen();
            case PHONE_TYPE_LETV:
                // LeEco is the later system of the same maker.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new LeEcoPermissionOpen() : new LetvPermissionOpen();
            case PHONE_TYPE_CHUIZI:
                return new ChuiZiPermissionOpen();
            case PHONE_TYPE_COOLPAD:
                return new CoolpadPermissionOpen();
            case PHONE_TYPE_LENOVO:
                return new LenovoPermissionOpen();
            default:
                break;
        }
        // Both names are joined and lower-cased so that matching ignores case; for example, a
        // manufacturer "Nubia" gives text starting "nubia " and takes the first branch.
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (maker.contains("nubia")) {
            return new NubiaPermissionOpen();
        } else if (maker.contains("qiku") || maker.contains("360")) {
            return new QiKuPermissionOpen();
        } else if (String.valueOf(Build.HARDWARE).toLowerCase().contains("sprd")) {
            return new SPRDPermissionOpen();
        }
        return new DefaultPermissionOpen();
    }
}
