/*
 * One Robolectric test uploads audio and lyric bytes to the server through RingRowFixture and
 * points a ring's url and lrc at them. It then calls MvDiyPresenter.gotoRecordMvPage and waits
 * until the ring gets an audioPath. Both local files must match the uploaded bytes exactly.
 */
package com.iflytek.kuyin.bizringbase.download;

import static com.iflytek.kuyin.bizringbase.impl.RingRowFixture.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvring.album.MvDiyPresenter;
import com.iflytek.kuyin.bizringbase.impl.RingRowFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Making a video ring to a ring's music first fetches the ring's audio and lyrics from the server
 * (BgmDownloader, started by MvDiyPresenter) and hands their local files on with the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class BgmDownloaderTest {

    @Test
    public void theRingsAudioAndLyricsAreFetchedForTheVideoRing() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", "13800000001");
        try {
            byte[] audio = "ID3 background music".getBytes(StandardCharsets.UTF_8);
            byte[] lyrics = "[00:01.00]la la".getBytes(StandardCharsets.UTF_8);
            final RingResItem ring = new RingResItem();
            ring.id = "r1";
            ring.title = "Morning Bell";
            ring.duration = 28;
            // upload stores the bytes on the server under the given path and returns the URL that
            // the ring downloads from.
            ring.url = f.upload("/oss/bgm/r1.mp3", audio);
            ring.lrc = f.upload("/oss/bgm/r1.lrc", lyrics);
            new MvDiyPresenter(f.activity, ring, "", "", "").gotoRecordMvPage();
            // audioPath being set marks the end of the fetch. lrcPath is read right after without
            // a wait of its own, so the test expects both paths to be set by then.
            waitUntil(() -> ring.audioPath != null);
            assertNotNull(ring.audioPath);
            assertArrayEquals(audio, Files.readAllBytes(new File(ring.audioPath).toPath()));
            assertArrayEquals(lyrics, Files.readAllBytes(new File(ring.lrcPath).toPath()));
        } finally {
            // Closing the fixture in finally releases it even when an assertion above fails.
            f.close();
        }
    }
}
