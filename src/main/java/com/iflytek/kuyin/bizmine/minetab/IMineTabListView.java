/*
 * Callbacks through which MineTabPresenter pushes each row's data to the personal-center page. The
 * presenter passes null where it has no data: the SMS ring and the colour-ring name always arrive
 * as null, and onUpdateRingStatus receives -1 when the player restores its list.
 */
package com.iflytek.kuyin.bizmine.minetab;

import android.view.View;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.lib.view.IBaseView;

/**
 * 个人中心页面：presenter 查到的数据由这些方法刷新到对应的行
 */
public interface IMineTabListView extends IBaseView {

    void onUpdateRecomView(View view);

    void onUpdateRingsData(LocalAudioInfo ringtone, LocalAudioInfo sms, LocalAudioInfo alarm, LocalAudioInfo notifi);

    void onUpdateRingStatus(int position);

    void onUpdateMainData();

    void onUpdateGoldCoinCount(long goldCoinCount);

    void onUpdateMemberData();

    void onUpdateShowData(WallpaperItem wallPaper, MvDetail localShow, MvDetail netShow);

    void onUpdateCRData(String crName);

    void onUpdateWorkRingData();

    void onUpdateWorkMvData();

    void onUpdateUnLogin();

    void onUpdateDownloadRingCount(int count);
}
