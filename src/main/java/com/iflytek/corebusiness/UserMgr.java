/*
 * Singleton holding the logged-in User, set by setUser and read through the getters. The phone,
 * qq, wx and sina getters return an empty string for a missing user or a null field. Name and
 * picture return an empty string only when there is no user.
 */
package com.iflytek.corebusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.User;

/**
 * 当前登录用户。登录或查询用户信息成功后由 setUser 填入，退出时清空
 */
public class UserMgr {
    private static UserMgr sInstance;

    private User mUser;

    public static synchronized UserMgr getInstance() {
        if (sInstance == null) {
            sInstance = new UserMgr();
        }
        return sInstance;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    public boolean isLogin() {
        // Being logged in needs a non-empty usid, not just a User object.
        return mUser != null && !TextUtils.isEmpty(mUser.usid);
    }

    public String getUsId() {
        // A User with an empty usid gives "" here.
        return isLogin() ? mUser.usid : "";
    }

    public String getUserName() {
        return mUser == null ? "" : mUser.usrName;
    }

    public String getUserPic() {
        return mUser == null ? "" : mUser.usrPic;
    }

    public String getPhoneNumber() {
        return mUser == null || mUser.phone == null ? "" : mUser.phone;
    }

    public boolean hasPhoneNumber() {
        // An empty number and a missing number both count as none.
        return !TextUtils.isEmpty(getPhoneNumber());
    }

    public String getQQ() {
        return mUser == null || mUser.qq == null ? "" : mUser.qq;
    }

    public String getWX() {
        return mUser == null || mUser.wx == null ? "" : mUser.wx;
    }

    public String getSina() {
        return mUser == null || mUser.sina == null ? "" : mUser.sina;
    }

    public boolean hasQQ() {
        return !TextUtils.isEmpty(getQQ());
    }

    public boolean hasWX() {
        // Tests the field directly; gives the same result as testing getWX.
        return mUser != null && !TextUtils.isEmpty(mUser.wx);
    }

    public boolean hasSina() {
        return !TextUtils.isEmpty(getSina());
    }

    /**
     * 服务器把用户列入黑名单时（retcode 1006）提示不能发布
     */
    public static void showUserBlackListDialog(Context context) {
        // Needs a live Activity: any other context, or a finishing Activity, skips the dialog.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.core_biz_user_blacklist_tip)
                .setPositiveButton(R.string.core_biz_ok, null)
                .show();
    }
}
