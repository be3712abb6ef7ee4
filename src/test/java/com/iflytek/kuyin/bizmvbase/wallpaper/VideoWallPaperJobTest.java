/*
 * Tests the video live wallpaper in two ways. The first writes a few bytes as the video file and
 * registers a picker for the live-wallpaper change action with addPicker. It calls
 * VideoWallPaperManager.setWallPaper and checks that the started intent names
 * VideoWallPaperService; then it creates that service's engine, hands it a surface, and reads its
 * private mMediaPlayer to check it plays the same file. The second starts from the MV home list:
 * it opens Rain Piano's detail and taps set wallpaper. It acts out the user applying the wallpaper
 * by listing the service as running and returning RESULT_OK, then checks the success dialog, the
 * server's "livephotos" row and the change label on Mine. Server, user and router setup sit inside
 * try, so finally always cleans them up.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.widget.TextView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvring.mvringhome.MVRingHomeFragment;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Live wallpaper: VideoWallPaperManager.setWallPaper() keeps the item and asks the system's
 * live-wallpaper picker for VideoWallPaperService; the service's engine then plays that video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWallPaperJobTest {

    @Test
    public void setWallPaperOpensThePickerAndTheEnginePlaysTheVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes are never decoded; the shadow player's MediaInfo below decides playback,
            // so the content does not matter.
            out.write(new byte[]{0, 0, 0, 1});
        }
        // Registered before setWallPaper so the package manager resolves the live-wallpaper change
        // intent.
        addPicker(activity);

        WallpaperItem item = new WallpaperItem("mv2", video.getAbsolutePath(), null, 0);
        VideoWallPaperManager.setWallPaper(activity, item);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.getAction());
        // The picker is told which live wallpaper to offer through the component extra, which must
        // be VideoWallPaperService.
        ComponentName component = asked.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallPaperService.class.getName(), component.getClassName());

        // the system starts the chosen wallpaper: its engine plays the kept video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The service is created directly, as the system would after the user chose it.
        VideoWallPaperService service = Robolectric.buildService(VideoWallPaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // Playback starts when the engine gets its surface, so the player is checked only after
        // this call.
        engine.onSurfaceCreated(new SurfaceView(activity).getHolder());
        // mMediaPlayer is read by reflection; renaming that field breaks this test.
        Field player = engine.getClass().getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) player.get(engine);
        assertTrue(mp.isPlaying());
        // The player's source must be the same file path that setWallPaper was given.
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(mp).getDataSource());
    }

    /**
     * From the MV detail: the picker's result comes back to the detail's page, which records the
     * wallpaper once the system runs it: the success dialog, Mine's wallpaper tile, the server.
     */
    @Test
    public void wallpaperSetFromTheMvDetailIsRecorded() throws Exception {
        KuyinServer server = StartExample.startKuyinServer();
        Application app = RuntimeEnvironment.getApplication();
        try {
            User user = new User();
            user.usid = "u1";
            UserMgr.getInstance().setUser(user);
            RouterRegisterMgr.registerRouter(app);
            // KYMediaManager is a shared instance; its player is cleared so the isPlaying wait
            // below depends on this detail's own playback.
            KYMediaManager.instance().mediaPlayer = null;
            // Rain Piano (mv2), opened from the second row of the MV home's list.
            Activity caller = Robolectric.buildActivity(BaseFragmentActivity.class, new Intent(app, BaseFragmentActivity.class)
                    .putExtra("fragment_class_name", MVRingHomeFragment.class.getName())).setup().get();
            // Up to 100 rounds of 100 ms for the home list to load and show Rain Piano.
            for (int i = 0; i < 100 && StartExample.findText(caller.getWindow().getDecorView(), "Rain Piano") == null; i++) {
                StartExample.run(100);
            }
            StartExample.row(caller, "Rain Piano").performClick();
            StartExample.run(3000);
            // The controller is kept so the detail's lifecycle can be driven around the picker.
            ActivityController<BaseFragmentActivity> page = Robolectric.buildActivity(BaseFragmentActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup();
            Activity detail = page.get();
            StartExample.waitUntil(() -> KYMediaManager.instance().isPlaying());

            addPicker(detail);
            detail.findViewById(R.id.set_wallpaper).performClick();
            // The picker is started for a result, which comes back to this detail.
            ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
            // Leaving for the picker pauses and stops the detail, as on a device.
            page.pause().stop();
            // The user applies it: the system runs the wallpaper service and returns to the detail.
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = new ComponentName(app, VideoWallPaperService.class);
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(running));
            // Restart, result, resume follows Android's own order, where onActivityResult arrives
            // before onResume.
            page.restart();
            shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, null);
            page.resume();
            StartExample.run(1000);

            // The latest dialog must carry the wallpaper set success title.
            assertEquals(app.getString(R.string.biz_mv_wallpaper_set_success_title),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lib_view_dlg_title)).getText().toString());
            // Recording on the server is asynchronous, so poll until a "livephotos" row exists,
            // then check it names mv2.
            StartExample.waitUntil(() -> !server.getStore().rows("livephotos").isEmpty());
            assertEquals("mv2", server.getStore().rows("livephotos").get(0).getString("mvid"));
            // A new Mine tab is opened so it reads the wallpaper state that has just been
            // recorded.
            Intent mine = new Intent(app, BaseFragmentActivity.class)
                    .putExtra("fragment_class_name", MineTabFragment.class.getName());
            Activity tab = Robolectric.buildActivity(BaseFragmentActivity.class, mine).setup().get();
            RecyclerView list = tab.findViewById(R.id.mine_tab_rv);
            StartExample.waitUntil(() -> {
                // Scrolls to each position in turn until the wallpaper row has been bound;
                // waitUntil repeats the whole scan until the label is found.
                for (int i = 0; i < list.getAdapter().getItemCount() && tab.findViewById(R.id.mine_wallpaper_change_tv) == null; i++) {
                    list.scrollToPosition(i);
                    StartExample.idle();
                }
                return tab.findViewById(R.id.mine_wallpaper_change_tv) != null;
            });
            assertEquals(app.getString(R.string.biz_mine_item_change),
                    ((TextView) tab.findViewById(R.id.mine_wallpaper_change_tv)).getText().toString());
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
            UserMgr.getInstance().setUser(null);
        }
    }

    /** The device's live-wallpaper picker. */
    private static void addPicker(Activity activity) {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "LiveWallpaperChange";
        // Exported so the picker is an activity other apps may start.
        picker.activityInfo.exported = true;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), picker);
    }
}
