package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.old.OldServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the older program from its launcher, with the server stand-in running, up to its frame. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class, StartExample.ShadowCurrentTab.class})
public abstract class OldJobs {
    protected OldServer server;
    protected VoiceShowFrameworkActivityGroup frame;

    @Before
    public void startProgram() throws Exception {
        server = startServer();
        // The device's part: a mounted card with room on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // and a media player that plays any source for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        frame = (VoiceShowFrameworkActivityGroup) StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
        while (frame.isHelpShowing()) {
            frame.findViewById(R.id.help_info).performClick();
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Starts the server stand-in on a free port and points the program at it through its saved config. */
    static OldServer startServer() throws Exception {
        OldServer server = new OldServer(0).start();
        ConfigInfo config = ConfigInfo.load(RuntimeEnvironment.getApplication());
        config.setBaseUrl(server.getUrl());
        ConfigInfo.save(RuntimeEnvironment.getApplication(), config);
        return server;
    }

    @After
    public void stopServer() {
        // The user leaves the program: the frame's end releases its singletons, so the next test starts as a new process would.
        if (frame != null) {
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(frame);
        }
        server.stop();
    }

    /** Logs in by SMS code from the More tab's "my works", as a user does, and closes the login screen. */
    protected void login(String number) throws Exception {
        click(frame, R.id.tablayout_more);
        click(tab(), R.id.more_mywork);
        ClientLoginActivity login = opened(ClientLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_num_sms_code)).setText(number);
        click(login, R.id.input_sms_code_tip);
        ((EditText) login.findViewById(R.id.login_sms_code)).setText(server.lastSms(number));
        click(login, R.id.login_btn_sms_code);
        login.finish();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settle();
    }

    /** The screen of the frame's current tab. */
    protected Activity tab() {
        return frame.getLocalActivityManager().getActivity(frame.getCurID());
    }

    /** Lets the program's requests reach the server and their replies come back. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Clicks a view and waits for what it sends. */
    protected static void click(Activity screen, int id) throws InterruptedException {
        View view = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        settle();
    }

    /** The screen the program started last, started as the device does. */
    protected static <T extends Activity> T opened(Class<T> cls) throws InterruptedException {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return screen;
    }

    /** The row view of a list's item. */
    protected static View row(Activity screen, int listId, int index) {
        ListView list = (ListView) screen.findViewById(listId);
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** The player events (playbackcomplete, playbackerror ...) the PlayerService broadcast since the last call. */
    protected static List<String> playerEvents() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        for (Intent sent : app.getBroadcastIntents()) {
            if (sent.getAction() != null && sent.getAction().startsWith("com.iflytek.ringdiy.")) {
                events.add(sent.getAction().substring("com.iflytek.ringdiy.".length()));
            }
        }
        app.clearBroadcastIntents();
        return events;
    }

    /** Clicks an item of the screen's first list or grid. */
    protected static void clickItem(Activity screen, int position) throws InterruptedException {
        AdapterView<?> list = first(screen.getWindow().getDecorView());
        assertNotNull("no list on " + screen.getClass().getSimpleName(), list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    private static AdapterView<?> first(View view) {
        if (view instanceof AdapterView && view.getVisibility() == View.VISIBLE) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = first(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible texts of a screen or view. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    protected static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }
}
