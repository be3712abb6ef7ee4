/*
 * Basic phone-show contract: permission page, network show switch update and query (each request
 * paired with a cancel method), local and network show lookup, per-type switches, and cache size
 * and clearing.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;

public interface IMvBase {

    void goPermissionActivity(Context context);

    void requestUpdateMVNetSwitch(String mvId, boolean open, OnRequestListener<BaseResult> listener);

    void cancelRequestUpdateMVNetSwitch();

    void queryMyNetShow(OnRequestListener<BaseResult> listener);

    void cancelQueryMyNetShow();

    void updatePhoneShowDaily(Context context, String showId, boolean isOpen, boolean sync);

    MvDetail getLocalShow(Context context);

    MvDetail getNetShow(Context context, String phoneNumber);

    boolean[] getShowSwitch(int type);

    void setShowSwitch(int type, boolean on);

    long getCacheFileSize(Context appContext);

    long clearPhoneShowCache(Context appContext);
}
