/*
 * The maker labels that RomUtil.getPhoneType picks from; PHONE_TYPE_OTHER is returned when no
 * maker name matches.
 */
package com.iflytek.lib.utility.phoneshow;

/**
 * The phone maker, as RomUtil.getPhoneType tells it.
 */
public enum PhoneType {
    PHONE_TYPE_OTHER,
    PHONE_TYPE_HUAWEI,
    PHONE_TYPE_XIAOMI,
    PHONE_TYPE_MEIZU,
    PHONE_TYPE_OPPO,
    PHONE_TYPE_VIVO,
    PHONE_TYPE_GIONEE,
    PHONE_TYPE_SUMSUNG,
    PHONE_TYPE_LETV,
    PHONE_TYPE_CHUIZI,
    PHONE_TYPE_COOLPAD,
    PHONE_TYPE_LENOVO
}
