/*
 * A serializable pair of stats fields, aim type and aim, both set once by the constructor.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 统计：打开视频铃声会员页的目的
 */
public class MVVIPOpenAim implements Serializable {
    private static final long serialVersionUID = 1L;

    public String d_aimtype;
    public String d_aim;

    public MVVIPOpenAim(String aimType, String aim) {
        d_aimtype = aimType;
        d_aim = aim;
    }
}
