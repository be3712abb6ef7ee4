/*
 * Drives the cool-ring tab from the running frame. Each test goes through tapEntry, which selects
 * the tab and taps one of its tiles, then follows the screens it opens with opened. It checks
 * their texts and rows, the player's events, or the device's default sounds.
 */
package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.iflytek.voiceshow.coolring.ColorringTaobDetailActivity;
import com.iflytek.voiceshow.coolring.KaixinEditActivity;
import com.iflytek.voiceshow.coolring.KaixinTemplateActivity;
import com.iflytek.voiceshow.coolring.RingtoneTaoBaoActivity;

import org.junit.Test;

/** The cool-ring tab's tiles and what they open, from the program's start. */
public class CoolRingJobsTest extends OldJobs {

    /** Opens the tab and taps one of its entries, which the user sees. */
    private void tapEntry(int id) throws Exception {
        // The category tab has to be selected before tab() can find this entry.
        click(frame, R.id.tablayout_category);
        View entry = tab().findViewById(id);
        // A tile that is laid out invisible or with zero size fails here instead of being clicked
        // anyway; the failure message carries the tab's texts.
        assertTrue(texts(tab()), entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
        click(tab(), id);
    }

    @Test
    public void ringResourcesOpenTheirRings() throws Exception {
        tapEntry(R.id.coolring_ringtaobao_layout);
        RingtoneTaoBaoActivity categories = opened(RingtoneTaoBaoActivity.class);
        clickItem(categories, 0);
        ColorringTaobDetailActivity rings = opened(ColorringTaobDetailActivity.class);
        assertTrue(texts(rings), texts(rings).contains("欢乐铃"));
        // The row's length is the ring's seconds.
        assertEquals("1秒", ((TextView) row(rings, R.id.colorringtaob_detaillist, 0).findViewById(R.id.length_tv)).getText().toString());
    }

    @Test
    public void ringTappedJustBeforeLeavingDoesNotPlay() throws Exception {
        tapEntry(R.id.coolring_ringtaobao_layout);
        clickItem(opened(RingtoneTaoBaoActivity.class), 0);
        ColorringTaobDetailActivity rings = opened(ColorringTaobDetailActivity.class);
        View play = row(rings, R.id.colorringtaob_detaillist, 0).findViewById(R.id.playorpause_btn);
        View back = rings.findViewById(R.id.title_goback);
        assertTrue(play.isShown() && back.isShown());
        // The user taps play and goes back at once, before the tap's play is sent.
        play.performClick();
        back.performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(rings);
        // This first call drops the events collected so far, so the check below sees only events
        // from after the screen is destroyed.
        playerEvents();
        // Settling runs any pending work, such as a delayed play the tap scheduled, before the
        // check.
        settle();
        // "[]" is how an empty list prints, so no player event may follow the destroy.
        assertEquals("[]", playerEvents().toString());
    }

    @Test
    public void templateOpensItsEditor() throws Exception {
        tapEntry(R.id.coolring_textpatten_layout);
        KaixinTemplateActivity templates = opened(KaixinTemplateActivity.class);
        clickItem(templates, 0);
        KaixinEditActivity edit = opened(KaixinEditActivity.class);
        assertTrue(texts(edit), texts(edit).contains("主人"));
    }

    @Test
    public void voiceSkinBecomesThePhoneSounds() throws Exception {
        tapEntry(R.id.coolring_voiceskin_layout);
        VoiceSkinListActivity skins = opened(VoiceSkinListActivity.class);
        clickItem(skins, 0);
        VoiceSkinItemActivity skin = opened(VoiceSkinItemActivity.class);
        assertTrue(texts(skin), texts(skin).contains("清新来电"));
        click(skin, R.id.voice_skin_apply);
        // Polls at most ten times and stops once a notification sound is set; the three checks
        // below then read the ringtone, alarm and notification defaults.
        for (int i = 0; i < 10 && RingtoneManager.getActualDefaultRingtoneUri(skin, RingtoneManager.TYPE_NOTIFICATION) == null; i++) {
            settle();
        }
        // Uri.decode turns percent-escapes back into text so the skin's name can be matched;
        // String.valueOf turns a null uri into "null", so the check fails rather than throwing.
        assertTrue(Uri.decode(String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(skin, RingtoneManager.TYPE_RINGTONE))).contains("清新来电"));
        assertTrue(Uri.decode(String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(skin, RingtoneManager.TYPE_ALARM))).contains("清新闹钟"));
        assertTrue(Uri.decode(String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(skin, RingtoneManager.TYPE_NOTIFICATION))).contains("清新短信"));
    }
}
