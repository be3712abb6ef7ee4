/*
 * Recommended-user response that can be cached only when it carries users and is shown three users
 * at a time. getRecomUserTeam builds a new group on each call and keeps its read position in
 * mUserStartIndex, so repeated calls rotate through the list. getType reports 4, and the ad
 * accessors return null.
 */
package com.iflytek.ringres.recommend.request;

import android.view.View;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.recommend.IRecommendData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.recommend.RecommendTabUtil;

import java.util.ArrayList;

/**
 *
 * 推荐用户请求结果
 * @Title: QueryRecmUserResult
*/
public class QueryRecmUserResult extends BaseResult implements IRecommendData{
    private static final long serialVersionUID = 5073688233926865186L;
    public String id;
    public ArrayList<User> users;
    public int mRecLoc;
    private int mUserStartIndex = 0; //记录交互列表用户显示的起始位置
    public boolean showReplace = true;//是否显示换一批
    @Override
    public boolean canCache() {
        return super.canCache() && ListUtils.isNotEmpty(users);
    }

    /**
     * 功能描述:从当前起始位置循环取出3个用户组成一组
     * @param isFirst 是否从头开始取
     * @return QueryRecmUserResult
     */
    public QueryRecmUserResult getRecomUserTeam(boolean isFirst){
        QueryRecmUserResult mQueryRecmUserResult = null;
        // isFirst restarts the rotation at the first user.
        if(isFirst){
            mUserStartIndex = 0;
        }
        if (RecommendTabUtil.isValidRecomUserResult(this)) {
            mQueryRecmUserResult = new QueryRecmUserResult();
            // With exactly three users, the group shares this same list and the cursor does not
            // move. showReplace is off because there is nothing to swap in.
            if(ListUtils.size(users)==3) {
                mQueryRecmUserResult.showReplace = false;
                mQueryRecmUserResult.users=users;
            } else{
                mQueryRecmUserResult.showReplace = true;
                mQueryRecmUserResult.users = new ArrayList<>();
                int size = users.size();
                int index = 0;
                // The cursor wraps to 0 at the end of the list. With five users and the cursor at
                // 3, the group is users 3, 4 and 0, and the next call starts at 1. Only the users
                // are filled in; the group's id and mRecLoc keep their defaults.
                while(index<3){
                    mQueryRecmUserResult.users.add(users.get(mUserStartIndex));
                    mUserStartIndex++;
                    index++;
                    if(mUserStartIndex==size){
                        mUserStartIndex -= size;
                    }
                }
            }


        }
        return mQueryRecmUserResult;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }
}
