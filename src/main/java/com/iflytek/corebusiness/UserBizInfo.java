/*
 * Singleton holding the user's paid states taken from server replies: the MV vip object, the DIY
 * query result, the operator node and the color ring flag. Setters store what they are given, the
 * checks read it each time, and clear turns everything off at logout.
 */
package com.iflytek.corebusiness;

import android.content.Context;

import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.lib.utility.TimeUtil;

/**
 * 用户的业务状态：视频铃声会员、DIY 会员、彩铃用户、运营商节点。
 * 都是付费状态，只有服务器的应答能打开，默认全部关闭。
 */
public class UserBizInfo {
    private static UserBizInfo sInstance;

    private MVVip mMVVip;
    private QueryRingDiyResult mRingDiyResult;
    private OperateNode mOperateNode;
    private boolean mColorRingUser;

    public static synchronized UserBizInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UserBizInfo();
        }
        return sInstance;
    }

    public boolean isMVVip() {
        // A null vip object means not a member.
        return mMVVip != null && mMVVip.isMVVip();
    }

    public MVVip getMVVip() {
        return mMVVip;
    }

    /**
     * context is not read.
     */
    public void setMVVip(Context context, MVVip mvVip) {
        mMVVip = mvVip;
    }

    /**
     * DIY 会员：服务器给出的有效期还未到
     */
    public boolean isDiyUser() {
        // Needs a successful reply whose valid time TimeUtil.isFuture accepts; an expired result
        // counts as not a member but stays stored.
        return mRingDiyResult != null && mRingDiyResult.requestSuccess()
                && TimeUtil.isFuture(mRingDiyResult.validTime);
    }

    public QueryRingDiyResult getRingDiyResult() {
        return mRingDiyResult;
    }

    public void setRingDiyResult(QueryRingDiyResult result) {
        mRingDiyResult = result;
    }

    public boolean isColorRingUser() {
        return mColorRingUser;
    }

    public OperateNode getOperateNode() {
        return mOperateNode;
    }

    public void setOperateNode(OperateNode node, boolean colorRingUser) {
        mOperateNode = node;
        mColorRingUser = colorRingUser;
    }

    /**
     * 退出登录时清空
     */
    public void clear() {
        mMVVip = null;
        mRingDiyResult = null;
        mOperateNode = null;
        mColorRingUser = false;
    }
}
