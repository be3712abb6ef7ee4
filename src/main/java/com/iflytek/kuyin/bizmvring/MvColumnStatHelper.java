/*
 * Builds the parameter maps for MV column, column item and ranking statistics events and hands
 * each map to StatsHelper.onOptEvent. Each method fills the caller's map, or a new one when null
 * is passed, with entity fields, source entry fields and location fields, then sends the event.
 * Keys written here replace any keys of the same name that the caller put in. optRankTopEvent also
 * logs every resulting pair before sending.
 */
package com.iflytek.kuyin.bizmvring;

import android.text.TextUtils;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * MV 栏目统计单独处理
 */

public class MvColumnStatHelper {

    private static final String TAG = "MvStatsHelperColumn";

    public static void onOptMvColumnSimple(String evtId, MVColumnSimple mvColumnSimple, String locPage, String locName, String locId, String tabNo,
                                           StatsEntryInfo srcEntryInfo, Map<String, String> extraMap) {

        // A map that is passed in is changed in place, so the caller sees the added keys
        // afterwards.
        if (extraMap == null) {
            extraMap = new HashMap<String, String>();
        }
        if (mvColumnSimple != null) {
            extraMap.put("d_classid", mvColumnSimple.id);
            extraMap.put("i_tgid", mvColumnSimple.tgid);
            extraMap.put("d_classname", mvColumnSimple.name);
        }

        if (srcEntryInfo != null) {
            extraMap.put("d_srcpage", srcEntryInfo.d_srcpage);
            extraMap.put("d_srcentry", srcEntryInfo.d_srcentry);
            extraMap.put("d_srcentryid", srcEntryInfo.d_srcentryid);
        }
        // Location keys are written unconditionally, whereas the tab number below is added only
        // when it is non-empty.
        extraMap.put("d_locpage", locPage);
        extraMap.put("d_locname", locName);
        extraMap.put("d_locid", locId);
        if (!TextUtils.isEmpty(tabNo)) {
            extraMap.put("d_tabno", tabNo);
        }
        StatsHelper.onOptEvent(evtId, extraMap);
    }

    public static void onOptMvRingEvent(String evtId, MvColumnDetail ring, int sortNo, String locPage, String locName, String locId,
                                        StatsEntryInfo srcEntryInfo, Map<String, String> extraMap) {

        if (extraMap == null) {
            extraMap = new HashMap<String, String>();
        }
        if (ring != null) {
            // The item type decides the key pair: tp 9 writes the campaign id and name, tp 8
            // writes the collection id and name, and any other tp adds no item keys.
            if (ring.tp == 9) {
                extraMap.put("d_campaignid", ring.id);
                extraMap.put("d_campaignname", ring.nm);
            } else if (ring.tp == 8) {
                extraMap.put("d_collectionid", ring.id);
                extraMap.put("d_collectionname", ring.nm);
            }
        }
        if (srcEntryInfo != null) {
            extraMap.put("d_srcpage", srcEntryInfo.d_srcpage);
            extraMap.put("d_srcentry", srcEntryInfo.d_srcentry);
            extraMap.put("d_srcentryid", srcEntryInfo.d_srcentryid);
        }
        // The position is stored as text, so sortNo 3 becomes "3".
        extraMap.put("d_sortno", String.valueOf(sortNo));
        extraMap.put("d_locpage", locPage);
        extraMap.put("d_locname", locName);
        extraMap.put("d_locid", locId);
        StatsHelper.onOptEvent(evtId, extraMap);
    }

    public static void optRankTopEvent(String evtId, MVColumnSimple rankEntity, int tabNo, String locPage, String locName, String locId,
                                       StatsEntryInfo srcEntryInfo, Map<String, String> extraMap) {

        if (extraMap == null) {
            extraMap = new HashMap<String, String>();
        }
        // Ranking events report the source under d_entrypage, d_entryname and d_entryid rather
        // than the d_src keys that the other two methods use.
        if (srcEntryInfo != null) {
            extraMap.put("d_entrypage", srcEntryInfo.d_srcpage);
            extraMap.put("d_entryname", srcEntryInfo.d_srcentry);
            extraMap.put("d_entryid", srcEntryInfo.d_srcentryid);
        }
        // Unlike onOptMvColumnSimple, this method always writes the tab number, so tabNo 0 gives
        // d_tabno "0".
        extraMap.put("d_tabno", String.valueOf(tabNo));
        if (rankEntity != null) {
            extraMap.put("d_rankid", rankEntity.id);
            extraMap.put("d_rankname", rankEntity.name);
        }
        extraMap.put("d_locpage", locPage);
        extraMap.put("d_locname", locName);
        extraMap.put("d_locid", locId);

        // The event id and every key and value are logged at error level before the event is sent.
        Logger.log().e(TAG, "mv统计日志: evt 编号：" + evtId + "\n");
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            Logger.log().e(TAG, "key:" + entry.getKey() + " values:" + entry.getValue() + "\n");
        }
        StatsHelper.onOptEvent(evtId, extraMap);
    }
}
