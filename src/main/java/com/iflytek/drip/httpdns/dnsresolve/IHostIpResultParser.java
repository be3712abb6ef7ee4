package com.iflytek.drip.httpdns.dnsresolve;

/**
 * Turns a resolve server's reply into results.
 */
public interface IHostIpResultParser<T> {
    T parseResult(DNSResponce dnsResponce, byte[] content);
}
