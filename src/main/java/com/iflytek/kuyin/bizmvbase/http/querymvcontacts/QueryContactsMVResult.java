/*
 * Holds the contact-MV query reply as a list of contacts plus a map from MV id to MvDetail, and
 * either may be null. merge joins two results, and getContactShowById reads the map.
 * getContactListByShowId moves matching contacts out of the list, so a second call with the same
 * id returns an empty list.
 */
package com.iflytek.kuyin.bizmvbase.http.querymvcontacts;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryContactsMVResult extends BaseResult {

    private static final long serialVersionUID = -7357306852862632048L;

    public List<MvContact> mMvContactList;
    /**
     * This field is package-private so QueryContactsMVParams can fill it while parsing.
     */
    Map<String, MvDetail> mMvDetailMap;

    @Override
    public void merge(BaseResult other) {
        super.merge(other);
        if (other instanceof QueryContactsMVResult) {
            // When this side is null, it adopts the other result's list by reference instead of
            // copying it, so later addAll calls also change the other result's list.
            if (mMvContactList == null) {
                mMvContactList = ((QueryContactsMVResult) other).mMvContactList;
            } else if (((QueryContactsMVResult) other).mMvContactList != null) {
                mMvContactList.addAll(((QueryContactsMVResult) other).mMvContactList);
            }

            if (mMvDetailMap == null) {
                mMvDetailMap = ((QueryContactsMVResult) other).mMvDetailMap;
            } else if (((QueryContactsMVResult) other).mMvDetailMap != null) {
                // putAll lets the other result's details replace entries that have the same MV id.
                mMvDetailMap.putAll(((QueryContactsMVResult) other).mMvDetailMap);
            }
        }
    }

    /**
     * 根据MV id获取MV详情
     */
    public MvDetail getContactShowById(String mvShowId) {
        // Returns null when the map is null, empty, or lacks the id.
        return (mMvDetailMap != null && !mMvDetailMap.isEmpty() ? mMvDetailMap.get(mvShowId) : null);
    }

    /**
     * 根据id从联系人列表中筛选数据，并将其从列表中移除
     */
    public List<MvContact> getContactListByShowId(String mvShowId) {
        List<MvContact> mvContactList = null;

        // Returns null, not an empty list, when the contact list is null or empty. Otherwise it
        // returns a new list, which may be empty.
        if (!ListUtils.isEmpty(mMvContactList)) {
            mvContactList = new ArrayList<MvContact>();
            Iterator<MvContact> iterator = mMvContactList.iterator();
            while (iterator.hasNext()) {
                MvContact mvContact = iterator.next();
                if (mvContact.mvDetail != null && TextUtils
                        .equals(mvContact.mvDetail.id, mvShowId)) {
                    mvContactList.add(mvContact);

                    // Removing through the iterator avoids a ConcurrentModificationException.
                    // Matched contacts are gone from mMvContactList afterward, which also changes
                    // what isEmpty reports.
                    iterator.remove();
                }
            }
        }
        return mvContactList;
    }

    /**
     * 联系人列表空否
     */
    public boolean isEmpty() {
        return ListUtils.isEmpty(mMvContactList);
    }

}
