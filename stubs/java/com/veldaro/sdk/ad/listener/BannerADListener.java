/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.listener;

import com.veldaro.sdk.ad.APBaseAD;

public interface BannerADListener {
    void success(APBaseAD ad, String slotId);

    void fail(APBaseAD ad, String slotId, String reason);

    void click(APBaseAD ad, String slotId);
}
