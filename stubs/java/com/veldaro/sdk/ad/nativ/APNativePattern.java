/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.nativ;

/** How a native ad is drawn; RAW leaves the drawing to the app. */
public enum APNativePattern {
    RAW
}
