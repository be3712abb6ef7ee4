package com.iflytek.kuyin.bizmvbase.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceView;

import com.iflytek.corebusiness.model.WallpaperItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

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
            out.write(new byte[]{0, 0, 0, 1});
        }
        // the device's live-wallpaper picker
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "LiveWallpaperChange";
        picker.activityInfo.exported = true;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), picker);

        WallpaperItem item = new WallpaperItem("mv2", video.getAbsolutePath(), null, 0);
        VideoWallPaperManager.setWallPaper(activity, item);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, asked.getAction());
        ComponentName component = asked.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(VideoWallPaperService.class.getName(), component.getClassName());

        // the system starts the chosen wallpaper: its engine plays the kept video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoWallPaperService service = Robolectric.buildService(VideoWallPaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onSurfaceCreated(new SurfaceView(activity).getHolder());
        Field player = engine.getClass().getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) player.get(engine);
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource(video.getAbsolutePath()), shadowOf(mp).getDataSource());
    }
}
