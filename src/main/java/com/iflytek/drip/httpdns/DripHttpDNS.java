/*
 * Single shared HTTP-DNS entry holding the config and a HostIpCache; resolving counts as enabled
 * whenever init last got a non-null config.
 */
package com.iflytek.drip.httpdns;

import com.iflytek.drip.httpdns.cache.HostIpCache;

/**
 * Entry of the HTTP-DNS client: on once a config is given.
 */
public final class DripHttpDNS {
    private static final DripHttpDNS INSTANCE = new DripHttpDNS();

    private final HostIpCache hostIpCache = new HostIpCache();
    /**
     * Volatile so init on one thread is seen by isEnableDNS on others; init(null) disables it
     * again.
     */
    private volatile DNSConfig dnsConfig;

    private DripHttpDNS() {
    }

    public static DripHttpDNS instance() {
        return INSTANCE;
    }

    public void init(DNSConfig config) {
        this.dnsConfig = config;
    }

    public boolean isEnableDNS() {
        return dnsConfig != null;
    }

    public DNSConfig getDnsConfig() {
        return dnsConfig;
    }

    public HostIpCache getHostIpCache() {
        return hostIpCache;
    }
}
