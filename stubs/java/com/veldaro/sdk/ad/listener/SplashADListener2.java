/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.listener;

import com.veldaro.sdk.ad.APBaseAD;

public interface SplashADListener2 {
    void present(APBaseAD ad, String slotId);

    void dismiss(APBaseAD ad, String slotId);

    void clicked(APBaseAD ad, String slotId);

    void failed(APBaseAD ad, String slotId, String reason);
}
