/*
 * Builds one query URL per resolve server, in server order; a null server array yields an empty
 * result.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import android.net.Uri;

/**
 * One query address per resolve server: server + path + "?dn=hosts&appid=..&uid=..".
 */
final class UrlBuilder {
    private final String path;
    private final String hosts;
    private final String appid;
    private final String uid;
    private final String[] servers;

    UrlBuilder(String path, String hosts, String appid, String uid, String[] servers) {
        this.path = path;
        this.hosts = hosts;
        this.appid = appid;
        this.uid = uid;
        this.servers = servers == null ? new String[0] : servers;
    }

    String[] buildUrls() {
        String[] urls = new String[servers.length];
        for (int i = 0; i < servers.length; i++) {
            String server = servers[i].endsWith("/") ? servers[i] : servers[i] + "/";
            // Commas are left unencoded so a list such as "a.com,b.com" stays one dn value; other
            // reserved characters are percent-encoded.
            StringBuilder sb = new StringBuilder(server).append(path).append("?dn=").append(Uri.encode(hosts, ","));
            // A null appid or uid leaves that parameter out entirely.
            if (appid != null) {
                sb.append("&appid=").append(Uri.encode(appid));
            }
            if (uid != null) {
                sb.append("&uid=").append(Uri.encode(uid));
            }
            urls[i] = sb.toString();
        }
        return urls;
    }
}
