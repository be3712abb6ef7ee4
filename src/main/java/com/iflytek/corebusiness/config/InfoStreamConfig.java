/*
 * Plain data object for the info stream settings, filled by fastjson from the KEY_INFO_STREAM JSON
 * in GlobalConfigCenter; the public field names are the JSON keys fastjson maps onto them, and
 * each getter returns its field unchanged.
 */
package com.iflytek.corebusiness.config;

import android.content.Context;

import java.io.Serializable;

/**
 * 信息流（小视频）配置
 */
public class InfoStreamConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public String colid;
    public int coltype;
    public int colrestp;
    public boolean dlon;
    public boolean showdlg;
    public String dlgtip;
    public String dlurl;

    public String getColid() {
        return colid;
    }

    public int getColtype() {
        return coltype;
    }

    public int getColrestp() {
        return colrestp;
    }

    public boolean getDlOn() {
        return dlon;
    }

    public boolean getShowdlg() {
        return showdlg;
    }

    public String getDlgtip() {
        return dlgtip;
    }

    public String getDlurl(Context context) {
        return dlurl;
    }
}
