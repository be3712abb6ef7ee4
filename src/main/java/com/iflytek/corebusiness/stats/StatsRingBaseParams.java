/*
 * Bundles where a ring action happened: page, position name and id, entry source, list position,
 * page number and search parameters. It is serializable, so it can travel with an Intent or
 * Bundle.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 统计：铃声操作所在的页面、位置与搜索参数
 */
public class StatsRingBaseParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mLocPage;
    public String mLocName;
    public String mLocId;
    public StatsEntryInfo mEntryInfo;
    public int mPosition;
    public int mPageNo;
    public StatsSearchParams mSearchParams;

    /**
     * Stores the StatsEntryInfo and StatsSearchParams objects themselves, so changes the caller
     * makes to them later show here too.
     */
    public StatsRingBaseParams(String locPage, String locName, String locId, StatsEntryInfo entryInfo,
                               int position, int pageNo, StatsSearchParams searchParams) {
        mLocPage = locPage;
        mLocName = locName;
        mLocId = locId;
        mEntryInfo = entryInfo;
        mPosition = position;
        mPageNo = pageNo;
        mSearchParams = searchParams;
    }
}
