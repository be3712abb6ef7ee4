/*
 * Cached answer for one host. obtainTime starts at construction and is replaced by the reply's
 * arrival time once setDnsResponce is called. isExpired measures ttl seconds from obtainTime, and
 * isCurTimeOverObtainTime measures the larger of ttl and origin_ttl, so an answer can be expired
 * yet not past the longer window.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import java.util.Arrays;

/**
 * The answer for one host: its addresses, how long they are good (ttl, in seconds) and how
 * long they may still be used while a new answer is fetched (origin_ttl).
 */
public class HostIPObject {
    private String reqHostName;
    private String remoteHostName;
    private String[] ips;
    private int ttl;
    private int origin_ttl;
    private String[] remoteResolveUrls;
    private DNSResponce dnsResponce;
    private long obtainTime = System.currentTimeMillis();

    public HostIPObject() {
    }

    public HostIPObject(String[] ips) {
        this.ips = ips;
    }

    public String getReqHostName() {
        return reqHostName;
    }

    public void setReqHostName(String reqHostName) {
        this.reqHostName = reqHostName;
    }

    public void setRemoteHostName(String remoteHostName) {
        this.remoteHostName = remoteHostName;
    }

    public String[] getIps() {
        return ips;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setOrigin_ttl(int origin_ttl) {
        this.origin_ttl = origin_ttl;
    }

    public void setRemoteResolveUrls(String[] remoteResolveUrls) {
        this.remoteResolveUrls = remoteResolveUrls;
    }

    public void setDnsResponce(DNSResponce dnsResponce) {
        this.dnsResponce = dnsResponce;
        // dnsResponce must be non-null here, or this line throws.
        this.obtainTime = dnsResponce.getObtainTime();
    }

    public boolean isExpired() {
        // Example: an answer obtained at 10 000 ms with ttl 60 expires after 70 000 ms; the long
        // multiply keeps a large ttl from overflowing int.
        return System.currentTimeMillis() > obtainTime + ttl * 1000L;
    }

    public boolean isCurTimeOverObtainTime() {
        // With ttl 60 and origin_ttl 300, this turns true only after 300 s; if origin_ttl is
        // smaller, ttl alone counts.
        return System.currentTimeMillis() > obtainTime + Math.max(ttl, origin_ttl) * 1000L;
    }

    @Override
    public String toString() {
        return "HostIPObject{" + reqHostName + " -> " + Arrays.toString(ips) + ", ttl=" + ttl + ", origin_ttl=" + origin_ttl
                + (remoteHostName == null ? "" : ", remote=" + remoteHostName) + "}";
    }
}
