/*
 * Sets a VIP MV as the call show through the preview page. setUp logs u1 in with a phone number.
 * The test opens mv3's detail through the router, builds that host activity from the started
 * intent, and launches the preview from it in local-show mode for that number. The preview's set
 * button is pressed twice. The first time the server refuses and nothing is kept locally; after
 * setMvVip makes u1 VIP, the set is stored on the server and becomes the local show id. The
 * permission ask dialog that follows is confirmed and must start PermissionActivity.
 */
package com.iflytek.kuyin.bizmvbase.showpreview;

import static com.iflytek.start.StartExample.idle;
import static com.iflytek.start.StartExample.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.PermissionActivity;
import com.iflytek.kuyin.bizmvring.inter.MVRingInter;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Set as call show: the preview page as MvDetailPresenter opens it (ShowPreviewFragment
 * .startPreviewActivity from the MV detail host), its set button sending SetMV. MV VIP is a
 * purchase check: a VIP MV is refused until the test itself makes the user VIP on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPreviewJobsTest {
    private KuyinServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mServer = StartExample.startKuyinServer();
        new MVRingInter().register();
        User user = new User();
        user.usid = "u1";
        // The phone number is read back through getPhoneNumber as the number the preview sets the
        // show for.
        user.phone = "13800000001";
        UserMgr.getInstance().setUser(user);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
        UserMgr.getInstance().setUser(null);
    }

    @Test
    public void vipMvIsRefusedUntilTheUserIsVipThenSetAndThePermissionGuideOffered() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getMVRingImpl().goMVDetail(caller, "mv3");
        idle();
        Intent detailIntent = shadowOf(caller).getNextStartedActivity();
        // The detail is built from the intent goMVDetail started, so the preview is launched from
        // a real detail host.
        BaseFragmentActivity detail = Robolectric.buildActivity(BaseFragmentActivity.class, detailIntent).setup().get();
        MvDetail mv = new MvDetail();
        mv.id = "mv3";
        mv.name = "Golden Stage";
        mv.picUrls = new java.util.ArrayList<>();
        ShowPreviewFragment.startPreviewActivity(detail, ShowPreviewFragment.PREVIEW_MODE_LOCAL_SHOW,
                UserMgr.getInstance().getPhoneNumber(), mv, new StatsEntryInfo(), 0, "");
        Intent previewIntent = nextStarted(detail);
        // The preview opens in a host activity that names the fragment through
        // "fragment_class_name"; the host class is taken from the intent's component.
        assertEquals(ShowPreviewFragment.class.getName(), previewIntent.getStringExtra("fragment_class_name"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(previewIntent.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(host, previewIntent).setup().get();

        // not VIP: the server refuses, nothing is stored locally
        preview.findViewById(R.id.biz_mv_set_show_btn).performClick();
        // Waits until the request has been answered (no waiting dialog showing) as well as for no
        // stored set; the table alone is empty from the start, so it would pass at once.
        waitUntil(() -> mServer.getStore().rows("sets").isEmpty() && !waiting());
        assertNotEquals("mv3", PhoneShowAPI.getInstance().getLocalShowId(mApp));
        assertTrue(mServer.getStore().rows("sets").isEmpty());

        // the test's own call makes u1 VIP: the set goes through and is kept as my local show
        mServer.getStore().setMvVip("u1", true);
        preview.findViewById(R.id.biz_mv_set_show_btn).performClick();
        // The local show id changes only after the server accepts the set.
        waitUntil(() -> "mv3".equals(PhoneShowAPI.getInstance().getLocalShowId(mApp)));
        assertEquals("mv3", mServer.getStore().rows("sets").get(0).getString("mvid"));

        // permissions missing: the guide is offered and opens the permission page
        Dialog ask = null;
        // Keeps the last showing CustomAskDialog in shown order, which is the one the successful
        // set opened.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomAskDialog && d.isShowing()) {
                ask = d;
            }
        }
        assertNotNull(ask);
        ask.findViewById(R.id.dlg_ok).performClick();
        idle();
        // The guide is started on the application, so its intent is read from the application
        // shadow.
        Intent guide = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(guide);
        assertEquals(PermissionActivity.class.getName(), guide.getComponent().getClassName());
        // Building the guide checks that PermissionActivity starts with this intent.
        Robolectric.buildActivity(PermissionActivity.class, guide).setup();
    }

    /**
     * Matches by class name: true while any showing dialog's simple name contains "Waiting".
     */
    private boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getClass().getSimpleName().contains("Waiting")) {
                return true;
            }
        }
        return false;
    }

    private static Intent nextStarted(Activity activity) throws Exception {
        // Idle first so a posted start has run; the assertion fails the test if nothing was
        // started.
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
