/*
 * Counts the ads for a list whose first ad fills slot start and whose later ads follow every
 * interval items.
 */
package com.iflytek.kuyin.libad;

import com.iflytek.lib.utility.ListUtils;

import java.util.List;

/**
 * 广告相关的工具类
 *
 */

public class AdUtil {

    /**
     * 根据列表需要插入广告的index值获取应该有的广告个数
     * @param list
     * @param interval
     * @param start
     * @return
     */
    public static int getListAdCount(List<?> list, int interval, int start) {
        int adCount = 0;
        if (!ListUtils.isNotEmpty(list) || interval <= 0) {
            return adCount;
        }
        int col = 0;
        boolean isAdFirstFlag = false;
        // The bound grows with each ad found, and the +1 lets an ad right after the last item
        // count: 5 items, interval 3, start 3 gives item, item, ad, three items, ad, so 2.
        for (int i = 0; i < list.size() + 1 + adCount; i++) {
            col++;
            if (!isAdFirstFlag && col == start) {
                isAdFirstFlag = true;
                adCount++;
                col = 0;
            } else if (col == interval + 1) {
                adCount++;
                col = 0;
            }
        }
        return adCount;
    }
}
