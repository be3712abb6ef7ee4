package com.iflytek.lib.view.stats;

import java.io.Serializable;

/**
 * Where an event happened, for the statistics: the page (and its name and id) and the page, entry
 * and entry id it was opened from.
 */
public class StatsLocInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mLocPage;
    public String mLocName;
    public String mLocId;
    public String mSrcPage;
    public String mSrcEntry;
    public String mSrcEntryId;

    public void setSrcInfo(String srcPage, String srcEntry, String srcEntryId) {
        mSrcPage = srcPage;
        mSrcEntry = srcEntry;
        mSrcEntryId = srcEntryId;
    }
}
