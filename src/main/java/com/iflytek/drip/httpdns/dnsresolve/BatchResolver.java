/*
 * Resolves several hosts in one pass. Each host is first answered locally when it is an IP literal
 * or has a usable cached entry, and the rest are sent to the server in comma-joined groups of at
 * most five. Groups are submitted to the shared executor one at a time, and each is waited for
 * before the next, so the call blocks until all groups finish. Fresh results are put into the
 * cache by the task's parser, not here. Single-host requests are handed on to the next resolver.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DripHttpDNS;
import com.iflytek.drip.httpdns.cache.HostIpCache;
import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 批量域名解析器。
 */
public final class BatchResolver extends BaseResolver {

    /** 批量域名请求的域名个数限制 */
    private static final int MAX_DOMAIN_COUNT = 5;

    public BatchResolver(ExecutorService executor) {
        super(executor);
    }

    @Override
    public final HostIPObject[] resolve(String... host) {
        HostIPObject[] result = null;
        if (host != null) {
            // Only arrays of two or more hosts are handled here; a one-element array, including
            // the pre-resolve marker holding a single null, moves down the chain.
            if (host.length > 1) {
                result = resolveBatch(host);
            } else if (super.nextResolver != null) {
                result = super.nextResolver.resolve(host);
            }
        }
        return result;
    }

    private HostIPObject[] resolveBatch(String... host) {
        // Returns null when DNS is disabled or has no config, so callers get null rather than an
        // empty array.
        if (!isConfigReady() || host == null || host.length == 0) {
            return null;
        }
        List<String> hostToResolve = new ArrayList<>();
        List<HostIPObject> resultList = new ArrayList<>();

        for (String curHost : host) {
            // A null result means the host was rejected as invalid or is set to degrade, and it is
            // left out of the output entirely.
            HostIPObject tmpResult = initialResult(curHost);
            if (tmpResult == null) {
                continue;
            }
            // 直接返回IP格式的HttpDns
            if (tmpResult.getIps() != null) {
                LogUtils.debug(tmpResult.getReqHostName() + "就是IP格式，直接返回: " + tmpResult);
                resultList.add(tmpResult);
            } else {
                // 试图从缓存取出上次能用的IP
                DripHttpDNS.instance().getHostIpCache();
                HostIPObject cachedResult = HostIpCache.get(curHost);
                // Cached entries that have not expired are used as they are; a missing entry, or
                // an expired one, queues the host for remote lookup.
                if (!needsRemoteRefresh(cachedResult)) {
                    resultList.add(cachedResult);
                } else {
                    hostToResolve.add(curHost);
                    // An expired entry that is still within its obtain time is returned now as
                    // well, so the output can hold both this cached object and the fresh one for
                    // the same host.
                    if (cachedResult != null && !cachedResult.isCurTimeOverObtainTime()) {
                        resultList.add(cachedResult);
                    }
                }
            }
        }
        HostIPObject[] nullArray = new HostIPObject[resultList.size()];
        // 批量解析域名
        for (String[] strs : splitIntoBatches(hostToResolve)) {
            StringBuffer sb = new StringBuffer();
            for (String str : strs) {
                sb.append(str).append(",");
            }
            String joinedHosts = sb.toString();
            // Drops the trailing comma; groups are never empty, so for hosts a and b the string
            // becomes "a,b".
            joinedHosts = joinedHosts.substring(0, joinedHosts.length() - 1);
            LogUtils.debug("多域名：" + joinedHosts);
            Callable<HostIPObject[]> callable = TaskFactory.createMultiTask(DripHttpDNS.instance()
                    .getDnsConfig(), joinedHosts);
            if (callable != null) {
                Future<HostIPObject[]> future = this.executor.submit(callable);
                try {
                    // Blocking here makes groups run one after another; a failed group is logged
                    // and skipped, and later groups still run.
                    HostIPObject[] tmpResult = future.get();
                    if (tmpResult != null) {
                        resultList.addAll(Arrays.asList(tmpResult));
                    }
                } catch (Exception e) {
                    LogUtils.error(e);
                }
            } else {
                LogUtils.warn("callable is null!");
                // With no task, the local results and those from earlier groups are returned, and
                // the remaining groups are not sent.
                return resultList.toArray(nullArray);
            }
        }
        LogUtils.debug("解析结果：\n");
        for (HostIPObject result : resultList) {
            LogUtils.debug(result.getReqHostName() + " : " + result + "\n");
        }
        return resultList.toArray(new HostIPObject[resultList.size()]);
    }

    /**
     * Splits into chunks of MAX_DOMAIN_COUNT in order, with the last chunk holding the remainder:
     * 12 hosts give 5, 5 and 2; 10 give 5 and 5; 3 give a single chunk; none gives an empty array,
     * so no request is made.
     */
    private static String[][] splitIntoBatches(List<String> list) {
        String[][] result;
        int listSize = list.size();
        if (listSize == 0) {
            result = new String[0][];
        } else {
            int remain;
            if (listSize > MAX_DOMAIN_COUNT) {
                remain = listSize % MAX_DOMAIN_COUNT;
                result = new String[remain == 0 ? listSize / MAX_DOMAIN_COUNT
                        : listSize / MAX_DOMAIN_COUNT + 1][];
                int start = 0;
                for (int i = 0; i < result.length; i++) {
                    if (i != result.length - 1) {
                        result[i] = toStringArray(list.subList(start, start + MAX_DOMAIN_COUNT));
                        start += MAX_DOMAIN_COUNT;
                    } else {
                        result[i] = toStringArray(list.subList(start, listSize));
                    }
                }
            } else {
                // list.size <= MAX_DOMAIN_COUNT
                result = new String[][]{toStringArray(list)};
            }
        }
        return result;
    }

    private static String[] toStringArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }
}
