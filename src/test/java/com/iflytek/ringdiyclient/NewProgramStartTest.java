package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
public class NewProgramStartTest {

    /** The launcher passes the splash to the home tabs; each tab, clicked, shows its first page from the server. */
    @Test
    public void splashReachesHomeTabsWithServerData() throws Exception {
        KuyinServer server = StartExample.startKuyinServer();
        Application app = RuntimeEnvironment.getApplication();
        // The splash's time server is the stand-in; its ad source is one whose SDK answers "no ad".
        System.setProperty("core_time_sync_url", server.getBaseUrl() + "/");
        GlobalConfigCenter.getInstance().putConfig("ad.sdk.fs", AdConfig.TYPE_APPIC);
        try {
            Activity top = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
            assertEquals(HomeTabActivity.class, top.getClass());
            // The splash's own time check and SplashMgr's reached the server of the setting.
            assertTrue(server.getStore().timeChecks() >= 2);
            // The splash asked the server for the runtime config: its value stands in for none.
            assertEquals("mv_recm", GlobalConfigCenter.getInstance().getChangeMVRecomId());
            ViewGroup bar = top.findViewById(R.id.llyt_bottom_tab);
            ViewPager pager = top.findViewById(R.id.home_tab_viewpager);
            String[] names = {"铃声", "视频铃声", "小视频", "我的"};
            String[] shown = {"Rain on Glass", "City Lights", "City Lights", "登录"};
            // and last the create tab, which opens a dialog (CreateDialogTest)
            assertEquals(names.length + 1, bar.getChildCount());
            for (int i = names.length - 1; i >= 0; i--) {
                View tab = bar.getChildAt(i);
                assertEquals(names[i], ((TextView) tab.findViewById(R.id.tv_tab)).getText().toString());
                tab.performClick();
                StartExample.run(3000);
                assertEquals(i, pager.getCurrentItem());
                Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
                StringBuilder texts = new StringBuilder();
                collect(page.getView(), texts);
                assertTrue(names[i] + ": " + texts, texts.indexOf(shown[i]) >= 0);
            }
            // Back with no exit ad (the stand-in has none): the first press asks again, the second leaves.
            top.onBackPressed();
            assertEquals(top.getString(R.string.app_press_back_exit), ShadowToast.getTextOfLatestToast());
            top.onBackPressed();
            assertTrue(top.isFinishing());
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
            System.clearProperty("core_time_sync_url");
            GlobalConfigCenter.getInstance().putConfig("ad.sdk.fs", null);
        }
    }

    /**
     * Storage refused at the splash: the app closes; refused for good: the splash offers the system
     * settings instead, and coming back with the permission goes on with the start.
     */
    @Test
    public void splashRefusedStorageClosesOrOffersSettings() throws Exception {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        SplashActivity once = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shadows.shadowOf(once.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        once.onRequestPermissionsResult(100, perms, denied);
        assertTrue(once.isFinishing());

        SplashActivity forGood = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shadows.shadowOf(forGood.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], false);
        forGood.onRequestPermissionsResult(100, perms, denied);
        assertFalse(forGood.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        Intent settings = Shadows.shadowOf(forGood).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        Shadows.shadowOf(forGood).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(HomeTabActivity.class.getName(),
                StartExample.follow(forGood, 8).getClass().getName());
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
