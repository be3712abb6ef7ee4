package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 7 (with the voice preview and recording of issue 6): making works from the frame's title buttons. */
public class CreateJobsTest extends OldJobs {

    private CreateTextActivity createText() throws Exception {
        click(frame, R.id.title_creat_text);
        return opened(CreateTextActivity.class);
    }

    /** Continues anonymously in the dialog that asks to log in first. */
    private static void postAnonymously() throws Exception {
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
        assertEquals(2, grid.getCount());
        playerEvents();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        List<String> events = playerEvents();
        assertTrue(events.toString(), events.contains("playbackcomplete") && !events.contains("playbackerror"));
        voices.dismiss();

        click(create, R.id.post_text_to_voiceshow);
        postAnonymously();
        create.finish();
        click(frame, R.id.title_refresh);
        assertTrue(texts(tab()), texts(tab()).contains("今天不接电话"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        CreateTextActivity create = createText();
        ((EditText) create.findViewById(R.id.edit_tts_ring)).setText("  ");
        Dialog before = ShadowDialog.getLatestDialog();
        click(create, R.id.listen_tts_ring);
        assertEquals(create.getString(R.string.input_some_text_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void referenceTextFillsTheEditor() throws Exception {
        CreateTextActivity create = createText();
        click(create, R.id.reference_examples);
        ReferenceTextActivity reference = opened(ReferenceTextActivity.class);
        ListView texts = (ListView) reference.findViewById(R.id.text_listview);
        texts.performItemClick(texts.getChildAt(0), 0, 0);
        Shadows.shadowOf(create).receiveResult(reference.getIntent(), Shadows.shadowOf(reference).getResultCode(),
                Shadows.shadowOf(reference).getResultIntent());
        assertEquals("您好，主人正在思考人生，请稍后再拨。", ((EditText) create.findViewById(R.id.edit_tts_ring)).getText().toString());
    }

    @Test
    public void recordingWithSoundEffectsIsPlayedBackAndReleased() throws Exception {
        click(frame, R.id.title_record);
        CreateRecordActivity record = opened(CreateRecordActivity.class);
        playerEvents();
        clickItem(record, 0); // a sound effect
        assertTrue(playerEvents().contains("playbackcomplete"));
        click(record, R.id.record_record_and_stop);
        click(record, R.id.record_record_and_stop);
        playerEvents();
        click(record, R.id.record_play_and_stop);
        assertTrue(playerEvents().contains("playstatechanged"));
        click(record, R.id.record_play_and_stop);

        click(record, R.id.record_post);
        ShadowDialog.getLatestDialog().findViewById(R.id.record_post_btn).performClick();
        settle();
        postAnonymously();
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
        record.finish();
        click(frame, R.id.title_refresh);
        assertTrue(texts(tab()), texts(tab()).contains("此彩铃只应天上有"));
    }

    @Test
    public void scriptEditOpensWithTheScriptText() throws Exception {
        row(tab(), R.id.base_pulllist, 1).findViewById(R.id.ringitem_content).performClick();
        settle();
        ScriptEditActivity edit = opened(ScriptEditActivity.class);
        assertTrue(texts(edit), texts(edit).contains("祝您新年快乐，万事如意！"));
    }

    @Test
    public void sungTtsFitsTheLyricToTheChosenMelody() throws Exception {
        row(tab(), R.id.base_pulllist, 0).findViewById(R.id.ringitem_singtts).performClick();
        settle();
        SingTTSSelectMelodyActivity melodies = opened(SingTTSSelectMelodyActivity.class);
        assertTrue(texts(melodies), texts(melodies).contains("新年好"));
        clickItem(melodies, 0);
        SingTTSAdaptLyricActivity lyric = opened(SingTTSAdaptLyricActivity.class);
        assertTrue(texts(lyric), texts(lyric).contains("生日歌"));
    }
}
