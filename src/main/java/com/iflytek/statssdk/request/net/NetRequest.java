/*
 * Sends one POST off the caller's thread and reports each stage to a RequestCallback: start, DNS,
 * connect, request end, response start, then either the body or an error. send records the body
 * size and target and starts a thread that runs execute, so every callback runs on that thread.
 * The IP address of the host, and of the final host after a redirect, is kept for the callback to
 * read, along with a monitor log and timestamp that the caller sets.
 */
package com.iflytek.statssdk.request.net;

import com.iflytek.statssdk.entity.InterfaceMonitorLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * One stats request: POSTs the body on a thread of its own and reports each stage to the
 * callback.
 */
public final class NetRequest {
    private final String cmd;
    private final String traceId;
    private final RequestCallback callback;
    private InterfaceMonitorLog monitorLog;
    private String timestamp;
    private int requestSize;
    private String originalUrl;
    private String originalIp;
    private String redirectUrl;
    private String redirectIp;

    public NetRequest(String cmd, String traceId, RequestCallback callback) {
        this.cmd = cmd;
        this.traceId = traceId;
        this.callback = callback;
    }

    public void send(final String url, final byte[] body) {
        // Read before the thread starts, so a null body throws here, in the caller.
        requestSize = body.length;
        originalUrl = url;
        new Thread("StatsSdkRequest-" + cmd) {
            @Override
            public void run() {
                execute(url, body);
            }
        }.start();
    }

    private void execute(String url, byte[] body) {
        callback.onRequestStart(this);
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            // A separate lookup made only to record the IP; a failed lookup ends the request
            // through the catch.
            originalIp = InetAddress.getByName(u.getHost()).getHostAddress();
            callback.onDnsResolved(this);
            conn = (HttpURLConnection) u.openConnection();
            // These stay 0, which HttpURLConnection treats as no timeout, unless
            // SdkEnvironment.init ran first.
            conn.setConnectTimeout(SdkEnvironment.connectTimeout);
            conn.setReadTimeout(SdkEnvironment.readTimeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            // Sends a Content-Length of the body size and streams without buffering, so exactly
            // body.length bytes must be written.
            conn.setFixedLengthStreamingMode(body.length);
            conn.connect();
            callback.onConnected(this);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // getURL differs once the connection has followed a redirect; the final address and
            // its IP are then kept.
            if (!u.equals(conn.getURL())) {
                redirectUrl = conn.getURL().toString();
                redirectIp = InetAddress.getByName(conn.getURL().getHost()).getHostAddress();
            }
            // Reported for any status, before the status is checked.
            callback.onRequestEnd(this, conn.getContentType());
            if (code != HttpURLConnection.HTTP_OK) {
                // Subcode 2 marks an HTTP status error, carrying the server's code and message.
                callback.onErrorResponse(this, code, 2, conn.getResponseMessage());
                return;
            }
            callback.onResponseStart(this);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            callback.onResponseData(this, bos.toByteArray());
        } catch (Exception e) {
            // Code 801700 with subcode 1 covers any exception, including one thrown by a callback,
            // so an error can follow a callback of an earlier stage.
            callback.onErrorResponse(this, 801700, 1, String.valueOf(e));
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a status other than 200.
                conn.disconnect();
            }
        }
    }

    public String getCmd() {
        return cmd;
    }

    public String getTraceId() {
        return traceId;
    }

    public InterfaceMonitorLog getMonitorLog() {
        return monitorLog;
    }

    public void setMonitorLog(InterfaceMonitorLog monitorLog) {
        this.monitorLog = monitorLog;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getRequestSize() {
        return requestSize;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getOriginalIp() {
        return originalIp;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getRedirectIp() {
        return redirectIp;
    }
}
