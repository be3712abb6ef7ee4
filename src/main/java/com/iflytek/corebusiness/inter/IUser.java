/*
 * User module contract for login, phone binding, user pages and opening video ringtone membership.
 * Overloads that take a BaseActivity also take an ActivityResultTask, and most take a request code
 * too. The Context overloads carry neither.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.MVVIPOpenAim;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 用户模块：登录、绑定手机、用户主页、开通视频铃声会员
 */
public interface IUser {

    void goLogin(BaseActivity activity, boolean needBindPhone, int requestCode, ActivityResultTask task);

    void goLogin(Context context, boolean needBindPhone);

    void goBindPhone(BaseActivity activity, boolean isChangePhoneNumber, boolean needLogin, int requestCode,
                     ActivityResultTask task);

    void goUserMainPage(Context context, String usid);

    void goUserMainPage(BaseActivity activity, String usid, int requestCode, ActivityResultTask task);

    void goOpenMVVipPage(BaseActivity activity, ActivityResultTask task);

    /**
     * This overload carries the MV detail, the aim, the sort number, the ssid and the entry info
     * along to the membership page.
     */
    void goOpenMVVipPage(Context context, MvDetail mvDetail, MVVIPOpenAim aim, long sortNo, String ssid,
                         StatsEntryInfo entryInfo);
}
