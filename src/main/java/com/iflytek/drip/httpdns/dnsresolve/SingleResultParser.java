/*
 * Parses a single-host reply with the builder's custom parser if one is set, or with
 * SingleJsonParser otherwise, then caches the result under the builder's host.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DripHttpDNS;
import com.iflytek.drip.httpdns.util.LogUtils;

final class SingleResultParser implements IHostIpResultParser {
    final ResolveTaskBuilder builder;

    SingleResultParser(ResolveTaskBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final Object parseResult(DNSResponce responce, byte[] content) {
        HostIPObject result;
        if (builder.parser != null) {
            result = builder.parser.parseResult(responce, content);
        } else {
            SingleJsonParser parser = new SingleJsonParser(builder.host);
            result = parser.parseJson(content);
        }
        if (result == null) {
            LogUtils.warn("hostIPObject is null");
            return null;
        }
        if (responce != null) {
            result.setDnsResponce(responce);
        }
        LogUtils.debug(result.toString());
        // Caching happens even without a response wrapper, keyed by the requested host rather than
        // the host name in the reply.
        DripHttpDNS.instance().getHostIpCache().put(builder.host, result);
        return result;
    }
}
