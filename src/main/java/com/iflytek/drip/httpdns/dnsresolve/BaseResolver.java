package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.DripHttpDNS;
import com.iflytek.drip.httpdns.util.HostUtils;
import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.concurrent.ExecutorService;

/**
 * 所有Resolver的基类。
 */
public abstract class BaseResolver {

    /** 线程池 */
    protected ExecutorService executor;

    /**
     * Next node in the chain; null at the tail, where requests no node accepts end as null.
     */
    protected BaseResolver nextResolver;

    public BaseResolver(ExecutorService executor) {
        this.executor = executor;
    }

    /**
     * Set nextResolver
     * @param nextResolver next node of resolve chain
     */
    public final void setNextResolver(BaseResolver nextResolver) {
        this.nextResolver = nextResolver;
    }

    /**
     * Judge if this node can resolve the host or not,
     * and pass request to the next node until reach the end of the chain
     * @param host the host need to resolve
     * @return the ip of host
     */
    public abstract HostIPObject[] resolve(String... host);

    /**
     * True only when DNS is enabled and a config is set; callers check this before calling
     * getDnsConfig().
     */
    protected static boolean isConfigReady() {
        boolean result = false;
        if (!DripHttpDNS.instance().isEnableDNS()) {
            LogUtils.warn("DNS is disable!");
        } else if (DripHttpDNS.instance().getDnsConfig() == null) {
            LogUtils.warn("DNSConfig is null!");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns null for an invalid or degraded host, the host as its only IP for an IP literal,
     * else an empty object with ips null. Needs a non-null config.
     */
    protected static HostIPObject initialResult(String host) {
        HostIPObject result = null;
        if (!HostUtils.isValidHost(host)) {
            LogUtils.warn("域名中包含非法字符!");
        } else if (HostUtils.isIp(host)) {
            LogUtils.debug("域名为IP地址，直接返回!");
            result = new HostIPObject(new String[]{host});
            result.setReqHostName(host);
        } else if (DripHttpDNS.instance().getDnsConfig().getDegradationStrategy() != null
                && DripHttpDNS.instance().getDnsConfig().getDegradationStrategy().shouldDegradeHttpDNS(host)) {
            LogUtils.debug(host + "设置了降级策略，不解析!");
        } else {
            result = new HostIPObject();
        }
        return result;
    }

    /**
     * False only for a non-null, unexpired entry; null or expired always needs a query, and the
     * expired-IP setting only picks the log line.
     */
    protected static boolean needsRemoteRefresh(HostIPObject resObj) {
        if (resObj != null && resObj.isExpired() && DripHttpDNS.instance().getDnsConfig().isExpiredIPEnabled()) {
            LogUtils.debug(resObj.getReqHostName() + "已过期，先返回过期IP，然后同步更新" + resObj);
            return true;
        } else if (resObj != null && !resObj.isExpired()) {
            LogUtils.debug(resObj.getReqHostName() + "没有过期，直接返回" + resObj);
            return false;
        }
        return true;
    }

}
