/*
 * Tries each query URL in array order with an HTTP GET, reads the first 200 reply in full, and
 * hands it to the parser along with the URL and arrival time; that parse result is returned. A
 * non-200 reply or any exception moves on to the next URL. Null comes back when every URL fails or
 * the array is empty.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import com.iflytek.drip.httpdns.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Asks the resolve servers in turn with an HTTP GET until one answers, and parses the reply.
 */
public class DefaultHostIpTask<T> implements Callable<T> {
    private final String[] urls;
    private final IHostIpResultParser<T> parser;
    private final TimeoutConfig timeouts;

    public DefaultHostIpTask(String[] urls, IHostIpResultParser<T> parser, TimeoutConfig timeouts) {
        this.urls = urls;
        this.parser = parser;
        this.timeouts = timeouts;
    }

    @Override
    public T call() {
        for (String url : urls) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeouts.connectTimeout());
                conn.setReadTimeout(timeouts.readTimeout());
                // Only 200 is accepted; any other status is logged and the next server is tried.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtils.warn(url + " answered " + conn.getResponseCode());
                    continue;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[2048];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                in.close();
                // An exception thrown by the parser is also caught below, so the next server is
                // tried.
                return parser.parseResult(new DNSResponce(url, System.currentTimeMillis()), bos.toByteArray());
            } catch (Exception e) {
                LogUtils.error(e);
            } finally {
                // Runs on every path, the successful return included, so each connection is
                // released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}
