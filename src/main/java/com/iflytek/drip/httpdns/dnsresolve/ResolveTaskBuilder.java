/*
 * Builds a single-host resolve task from the server list, host, appid and uid. The task parses
 * with a SingleResultParser that reads this builder's host and parser fields when the reply
 * arrives.
 */
package com.iflytek.drip.httpdns.dnsresolve;

public final class ResolveTaskBuilder {
    String host;
    private String urls[];
    private TimeoutConfig timeouts;
    IHostIpResultParser<HostIPObject> parser;

    private IHostIpResultParser<HostIPObject> defaultParser = new SingleResultParser(this);

    public ResolveTaskBuilder(String[] serverIp, String url, String appid, String uid, TimeoutConfig timeouts) {
        // The url parameter carries the host to resolve, as TaskFactory passes it; both the
        // default parser and the cache key use it.
        this.host = url;
        UrlBuilder builder = new UrlBuilder("d", url, appid, uid, serverIp);
        urls = builder.buildUrls();
        this.timeouts = timeouts;
    }

    public final DefaultHostIpTask<HostIPObject> build(IHostIpResultParser<HostIPObject> parser) {
        this.parser = parser;
        return new DefaultHostIpTask<HostIPObject>(urls, this.defaultParser, this.timeouts);
    }

    public final DefaultHostIpTask<HostIPObject> build() {
        return build(null);
    }
}
