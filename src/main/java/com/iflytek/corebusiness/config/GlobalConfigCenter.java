/*
 * Stores runtime configuration strings by key and answers typed lookups. queryRuntimeConfig asks
 * the server for a set of keys and, on a successful reply, writes each returned pair through
 * putConfig; lookups read mConfig and fall back to a string resource or a literal default when a
 * key is missing or empty. Two derived caches sit beside the raw map, parsed AdConfig objects per
 * key and one InfoStreamConfig, and putConfig and clearConfig drop them so the next lookup
 * rebuilds from the new value. Some keys hold several fields joined by '|', which part splits.
 */
package com.iflytek.corebusiness.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.QueryRuntimeConfigRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时配置：服务器按键下发的配置值，没有下发的键用资源里的默认值
 */
public class GlobalConfigCenter {
    public static final String KEY_RING_RECOM_ID = "r.recom.id";
    public static final String KEY_MV_CATEGORY_ID = "mv.cat.id";
    public static final String KEY_MV_RANKTOP_ID = "mv.rank.id";
    public static final String KEY_MV_RECM_CDN = "mv.recm.cdn";
    public static final String KEY_MV_CATEGORY_CDN = "mv.cat.cdn";
    public static final String KEY_RECM_COL_CDN = "r.recm.col.cdn";
    public static final String KEY_RECOM_RING_CDN = "r.recom.ring.cdn";
    public static final String KEY_MV_SHARE_H5 = "mv.share.h5";
    public static final String KEY_MV_IMAGE_SHARE_H5 = "mv.img.share.h5";
    public static final String KEY_RING_SHARE_H5 = "r.share.h5";
    public static final String KEY_SEARCH_FEEDBACK = "u.sc.fb";
    public static final String KEY_GIFT_TAB = "u.gift.tab";
    public static final String KEY_VIDEO_RING_VIP = "u.mv.vip.pl";
    public static final String KEY_MV_DIY_TIP = "mv.t.diy";
    public static final String KEY_SEARCH_STATS_IMME = "st.sc.imme";
    public static final String KEY_CHANGE_MV = "mv.change";
    public static final String KEY_CHANGE_WALLPAPER = "mv.change.wp";
    public static final String KEY_INFO_STREAM = "mv.info.stream";

    private static GlobalConfigCenter sInstance;

    /**
     * Raw values as received; get treats an empty string the same as a missing key.
     */
    private final Map<String, String> mConfig = new HashMap<>();
    /**
     * Parsed AdConfig per key, built on the first getAdConfig call and dropped when that key is
     * put again.
     */
    private final Map<String, AdConfig> mAdConfigs = new HashMap<>();
    /**
     * Parsed from the KEY_INFO_STREAM value on demand; null means not parsed yet.
     */
    private InfoStreamConfig mInfoStreamConfig;
    private boolean mDebug;

