/*
 * Serializable record that ColorRingSetActivity puts into its result intent. All five fields are
 * strings. That activity always sets d_cropentype and d_vipopentype to "0" and d_type to the
 * ring's event type.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import java.io.Serializable;

/**
 * 设彩铃页带回给列表页的结果，列表页据此记设彩铃结果的统计事件。
 * d_result 0 成功、1 失败；d_failreason 失败时服务器的返回码或原因。
 */
public class ColorringSetresultLog implements Serializable {
    private static final long serialVersionUID = 1L;

    public String d_cropentype;
    public String d_vipopentype;
    public String d_type;
    public String d_result;
    public String d_failreason;

    public ColorringSetresultLog(String d_cropentype, String d_vipopentype, String d_type, String d_result,
                                 String d_failreason) {
        this.d_cropentype = d_cropentype;
        this.d_vipopentype = d_vipopentype;
        this.d_type = d_type;
        this.d_result = d_result;
        this.d_failreason = d_failreason;
    }
}
