/*
 * The search context of a result (session id, sort strategy, cache hit and word), kept as the
 * stats field names and stored as given.
 */
package com.iflytek.corebusiness.stats;

import java.io.Serializable;

/**
 * 统计：搜索结果的参数（会话、排序策略、是否命中缓存、搜索词）
 */
public class StatsSearchParams implements Serializable {
    private static final long serialVersionUID = 1L;

    public String i_ssid;
    public String d_sortstg;
    public String d_ishitcache;
    public String d_word;

    public StatsSearchParams(String ssid, String sortstg, String isHitCache, String word) {
        i_ssid = ssid;
        d_sortstg = sortstg;
        d_ishitcache = isHitCache;
        d_word = word;
    }
}
