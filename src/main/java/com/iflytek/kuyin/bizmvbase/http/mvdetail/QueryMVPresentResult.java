/*
 * Holds the presents parsed by QueryMVPresentParams and can regroup them into inner lists of
 * COUNT_TEAM entries. handleResult must be called after presentInfos is filled; until then
 * nestedPresentInfos stays null.
 */
package com.iflytek.kuyin.bizmvbase.http.mvdetail;

import com.iflytek.corebusiness.model.biz.MVPresentInfo;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryMVPresentResult extends BaseResult {

    private static final long serialVersionUID = -3519441869242809678L;

    /**
     * Group size used by handleResult; changing it changes how many entries each inner list holds.
     */
    public static final int COUNT_TEAM = 8;

    public ArrayList<MVPresentInfo> presentInfos;

    public ArrayList<ArrayList<MVPresentInfo>> nestedPresentInfos;

    /**
     * Splits presentInfos into groups of COUNT_TEAM; the last group holds the remainder.
     */
    public void handleResult() {
        int count = ListUtils.size(presentInfos);
        if (count > 0) {
            // Rounds up: 19 items give 19 / 8 = 2 full groups with remainder 3, so nestedCount
            // becomes 3.
            int nestedCount = count / COUNT_TEAM;
            int rem = count % COUNT_TEAM;
            if (rem > 0) {
                nestedCount++;
            }
            // Replaced on each call, so a second call does not duplicate groups. With zero items
            // this line is not reached and the old value is kept.
            nestedPresentInfos = new ArrayList<>();
            for (int i = 0; i < nestedCount; i++) {
                if (i != nestedCount - 1) {
                    int fromIndex = i * COUNT_TEAM;
                    int toIndex = (i + 1) * COUNT_TEAM;
                    // subList is a view backed by presentInfos, so it is copied into a new
                    // ArrayList to keep each group independent of later changes to the source
                    // list.
                    List<MVPresentInfo> list = presentInfos.subList(fromIndex, toIndex);
                    ArrayList<MVPresentInfo> subList = new ArrayList<>();
                    subList.addAll(list);
                    nestedPresentInfos.add(subList);
                } else {
                    // With 19 items the last group spans indexes 16 to 19. With exactly 16 items
                    // the remainder is 0 and it spans 8 to 16.
                    int fromIndex = (nestedCount - 1) * COUNT_TEAM;
                    int toIndex = ListUtils.size(presentInfos);
                    List<MVPresentInfo> list = presentInfos.subList(fromIndex, toIndex);
                    ArrayList<MVPresentInfo> subList = new ArrayList<>();
                    subList.addAll(list);
                    nestedPresentInfos.add(subList);
                }
            }
        }
    }
}
