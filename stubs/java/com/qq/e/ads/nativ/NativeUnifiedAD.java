/* Stand-in for the GDT (Tencent) ad SDK: no ad service is rebuilt here, every load answers "no ad". */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener mListener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        mListener = listener;
    }

    /** Loads nothing: the listener hears onNoAD on the main thread, after the caller returns. */
    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onNoAD(new AdError(1, "no ad"));
                }
            }
        });
    }
}
