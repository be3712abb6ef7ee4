/*
 * Serves the router's user entry points by building one of three intents. Each intent names a
 * fragment class in the "fragment_class_name" extra for a generic host activity: the login page,
 * the user main page or the VIP centre. Every page has a plain variant that calls startActivity.
 * It also has a BaseActivity variant that calls startActivityForResult with a request code and the
 * caller's result task. The VIP result variant supplies its own fixed code.
 */
package com.iflytek.kuyin.bizuser.inter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.MVVIPOpenAim;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizuser.loginandbind.LoginFragment;
import com.iflytek.kuyin.bizuser.mainpage.UserMainPageFragment;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * User module of the router: login and phone binding open the login page (the account login against
 * the server), the user main page opens UserMainPageFragment, the VIP page opens the VIP centre.
 */
public class UserImpl implements IUser {
    /**
     * Request code for goOpenMVVipPage(activity, task), whose callers give none.
     */
    private static final int REQUEST_CODE_OPEN_VIP = 201;
    /**
     * Given as a string and put into the same "fragment_class_name" extra the other pages use.
     */
    private static final String VIP_CENTER_FRAGMENT_CLASS_NAME =
            "com.iflytek.kuyin.bizuser.vip.vipcenter.NewVipCenterFragment";

    @Override
    public void goLogin(BaseActivity activity, boolean needBindPhone, int requestCode, ActivityResultTask task) {
        // The caller's task receives the login page's result under the caller's request code.
        activity.startActivityForResult(loginIntent(activity), requestCode, task);
    }

    @Override
    public void goLogin(Context context, boolean needBindPhone) {
        context.startActivity(loginIntent(context));
    }

    /**
     * The login page binds the phone number it is given to the logged-in user.
     */
    @Override
    public void goBindPhone(BaseActivity activity, boolean isChangePhoneNumber, boolean needLogin, int requestCode,
                            ActivityResultTask task) {
        // Opens the same login intent as goLogin, so binding goes through the login page.
        activity.startActivityForResult(loginIntent(activity), requestCode, task);
    }

    @Override
    public void goUserMainPage(Context context, String usid) {
        context.startActivity(mainPageIntent(context, usid));
    }

    @Override
    public void goUserMainPage(BaseActivity activity, String usid, int requestCode, ActivityResultTask task) {
        activity.startActivityForResult(mainPageIntent(activity, usid), requestCode, task);
    }

    @Override
    public void goOpenMVVipPage(BaseActivity activity, ActivityResultTask task) {
        // No entry info is known here, so the stats extra is null.
        activity.startActivityForResult(vipIntent(activity, null), REQUEST_CODE_OPEN_VIP, task);
    }

    @Override
    public void goOpenMVVipPage(Context context, MvDetail mvDetail, MVVIPOpenAim aim, long sortNo, String ssid,
                                StatsEntryInfo entryInfo) {
        context.startActivity(vipIntent(context, entryInfo));
    }

    private Intent loginIntent(Context context) {
        // Login and the VIP centre use BaseTitleFragmentActivity; the main page uses
        // BaseFragmentActivity.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", LoginFragment.class.getName());
        return intent;
    }

    private Intent mainPageIntent(Context context, String usid) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", UserMainPageFragment.class.getName());
        // The user id travels under UserMainPageFragment.KEY_USER_ID; a null usid is passed on as
        // null.
        intent.putExtra(UserMainPageFragment.KEY_USER_ID, usid);
        return intent;
    }

    private Intent vipIntent(Context context, StatsEntryInfo entryInfo) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", VIP_CENTER_FRAGMENT_CLASS_NAME);
        // The entry stats go under "bundle_argument_entry_stats" and may be null.
        intent.putExtra("bundle_argument_entry_stats", entryInfo);
        return intent;
    }
}
