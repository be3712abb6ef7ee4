/*
 * Process-wide map from requested host to its answer; the map is static, so every HostIpCache
 * shares the same entries.
 */
package com.iflytek.drip.httpdns.cache;

import com.iflytek.drip.httpdns.dnsresolve.HostIPObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The answers by requested host, in memory.
 */
public final class HostIpCache {
    private static final ConcurrentHashMap<String, HostIPObject> CACHE = new ConcurrentHashMap<>();

    public static HostIPObject get(String host) {
        return host == null ? null : CACHE.get(host);
    }

    /**
     * A null host or result is ignored; a newer put for the same host replaces the older answer.
     */
    public static void put(String host, HostIPObject result) {
        if (host != null && result != null) {
            CACHE.put(host, result);
        }
    }
}
