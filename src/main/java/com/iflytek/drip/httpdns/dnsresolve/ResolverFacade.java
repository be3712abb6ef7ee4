/*
 * Maps the three public operations onto one ResolverChain, with the shape of the argument deciding
 * which resolver answers.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.concurrent.ExecutorService;

/**
 * 提供外部统一调用接口。封装ResolverChain。
 */
public final class ResolverFacade implements Resolver {

    /** 事件链头节点 */
    private ResolverChain resolver;

    public ResolverFacade(ExecutorService executor) {
        this.resolver = new ResolverChain(executor);
    }

    @Override
    public final HostIPObject resolve(String host) {
        LogUtils.debug("单域名解析...");
        HostIPObject[] rs = this.resolver.resolve(host);
        // The single resolver wraps its answer in a one-element array, which may hold null; any
        // other shape gives null.
        return rs != null && rs.length == 1 ? rs[0] : null;
    }

    @Override
    public final HostIPObject[] resolveMultiple(String[] host) {
        LogUtils.debug("多域名解析...");
        // A one-element array is answered by the single resolver; a null array gives null.
        return this.resolver.resolve(host);
    }

    @Override
    public final void preResolve() {
        LogUtils.debug("预解析...");
        // The cast makes the varargs call send an array holding one null, the only shape the
        // pre-resolver accepts.
        this.resolver.resolve((String) null);
    }

}
