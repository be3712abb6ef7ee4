/*
 * Gathers the stats fields of a video-ring action into one map and forwards it with the page
 * location to StatsHelper.onOptEvent. Fields come from the sort number, session id, video, author,
 * first valid tag and entry source, and each part is added only when its object is present.
 */
package com.iflytek.corebusiness.stats;

import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.mv.MVSimple;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频铃声操作统计
 */
public class MvStatsHelper {

    public static void onOptMvRingEvent(String eventName, MVSimple mv, long sortNo, String locPage,
                                        String locName, String locId, String ssid, StatsEntryInfo entryInfo,
                                        Map<String, String> extra) {
        // A map passed in by the caller is filled in place, so the caller sees these keys after
        // the call.
        if (extra == null) {
            extra = new HashMap<>();
        }
        // The sort number is stored as decimal text; for example, 3 becomes "3".
        extra.put("d_sortno", String.valueOf(sortNo));
        extra.put("i_ssid", ssid);
        // A null video leaves out every video, author and tag field but still sends the event.
        if (mv != null) {
            extra.put("d_mvno", mv.id);
            extra.put("d_mvname", mv.name);
            // A private video is recorded as "1" and a public one as "0".
            extra.put("d_ispriv", mv.isPrivate ? "1" : "0");
            extra.put("d_videotype", String.valueOf(mv.videoType));
            if (mv.user != null) {
                extra.put("d_authorid", mv.user.usid);
            }
            TagIcon tag = mv.getFirstValidTag();
            if (tag != null) {
                extra.put("d_tags", tag.content);
            }
        }
        if (entryInfo != null) {
            extra.put("d_srcpage", entryInfo.d_srcpage);
            extra.put("d_srcentry", entryInfo.d_srcentry);
            extra.put("d_srcentryid", entryInfo.d_srcentryid);
        }
        StatsHelper.onOptEvent(eventName, locPage, locName, locId, extra);
    }
}
