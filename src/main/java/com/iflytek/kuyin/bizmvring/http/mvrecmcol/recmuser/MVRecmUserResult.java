/*
 * Holds system-recommended users and hands them out three at a time as a rotating window over
 * recmUserList. getNextAuthor advances mCurrentIndex and refills the shared mCurrentList, wrapping
 * to the start when the tail is shorter than a step. getCurrentUserList fills the first window
 * lazily. The validity checks tell callers whether a full window exists and whether switching
 * would show anything new.
 */
package com.iflytek.kuyin.bizmvring.http.mvrecmcol.recmuser;

import com.iflytek.corebusiness.model.User;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <PRE>
 * 推荐用户+手工搜索用户Result
 * </PRE>
 *
 */
public class MVRecmUserResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -5376255906616275363L;

    /**
     * 推荐用户一次推荐用户数量
     */
    private static final int RECOMMEND_USER_STEP_SIZE = 3;

    /**
     * 系统推荐作者
     */
    public List<User> recmUserList;

    private int mCurrentIndex = 0;
    private List<User> mCurrentList = new ArrayList<User>();

    /**
     * 获取当前推荐用户
     */
    public List<User> getCurrentUserList() {
        // An empty window means either a first call or a failed fill, so the rotation restarts
        // from index 0.
        if (mCurrentList == null || mCurrentList.isEmpty()) {
            mCurrentIndex = 0;
            getNextAuthor();
        }
        return mCurrentList;
    }

    /**
     * 获取下一页推荐用户列表
     */
    public List<User> getNextAuthor() {
        return getNextAuthor(RECOMMEND_USER_STEP_SIZE);
    }

    /**
     * 获取下一页推荐用户列表(指定数量)
     */
    public List<User> getNextAuthor(int step) {
        // The same list instance is cleared and refilled on every call, so any list returned
        // earlier changes too; on the null returns below it is left empty.
        mCurrentList.clear();
        if (recmUserList == null || ListUtils.isEmpty(recmUserList)) {
            return null;
        }
        int size = recmUserList.size();
        // This resets an index left past the end, for example after recmUserList has been replaced
        // by a shorter list.
        if (mCurrentIndex > size) {
            mCurrentIndex = 0;
        }
        if (size < step) {
            //list小于推荐数量
            return null;
        }
        // Example with 5 users and a step of 3: the first call takes indices 0 to 2 and moves the
        // index to 3, and the next call goes to the else branch.
        if (mCurrentIndex + step <= size) {
            //list中数量足够
            mCurrentList.addAll(recmUserList.subList(mCurrentIndex, mCurrentIndex + step));
            mCurrentIndex += step;
        } else {
            //剩余数量不足，从头开始
            mCurrentList.addAll(recmUserList.subList(mCurrentIndex, size));
            mCurrentList.addAll(recmUserList.subList(0, step - (size - mCurrentIndex)));
            // Continuing the example, the window takes users 3 and 4, then user 0, and the index
            // becomes 3 - (5 - 3) = 1; the right side is evaluated before assignment, so it uses
            // the old index.
            mCurrentIndex = step - (size - mCurrentIndex);
        }
        return mCurrentList;
    }

    /**
     * 是否有效推荐用户列表
     */
    public boolean isValidRecommendUserList() {
        return recmUserList != null
                && !ListUtils.isEmpty(recmUserList)
                && recmUserList.size() >= RECOMMEND_USER_STEP_SIZE;
    }

    /**
     * 是否可以切换推荐用户
     */
    public boolean canChangeSubUserList() {
        // Exactly three users fill only one window, so switching needs more than three.
        return isValidRecommendUserList() && recmUserList.size() > RECOMMEND_USER_STEP_SIZE;
    }

    @Override
    public boolean canCache() {
        return super.canCache() && !ListUtils.isEmpty(recmUserList);
    }

}
