/*
 * Contract for resolving one host, several hosts, and resolving ahead of use.
 */
package com.iflytek.drip.httpdns.dnsresolve;

public interface Resolver {
    HostIPObject resolve(String host);

    HostIPObject[] resolveMultiple(String[] host);

    void preResolve();
}
