/*
 * Routes requests to the MV creation screens. The album and recording entries first ask the shared
 * MvDiyCenterMgr singleton whether creation is allowed. If it is, they pass the background music
 * item, column id, activity id and activity name as intent extras, and put the three
 * source-tracking strings on the singleton's fields before the activity starts. The release entry
 * skips that check, and the two task queries forward a fixed task kind to the same singleton.
 */
package com.iflytek.kuyin.bizmvdiy.inter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvdiy.album.PhotoViewerActiviy;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.record.VideoRecordActivity;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvActivity;

public class DiyMVImpl implements IDiyMV {

    @Override
    public void goAlbumDiyMV(Context context, String colId,
                             String actId, String actName, RingResItem bgm, String d_actsrcpage,
                             String d_actsrcentry, String d_actsrcentryid) {
        // When the check fails, nothing is started and the tracking fields keep their earlier
        // values.
        if (MvDiyCenterMgr.getInstance().checkCanDiyMv(true)) {
            Intent intent = new Intent(context, PhotoViewerActiviy.class);
            intent.putExtra("key_diy_bgm", bgm);
            intent.putExtra("key_col", colId);
            intent.putExtra("key_act", actId);
            intent.putExtra("key_act_nm", actName);
            // These values live on the singleton rather than in the intent, so they are set before
            // startActivity and each later call overwrites them.
            MvDiyCenterMgr.getInstance().d_actsrcentry = d_actsrcentry;
            MvDiyCenterMgr.getInstance().d_actsrcpage = d_actsrcpage;
            MvDiyCenterMgr.getInstance().d_actsrcentryid = d_actsrcentryid;
            context.startActivity(intent);
        }
    }

    @Override
    public void goRecordMv(Context context, RingResItem bgm, String colId,
                           String actId, String actName, String d_actsrcpage, String d_actsrcentry,
                           String d_actsrcentryid) {
        // Same extras and keys as the album path; only the target activity differs.
        if (MvDiyCenterMgr.getInstance().checkCanDiyMv(true)) {
            Intent intent = new Intent(context, VideoRecordActivity.class);
            intent.putExtra("key_diy_bgm", bgm);
            intent.putExtra("key_col", colId);
            intent.putExtra("key_act", actId);
            intent.putExtra("key_act_nm", actName);
            MvDiyCenterMgr.getInstance().d_actsrcentry = d_actsrcentry;
            MvDiyCenterMgr.getInstance().d_actsrcpage = d_actsrcpage;
            MvDiyCenterMgr.getInstance().d_actsrcentryid = d_actsrcentryid;
            context.startActivity(intent);
        }
    }

    @Override
    public void goReleaseMvActivity(Context context, RingResItem res, int diyType) {
        Intent intent = new Intent(context, ReleaseMvActivity.class);
        intent.putExtra("key_diy_bgm", res);
        intent.putExtra("key_diy_type", diyType);
        // REORDER_TO_FRONT brings an already running release screen forward instead of stacking a
        // second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    public boolean checkUpgradeReleaseMvTask() {
        // Asks about task kind 2; the logout check below asks about kind 1.
        return MvDiyCenterMgr.getInstance().checkHasMvDiyTask(2);
    }

    @Override
    public boolean checkLogoutReleaseMvTask() {
        return MvDiyCenterMgr.getInstance().checkHasMvDiyTask(1);
    }

}
