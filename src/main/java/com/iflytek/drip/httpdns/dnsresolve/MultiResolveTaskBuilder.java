/*
 * Builds a batch resolve task. The constructor turns the server list, the joined host string,
 * appid and uid into request URLs, and build hands the task a MultiResultParser that reads this
 * builder's parser field when the reply arrives.
 */
package com.iflytek.drip.httpdns.dnsresolve;

public final class MultiResolveTaskBuilder {
    private String urls[];
    private TimeoutConfig timeouts;
    IHostIpResultParser<HostIPObject[]> parser;

    private IHostIpResultParser<HostIPObject[]> defaultParser = new MultiResultParser(this);

    public MultiResolveTaskBuilder(String[] serverIp, String url, String appid, String uid, TimeoutConfig timeouts) {
        UrlBuilder builder = new UrlBuilder("resolve", url, appid, uid, serverIp);
        urls = builder.buildUrls();
        this.timeouts = timeouts;
    }

    public final DefaultHostIpTask<HostIPObject[]> build(IHostIpResultParser<HostIPObject[]> parser) {
        // Stored rather than passed to the task, so it must be set before the task runs; null
        // selects the JSON default.
        this.parser = parser;
        return new DefaultHostIpTask<HostIPObject[]>(urls, this.defaultParser, this.timeouts);
    }

    private DefaultHostIpTask<HostIPObject[]> build() {
        return build(null);
    }
}
