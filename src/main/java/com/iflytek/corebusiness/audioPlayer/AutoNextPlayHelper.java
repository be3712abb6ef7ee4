/*
 * Shows a dialog asking whether to keep playing on the mobile network and passes the answer to the
 * PlayerController. Continue sets PLAY_TYPE_MOBILE_PLAY and stop sets PLAY_TYPE_MOBILE_STOP.
 * Closing the dialog any other way, such as with back, leaves the controller unchanged.
 */
package com.iflytek.corebusiness.audioPlayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.corebusiness.R;

/**
 * 移动网络下自动播放下一首前询问用户
 */
public class AutoNextPlayHelper {

    public static void showPhoneNetWorkTip(Context context, final PlayerController controller) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.core_biz_player_mobile_net_ask)
                .setPositiveButton(R.string.core_biz_player_continue_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.setPlayContinuallyMobileType(PlayerController.PLAY_TYPE_MOBILE_PLAY);
                    }
                })
                .setNegativeButton(R.string.core_biz_player_stop_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.setPlayContinuallyMobileType(PlayerController.PLAY_TYPE_MOBILE_STOP);
                    }
                })
                .show();
    }
}
