/* Stand-in for the GDT (Tencent) ad SDK: no ad service is rebuilt here, every load answers "no ad". */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();

    void onADError(AdError adError);

    void onADStatusChanged();
}
