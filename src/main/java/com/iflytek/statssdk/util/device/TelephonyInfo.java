/*
 * Plain holder of the IMEI and IMSI strings, null until assigned.
 */
package com.iflytek.statssdk.util.device;

public final class TelephonyInfo {
    public String imei;
    public String imsi;
}
