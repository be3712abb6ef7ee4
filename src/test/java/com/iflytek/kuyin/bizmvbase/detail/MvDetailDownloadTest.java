package com.iflytek.kuyin.bizmvbase.detail;

import static com.iflytek.start.StartExample.idle;
import static com.iflytek.start.StartExample.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.showpreview.ShowPreviewFragment;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A video MV of the seed opened from its detail page: its video and music are downloaded from the
 * server stand-in, after which the set button's local preview opens with the downloaded files.
 */
@RunWith(RobolectricTestRunner.class)
public class MvDetailDownloadTest {
    private KuyinServer mServer;

    /**
     * Clears the API base-URL property and the user so later tests start logged out and without
     * this server.
     */
    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
        UserMgr.getInstance().setUser(null);
    }

    @Test
    public void videoMvDownloadsThenSetOpensThePreview() throws Exception {
        mServer = StartExample.startKuyinServer();
        // Sets a logged-in user before the detail page opens.
        User user = new User();
        user.usid = "u1";
        user.phone = "13800000001";
        UserMgr.getInstance().setUser(user);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getMVRingImpl().goMVDetail(caller, "mv4");
        Activity detail = started(caller);
        // A local MvDetail with the expected id and URL, used only so its getVideoPath gives the
        // file to wait for.
        MvDetail mv = new MvDetail();
        mv.id = "mv4";
        mv.url = mServer.getBaseUrl() + "/files/mv4.mp4";
        // Waits for both the file on disk and the adapter's completion flag.
        waitUntil(() -> Files.exists(Paths.get(mv.getVideoPath()))
                && ((MvDetailAdapter) find(detail.getWindow().getDecorView()).getAdapter()).hasDownloadCompleted());

        detail.findViewById(R.id.set_show).performClick();
        // Picks the local-show entry in the dialog that the set button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_localshow).performClick();
        idle();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertNotNull(preview);
        assertEquals(ShowPreviewFragment.class.getName(), preview.getStringExtra("fragment_class_name"));
        MvDetail sent = (MvDetail) preview.getSerializableExtra("bundle_argument_mv_detail");
        byte[] video = Files.readAllBytes(Paths.get(sent.getVideoPath()));
        // The saved video must equal what the server serves at the URL carried in the intent.
        assertArrayEquals(fetch(sent.url), video);
        // Bytes 4 to 7 of an MP4 hold the type of its first box, which is "ftyp".
        assertEquals("ftyp", new String(video, 4, 4, "ISO-8859-1"));
        byte[] music = Files.readAllBytes(Paths.get(sent.getAudioLocalPath()));
        assertArrayEquals(fetch(sent.audiourl), music);
        // The music must start with 0xff, the first byte of an MPEG audio frame sync.
        assertEquals(0xff, music[0] & 0xff);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Depth-first search for the RecyclerView backed by MvDetailAdapter; returns null if there is
     * none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MvDetailAdapter) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Idles the looper first so the start request is recorded before StartExample.next reads it.
     */
    private static Activity started(Activity from) throws Exception {
        idle();
        return StartExample.next(from);
    }
}
