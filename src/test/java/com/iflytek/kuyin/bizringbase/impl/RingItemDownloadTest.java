/*
 * Robolectric tests tap the download option on ring rows built by RingRowFixture. They check the
 * button's text and clickability, the latest toast, the saved file, and the download_rings.json
 * list in the ring folder. Each test creates its own fixture and closes it in finally. The rows
 * get their audio URLs from files uploaded to the fixture's server, from a path never uploaded, or
 * from null.
 */
package com.iflytek.kuyin.bizringbase.impl;

import static com.iflytek.kuyin.bizringbase.impl.RingRowFixture.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.CustomAskDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * "Download" on a ring row saves the ring from the server into the ring folder and lists it among
 * the downloaded rings; a failed download puts the button back; a ring the copyright holder keeps
 * (no audio URL) only gets the copyright tip.
 */
@RunWith(RobolectricTestRunner.class)
public class RingItemDownloadTest {

    @Test
    public void downloadOnARowSavesTheRingAndListsIt() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            byte[] audio = "ID3 ring bytes".getBytes(StandardCharsets.UTF_8);
            // The fixture uploads the bytes and binds a row for ring r3 to the returned URL;
            // f.ring(0) is that row's ring.
            RingItem row = f.row("r3", "Fast Lane", f.upload("/oss/rings/r3.mp3", audio));
            RingResItem ring = f.ring(0);
            final TextView download = row.itemView.findViewById(R.id.ring_opt_download_tv);
            final String downloaded = f.activity.getString(R.string.biz_rb_ring_downloaded);
            download.performClick();
            // The button only reads "downloaded" after the download has finished, so the text is
            // the condition to wait for.
            waitUntil(() -> downloaded.equals(download.getText().toString()));
            assertEquals(downloaded, download.getText().toString());
            assertEquals(f.activity.getString(R.string.biz_rb_download_success), ShadowToast.getTextOfLatestToast());
            // The saved file sits at the ring's own save path and name, and its bytes must equal
            // the uploaded bytes.
            assertArrayEquals(audio, Files.readAllBytes(new File(ring.getDestFileSavePath(), ring.getDestFileSaveName()).toPath()));
            String list = new String(Files.readAllBytes(new File(FolderMgr.getInstance().getRingringBaseDir(),
                    "download_rings.json").toPath()), StandardCharsets.UTF_8);
            // The ring's id appears as a quoted JSON string in the list of downloaded rings.
            assertTrue(list.contains("\"r3\""));
        } finally {
            f.close();
        }
    }

    @Test
    public void aDownloadFinishingAfterTheRowShowsAnotherRingIsListedUnderTheDownloadedRing() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            RingItem row = f.row("r5", "Fast Lane", f.upload("/oss/rings/r5.mp3", "ID3 r5".getBytes(StandardCharsets.UTF_8)));
            f.row("r6", "Slow Road", f.upload("/oss/rings/r6.mp3", "ID3 r6".getBytes(StandardCharsets.UTF_8)));
            RingResItem r5 = f.ring(0);
            final String success = f.activity.getString(R.string.biz_rb_download_success);
            row.itemView.findViewById(R.id.ring_opt_download_tv).performClick();
            // The list scrolls and the row is recycled for r6 before r5's download finishes.
            row.refreshView(f.ring(1), 1, 0);
            waitUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(success, ShadowToast.getTextOfLatestToast());
            List<DownloadRingCacheInfo> list = JSON.parseArray(new String(Files.readAllBytes(new File(
                    FolderMgr.getInstance().getRingringBaseDir(), "download_rings.json").toPath()),
                    StandardCharsets.UTF_8), DownloadRingCacheInfo.class);
            // The first entry in the parsed list is the finished download of r5.
            assertEquals("r5", list.get(0).id);
            assertEquals("Fast Lane", list.get(0).title);
            assertEquals(new File(r5.getDestFileSavePath(), r5.getDestFileSaveName()).getAbsolutePath(), list.get(0).path);
            for (DownloadRingCacheInfo info : list) {
                assertNotEquals("r6", info.id);
            }
        } finally {
            f.close();
        }
    }

    @Test
    public void aFailedDownloadPutsTheButtonBack() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            // Nothing was uploaded at this path, so the download fails on the server's reply.
            RingItem row = f.row("missing", "Not uploaded", f.server.getBaseUrl() + "/oss/rings/missing.mp3");
            final String failed = f.activity.getString(R.string.biz_rb_download_failed);
            row.itemView.findViewById(R.id.ring_opt_download_tv).performClick();
            waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            TextView download = row.itemView.findViewById(R.id.ring_opt_download_tv);
            // After the failure the button shows its download label again, is clickable, and the
            // ring is not marked as downloaded.
            assertEquals(f.activity.getString(R.string.biz_rb_opt_download), download.getText().toString());
            assertTrue(download.isClickable());
            assertFalse(f.ring(0).hasDownloaded());
        } finally {
            f.close();
        }
    }

    @Test
    public void aRingWithoutRightsOnlyShowsTheCopyrightTip() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            RingItem row = f.row("r9", "Kept by its holder", null);
            row.itemView.findViewById(R.id.ring_opt_download_tv).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof CustomAskDialog && dialog.isShowing());
            assertEquals(f.activity.getString(R.string.biz_rb_ring_copyright_tip),
                    ((TextView) dialog.findViewById(R.id.lib_view_dlg_content)).getText().toString());
            dialog.dismiss();
            // Setting the ring as the local ringtone meets the same dialog, and the ring stays
            // undownloaded.
            row.itemView.findViewById(R.id.ring_opt_set_loclring_tv).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof CustomAskDialog);
            assertFalse(f.ring(0).hasDownloaded());
        } finally {
            f.close();
        }
    }
}
