package com.iflytek.kuyin.bizmvdiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvdiy.album.SelectPhotoManager;
import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessConfig;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.inter.DiyMVInter;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvActivity;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvAlertWindowManager;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVDiyHistoryParams;
import com.iflytek.kuyin.bizmvring.mvlist.request.QueryMVListResult;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDiyHistoryRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * DIY MV: the router's DiyMV (as DiyMVInter registers it) opens the photo picker or the recorder,
 * the user's picks go through the crop and release screens, and ReleaseMvTask uploads the work and
 * saves it with SaveMV on the server stand-in, where DIY history then lists it. The test plays the
 * device: its gallery (a MediaStore provider) and a camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyMvReleaseTest {
    private KuyinServer mServer;
    private Application mApp;
    private Gallery mGallery;
    /** The screen the user starts from. */
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The release shows its progress in a window of its own (a root view of the window
        // manager). Robolectric's stand-in animation runner takes a view's parent for a view and
        // fails on it; the framework's own animations run as on a device.
        ShadowView.setUseRealViewAnimations(true);
        mServer = StartExample.startKuyinServer();
        System.setProperty("core_cfg_oss_storage_url", mServer.getBaseUrl() + "/oss/kuyin");
        User user = new User();
        user.usid = "u1";
        user.usrName = "Lin";
        UserMgr.getInstance().setUser(user);
        new DiyMVInter().register();
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        mGallery = new Gallery();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mGallery);
        // The native graphics runtime sets itself up on its first decode. The crop step decodes on
        // several threads at once; a first decode from all of them together stalled the JVM when an
        // earlier test class had loaded its own copy of that runtime. So decode once here, first.
        File first = new File(mApp.getCacheDir(), "first.jpg");
        try (FileOutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileInputStream in = new FileInputStream(first)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
    }

    @After
    public void tearDown() {
        // The process ends: the release window that the home screen set up goes with it.
        ReleaseMvAlertWindowManager.getInstance().clearCurrentTopWindow();
        ReleaseMvAlertWindowManager.getInstance().destroy();
        // So does the DIY session the app keeps in its singletons.
        MvDiyCenterMgr.getInstance().unInit();
        SelectPhotoManager.unInit();
        ShadowView.setUseRealViewAnimations(false);
        mServer.stop();
        System.clearProperty("kuyin_api_base_url");
        System.clearProperty("core_cfg_oss_storage_url");
    }

    @Test
    public void photosGetTheirMusicFromTheListAndAreSavedAndListedInDiyHistory() throws Exception {
        mGallery.addPhotos(2);
        // 铃声MV: the photos, with no music yet.
        Activity picker = openCreateEntry(R.id.ringmv_tv);
        GridView grid = picker.findViewById(R.id.photo_gv);
        for (int i = 1; i <= 2; i++) {
            grid.getChildAt(i).findViewById(R.id.sel_tag_iv).performClick();
        }
        assertEquals("确定（2/10）", ((TextView) picker.findViewById(R.id.confirm_tv)).getText().toString());

        Activity crop = open(() -> picker.findViewById(R.id.confirm_tv).performClick());
        // The picks are cropped to 1:1 in the background while a waiting dialog shows.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // 下一步 without music opens the ring list; the pick goes on to the release page.
        ActivityController<? extends Activity> releasing = controller(pickRing(
                open(() -> crop.findViewById(R.id.next_tv).performClick()), 0));
        Activity release = releasing.get();
        String first = ((TextView) release.findViewById(R.id.bgm_tv)).getText().toString();
        // The music row: the list again; the pick comes back to the open release page.
        Activity list = open(() -> release.findViewById(R.id.bgm_tv).performClick());
        Intent back = pickRing(list, 1);
        assertEquals(ReleaseMvActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(list.isFinishing());
        releasing.newIntent(back);
        String music = ((TextView) release.findViewById(R.id.bgm_tv)).getText().toString();
        assertNotEquals(first, music);
        // A label: one of the server's recommended ones, picked on the labels screen.
        Activity labels = open(() -> release.findViewById(R.id.add_tag_tv).performClick());
        ViewGroup recommended = labels.findViewById(R.id.flex_boxlyt_1);
        waitUntil(() -> recommended.getChildCount() > 0);
        recommended.getChildAt(1).performClick();
        labels.findViewById(R.id.right_tv).performClick();
        shadowOf(release).receiveResult(new Intent(release, labels.getClass()), shadowOf(labels).getResultCode(),
                shadowOf(labels).getResultIntent());
        JSONObject saved = releaseWithTitle(release, "My album");
        assertEquals(1, saved.getJSONArray("picurls").size());
        assertEquals(music, ringTitle(saved.getString("ring")));
        assertEquals("[\"rain\"]", saved.getJSONArray("labels").toJSONString());
        String mvId = saved.getString("id");
        assertEquals(mvId, diyHistory().get(0).id);
        // The release notification's intent reaches the app's receiver, which opens the client
        // with the new MV.
        NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        idle();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.iflytek.ringdiyclient.splash.SplashActivity", next.getComponent().getClassName());
        assertEquals(mvId, next.getStringExtra("mv_id"));
    }

    @Test
    public void aPhotoOverTheNonVipLimitIsRefusedWithTheVipOffer() throws Exception {
        mGallery.addPhotos(11);
        Activity picker = open(() -> Router.getInstance().getDiyMVImpl()
                .goAlbumDiyMV(mHost, null, null, null, seededRing(), "0401", "创作入口", null));
        GridView grid = picker.findViewById(R.id.photo_gv);
        for (int i = 1; i <= 11; i++) {
            grid.smoothScrollToPosition(i);
            idle();
            grid.getChildAt(i - grid.getFirstVisiblePosition()).findViewById(R.id.sel_tag_iv).performClick();
        }
        assertEquals("确定（10/10）", ((TextView) picker.findViewById(R.id.confirm_tv)).getText().toString());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(texts(offer.getWindow().getDecorView()).contains("立即开通会员，享有20张大容量音乐相册特权"));
    }

    @Test
    public void theCropScreenShowsTheOnePhotoLeftWhenThePickerDropsTheOneOnShow() throws Exception {
        mGallery.addPhotos(3);
        Activity picker = openCreateEntry(R.id.ringmv_tv);
        GridView grid = picker.findViewById(R.id.photo_gv);
        for (int i = 1; i <= 3; i++) {
            View tick = grid.getChildAt(i).findViewById(R.id.sel_tag_iv);
            assertTrue(tick.isShown());
            tick.performClick();
        }
        picker.findViewById(R.id.confirm_tv).performClick();
        idle();
        ActivityController<? extends Activity> cropping = controller(shadowOf(mApp).getNextStartedActivity());
        Activity crop = cropping.get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The third photo on show: the strip runs past the screen's edge, so the user swipes it
        // until the third thumbnail comes in.
        RecyclerView thumbs = crop.findViewById(R.id.photos_recycler_view);
        waitUntil(() -> {
            thumbs.scrollBy(thumbs.getWidth(), 0);
            return thumbs.findViewHolderForAdapterPosition(2) != null;
        });
        View third = thumbs.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(third.isShown());
        third.performClick();
        TextView pos = crop.findViewById(R.id.view_pos_tv);
        assertEquals("3/3", pos.getText().toString());
        // 添加: the picker again, with the three ticked; the second and third are dropped.
        assertTrue(crop.findViewById(R.id.add_photo_tv).isShown());
        Activity again = open(() -> crop.findViewById(R.id.add_photo_tv).performClick());
        cropping.pause().stop();
        GridView photos = again.findViewById(R.id.photo_gv);
        waitUntil(() -> photos.getChildCount() == 4);
        for (int i = 2; i <= 3; i++) {
            View tick = photos.getChildAt(i).findViewById(R.id.sel_tag_iv);
            assertTrue(tick.isShown());
            tick.performClick();
        }
        TextView confirm = again.findViewById(R.id.confirm_tv);
        assertEquals("确定（1/10）", confirm.getText().toString());
        confirm.performClick();
        idle();
        Intent back = shadowOf(mApp).getNextStartedActivity();
        assertEquals(crop.getClass().getName(), back.getComponent().getClassName());
        // The crop screen comes back to the front with the one photo left.
        cropping.newIntent(back).restart().resume();
        idle();
        assertFalse(crop.isFinishing());
        assertEquals("1/1", pos.getText().toString());
        assertEquals(1, thumbs.getAdapter().getItemCount());
    }

    @Test
    public void aRecordedVideoIsEncodedMuxedAndReleased() throws Exception {
        // Music of the phone's own, not yet a ring of the server: it is saved as one on release.
        Activity record = openRecorder(mp3(mApp.getCacheDir() + "/bgm.mp3", 3));
        record.findViewById(R.id.record_switch_iv).performClick();
        // Recording runs to the end of the 5 s set for the music; its 3 s of sound are padded with
        // silence, encoded and muxed with the recorded frames before the release screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        Activity release = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
        JSONObject saved = releaseWithTitle(release, "My clip");
        String mvId = saved.getString("id");
        List<JSONObject> rings = mServer.getStore().rows("rings");
        assertEquals("Tone", rings.get(rings.size() - 1).getString("title"));
        assertEquals(rings.get(rings.size() - 1).getString("id"), saved.getString("ring"));

        MVSimple mv = diyHistory().get(0);
        assertEquals(mvId, mv.id);
        // The muxed file of the stand-in codecs: the recorded frames, then the encoded music.
        String video = new String(fetch(mv.url), "ISO-8859-1");
        assertTrue(video.startsWith("vide"));
        assertTrue(video.indexOf("soun") < video.indexOf("RIFF"));
    }

    @Test
    public void musicTheDecoderDoesNotTakeEndsTheWaitAndLeavesNextToTapAgain() throws Exception {
        // Music of the phone's own in WAV, which the music decoder does not take.
        Activity record = openRecorder(wav(mApp.getCacheDir() + "/bgm.wav", 3));
        record.findViewById(R.id.record_switch_iv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> "背景音处理失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertFalse(wait.isShowing());
        View next = record.findViewById(R.id.record_complete);
        assertTrue(next.isShown());
        next.performClick();
        assertTrue(wait.isShowing());
    }

    @Test
    public void cropConfigsOfTheSameSettingsAreEqual() {
        assertEquals(PhotoProcessConfig.getConfig_9_16(), PhotoProcessConfig.getConfig_9_16());
    }

    @Test
    public void aVideoOnTheServersMusicIsReleasedAfterTwoTakes() throws Exception {
        grantCamera();
        // 拍摄: the ring list; the pick is downloaded and the recorder opens with it.
        Activity record = controller(pickRing(openCreateEntry(R.id.qupai_rllyt), 0)).get();
        for (int take = 0; take < 2; take++) {
            record.findViewById(R.id.record_switch_iv).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            // A take stops no sooner than a second after it started, by the wall clock.
            Thread.sleep(1000);
            record.findViewById(R.id.record_switch_iv).performClick();
            idle();
        }
        record.findViewById(R.id.record_complete).performClick();
        // The decoded music is padded to the takes' length once the decoder has been quiet 50 ms.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        Activity release = controller(next[0]).get();
        String music = ((TextView) release.findViewById(R.id.bgm_tv)).getText().toString();
        JSONObject saved = releaseWithTitle(release, "Two takes");
        assertEquals(music, ringTitle(saved.getString("ring")));
        assertEquals(saved.getString("id"), diyHistory().get(0).id);
    }

    @Test
    public void aVipFilterIsNotTakenWithoutMvVip() throws Exception {
        Activity record = openRecorder(mp3(mApp.getCacheDir() + "/bgm.mp3", 3));
        record.findViewById(R.id.record_filter).performClick();
        Dialog filters = ShadowDialog.getLatestDialog();
        RecyclerView gallery = filters.findViewById(R.id.gallery);
        // 灰阶 needs MV VIP: confirming it leaves the dialog open; 浪漫 is taken.
        pickFilter(gallery, 5);
        filters.findViewById(R.id.confirm_tv).performClick();
        assertTrue(filters.isShowing());
        pickFilter(gallery, 2);
        filters.findViewById(R.id.confirm_tv).performClick();
        assertFalse(filters.isShowing());
    }

    private static void pickFilter(RecyclerView gallery, int position) {
        gallery.scrollToPosition(position);
        idle();
        gallery.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    // ---- the user's steps

    private JSONObject releaseWithTitle(Activity release, String title) throws Exception {
        release.findViewById(R.id.name_tv).performClick();
        ((TextView) release.findViewById(R.id.name_edtv)).setText(title);
        int before = mServer.getStore().rows("mvs").size();
        release.findViewById(R.id.confirm_release_flyt).performClick();
        waitUntil(() -> mServer.getStore().rows("mvs").size() > before
                && !shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        List<JSONObject> mvs = mServer.getStore().rows("mvs");
        JSONObject saved = mvs.get(mvs.size() - 1);
        assertEquals(title, saved.getString("nm"));
        assertEquals("u1", saved.getString("usid"));
        return saved;
    }

    private List<MVSimple> diyHistory() throws Exception {
        QueryMVDiyHistoryRequestProtobuf.QueryMVDiyHistoryRequest request = QueryMVDiyHistoryRequestProtobuf
                .QueryMVDiyHistoryRequest.newBuilder()
                .setBreq(ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder().setUsid("u1")).setQueryid("u1").build();
        final BaseResult[] result = new BaseResult[1];
        KuYinRequestAPI.getInstance().request(new QueryMVDiyHistoryParams(request)).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult r) {
                result[0] = r;
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                result[0] = new BaseResult();
            }
        });
        waitUntil(() -> result[0] != null);
        return ((QueryMVListResult) result[0]).data;
    }

    // ---- host helpers

    /** The recorder with 5 s of the given music, on a device with a front camera. */
    private Activity openRecorder(String music) throws Exception {
        grantCamera();
        RingResItem bgm = new RingResItem();
        bgm.title = "Tone";
        bgm.duration = 5;
        bgm.audioPath = music;
        return open(() -> Router.getInstance().getDiyMVImpl()
                .goRecordMv(mHost, bgm, null, null, null, "0401", "创作入口", null));
    }

    /** From the program's start: the home screen's create tab, an entry of its dialog, and the screen it opens. */
    private Activity openCreateEntry(int entry) throws Exception {
        Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        // the home page's pull-to-refresh header scrolls back only while the clock moves
        StartExample.run(2000);
        // Both entries ask for a bound phone.
        UserMgr.getInstance().getUser().phone = "13800000000";
        ViewGroup tabs = home.findViewById(R.id.llyt_bottom_tab);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return open(() -> { });
    }

    private void grantCamera() {
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
    }

    /** Picks a ring on the MV ring list; what the pick starts, once its music is downloaded. */
    private Intent pickRing(Activity list, int position) throws Exception {
        ListView rings = list.findViewById(R.id.bgm_lv);
        waitUntil(() -> rings.getAdapter() != null);
        rings.performItemClick(null, position, 0);
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        return next[0];
    }

    private String ringTitle(String id) {
        for (JSONObject ring : mServer.getStore().rows("rings")) {
            if (id.equals(ring.getString("id"))) {
                return ring.getString("title");
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        idle();
        return controller;
    }

    private interface Step {
        void run() throws Exception;
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /** Runs a step and brings up the activity it starts. */
    private Activity open(Step step) throws Exception {
        step.run();
        idle();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(next);
        return controller(next).get();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
            // The app's clock moves on while the test waits, as a device's does: the recorder's
            // music decoder works on a thread of its own and is timed by it.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        throw new AssertionError("timed out");
    }

    private RingResItem seededRing() {
        RingResItem ring = new RingResItem();
        ring.id = "r1";
        ring.title = "Morning Bell";
        ring.url = mServer.getBaseUrl() + "/files/r1.mp3";
        ring.duration = 28;
        return ring;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A tone of the given length, MP3-encoded with the app's encoder. */
    private static String mp3(String path, int seconds) throws Exception {
        int rate = 44100;
        short[] pcm = new short[rate * 2 * seconds];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / rate));
        }
        Mp3Encoder.init(2, rate, 16, pcm.length, 5);
        byte[] buf = new byte[pcm.length * 2 + 7200];
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(buf, 0, Mp3Encoder.encodeBufferInterleaved(pcm, pcm.length / 2, buf));
            out.write(buf, 0, Mp3Encoder.encodeFlush(buf));
        }
        Mp3Encoder.unInit();
        return path;
    }

    /** Silence of the given length as 16-bit stereo WAV. */
    private static String wav(String path, int seconds) throws Exception {
        int rate = 44100;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 4 * seconds).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate * 4 * seconds).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4).putShort((short) 4)
                .putShort((short) 16).put("data".getBytes()).putInt(rate * 4 * seconds);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        }
        return path;
    }

    /** The device's gallery: JPEG files on storage, listed by a MediaStore provider. */
    private static class Gallery extends ContentProvider {
        private final ArrayList<Object[]> mRows = new ArrayList<>();

        void addPhotos(int count) throws Exception {
            File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
            dir.mkdirs();
            for (int i = 0; i < count; i++) {
                File file = new File(dir, "p" + i + ".jpg");
                Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(0xFF000000 | (i * 0x151515 + 0x3060C0));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                mRows.add(new Object[]{i + 1, file.getAbsolutePath(), "7", "p" + i + ".jpg", file.length(), "Camera"});
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getPath().contains("thumbnails")) {
                for (Object[] row : mRows) {
                    if (selection == null || (selection.startsWith(MediaStore.Images.Media.DATA) ? row[1] : row[2])
                            .equals(args[0])) {
                        cursor.addRow(row);
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
