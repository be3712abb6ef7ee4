/*
 * Makes works from the frame's title buttons and list rows, and checks what each leads to.
 * Covered: the text-to-speech preview and release, recording with sound effects, sung lyrics
 * fitted to a melody, the user's own works, and a local proxy on a WAP access point. Screens are
 * reached by clicks and confirmed with opened. Results show up in texts, toasts, player events,
 * the device's default ringtone or the server's lists. playerEvents is called once before an
 * action to drop older events, so the call after the action reports that action's events alone.
 */
package com.iflytek.voiceshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.http.HttpProxyServer;
import com.iflytek.player.PlayUrlHelper;
import com.iflytek.voiceshow.coolring.KaixinEditActivity;
import com.iflytek.voiceshow.coolring.KaixinTemplateActivity;
import com.iflytek.voiceshow.data.ShareAccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Objects;

/** Making works (with the voice preview and the recording) from the frame's title buttons. */
public class CreateJobsTest extends OldJobs {

    private CreateTextActivity createText() throws Exception {
        click(frame, R.id.title_creat_text);
        return opened(CreateTextActivity.class);
    }

    /** Continues anonymously in the dialog that asks to log in first. */
    private static void postAnonymously() throws Exception {
        // The prompt's positive button posts without logging in; settling lets the post reach the
        // server before the caller reads any list.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        settle();
    }

    @Test
    public void textWorkIsPreviewedInAVoiceAndReleasedToTheLatestList() throws Exception {
        CreateTextActivity create = createText();
        ((EditText) create.findViewById(R.id.edit_tts_ring)).setText("今天不接电话");
        click(create, R.id.listen_tts_ring);
        Dialog voices = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) voices.findViewById(R.id.anchor_grid);
        // The voice dialog must offer exactly two voices, and they must sit side by side in more
        // than one column.
        assertEquals(2, grid.getCount());
        assertTrue("voices in rows across the dialog", grid.getNumColumns() > 1);
        // Drops older events, so the list read after the tap holds only this preview's events.
        playerEvents();
        // Picks the second voice: position 1. Child index 1 is that voice's view only while the
        // grid is scrolled to its top.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        List<String> events = playerEvents();
        // A preview passes only if it completes and reports no playback error.
        assertTrue(events.toString(), events.contains("playbackcomplete") && !events.contains("playbackerror"));
        // Dismissing the voice dialog leaves the create screen on top, so the post button below
        // can be clicked.
        voices.dismiss();

