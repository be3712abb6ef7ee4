/* Stand-in for the body of the veldaro ad SDK (its classes missing from src/main/java): no ad service is rebuilt here, every load answers "no ad". */
package com.veldaro.sdk.ad.listener;

public interface APVideoADListener {
    void success(String slotId);

    void fail(String slotId, String reason);

    void click(String slotId);

    void close(String slotId);

    void reward(String slotId);
}
