/*
 * Parses a UTF-8 JSON reply for one host into a HostIPObject. The requested name comes from the
 * constructor, while host, ttl, origin_ttl, ips and distribution come from the reply. It is the
 * default parser used by SingleResultParser, and parseResult lets it also serve as a custom
 * parser.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import android.text.TextUtils;

import com.iflytek.drip.httpdns.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SingleJsonParser implements IHostIpResultParser {
    private String host;

    @Override
    public final Object parseResult(DNSResponce dnsResponce, byte[] content) {
        return parseJson(content);
    }

    public SingleJsonParser(String host) {
        this.host = host;
    }

    /**
     * Returns null only for an empty body. On any exception, such as null content or malformed
     * JSON, the error is logged and the object filled so far is returned, possibly with no IPs, so
     * callers cannot use null to detect a failed parse.
     */
    public final HostIPObject parseJson(byte[] content) {
        HostIPObject result = new HostIPObject();
        try {
            String jsonStr = new String(content, "UTF-8");
            if (TextUtils.isEmpty(jsonStr)) {
                LogUtils.warn("DNS reuslt is null!");
                return null;
            }

            LogUtils.debug("response content: " + jsonStr);
            JSONObject returnJson = new JSONObject(jsonStr);
            // The requested name is the caller's host rather than the reply's, so cache lookups by
            // the original name match.
            result.setReqHostName(host);
            result.setRemoteHostName(returnJson.optString("host"));
            // optInt yields 0 for a missing or non-numeric field.
            result.setTtl(returnJson.optInt("ttl"));
            result.setOrigin_ttl(returnJson.optInt("origin_ttl"));
            if (returnJson.has("ips")) {
                JSONArray ipsJson = returnJson.optJSONArray("ips");
                int length = ipsJson.length();
                String[] ips = new String[length];
                for (int i = 0; i < length; i++) {
                    ips[i] = ipsJson.optString(i);
                }
                result.setIps(ips);
            }
            if (returnJson.has("distribution")) {
                JSONArray distributionJson = returnJson.optJSONArray("distribution");
                int length = distributionJson.length();
                String[] distribution = new String[length];
                for (int i = 0; i < length; i++) {
                    distribution[i] = distributionJson.optString(i);
                }
                result.setRemoteResolveUrls(distribution);
            } else {
                // An explicit null marks the absence of a distribution list.
                result.setRemoteResolveUrls(null);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return result;
    }
}
