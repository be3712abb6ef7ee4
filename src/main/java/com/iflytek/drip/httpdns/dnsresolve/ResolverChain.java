/*
 * Links the resolvers Single, then Batch, then Pre, each taking the request shape it handles and
 * forwarding the rest; all three share one executor.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import java.util.concurrent.ExecutorService;

/**
 * 一个自定义的事件链，将各种请求分门别类地进行处理。
 */
public final class ResolverChain {
    /** 事件链头节点 */
    private BaseResolver head;

    public ResolverChain(ExecutorService executor) {
        this.head = new SingleResolver(executor);
        BaseResolver middle = new BatchResolver(executor);
        BaseResolver tail = new PreResolver(executor);

        head.setNextResolver(middle);
        middle.setNextResolver(tail);
    }

    /**
     * Every request enters at the single-host resolver.
     */
    public final HostIPObject[] resolve(String... host) {
        return this.head.resolve(host);
    }

}
