/*
 * Adapts a DNSConfig to TimeoutConfig by reading the read and connect timeouts from the held
 * config on each call, so later config changes are seen.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DNSConfig;

final class DnsConfigTimeouts implements TimeoutConfig {
    final DNSConfig config;

    DnsConfigTimeouts(DNSConfig configuration) {
        this.config = configuration;
    }

    @Override
    public final int readTimeout() {
        return this.config.getReadTimeout();
    }

    @Override
    public final int connectTimeout() {
        return this.config.getConnectTimeout();
    }
}
