/*
 * Exposes this module's phone-show features through the IMvBase interface that Router returns.
 * Each method forwards to a singleton and keeps no state here. Network requests go to
 * UpdateMvNetSwitchHelper or QueryMyNetShowHelper, and the daily update goes to
 * CallShowLocalManager. Show lookups, switches and cache handling go to PhoneShowAPI. Each request
 * method has a matching cancel method on the same helper.
 */
package com.iflytek.kuyin.bizmvbase.inter;

import android.content.Context;

import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.helper.QueryMyNetShowHelper;
import com.iflytek.kuyin.bizmvbase.helper.UpdateMvNetSwitchHelper;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.PermissionActivity;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;

/**
 * bizmvbase功能对外接口实现类
 */
public class MvBaseIml implements IMvBase {
    @Override
    public void goPermissionActivity(Context context) {
        // The second argument is always an empty string.
        PermissionActivity.startActivity(context, "");
    }

    @Override
    public void requestUpdateMVNetSwitch(
            String mvId, boolean open, OnRequestListener<BaseResult> listener) {
        UpdateMvNetSwitchHelper.getInstance().requestUpdateNetSwitch(mvId, open, listener);
    }

    @Override
    public void cancelRequestUpdateMVNetSwitch() {
        UpdateMvNetSwitchHelper.getInstance().cancelUpdateMVNetSwitch();
    }

    @Override
    public void queryMyNetShow(OnRequestListener<BaseResult> listener) {
        QueryMyNetShowHelper.getInstance().startRequest(listener);
    }

    @Override
    public void cancelQueryMyNetShow() {
        QueryMyNetShowHelper.getInstance().cancelRequest();
    }

    @Override
    public void updatePhoneShowDaily(Context context, String showId, boolean isOpen, boolean sync) {
        CallShowLocalManager.getInstance().updatePhoneShowDaily(context, showId, isOpen, sync);
    }

    @Override
    public MvDetail getLocalShow(Context context) {
        return PhoneShowAPI.getInstance().getLocalShow(context);
    }

    @Override
    public MvDetail getNetShow(Context context, String phoneNumber) {
        return PhoneShowAPI.getInstance().getNetShow(context, phoneNumber);
    }

    /**
     * type: 0 网络秀, 1 我的网络秀, 2 本地秀, 3 全部开关
     */
    @Override
    public boolean[] getShowSwitch(int type) {
        // For types 0 to 2, only index 0 carries the answer, and indexes 1 and 2 stay false.
        // Example: getShowSwitch(1) with my network show turned on returns {true, false, false}.
        boolean[] switchMode = new boolean[3];
        if (type == 3) {
            // Type 3 returns PhoneShowAPI's own array, so its length and contents are set there,
            // not by the three-slot array above.
            switchMode = PhoneShowAPI.getInstance().getShowSwitchsOn();
        } else if (type == 0) {
            switchMode[0] = PhoneShowAPI.getInstance().showNetShow();
        } else if (type == 1) {
            switchMode[0] = PhoneShowAPI.getInstance().showMyNetShow();
        } else if (type == 2) {
            // null is passed as the argument here.
            switchMode[0] = PhoneShowAPI.getInstance().isLocalShowOn(null);
        }
        // Any type other than 0 to 3 returns three false values.
        return switchMode;
    }

    @Override
    public void setShowSwitch(int type, boolean on) {
        // Only types 0, 1 and 2 are handled, so type 3 or any other value changes nothing.
        if (type == 0) {
            PhoneShowAPI.getInstance().setNetShowSwitch(on);
        } else if (type == 1) {
            PhoneShowAPI.getInstance().setMyNetShowSwitch(on);
        } else if (type == 2) {
            PhoneShowAPI.getInstance().setLocalShowOn(on);
        }
    }

    @Override
    public long getCacheFileSize(Context appContext) {
        return PhoneShowAPI.getInstance().getCacheFileSize(appContext);
    }

    @Override
    public long clearPhoneShowCache(Context appContext) {
        return PhoneShowAPI.getInstance().clearPhoneShowCache(appContext);
    }
}
