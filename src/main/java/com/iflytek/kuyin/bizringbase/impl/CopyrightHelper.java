package com.iflytek.kuyin.bizringbase.impl;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.CustomAskDialog;

/**
 * 版权方不允许的操作（下载、设本地铃声、关联或制作视频铃声）只弹出版权提示
 */
public class CopyrightHelper {

    public static void showCopyrightDialog(BaseActivity activity, RingResItem ringResItem, int position, int pageNo,
                                           String locPage, String locName, String locId, StatsEntryInfo entryInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomAskDialog dialog = new CustomAskDialog(activity, activity.getString(R.string.biz_rb_ring_copyright_tip));
        dialog.setCancelBtnGone();
        dialog.show();
    }
}
