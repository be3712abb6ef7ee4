/*
 * Builds the extra-parameter maps for ring action events. Each method returns a new HashMap with
 * its flags encoded as "1" for true and "0" for false, except d_result, where success is "0". Text
 * values are stored as given, and a null is allowed.
 */
package com.iflytek.corebusiness.stats;

import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.HashMap;

/**
 * 铃声操作统计事件的附加参数
 */
public class StatsRingOptParamsMgr {

    /**
     * 下载结果：d_result 0 成功，1 失败
     */
    public static HashMap<String, String> getDownloadResultMap(boolean success) {
        // A single key: true gives d_result "0" and false gives "1", the reverse of the other
        // flags.
        HashMap<String, String> map = new HashMap<>();
        map.put("d_result", success ? "0" : "1");
        return map;
    }

    /**
     * 试听：d_isauto 1 自动播放（列表连播），0 用户点击
     */
    public static HashMap<String, String> getListenMap(RingResItem ringResItem, boolean isAuto) {
        HashMap<String, String> map = new HashMap<>();
        map.put("d_isauto", isAuto ? "1" : "0");
        // A null ring item counts as not downloaded instead of failing, so d_isdownloaded is "0".
        map.put("d_isdownloaded", ringResItem != null && ringResItem.hasDownloaded() ? "1" : "0");
        return map;
    }

    /**
     * 开始设彩铃：是否有手机号、是否登录、统计 id、彩铃类型
     */
    public static HashMap<String, String> getSetCrStartMap(boolean hasPhone, boolean isLogin, String statsId,
                                                           String crType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("d_hasphone", hasPhone ? "1" : "0");
        map.put("d_islogin", isLogin ? "1" : "0");
        // The stats id and the ring type go in unchanged; a null is stored as a null value.
        map.put("i_sid", statsId);
        map.put("d_crtype", crType);
        return map;
    }

    /**
     * 点击设本地铃声：是否需要先下载
     */
    public static HashMap<String, String> getSetLrClickMap(boolean needDownload) {
        HashMap<String, String> map = new HashMap<>();
        map.put("d_needdownload", needDownload ? "1" : "0");
        return map;
    }
}
