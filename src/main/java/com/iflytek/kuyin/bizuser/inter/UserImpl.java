package com.iflytek.kuyin.bizuser.inter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.MVVIPOpenAim;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * User module of the router. Sign-in and phone binding are outside services that are not rebuilt
 * here (their screens are absent), so those requests open nothing; the VIP page opens the VIP
 * centre.
 */
public class UserImpl implements IUser {
    private static final int REQUEST_CODE_OPEN_VIP = 201;
    private static final String VIP_CENTER_FRAGMENT_CLASS_NAME =
            "com.iflytek.kuyin.bizuser.vip.vipcenter.NewVipCenterFragment";

    @Override
    public void goLogin(BaseActivity activity, boolean needBindPhone, int requestCode, ActivityResultTask task) {
    }

    @Override
    public void goLogin(Context context, boolean needBindPhone) {
    }

    @Override
    public void goBindPhone(BaseActivity activity, boolean isChangePhoneNumber, boolean needLogin, int requestCode,
                            ActivityResultTask task) {
    }

    @Override
    public void goUserMainPage(Context context, String usid) {
    }

    @Override
    public void goUserMainPage(BaseActivity activity, String usid, int requestCode, ActivityResultTask task) {
    }

    @Override
    public void goOpenMVVipPage(BaseActivity activity, ActivityResultTask task) {
        activity.startActivityForResult(vipIntent(activity, null), REQUEST_CODE_OPEN_VIP, task);
    }

    @Override
    public void goOpenMVVipPage(Context context, MvDetail mvDetail, MVVIPOpenAim aim, long sortNo, String ssid,
                                StatsEntryInfo entryInfo) {
        context.startActivity(vipIntent(context, entryInfo));
    }

    private Intent vipIntent(Context context, StatsEntryInfo entryInfo) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", VIP_CENTER_FRAGMENT_CLASS_NAME);
        intent.putExtra("bundle_argument_entry_stats", entryInfo);
        return intent;
    }
}