    public static synchronized GlobalConfigCenter getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalConfigCenter();
        }
        return sInstance;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    /**
     * 启动时向服务器要的配置键
     */
    public ArrayList<String> getStartClientConfigKeys() {
        // Keys requested at startup; the other keys keep their defaults unless another query or
        // putConfig sets them.
        ArrayList<String> keys = new ArrayList<>();
        keys.add(KEY_RING_RECOM_ID);
        keys.add(KEY_MV_CATEGORY_ID);
        keys.add(KEY_MV_RANKTOP_ID);
        keys.add(KEY_MV_SHARE_H5);
        keys.add(KEY_GIFT_TAB);
        keys.add(KEY_INFO_STREAM);
        keys.add(KEY_CHANGE_MV);
        keys.add(KEY_CHANGE_WALLPAPER);
        return keys;
    }

    /**
     * 向服务器查询这些键的配置值，应答到达后填入；查询失败时沿用已有的值或资源里的默认值
     */
    public synchronized void queryRuntimeConfig(Context context, List<String> keys) {
        // A null key list sends no request.
        if (keys == null) {
            return;
        }
        // The request carries the common base parameters and the keys; values are written only in
        // the callback, so lookups made before the reply see the previous values or defaults.
        QueryRuntimeConfigRequestProtobuf.QueryRuntimeConfigRequest request = QueryRuntimeConfigRequestProtobuf
                .QueryRuntimeConfigRequest.newBuilder().setBreq(ApiBaseRequestParams.initApiBaseReqParams())
                .addAllKeys(keys).build();
        KuYinRequestAPI.getInstance().request(new QueryRuntimeConfigParams(request)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // parseResult returns null for an unreadable reply, which this check turns into no
                // update; keys missing from the reply keep their old values.
                if (result != null && result.requestSuccess()) {
                    for (Map.Entry<String, String> cfg : ((QueryRuntimeConfigParams.QueryRuntimeConfigResult) result).cfgs.entrySet()) {
                        putConfig(cfg.getKey(), cfg.getValue());
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
            }
        });
    }

    public synchronized void putConfig(String key, String value) {
        mConfig.put(key, value);
        // Dropping the cached AdConfig and, for the info stream key, the parsed config forces the
        // next getter to parse the new value.
        mAdConfigs.remove(key);
        if (KEY_INFO_STREAM.equals(key)) {
            mInfoStreamConfig = null;
        }
    }

    public synchronized void clearConfig() {
        mConfig.clear();
        mAdConfigs.clear();
        mInfoStreamConfig = null;
    }

    private synchronized String get(String key, String def) {
        String value = mConfig.get(key);
        // Example: a null or "" value returns def, so an empty server value never hides a default.
        return TextUtils.isEmpty(value) ? def : value;
    }

    private String get(Context context, String key, int defRes) {
        // Without a context the fallback is an empty string instead of the resource default.
        return get(key, context == null ? "" : context.getString(defRes));
    }

    public synchronized AdConfig getAdConfig(String key) {
        AdConfig config = mAdConfigs.get(key);
        if (config == null) {
            // A missing key passes null to AdConfig, and that object is cached like any other
            // until putConfig replaces the key.
            config = new AdConfig(get(key, null));
            mAdConfigs.put(key, config);
        }
        return config;
    }

    /**
     * 信息流配置：服务器下发的 JSON，没有时用资源里的默认值
     */
    public synchronized InfoStreamConfig getInfoStreamConfig() {
        // Stays null while AppConfig has no application context; once parsed, the result is reused
        // until putConfig for this key or clearConfig.
        if (mInfoStreamConfig == null && AppConfig.mApplictaionContext != null) {
            mInfoStreamConfig = JSON.parseObject(get(AppConfig.mApplictaionContext, KEY_INFO_STREAM,
                    R.string.core_cfg_info_stream), InfoStreamConfig.class);
        }
        return mInfoStreamConfig;
    }

    public synchronized void setInfoStreamConfig(InfoStreamConfig config) {
        // Overrides the parsed value; a later putConfig of KEY_INFO_STREAM discards it.
        mInfoStreamConfig = config;
    }

    public String getRingRecomId(Context context) {
        return get(context, KEY_RING_RECOM_ID, R.string.core_cfg_ring_recom_id);
    }

    public String getMvCategoryId(Context context) {
        return get(context, KEY_MV_CATEGORY_ID, R.string.core_cfg_mv_category_id);
    }

    public String getMvRanktopId(Context context) {
        return get(context, KEY_MV_RANKTOP_ID, R.string.core_cfg_mv_ranktop_id);
    }

    public String getMvRecmListCdnUrl(Context context) {
        return get(context, KEY_MV_RECM_CDN, R.string.core_cfg_mv_recm_cdn_url);
    }

    public String getMvCategoryCdnUrl(Context context) {
        return get(context, KEY_MV_CATEGORY_CDN, R.string.core_cfg_mv_category_cdn_url);
    }

    public String getRecmColCdnUrl(Context context) {
        return get(context, KEY_RECM_COL_CDN, R.string.core_cfg_recm_col_cdn_url);
    }

    public String getRecomRingCdnUrl(Context context) {
        return get(context, KEY_RECOM_RING_CDN, R.string.core_cfg_recom_ring_cdn_url);
    }

    public String getMvShareH5Url(Context context) {
        return get(context, KEY_MV_SHARE_H5, R.string.core_cfg_mv_share_h5_url);
    }

    public String getMVImageShareH5Url(Context context) {
        return get(context, KEY_MV_IMAGE_SHARE_H5, R.string.core_cfg_mv_image_share_h5_url);
    }

    public String getRingShareH5Url(Context context) {
        return get(context, KEY_RING_SHARE_H5, R.string.core_cfg_ring_share_h5_url);
    }

    public String getSearchFeedbackUrl(Context context) {
        return get(context, KEY_SEARCH_FEEDBACK, R.string.core_cfg_search_feedback_url);
    }

    public String getGiftTabUrl() {
        // No resource default here: this and the next two getters return "" when the server sent
        // nothing.
        return get(KEY_GIFT_TAB, "");
    }

    public String getVideoRingVipUrl() {
        return get(KEY_VIDEO_RING_VIP, "");
    }

    public String getMvDiySucNotiTip() {
        return get(KEY_MV_DIY_TIP, "");
    }

    public boolean isSearchStatsImmeOn() {
        // Only the exact value "1" turns it on; a missing key defaults to "0".
        return "1".equals(get(KEY_SEARCH_STATS_IMME, "0"));
    }

    /**
     * 换视频铃声页的推荐栏目："id|coltype|restype"
     */
    private String part(String key, int index) {
        // Example: "123|2|1" gives index 0 "123", 1 "2", 2 "1"; "123" alone gives "" for 1 and 2;
        // a missing key splits "" into one empty part, so every index returns "".
        String[] parts = get(key, "").split("\\|");
        return index < parts.length ? parts[index] : "";
    }

    public String getChangeMVRecomId() {
        return part(KEY_CHANGE_MV, 0);
    }

    public String getChangeMVColType() {
        return part(KEY_CHANGE_MV, 1);
    }

    public String getChangeMVResType() {
        return part(KEY_CHANGE_MV, 2);
    }

    public String getChangeWallpaperRecomId() {
        return part(KEY_CHANGE_WALLPAPER, 0);
    }

    public String getChangeWallpaperColType() {
        return part(KEY_CHANGE_WALLPAPER, 1);
    }

    public String getChangeWallpaperResType() {
        return part(KEY_CHANGE_WALLPAPER, 2);
    }

    public String getMVShareTitle(Context context, MvDetail mvDetail) {
        // A null detail puts an empty name into the title format.
        return context.getString(R.string.core_biz_share_mv_title, mvDetail == null ? "" : mvDetail.name);
    }

    public String getMVShareDesc(Context context, MvDetail mvDetail) {
        return context.getString(R.string.core_biz_share_mv_desc);
    }

    public String getRingShareTitle(Context context, RingResItem ringResItem) {
        // A null ring puts an empty title into the title format.
        return context.getString(R.string.core_biz_share_ring_title, ringResItem == null ? "" : ringResItem.title);
    }

    public String getRingShareDesc(Context context, RingResItem ringResItem) {
        return context.getString(R.string.core_biz_share_ring_desc);
    }
}
