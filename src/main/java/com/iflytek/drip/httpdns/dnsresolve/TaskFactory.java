/*
 * Creates resolve tasks from the current DNSConfig. createSingleTask builds a one-host task and
 * createMultiTask builds a task for a comma-joined host list, each wiring in the configured server
 * URLs, appid, uid, timeouts and any custom parser. Both return null when no config is given, and
 * callers check for that before submitting. Timeouts are read from the config through
 * DnsConfigTimeouts at each call rather than copied.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DNSConfig;
import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.concurrent.Callable;

/**
 * 得到一个域名解析任务。
 */
public final class TaskFactory {

    public static Callable<HostIPObject> createSingleTask(DNSConfig dnsConfig, String host) {
        ResolveTaskBuilder builder;
        DefaultHostIpTask<HostIPObject> task;
        if (dnsConfig != null) {
            TimeoutConfig timeoutConfig = createTimeoutConfig(dnsConfig);
            // A configured single-host parser replaces the JSON default; otherwise build() leaves
            // the builder's parser null.
            if (dnsConfig.getHostIpResultParser() != null) {
                builder = new ResolveTaskBuilder(dnsConfig.getResolveUrlPrefix().getResolveUrls(), host, dnsConfig.getAppid(),
                        dnsConfig.getUid(), timeoutConfig);
                task = builder.build(dnsConfig.getHostIpResultParser());
            } else {
                task = new ResolveTaskBuilder(dnsConfig.getResolveUrlPrefix().getResolveUrls(), host, dnsConfig.getAppid(),
                        dnsConfig.getUid(), timeoutConfig).build();
            }
        } else {
            LogUtils.warn("请设置DnsConfig!");
            return null;
        }
        return task;
    }

    @SuppressWarnings({"rawtypes"})
    public static Callable<HostIPObject[]> createMultiTask(DNSConfig dnsConfig, String host) {
        MultiResolveTaskBuilder builder;
        DefaultHostIpTask task;
        if (dnsConfig != null) {
            TimeoutConfig timeoutConfig = createTimeoutConfig(dnsConfig);
            // The batch path uses the separate list-result parser from the config; build(null)
            // selects MultiJsonParser.
            if (dnsConfig.getHostIpResultParsers() != null) {
                builder = new MultiResolveTaskBuilder(dnsConfig.getResolveUrlPrefix().getResolveUrls(), host,
                        dnsConfig.getAppid(), dnsConfig.getUid(), timeoutConfig);
                task = builder.build(dnsConfig.getHostIpResultParsers());
            } else {
                task = new MultiResolveTaskBuilder(dnsConfig.getResolveUrlPrefix().getResolveUrls(), host,
                        dnsConfig.getAppid(), dnsConfig.getUid(), timeoutConfig).build(null);
            }
        } else {
            LogUtils.warn("请设置DnsConfig!");
            return null;
        }
        return task;
    }

    /**
     * Wraps the config rather than copying its values, so a task sees whatever timeouts are
     * current when it reads them.
     */
    private static TimeoutConfig createTimeoutConfig(DNSConfig configuration) {
        return new DnsConfigTimeouts(configuration);
    }
}
