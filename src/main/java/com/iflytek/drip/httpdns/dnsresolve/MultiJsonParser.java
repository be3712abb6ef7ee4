/*
 * Turns a UTF-8 JSON reply for a batch lookup into one HostIPObject per entry of its "dns" array,
 * copying host, ttl, origin_ttl, the "ips" list and the "distribution" list. It is the default
 * parser behind MultiResultParser, and through parseResult it can also serve as a custom parser.
 */
package com.iflytek.drip.httpdns.dnsresolve;

import android.text.TextUtils;

import com.iflytek.drip.httpdns.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiJsonParser implements IHostIpResultParser<HostIPObject[]> {

    /**
     * 结果解析，负责将域名解析的字节流通过对应解析器对应成对象
     * @param dnsResponce DNS结果包装器
     * @param content     收到的服务器响应，必须为UTF-8
     */
    @Override
    public final HostIPObject[] parseResult(DNSResponce dnsResponce, byte[] content) {
        return parseJsonArray(content);
    }

    /**
     * Returns null only for an empty body. A body without a "dns" key yields an empty array. Any
     * exception, such as null content, malformed JSON or an entry that is not an object, is logged
     * and ends parsing with the entries built so far.
     */
    public static HostIPObject[] parseJsonArray(byte[] content) {
        List<HostIPObject> resultList = new ArrayList<>();
        try {
            String jsonStr = new String(content, "UTF-8");
            if (TextUtils.isEmpty(jsonStr)) {
                LogUtils.warn("DNS reuslt is null!");
                return null;
            }

            LogUtils.debug("response content: " + jsonStr);
            JSONObject returnJson = new JSONObject(jsonStr);
            if (returnJson.has("dns")) {
                JSONArray dnsArray = returnJson.optJSONArray("dns");
                int entriesNum = dnsArray.length();
                for (int idx = 0; idx < entriesNum; idx++) {
                    HostIPObject dnsResult = new HostIPObject();
                    JSONObject dnsEntry = dnsArray.optJSONObject(idx);
                    // The requested name is taken from the reply's host field, since a batch reply
                    // has no other link back to each request; the cache key later comes from this
                    // value.
                    dnsResult.setReqHostName(dnsEntry.optString("host"));
                    dnsResult.setRemoteHostName(dnsEntry.optString("host"));
                    // optInt gives 0 when the field is missing or not a number.
                    dnsResult.setTtl(dnsEntry.optInt("ttl"));
                    dnsResult.setOrigin_ttl(dnsEntry.optInt("origin_ttl"));
                    // Without an "ips" key the IPs stay unset on the new object.
                    if (dnsEntry.has("ips")) {
                        JSONArray ipsJson = dnsEntry.optJSONArray("ips");
                        int length = ipsJson.length();
                        String[] ips = new String[length];
                        for (int i = 0; i < length; i++) {
                            ips[i] = ipsJson.optString(i);
                        }
                        dnsResult.setIps(ips);
                    }
                    if (dnsEntry.has("distribution")) {
                        JSONArray distributionJson = dnsEntry.optJSONArray("distribution");
                        int length = distributionJson.length();
                        String[] distribution = new String[length];
                        for (int i = 0; i < length; i++) {
                            distribution[i] = distributionJson.optString(i);
                        }
                        dnsResult.setRemoteResolveUrls(distribution);
                    } else {
                        // An explicit null marks that the reply carried no distribution list.
                        dnsResult.setRemoteResolveUrls(null);
                    }
                    resultList.add(dnsResult);
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return resultList.toArray(new HostIPObject[resultList.size()]);
    }
}