        click(create, R.id.post_text_to_voiceshow);
        postAnonymously();
        // Finishing the create screen returns to the frame, where title_refresh reloads the latest
        // list; the posted text must then be in it.
        create.finish();
        click(frame, R.id.title_refresh);
        assertTrue(texts(tab()), texts(tab()).contains("今天不接电话"));
    }

    @Test
    public void clearedAndEmptyTextIsRefused() throws Exception {
        CreateTextActivity create = createText();
        EditText text = (EditText) create.findViewById(R.id.edit_tts_ring);
        text.setText("今天不接电话");
        View clear = create.findViewById(R.id.words_count_and_clear_layout);
        assertTrue(clear.isShown() && clear.getWidth() > 0);
        clear.performClick();
        assertEquals("", text.getText().toString());
        // Text made only of spaces must be refused like empty text.
        text.setText("  ");
        Dialog before = ShadowDialog.getLatestDialog();
        click(create, R.id.listen_tts_ring);
        assertEquals(create.getString(R.string.input_some_text_tip), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the one from before, so the listen button opened no voice
        // dialog.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void referenceTextFillsTheEditor() throws Exception {
        CreateTextActivity create = createText();
        click(create, R.id.reference_examples);
        ReferenceTextActivity reference = opened(ReferenceTextActivity.class);
        ListView texts = (ListView) reference.findViewById(R.id.text_listview);
        // Tapping the first reference text sets that screen's result.
        texts.performItemClick(texts.getChildAt(0), 0, 0);
        // Robolectric does not carry a finished screen's result back by itself. The reference
        // screen's result code and intent are handed to the create screen here, as the device
        // would do.
        Shadows.shadowOf(create).receiveResult(reference.getIntent(), Shadows.shadowOf(reference).getResultCode(),
                Shadows.shadowOf(reference).getResultIntent());
        assertEquals("您好，主人正在思考人生，请稍后再拨。", ((EditText) create.findViewById(R.id.edit_tts_ring)).getText().toString());
    }

    /** The record screen; on its first open a guide covers it until tapped. */
    private CreateRecordActivity recordScreen() throws Exception {
        click(frame, R.id.title_record);
        CreateRecordActivity record = opened(CreateRecordActivity.class);
        View help = record.findViewById(R.id.record_help);
        assertTrue(help.isShown());
        // One tap hides the guide; the record button under it must then show.
        click(record, R.id.record_help);
        assertFalse(help.isShown());
        assertTrue(record.findViewById(R.id.record_record_and_stop).isShown());
        return record;
    }

    @Test
    public void recordingWithSoundEffectsIsPlayedBackAndReleased() throws Exception {
        CreateRecordActivity record = recordScreen();
        playerEvents();
        // Position 0 of the record screen's list is a sound effect, and tapping it must play it
        // through to the end.
        clickItem(record, 0); // a sound effect
        assertTrue(playerEvents().contains("playbackcomplete"));
        // The sound effects show until a recording is made, its order/ring/share buttons after it.
        assertFalse(record.findViewById(R.id.record_order_ringtone).isShown());
        // The first tap starts a recording and the second stops it. With a recording made, the
        // sound effects hide and the order button shows.
        click(record, R.id.record_record_and_stop);
        click(record, R.id.record_record_and_stop);
        assertFalse(record.findViewById(R.id.record_sound_effect_inner_layout).isShown());
        assertTrue(record.findViewById(R.id.record_order_ringtone).isShown());
        playerEvents();
        click(record, R.id.record_play_and_stop);
        assertTrue(playerEvents().contains("playstatechanged"));
        // A second tap stops the playback before the post begins.
        click(record, R.id.record_play_and_stop);

        click(record, R.id.record_post);
        // The post dialog's button sends the recording, and the login prompt that follows is
        // answered anonymously.
        ShadowDialog.getLatestDialog().findViewById(R.id.record_post_btn).performClick();
        settle();
        postAnonymously();
        // Waits at most twenty settles for the first toast of the test, which marks the end of the
        // upload; getTextOfLatestToast is null until a toast is shown.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        record.finish();
        click(frame, R.id.title_refresh);
        assertTrue(texts(tab()), texts(tab()).contains("此彩铃只应天上有"));
    }

    @Test
    public void scriptEditOpensWithTheScriptText() throws Exception {
        // Tapping the second row's content opens the script editor, filled with that work's text.
        row(tab(), R.id.base_pulllist, 1).findViewById(R.id.ringitem_content).performClick();
        settle();
        ScriptEditActivity edit = opened(ScriptEditActivity.class);
        assertTrue(texts(edit), texts(edit).contains("祝您新年快乐，万事如意！"));
    }

    private SingTTSAdaptLyricActivity sungLyric() throws Exception {
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_singtts).performClick();
        settle();
        SingTTSSelectMelodyActivity melodies = opened(SingTTSSelectMelodyActivity.class);
        assertTrue(texts(melodies), texts(melodies).contains("新年好"));
        assertFalse(melodies.findViewById(R.id.edit_order).isShown()); // until a melody plays
        // Picking the first melody opens the lyric screen fitted to it.
        clickItem(melodies, 0);
        return opened(SingTTSAdaptLyricActivity.class);
    }

    /** Taps the lyric screen's play row; its order/ring/share buttons show once it plays. */
    private static void tapPlay(SingTTSAdaptLyricActivity lyric) throws Exception {
        // The play row must show with a real height, so a collapsed row fails here instead of
        // being clicked.
        View play = lyric.findViewById(R.id.singtts_play_layout);
        assertTrue(play.isShown() && play.getHeight() > 0);
        click(lyric, R.id.singtts_play_layout);
    }

    @Test
    public void sungTtsFitsTheLyricToTheChosenMelodyAndPlaysIt() throws Exception {
        SingTTSAdaptLyricActivity lyric = sungLyric();
        assertTrue(texts(lyric), texts(lyric).contains("生日歌"));
        assertFalse(lyric.findViewById(R.id.edit_order).isShown()); // until the lyric plays
        playerEvents();
        tapPlay(lyric);
        List<String> events = playerEvents();
        assertTrue(events.toString(), events.contains("playbackcomplete") && !events.contains("playbackerror"));
        assertTrue(lyric.findViewById(R.id.edit_order).isShown());
    }

    @Test
    public void emptyLyricIsRefused() throws Exception {
        SingTTSAdaptLyricActivity lyric = sungLyric();
        ((EditText) lyric.findViewById(R.id.singtts_lyric_edit)).setText("");
        playerEvents();
        tapPlay(lyric);
        assertEquals(lyric.getString(R.string.singtts_adapt_is_empty_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(playerEvents().isEmpty());
    }

    /** A sung work's share (which names no content type) opens the WeChat editor. */
    @Test
    public void sungTtsIsSharedToWeixin() throws Exception {
        SingTTSAdaptLyricActivity lyric = sungLyric();
        tapPlay(lyric);
        assertTrue(lyric.findViewById(R.id.edit_share).isShown());
        click(lyric, R.id.edit_share);
        ShareListActivity share = opened(ShareListActivity.class);
        ListView targets = (ListView) share.findViewById(R.id.share_listview);
        int weixin = 0;
        // Finds the row index by walking the same share list the screen shows. If no entry has
        // this name, get throws IndexOutOfBoundsException and the test fails.
        while (!"微信好友".equals(ShareAccountManager.getInstance().getShareItemList(share).get(weixin).getShareName())) {
            weixin++;
        }
        // ListView builds views only for visible rows, so the row is scrolled into view and settle
        // lets the list lay it out.
        targets.setSelection(weixin); // scrolled into view
        settle();
        // Children are counted from the first visible row. For example, row 5 with row 2 first
        // visible is child 3.
        View row = targets.getChildAt(weixin - targets.getFirstVisiblePosition());
        assertTrue(texts(row), row.isShown() && texts(row).contains("微信好友"));
        targets.performItemClick(row, weixin, weixin);
        ShareNewEditActivity edit = opened(ShareNewEditActivity.class);
        assertTrue(texts(edit), texts(edit).contains("分享到微信好友"));
    }

    private static void waitForRingtone(Activity screen, Uri before) throws Exception {
        // Polls at most ten settles while the ringtone still equals the old one; Objects.equals
        // copes with a null default. After ten tries it returns anyway, and the caller's
        // assertNotEquals reports the failure.
        for (int i = 0; i < 10 && Objects.equals(before, RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE)); i++) {
            settle();
        }
    }

    @Test
    public void sungTtsBecomesThePhoneRing() throws Exception {
        // Logs in first; the tap on the newest-list tab then brings back the list sungLyric reads
        // its first row from.
        login("13800000001");
        click(frame, R.id.tablayout_newest_list);
        SingTTSAdaptLyricActivity lyric = sungLyric();
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(lyric, RingtoneManager.TYPE_RINGTONE);
        tapPlay(lyric);
        click(lyric, R.id.edit_set_ring);
        waitForRingtone(lyric, before);
        assertNotEquals(before, RingtoneManager.getActualDefaultRingtoneUri(lyric, RingtoneManager.TYPE_RINGTONE));
    }

    /** Ordering the colour ring is a purchase: unsubscribed, the code offers the service; subscribed, the order is made. */
    @Test
    public void sungTtsColourRingNeedsTheCarrierService() throws Exception {
        login("13800000001");
        click(frame, R.id.tablayout_newest_list);
        SingTTSAdaptLyricActivity lyric = sungLyric();
        tapPlay(lyric);
        // The number has no colour-ring service yet, so ordering leads to the sign-up screen
        // instead of an order.
        click(lyric, R.id.edit_order);
        settle();
        opened(RegisterDiyRingActivity.class);

        // Once the server records a subscription for the number, the same order button completes
        // the order.
        server.subscribe("13800000001");
        click(lyric, R.id.edit_order);
        settle();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
    }

    private MyWorkActivity myWorks() throws Exception {
        // Logs in, then opens my works from the tab; the list must hold the birthday work the
        // other tests act on.
        login("13800000001");
        click(tab(), R.id.more_mywork);
        MyWorkActivity works = opened(MyWorkActivity.class);
        assertTrue(texts(works), texts(works).contains("祝你生日快乐"));
        return works;
    }

    @Test
    public void myWorkIsDeletedOnTheServer() throws Exception {
        MyWorkActivity works = myWorks();
        // A long press on the first work asks whether to delete it, and the positive button
        // confirms.
        row(works, R.id.base_pulllist, 0).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The work must leave the screen at once. It must also be gone from the refreshed latest
        // list, where other works remain, which shows the server deleted it.
        assertFalse(texts(works), texts(works).contains("祝你生日快乐"));
        works.finish();
        click(frame, R.id.tablayout_newest_list);
        click(frame, R.id.title_refresh);
        assertFalse(texts(tab()), texts(tab()).contains("祝你生日快乐"));
        assertTrue(texts(tab()), texts(tab()).contains("您好，主人正在思考人生"));
    }

    @Test
    public void myWorkBecomesThePhoneRing() throws Exception {
        MyWorkActivity works = myWorks();
        Uri before = RingtoneManager.getActualDefaultRingtoneUri(works, RingtoneManager.TYPE_RINGTONE);
        row(works, R.id.base_pulllist, 0).findViewById(R.id.ringitem_set_ring).performClick();
        settle();
        waitForRingtone(works, before);
        assertNotEquals(before, RingtoneManager.getActualDefaultRingtoneUri(works, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void myWorkIsShared() throws Exception {
        MyWorkActivity works = myWorks();
        row(works, R.id.base_pulllist, 0).findViewById(R.id.ringitem_share).performClick();
        settle();
        ShareListActivity share = opened(ShareListActivity.class);
        assertTrue(texts(share), texts(share).contains("新浪微博"));
    }

    @Test
    public void recordHelpPagesThroughItsPictures() throws Exception {
        CreateRecordActivity record = recordScreen();
        assertTrue(record.findViewById(R.id.title_tip).isShown());
        click(record, R.id.title_tip);
        CreateRecordHelpActivity help = opened(CreateRecordHelpActivity.class);
        assertFalse(help.isFinishing());
        ViewPager pager = (ViewPager) help.findViewById(R.id.record_help_layout);
        // The pager must hold two pages, both attached as children with a picture loaded.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) pager.getChildAt(i)).getDrawable());
        }
    }

    /** A template from the cool-ring tab is previewed through the PlayerService. */
    @Test
    public void templateIsPreviewed() throws Exception {
        click(frame, R.id.tablayout_category);
        click(tab(), R.id.coolring_textpatten_layout);
        KaixinTemplateActivity templates = opened(KaixinTemplateActivity.class);
        clickItem(templates, 0);
        KaixinEditActivity edit = opened(KaixinEditActivity.class);
        // Drops older events so the template's preview is judged alone.
        playerEvents();
        click(edit, R.id.kaixin_listen);
        List<String> events = playerEvents();
        assertTrue(events.toString(), events.contains("playbackcomplete") && !events.contains("playbackerror"));
    }

    /** The device's preferred access point: a WAP one. */
    public static class WapApn extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query gets the same single row, whatever its uri, projection, selection or
            // order: the apn is cmwap and the proxy, port, user and password are null.
            MatrixCursor c = new MatrixCursor(new String[] { "name", "apn", "proxy", "port", "user", "password" });
            c.addRow(new Object[] { "WAP", "cmwap", null, null, null, null });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are answered. There is no type, an insert gives no uri, and deletes and
            // updates change no rows.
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

    private static void network(int type, String apn) throws InterruptedException {
        // Builds a connected network of the given type whose extra info carries the APN name.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(info).setExtraInfo(apn);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
        // Setting the active network alone tells no one; the broadcast lets the program's
        // receivers react, and settle runs them.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, and never 0 for a non-empty buffer, so the
            // loop copies until the end.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * On a WAP access point the program runs its local proxy on the port of its settings
     * (or the next free one), and a ring's url, rewritten to it, arrives whole; back on Wi-Fi the
     * proxy stops. (The players hand AudioPlayer no http url, so no job streams through it yet.)
     */
    @Test
    public void wapNetworkRelaysRingsThroughTheLocalProxy() throws Exception {
        // Registers WapApn under the telephony authority, so the program's access-point queries
        // reach it.
        Robolectric.setupContentProvider(WapApn.class, "telephony");
        // Another program holds the port of the settings: the proxy takes the next one.
        int port = HttpProxyServer.LOCAL_HTTP_PROXY_PORT;
        // The port is held on loopback only while the network changes to WAP, so the proxy has to
        // start while the port is taken; the socket is closed afterwards.
        try (ServerSocket busy = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"))) {
            network(ConnectivityManager.TYPE_MOBILE, "cmwap");
        }
        // LOCAL_HTTP_PROXY_PORT changes to the port the proxy really took: one above the busy one.
        assertEquals(port + 1, HttpProxyServer.LOCAL_HTTP_PROXY_PORT);
        String ring = server.getUrl() + "tone/script1.mp3";
        String local = PlayUrlHelper.getLocalUrl(frame, ring);
        // The local url keeps the ring's path but points at the proxy's loopback port.
        assertEquals("http://127.0.0.1:" + HttpProxyServer.LOCAL_HTTP_PROXY_PORT + "/tone/script1.mp3", local);
        // The bytes through the proxy must equal the bytes fetched directly.
        assertArrayEquals(fetch(ring), fetch(local));

        network(ConnectivityManager.TYPE_WIFI, null);
        // On Wi-Fi with no APN, the url is returned unchanged.
        assertEquals(ring, PlayUrlHelper.getLocalUrl(frame, ring));
        // Connecting must fail with ConnectException; if a connection opens, the proxy is still
        // listening and the test fails.
        try (Socket s = new Socket("127.0.0.1", HttpProxyServer.LOCAL_HTTP_PROXY_PORT)) {
            fail("the proxy still listens on Wi-Fi");
        } catch (ConnectException e) {
            // stopped
        }
    }
}
