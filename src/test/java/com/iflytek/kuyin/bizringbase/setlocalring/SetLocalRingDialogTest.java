/*
 * Uploads a known 4096-byte file to the fixture's server and binds a row to its URL. It then
 * presses the row's set-ring button and the dialog's ringtone button. One action is checked for
 * several effects: the success toast, the downloaded bytes at the ring's save path, the ring's
 * downloaded flag with its id in download_rings.json under the ring base folder, and the system
 * ringtone pointing at a media content URI.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import static com.iflytek.kuyin.bizringbase.impl.RingRowFixture.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.RingtoneManager;
import android.provider.Settings;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingRowFixture;
import com.iflytek.lib.utility.system.FolderMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * "Set ring" on a ring row opens the set-local-ring dialog; "set as ringtone" there downloads the
 * ring from the server into the ring folder, records it as downloaded and makes it the phone's
 * ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class SetLocalRingDialogTest {

    @Test
    public void setLocalRingDownloadsTheRingAndMakesItTheRingtone() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            // The bytes run 0, 1, …, 255 and repeat, because the byte cast wraps 256 to 0. A
            // truncated or shifted download therefore fails the array comparison.
            byte[] audio = new byte[4096];
            for (int i = 0; i < audio.length; i++) {
                audio[i] = (byte) i;
            }
            RingItem row = f.row("r2", "Rain on Glass", f.upload("/oss/rings/r2.mp3", audio));
            // This row is the fixture's first ring, so position 0 is the same RingResItem that the
            // dialog works on.
            RingResItem ring = f.ring(0);
            row.itemView.findViewById(R.id.ring_opt_set_loclring_tv).performClick();
            final Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof SetLocalRingDialog && dialog.isShowing());

            dialog.findViewById(R.id.set_ringtone_tv).performClick();
            // The dialog closes once the download and setting are done. waitUntil idles the main
            // looper until then, or until the hang limit passes.
            waitUntil(() -> !dialog.isShowing());
            assertEquals(f.activity.getString(R.string.biz_rb_set_local_ring_success), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(audio, Files.readAllBytes(new File(ring.getDestFileSavePath(), ring.getDestFileSaveName()).toPath()));
            assertTrue(ring.hasDownloaded());
            String ringtone = Settings.System.getString(f.activity.getContentResolver(), Settings.System.RINGTONE);
            // The raw settings value and RingtoneManager's view of it must agree, so the ringtone
            // is read both ways.
            assertEquals(ringtone, String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(f.activity, RingtoneManager.TYPE_RINGTONE)));
            assertTrue(ringtone.startsWith("content://media/"));
            String downloads = new String(Files.readAllBytes(new File(FolderMgr.getInstance().getRingringBaseDir(),
                    "download_rings.json").toPath()), StandardCharsets.UTF_8);
            assertTrue(downloads.contains("\"r2\""));
        } finally {
            f.close();
        }
    }
}
