/*
 * The source page, entry and entry id of a page visit, kept as the stats field names used in event
 * maps.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 统计：进入页面的来源（来源页、入口、入口 id）
 */
public class StatsEntryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String d_srcpage;
    public String d_srcentry;
    public String d_srcentryid;

    /**
     * Leaves all three fields null.
     */
    public StatsEntryInfo() {
    }

    public StatsEntryInfo(String srcPage, String srcEntry, String srcEntryId) {
        d_srcpage = srcPage;
        d_srcentry = srcEntry;
        d_srcentryid = srcEntryId;
    }

    /**
     * Copy constructor; a null source leaves all three fields null instead of throwing.
     */
    public StatsEntryInfo(StatsEntryInfo info) {
        if (info != null) {
            d_srcpage = info.d_srcpage;
            d_srcentry = info.d_srcentry;
            d_srcentryid = info.d_srcentryid;
        }
    }
}
