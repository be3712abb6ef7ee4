package com.iflytek.kuyin.bizmvdiy.record.view;

import java.io.Serializable;

import jp.co.cyberagent.android.gpuimage.GPUFilterType;

/**
 * One camera filter of the record screen: its type, name, whether it needs MV VIP, and its icons
 * in the normal and selected state. Passed between the record and release screens as an extra.
 */
public class FilterDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public GPUFilterType filterType;
    public String filterDesc;
    public boolean vip;
    public int norDrawableRes;
    public int selDrawableRes;

    public FilterDetail(GPUFilterType filterType, String filterDesc, boolean vip, int norDrawableRes,
                        int selDrawableRes) {
        this.filterType = filterType;
        this.filterDesc = filterDesc;
        this.vip = vip;
        this.norDrawableRes = norDrawableRes;
        this.selDrawableRes = selDrawableRes;
    }
}
