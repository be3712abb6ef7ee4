/*
 * DIY video module contract. It starts album or recorded video creation with background music and
 * activity info, opens the release page, and reports pending release tasks on upgrade or logout.
 */
package com.iflytek.corebusiness.inter.mvdiy;

import android.content.Context;
import com.iflytek.corebusiness.model.ring.RingResItem;

public interface IDiyMV {

    void goAlbumDiyMV(Context context, String colId, String actId, String actName, RingResItem bgm, String d_actsrcpage, String d_actsrcentry, String d_actsrcentryid);

    /**
     * The argument order differs from goAlbumDiyMV: bgm comes before colId, actId and actName.
     */
    void goRecordMv(Context context, RingResItem bgm, String colId, String actId, String actName, String d_actsrcpage, String d_actsrcentry, String d_actsrcentryid);

    void goReleaseMvActivity(Context context, RingResItem res, int diyType);

    boolean checkUpgradeReleaseMvTask();

    boolean checkLogoutReleaseMvTask();
}
