/*
 * Holds the ad SDK type string configured for one ad slot and reports which of the four known
 * values it matches. Each check compares constant-first, so a null type matches none and every
 * check returns false.
 */
package com.iflytek.corebusiness.model.ad;

/**
 * 一个广告位用哪家广告 SDK（服务器配置值，没有配置时不出广告）
 */
public class AdConfig {
    public static final String TYPE_GDT = "gdt";
    public static final String TYPE_BAIDU = "baidu";
    public static final String TYPE_QIHU = "qihu";
    public static final String TYPE_APPIC = "appic";

    public String type;

    public AdConfig(String type) {
        this.type = type;
    }

    public boolean isValidGdtType() {
        return TYPE_GDT.equals(type);
    }

    public boolean isValidBaiDuType() {
        return TYPE_BAIDU.equals(type);
    }

    public boolean isValidQihuType() {
        return TYPE_QIHU.equals(type);
    }

    public boolean isValidAppicType() {
        return TYPE_APPIC.equals(type);
    }
}
