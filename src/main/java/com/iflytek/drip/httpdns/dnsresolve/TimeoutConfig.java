/*
 * Connect and read timeouts, in milliseconds, that DefaultHostIpTask sets on each connection.
 */
package com.iflytek.drip.httpdns.dnsresolve;

public interface TimeoutConfig {
    int readTimeout();

    int connectTimeout();
}
