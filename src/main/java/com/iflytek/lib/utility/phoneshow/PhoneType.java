package com.iflytek.lib.utility.phoneshow;

public class PhoneType {
    public static final int PHONE_TYPE_OTHER = 0;
    public static final int PHONE_TYPE_HUAWEI = 1;
    public static final int PHONE_TYPE_XIAOMI = 2;
    public static final int PHONE_TYPE_MEIZU = 3;
    public static final int PHONE_TYPE_OPPO = 4;
    public static final int PHONE_TYPE_VIVO = 5;
    public static final int PHONE_TYPE_GIONEE = 6;
    public static final int PHONE_TYPE_SAMSUNG = 7;
    public static final int PHONE_TYPE_LESHI = 8;
    public static final int PHONE_TYPE_NUBIA = 9;
}
