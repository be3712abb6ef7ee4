/*
 * Holds the timeouts in milliseconds that NetRequest applies; init sets 15 s for connect and 30 s
 * for read, once.
 */
package com.iflytek.statssdk.request.net;

/**
 * Network settings of the stats requests.
 */
public final class SdkEnvironment {
    static int connectTimeout;
    static int readTimeout;

    public static synchronized void init() {
        // Only the first call sets values; later calls under the same lock leave them alone.
        if (connectTimeout == 0) {
            connectTimeout = 15000;
            readTimeout = 30000;
        }
    }
}
