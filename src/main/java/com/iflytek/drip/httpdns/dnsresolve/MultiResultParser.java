package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DripHttpDNS;
import com.iflytek.drip.httpdns.util.LogUtils;

/**
 * Parses a batch reply with the builder's custom parser when one is set, or with MultiJsonParser
 * otherwise, and caches each result under its requested name.
 */
final class MultiResultParser implements IHostIpResultParser<HostIPObject[]> {
    final MultiResolveTaskBuilder builder;

    MultiResultParser(MultiResolveTaskBuilder builder) {
        this.builder = builder;
    }

    /**
     * 结果解析，负责将域名解析的字节流通过对应解析器对应成对象
     * @param dnsResponce DNS结果包装器
     * @param content     收到的服务器响应，必须为UTF-8
     */
    @Override
    public final HostIPObject[] parseResult(DNSResponce dnsResponce, byte[] content) {
        HostIPObject[] results;
        if (builder.parser != null) {
            results = builder.parser.parseResult(dnsResponce, content);
        } else {
            MultiJsonParser multiJsonParser = new MultiJsonParser();
            results = MultiJsonParser.parseJsonArray(content);
        }
        // A null array from either parser stops here, and nothing is cached.
        if (results == null) {
            LogUtils.warn("hostIPObject is null");
            return null;
        }
        // Results are tagged and cached only when a response wrapper is given; without one they
        // are returned uncached. The cache key is each entry's own requested name as the parser
        // set it.
        if (dnsResponce != null) {
            for (HostIPObject result : results) {
                result.setDnsResponce(dnsResponce);
                LogUtils.debug(result.toString());
                DripHttpDNS.instance().getHostIpCache().put(result.getReqHostName(), result);
            }
        }
        return results;
    }
}
