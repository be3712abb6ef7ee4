package com.iflytek.ringres.mvselringlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvdiy.record.VideoRecordActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringres.R;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The DIY-MV music pick, opened as the create dialog opens it: the picked ring is downloaded, then the recorder opens with it. */
@RunWith(RobolectricTestRunner.class)
public class BgmPickTest {

    @Test
    public void pickedRingIsDownloadedAndHandedToTheRecorder() throws Exception {
        // Also sets kuyin_api_base_url and rebuilds the request API, hence the clearing below.
        KuyinServer server = StartExample.startKuyinServer();
        Application app = RuntimeEnvironment.getApplication();
        try {
            Intent intent = new Intent(app, BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", MvBgmSelTabFragment.class.getName());
            intent.putExtra("key_diy_type", 1);
            Activity pick = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent).setup().get();
            ListView rings = pick.findViewById(R.id.bgm_lv);
            // The adapter appears only once the list is loaded, so clicking earlier would find no
            // row.
            waitUntil(() -> rings.getAdapter() != null);
            rings.performItemClick(null, 0, 0);
            Intent[] next = new Intent[1];
            // The one-slot array lets the lambda hand the intent out; it stays null until the
            // download ends and the recorder starts.
            waitUntil(() -> (next[0] = shadowOf(pick).getNextStartedActivity()) != null);
            assertEquals(VideoRecordActivity.class.getName(), next[0].getComponent().getClassName());
            RingResItem bgm = (RingResItem) next[0].getSerializableExtra("key_diy_bgm");
            try (InputStream in = new URL(bgm.url).openStream()) {
                // Comparing every byte shows the saved file is the served ring.
                assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(bgm.audioPath)));
            }
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
        }
    }

    private interface Check {
        boolean ok();
    }

    private static void waitUntil(Check check) throws InterruptedException {
        for (long end = System.currentTimeMillis() + StartExample.HANG_MS; !check.ok(); ) {
            // The check runs before each idle, so a check that already holds never idles or times
            // out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
