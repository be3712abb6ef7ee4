/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.activity;

import java.io.Serializable;

/** The SDK's slot list for debugging; only the slot it hands to APADDebugRunActivity is kept. */
public final class APADDebugActvity {
    private APADDebugActvity() {
    }

    public static class SlotData implements Serializable {
        /** "splash", "native", "banner", "interstitial" or "incentivized". */
        public String type;
        public String slotId;
    }
}
