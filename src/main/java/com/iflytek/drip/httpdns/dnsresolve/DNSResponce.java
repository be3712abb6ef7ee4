/*
 * Records which resolve URL answered and the millisecond time the answer arrived; HostIPObject
 * takes that time as its obtain time.
 */
package com.iflytek.drip.httpdns.dnsresolve;

/**
 * Which server answered and when.
 */
public class DNSResponce {
    private final String url;
    private final long obtainTime;

    public DNSResponce(String url, long obtainTime) {
        this.url = url;
        this.obtainTime = obtainTime;
    }

    public String getUrl() {
        return url;
    }

    public long getObtainTime() {
        return obtainTime;
    }
}
