/*
 * Handles the pre-resolve request, which reaches it as an array holding one null. It submits one
 * single-host task per configured pre-host to the executor and does not wait for them. The tasks
 * store their results in the cache through SingleResultParser, so later lookups can be answered
 * from there, while resolve itself returns null. Any other input goes to the next resolver, which
 * ResolverChain leaves unset for this tail, so such input yields null.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DripHttpDNS;
import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * 预解析器。
 */
public final class PreResolver extends BaseResolver {

    public PreResolver(ExecutorService executor) {
        super(executor);
    }

    @Override
    public final HostIPObject[] resolve(String... host) {
        HostIPObject[] result = null;
        // Every case except exactly one null element is forwarded.
        if (host == null || host.length != 1 || host[0] != null) {
            if (super.nextResolver != null) {
                result = super.nextResolver.resolve(host);
            }
        } else {
            if (!isConfigReady()) {
                return null;
            }
            String[] preHosts = DripHttpDNS.instance().getDnsConfig().getPreHosts();
            if (preHosts == null || preHosts.length == 0) {
                return null;
            }
            for (String curHost : preHosts) {
                Callable<HostIPObject> callable = TaskFactory.createSingleTask(DripHttpDNS
                        .instance().getDnsConfig(), curHost);
                if (callable != null) {
                    this.executor.submit(callable);
                } else {
                    LogUtils.warn("callable is null!");
                    // Stops at the first missing task, leaving the remaining pre-hosts
                    // unsubmitted.
                    return result;
                }
            }
        }
        return result;
    }
}
