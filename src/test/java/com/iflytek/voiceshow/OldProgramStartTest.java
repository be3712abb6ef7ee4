/*
 * Starts the stub server through OldJobs.startServer, launches SplashActivity and follows it with
 * StartExample.follow, then checks that the activity reached is VoiceShowFrameworkActivityGroup
 * and that some TextView in its window shows a fixed title. The collect helper walks the view tree
 * depth-first to gather the text, and the finally block stops the server even when an assertion
 * fails.
 */
package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.start.StartExample;
import com.iflytek.stubserver.old.OldServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class, StartExample.ShadowCurrentTab.class})
public class OldProgramStartTest {

    /** The launcher passes the splash and shows the frame, its latest tab filled from the server. */
    @Test
    public void splashReachesFrameWithLatestScripts() throws Exception {
        OldServer server = OldJobs.startServer();
        try {
            Activity top = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
            assertEquals(VoiceShowFrameworkActivityGroup.class, top.getClass());
            StringBuilder texts = new StringBuilder();
            collect(top.getWindow().getDecorView(), texts);
            // The gathered text is the failure message, so a miss prints every text the frame
            // showed.
            assertTrue(texts.toString(), texts.indexOf("祝你生日快乐") >= 0);
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            // The newline after each text keeps the search from matching across the end of one
            // view's text and the start of the next.
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
