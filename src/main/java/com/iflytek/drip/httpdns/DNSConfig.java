package com.iflytek.drip.httpdns;

import com.iflytek.drip.httpdns.dnsresolve.HostIPObject;
import com.iflytek.drip.httpdns.dnsresolve.IHostIpResultParser;

/**
 * Settings of the HTTP-DNS client: the resolve servers, app id and uid sent with each query,
 * hosts to resolve ahead, timeouts, optional reply parsers, hosts not to resolve, and whether an
 * expired answer may be used while it is refreshed.
 */
public class DNSConfig {
    private ResolveUrlPrefix resolveUrlPrefix = new ResolveUrlPrefix();
    private String appid;
    private String uid;
    private String[] preHosts;
    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    private IHostIpResultParser<HostIPObject> hostIpResultParser;
    private IHostIpResultParser<HostIPObject[]> hostIpResultParsers;
    private DegradationStrategy degradationStrategy;
    private boolean expiredIPEnabled;

    /**
     * Decides which hosts are left to the system resolver.
     */
    public interface DegradationStrategy {
        boolean shouldDegradeHttpDNS(String host);
    }

    /**
     * Base addresses of the resolve servers, e.g. "http://127.0.0.1:8080/"; queries add "d" or
     * "resolve".
     */
    public static class ResolveUrlPrefix {
        private String[] resolveUrls = new String[0];

        public String[] getResolveUrls() {
            return resolveUrls;
        }

        public void setResolveUrls(String... resolveUrls) {
            this.resolveUrls = resolveUrls;
        }
    }

    public ResolveUrlPrefix getResolveUrlPrefix() {
        return resolveUrlPrefix;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String[] getPreHosts() {
        return preHosts;
    }

    public void setPreHosts(String... preHosts) {
        this.preHosts = preHosts;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public IHostIpResultParser<HostIPObject> getHostIpResultParser() {
        return hostIpResultParser;
    }

    public IHostIpResultParser<HostIPObject[]> getHostIpResultParsers() {
        return hostIpResultParsers;
    }

    public void setHostIpResultParsers(IHostIpResultParser<HostIPObject> single, IHostIpResultParser<HostIPObject[]> multiple) {
        this.hostIpResultParser = single;
        this.hostIpResultParsers = multiple;
    }

    public DegradationStrategy getDegradationStrategy() {
        return degradationStrategy;
    }

    public void setDegradationStrategy(DegradationStrategy degradationStrategy) {
        this.degradationStrategy = degradationStrategy;
    }

    public boolean isExpiredIPEnabled() {
        return expiredIPEnabled;
    }

    public void setExpiredIPEnabled(boolean expiredIPEnabled) {
        this.expiredIPEnabled = expiredIPEnabled;
    }
}
