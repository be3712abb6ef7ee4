package com.iflytek.voiceshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.iflytek.voiceshow.coolring.CoolRingActivity;

import org.junit.Test;

import java.util.List;

/** Issue 5 (and playing a script, issue 6): the frame, its tabs and the latest and collected lists, from the program's start. */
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

    /** Issue 6: a script's play button streams it through the PlayerService to its end. */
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
}
