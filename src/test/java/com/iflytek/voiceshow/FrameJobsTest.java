package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.start.StartExample;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.voiceshow.coolring.CoolRingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

/** The frame (and playing a script), its tabs and the latest and collected lists, from the program's start. */
public class FrameJobsTest extends OldJobs {

    @Test
    public void tabsOpenTheirScreens() throws Exception {
        click(frame, R.id.tablayout_category);
        assertEquals(CoolRingActivity.class, tab().getClass());
        click(frame, R.id.tablayout_collect);
        assertEquals(CollectTabActivity.class, tab().getClass());
        click(frame, R.id.tablayout_more);
        assertEquals(MoreTabActivity.class, tab().getClass());
        click(frame, R.id.tablayout_newest_list);
        assertEquals(RecentListActivity.class, tab().getClass());
    }

    /** A script's play button streams it through the PlayerService to its end. */
    @Test
    public void playButtonPlaysTheScript() throws Exception {
        playerEvents();
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_play).performClick();
        settle();
        List<String> events = playerEvents();
        assertTrue(events.toString(), events.contains("playbackprepare") && events.contains("playbackcomplete"));
        assertFalse(events.toString(), events.contains("playbackerror"));
    }

    @Test
    public void goodVoteIsCounted() throws Exception {
        row(tab(), R.id.base_pulllist, 1).findViewById(R.id.ringitem_good).performClick();
        settle();
        assertEquals("9", ((TextView) row(tab(), R.id.base_pulllist, 1).findViewById(R.id.ringitem_good_eval)).getText().toString());
    }

    @Test
    public void collectedScriptShowsInCollectedTab() throws Exception {
        row(tab(), R.id.base_pulllist, 1).findViewById(R.id.ringitem_collect).performClick();
        settle();
        click(frame, R.id.tablayout_collect);
        String shown = texts(tab());
        assertTrue(shown, shown.contains("祝您新年快乐"));
        assertTrue(shown, !shown.contains("祝你生日快乐"));
    }

    @Test
    public void titleButtonsOpenTheCreateScreens() throws Exception {
        click(frame, R.id.title_creat_text);
        opened(CreateTextActivity.class);
        click(frame, R.id.title_record);
        opened(CreateRecordActivity.class);
    }

    /** The latest list pages on with its "more" footer; the stand-in answers no ad, so the banner stays hidden. */
    @Test
    public void latestListPagesOnWithoutAnAd() throws Exception {
        ListView list = (ListView) tab().findViewById(R.id.base_pulllist);
        assertEquals(View.GONE, tab().findViewById(R.id.ad_layout).getVisibility());
        assertEquals(30, items(list));
        more(list).performClick();
        settle();
        assertEquals(31, items(list));
        assertEquals(0, list.getFooterViewsCount());
    }

    /** A logged-in user's collected list syncs from the server and pages on with "more". */
    @Test
    public void collectedListSyncsAndPagesOn() throws Exception {
        login("13800000003");
        click(frame, R.id.tablayout_collect);
        click(frame, R.id.title_refresh);
        ListView list = (ListView) tab().findViewById(R.id.base_pulllist);
        assertEquals(30, items(list));
        more(list).performClick();
        settle();
        assertEquals(31, items(list));
    }

    /** Update flag 1: the splash offers the update, and declining it goes on to the frame. */
    @Test
    public void optionalUpdateDeclinedGoesHome() throws Exception {
        server.setConfig("needupdate", "1");
        server.setConfig("updateinfo", "发现新版本 1.1");
        Activity splash = relaunch();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", Shadows.shadowOf(ask).getMessage().toString());
        assertEquals(SplashActivity.class, splash.getClass());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(VoiceShowFrameworkActivityGroup.class, StartExample.follow(splash, 1).getClass());
    }

    /** Update flag 2: accepting downloads the package through DownloadService and asks to install it; home never opens. */
    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        server.setConfig("needupdate", "2");
        relaunch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDownloadService();
        ShadowApplication device = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent install = device.getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            assertEquals("voiceshow-1.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
        assertNull(device.getNextStartedActivity());
    }

    /** A failed update download is reported, and an optional update then goes on to the frame. */
    @Test
    public void failedUpdateDownloadGoesHome() throws Exception {
        server.setConfig("needupdate", "1");
        server.setConfig("downloadurl", "@/files/gone.apk");
        Activity splash = relaunch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runDownloadService();
        assertEquals("升级失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals(VoiceShowFrameworkActivityGroup.class, StartExample.follow(splash, 1).getClass());
    }

    /** An update without a download address is reported, and an optional update then goes on to the frame. */
    @Test
    public void updateWithoutAddressGoesHome() throws Exception {
        server.setConfig("needupdate", "1");
        server.setConfig("downloadurl", "");
        Activity splash = relaunch();
        View accept = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(accept.isShown());
        accept.performClick();
        settle();
        assertEquals("升级失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertEquals(VoiceShowFrameworkActivityGroup.class, StartExample.follow(splash, 1).getClass());
    }

    /** An update flag that the server sends with spaces around it still offers the update at the start. */
    @Test
    public void paddedUpdateFlagOffersTheUpdate() throws Exception {
        server.setConfig("needupdate", " 1 ");
        relaunch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).isShown());
    }

    /** Where the decimal sign is a comma, a script's download still ends and becomes the phone's ring. */
    @Test
    public void setRingDownloadsOnCommaDecimalLocale() throws Exception {
        login("13800000002");
        click(frame, R.id.tablayout_newest_list);
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            View setRing = row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_set_ring);
            assertTrue(setRing.isShown());
            setRing.performClick();
            settle();
            settle();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals("手机铃声设置成功", ShadowToast.getTextOfLatestToast());
    }

    /** A ring download that fails before its length is known closes the wait and says so. */
    @Test
    public void failedSetRingDownloadIsReported() throws Exception {
        login("13800000002");
        click(frame, R.id.tablayout_newest_list);
        View setRing = row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_set_ring);
        assertTrue(setRing.isShown());
        setRing.performClick();
        // The server hands over the ring's address, then can't be reached for the download.
        Thread.sleep(3000);
        server.stop();
        settle();
        settle();
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The launcher again, now that the server announces an update. */
    private static Activity relaunch() throws Exception {
        Activity splash = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 2);
        assertEquals(SplashActivity.class, splash.getClass());
        return splash;
    }

    /** Starts the DownloadService the program asked for, as the device does, and waits for its end. */
    private static void runDownloadService() throws Exception {
        settle();
        ShadowApplication device = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent start = device.getNextStartedService();
        while (!DownloadService.class.getName().equals(start.getComponent().getClassName())) {
            start = device.getNextStartedService();
        }
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 4; i++) {
            settle();
        }
    }

    private static int items(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The "more" button in the list's footer. */
    private static View more(ListView list) {
        assertEquals(1, list.getFooterViewsCount());
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertNotNull(footer.findViewById(R.id.getmore_btn));
        return footer.findViewById(R.id.getmore_btn);
    }
}
