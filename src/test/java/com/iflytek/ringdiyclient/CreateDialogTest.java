/*
 * Starts from the splash with a local KuyinServer running, reaches HomeTabActivity, sets a user in
 * UserMgr and grants the camera permission before any create entry is used. Each pass clicks the
 * last bottom tab, clicks one entry in the dialog that appears, and checks that the next started
 * activity hosts the expected fragment, or for one entry is PhotoViewerActiviy itself. The last
 * screen built is then used to check that its bgm list holds rows from the server.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.bizdiyring.editring.selectaudio.EditSelectLocalAudioFragment;
import com.iflytek.kuyin.bizdiyring.record.RecordRingFragment;
import com.iflytek.kuyin.bizmvbase.wallpaper.local.LocalVideoSelectFragment;
import com.iflytek.kuyin.bizmvdiy.album.PhotoViewerActiviy;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringres.mvselringlist.MvBgmSelTabFragment;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
public class CreateDialogTest {

    /** The create tab on the home screen opens the create dialog: each entry opens its screen; the music pick lists the server's rings. */
    @Test
    public void createEntriesOpenTheirScreens() throws Exception {
        KuyinServer server = StartExample.startKuyinServer();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // follow walks from the launched splash to the activity the start ends on, checked to
            // be the home tabs.
            Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
            assertEquals(HomeTabActivity.class, home.getClass());
            User user = new User();
            user.usid = "u1";
            user.phone = "13800000000";
            UserMgr.getInstance().setUser(user);
            Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            // the create tab, last in the bottom bar, opens the dialog
            ViewGroup tabs = home.findViewById(R.id.llyt_bottom_tab);
            // The last child of the bottom bar, whose label is checked next.
            View createTab = tabs.getChildAt(tabs.getChildCount() - 1);
            assertEquals("创作", ((TextView) createTab.findViewById(R.id.tv_tab)).getText().toString());

            // entries[i] must open screens[i]; the order also decides which screen is left in
            // screen after the loop.
            int[] entries = {R.id.edit_ring_tv, R.id.record_ring_tv, R.id.wallpaper_tv, R.id.ringmv_tv, R.id.qupai_rllyt};
            Class<?>[] screens = {EditSelectLocalAudioFragment.class, RecordRingFragment.class,
                    LocalVideoSelectFragment.class, PhotoViewerActiviy.class, MvBgmSelTabFragment.class};
            Activity screen = null;
            for (int i = 0; i < entries.length; i++) {
                // Clicked on every pass because picking an entry closes the dialog, as the assert
                // below checks.
                createTab.performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(entries[i]).performClick();
                assertFalse(dialog.isShowing());
                // Takes the next started intent off the queue, so each pass sees only the activity
                // its own click started.
                Intent next = Shadows.shadowOf(home).getNextStartedActivity();
                assertNotNull(screens[i].getSimpleName(), next);
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // This entry starts a plain activity rather than a fragment host, so only its
                // class is checked and it is not built.
                if (screens[i] == PhotoViewerActiviy.class) {
                    assertEquals(PhotoViewerActiviy.class, cls);
                    continue;
                }
                // the home page's pull-to-refresh header scrolls back only while the clock moves
                StartExample.run(2000);
                // Built from the started intent so its extras reach the screen; the host's
                // fragment is then compared with screens[i].
                screen = Robolectric.buildActivity(cls, next).setup().get();
                assertEquals(screens[i], ((BaseFragmentActivity) screen).getFragment().getClass());
            }

            StartExample.run(2000);
            // screen is the last one built, for MvBgmSelTabFragment, because the loop ends with
            // that entry.
            ListView bgms = screen.findViewById(R.id.bgm_lv);
            assertTrue(bgms.getAdapter().getCount() > 0);
        } finally {
            // The API base url property is cleared as well, so later tests start without it.
            server.stop();
            System.clearProperty("kuyin_api_base_url");
        }
    }
}
