package com.iflytek.start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.RequestProtocol;
import com.iflytek.stubserver.kuyin.KuyinServer;
import com.iflytek.stubserver.old.OldServer;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts a program in its host: -Dstart=<launcher activity class>. The server stand-ins start first on
 * 127.0.0.1 (the older program's on 18080, the newer one's on 18090). Robolectric plays the device: it
 * launches each activity the program starts, runs the main looper for a few seconds, then prints the
 * activity on top with the visible texts of its screen and draws the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class, StartExample.ShadowCurrentTab.class})
public class StartExample {

    @Test
    public void start() throws Exception {
        OldServer oldServer = new OldServer().start();
        KuyinServer kuyinServer = new KuyinServer().start();
        Activity top = launch(System.getProperty("start"));
        top = follow(top, Integer.getInteger("seconds", 8));
        System.out.println("Activity on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/start.png");
        oldServer.stop();
        kuyinServer.stop();
    }

    /** Starts a launcher activity as the device would, binding the old program's player service for it. */
    public static Activity launch(String launcher) throws Exception {
        // Robolectric hands a bound service's binder only when the host registers it.
        Application app = RuntimeEnvironment.getApplication();
        Service player = Robolectric.setupService(PlayerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), player.onBind(new Intent()));
        // The user allows storage when the newer program's splash asks for it.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
    }

    /**
     * Starts the newer program's server stand-in on a free port and points the program's request API
     * at it: the base-URL setting, and the API afresh (a process-wide singleton that keeps its first protocol).
     */
    public static KuyinServer startKuyinServer() throws Exception {
        KuyinServer server = new KuyinServer(0).start();
        Application app = RuntimeEnvironment.getApplication();
        Field instance = KuYinRequestAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("kuyin_api_base_url", server.getBaseUrl());
        KuYinRequestAPI.init(app, app.getCacheDir().getAbsolutePath(), new RequestProtocol(app), null);
        return server;
    }

    /** What a test waits for. */
    public interface Check {
        boolean ok() throws Exception;
    }

    /** How long a test waits for the program's work, in wall-clock ms: long enough that only a hang reaches it on any machine. */
    public static final long HANG_MS = 60_000;

    /** Idles the main looper until the check holds; fails only after HANG_MS. */
    public static void waitUntil(Check check) throws Exception {
        for (long end = System.currentTimeMillis() + HANG_MS; !check.ok(); ) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Runs what the main looper holds, gives the program's threads 30 ms, and runs it again. */
    public static void idle() throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(30);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper second by second, launching each activity the program starts. */
    public static Activity follow(Activity top, int seconds) throws Exception {
        for (int second = 0; second < seconds; second++) {
            run(1000);
            Intent next = Shadows.shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
            }
        }
        return top;
    }

    /**
     * Runs the main looper while the clock moves on in 20 ms steps, so that a task which posts itself
     * until its time is up (the pull-to-refresh header's scroll) comes to an end.
     */
    public static void run(int millis) throws InterruptedException {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int step = 0; step < millis / 20; step++) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The first text view under view that reads text. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity the caller started, built and set up as the system would. */
    public static Activity next(Activity caller) throws Exception {
        Intent next = Shadows.shadowOf(caller).getNextStartedActivity();
        Assert.assertNotNull(next);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** The list row (a child of a RecyclerView) on the activity's screen that shows text. */
    public static View row(Activity activity, String text) {
        View row = findText(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The host's part for ActivityGroup tabs: Robolectric's sandbox check fails on a child activity's intent. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSandboxAuthority {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** The host's part for ActivityGroup tabs: a child activity's parent is the group that started it. */
    @Implements(Activity.class)
    public static class ShadowParentActivity extends ShadowActivity {
        @RealObject
        private Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    /** The host's part for ActivityGroup tabs: the group's current activity is its current tab's, as on a device. */
    @Implements(ActivityGroup.class)
    public static class ShadowCurrentTab extends ShadowActivityGroup {
        @RealObject
        private ActivityGroup group;

        @Implementation
        @Override
        protected Activity getCurrentActivity() {
            return group.getLocalActivityManager().getCurrentActivity();
        }
    }
}
