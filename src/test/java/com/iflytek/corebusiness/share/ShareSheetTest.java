package com.iflytek.corebusiness.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.share.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /** Sharing to QQ from the sheet, with QQ not installed, reports the failure and keeps the sheet open. */
    @Test
    public void qqShareWithoutQqReportsFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KuyinShareDialog sheet = new KuyinShareDialog(activity, -1, "http://127.0.0.1/mv/1", null, "Rain Piano", "desc", null, -1);
        final List<String> heard = new ArrayList<>();
        sheet.setOnShareListener(new KuyinShareDialog.OnShareListener() {
            @Override public void onClickQQ() { heard.add("qq"); }
            @Override public void onClickQQZone() { }
            @Override public void onClickWXCircle() { }
            @Override public void onClickWeiXin() { }
            @Override public void onClickWeibo() { }
            @Override public void onShareFailed(int mode) { heard.add("failed " + mode); }
            @Override public void onShareSuccess(int mode) { heard.add("success " + mode); }
            @Override public void onCancelShare() { }
        });
        sheet.show();
        sheet.findViewById(R.id.share_qq_friend_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        expected.add("qq");
        expected.add("failed " + ShareHelper.SHARE_TYPE_QQFRIENDS);
        assertEquals(expected, heard);
        assertTrue(sheet.isShowing());
        assertEquals(activity.getString(R.string.lib_view_share_failed), ShadowToast.getTextOfLatestToast());
    }
}
