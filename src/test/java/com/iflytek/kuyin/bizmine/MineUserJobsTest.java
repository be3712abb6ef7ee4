package com.iflytek.kuyin.bizmine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper.ChangeWallpaperTabFragment;
import com.iflytek.kuyin.bizuser.loginandbind.LoginFragment;
import com.iflytek.kuyin.bizuser.mainpage.UserMainPageFragment;
import com.iflytek.kuyin.bizuser.vip.vipcenter.NewVipCenterFragment;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;
import com.iflytek.stubserver.kuyin.UserServices;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mine tab (hosted as the home tabs host it, with the router the program registers) and the user
 * module, with the server stand-in: login, the tab's entries and the VIP centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MineUserJobsTest {
    private KuyinServer mServer;
    private Activity mHome;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        mServer = StartExample.startKuyinServer();
        RouterRegisterMgr.registerRouter(app);
        // The Mine tab as the home tabs host it: a fragment made by its class name.
        Intent tab = new Intent(app, BaseFragmentActivity.class);
        tab.putExtra("fragment_class_name", MineTabFragment.class.getName());
        mHome = Robolectric.buildActivity(BaseFragmentActivity.class, tab).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
        UserMgr.getInstance().setUser(null);
        UserBizInfo.getInstance().clear();
    }

    /** Logged out, the header asks for login; the login page logs in by phone number, and the tab shows the user. */
    @Test
    public void mineTabLogsInAndOpensItsScreens() throws Exception {
        Activity login = open(row("登录"), LoginFragment.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000001");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        assertEquals("u1", UserMgr.getInstance().getUsId());
        shadowOf(mHome).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> find(mHome.getWindow().getDecorView(), "Lin") != null);

        Activity mainPage = open(row("Lin"), UserMainPageFragment.class);
        assertEquals("u1", mainPage.getIntent().getStringExtra("user_id"));
        waitUntil(() -> find(mainPage.getWindow().getDecorView(), "Short clips for every call") != null);

        open(row("会员中心"), NewVipCenterFragment.class);
        open(mHome.findViewById(R.id.mine_wallpaper_ll), ChangeWallpaperTabFragment.class);

        row("意见反馈").performClick();
        idle();
        assertEquals(mHome.getString(R.string.biz_mine_no_page), ShadowToast.getTextOfLatestToast());
    }

    /** A login the server refuses (an empty number is not sent; a social sign-in the stand-in cancels) leaves the user logged out. */
    @Test
    public void loginWithoutAccountLeavesUserLoggedOut() throws Exception {
        Activity login = open(row("登录"), LoginFragment.class);
        login.findViewById(R.id.login_btn).performClick();
        login.findViewById(R.id.login_qq_btn).performClick();
        idle();
        assertFalse(login.isFinishing());
        assertFalse(UserMgr.getInstance().isLogin());
    }

    /** The VIP centre shows a bound user as not VIP; subscribing is refused by the server until a test pays for it. */
    @Test
    public void vipCentreShowsNotVipAndSubscribingIsRefused() throws Exception {
        Activity login = open(row("登录"), LoginFragment.class);
        ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000002");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        shadowOf(mHome).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        idle();

        Activity vip = open(row("会员中心"), NewVipCenterFragment.class);
        View open = vip.findViewById(R.id.btn_opencr);
        waitUntil(() -> UserBizInfo.getInstance().getRingDiyResult() != null);
        assertTrue(open.isShown());
        assertFalse(UserBizInfo.getInstance().isDiyUser());

        open.performClick();
        waitUntil(() -> "subscription not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserBizInfo.getInstance().isDiyUser());
        assertTrue(open.isShown());

        UserServices.allowRingVip(mServer, "13800000002");
        open.performClick();
        waitUntil(UserBizInfo.getInstance()::isDiyUser);
        assertFalse(open.isShown());
        assertTrue(vip.findViewById(R.id.unsubcribe).isShown());
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /** The row of the Mine tab's list that shows the text. */
    private View row(String text) {
        RecyclerView list = mHome.findViewById(R.id.mine_tab_rv);
        View view = find(list, text);
        if (view == null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            view = find(list, text);
        }
        assertNotNull(text, view);
        return list.findContainingItemView(view);
    }

    /** Clicks the view and brings up the page it starts, checking which fragment that is. */
    private Activity open(View view, Class<?> fragment) throws Exception {
        view.performClick();
        idle();
        Activity page = StartExample.next(mHome);
        assertEquals(fragment.getName(), page.getIntent().getStringExtra("fragment_class_name"));
        return page;
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Check check) throws Exception {
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; System.currentTimeMillis() < end; ) {
            idle();
            if (check.ok()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
