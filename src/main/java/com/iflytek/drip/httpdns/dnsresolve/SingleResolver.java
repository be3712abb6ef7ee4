/*
 * Answers one-host requests. IP literals are returned directly, fresh cache entries are returned
 * from the cache, and otherwise a lookup task runs on the executor. When a stale cached entry is
 * still usable, it is returned at once and the refresh runs in the background; with nothing
 * usable, the call waits for the server reply. The task's parser stores its result in the cache,
 * and requests of other shapes go to the next resolver.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DripHttpDNS;
import com.iflytek.drip.httpdns.cache.HostIpCache;
import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 单域名解析器。有两种情况：
 * 当前域名数据可用，返回结果；
 * 当前域名数据不可用，请求解析。
 */
public final class SingleResolver extends BaseResolver {

    public SingleResolver(ExecutorService executor) {
        super(executor);
    }

    @Override
    public final HostIPObject[] resolve(String... host) {
        HostIPObject[] result = null;
        if (host != null) {
            if (host.length == 1 && host[0] != null) {
                // The array always has exactly one element, which is null when resolveSingle
                // fails.
                result = new HostIPObject[]{resolveSingle(host[0])};
            } else if (super.nextResolver != null) {
                result = nextResolver.resolve(host);
            }
        }
        return result;
    }

    private HostIPObject resolveSingle(String host) {
        if (!isConfigReady()) {
            return null;
        }
        // Null here means an invalid or degraded host; an object that already has IPs means the
        // host is an IP literal.
        HostIPObject result = initialResult(host);
        if (result == null) {
            return null;
        } else if (result.getIps() != null) {
            return result;
        } else {
            // 试图从缓存取出上次能用的IP
            DripHttpDNS.instance().getHostIpCache();
            result = HostIpCache.get(host);
            // An unexpired cache entry is returned without any request.
            if (!needsRemoteRefresh(result)) {
                return result;
            } else if (result != null && !result.isCurTimeOverObtainTime()) {
                Callable<HostIPObject> callable = TaskFactory.createSingleTask(DripHttpDNS
                        .instance().getDnsConfig(), host);
                if (callable != null) {
                    try {
                        this.executor.submit(callable);
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                } else {
                    LogUtils.warn("callable is null!");
                    return null;
                }
            } else {
                Callable<HostIPObject> callable = TaskFactory.createSingleTask(DripHttpDNS
                        .instance().getDnsConfig(), host);
                if (callable != null) {
                    LogUtils.debug("正常解析请求");
                    Future<HostIPObject> future = this.executor.submit(callable);
                    try {
                        // Blocks until the lookup finishes; a failure or interruption is logged
                        // and gives null.
                        result = future.get();
                    } catch (Exception e1) {
                        LogUtils.error(e1);
                        return null;
                    }
                    return result;
                } else {
                    LogUtils.warn("callable is null!");
                    return null;
                }
            }
        }
        return result;
    }
}
