/*
 * Builds the plain text that Signer hashes: appid, pool name, access key id, object and timestamp
 * as a=, &b=, &k=, &o= and &t= pairs, followed directly by the secret key with no separator. The
 * timestamp must be set before buildSignText is called for it to be included.
 */
package com.iflytek.drip.ossclientlibrary.signature;

import android.text.TextUtils;

/**
 * 拼接sign签名串
 *
 */
public class SignatureStringBuilder {
    /** 时间戳 */
    private long timestamp;

    private ISignatureParams params;

    /**
     * 构造方法
     * @param params 签名的参数
     */
    public SignatureStringBuilder(ISignatureParams params) {
        this.params = params;
    }

    /**
     * 设置时间戳
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 拼接签名的字符串
     * @return 字符串
     */
    public String buildSignText() {
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            // 应用id
            if (!TextUtils.isEmpty(params.getAppid())) {
                sb.append("a=").append(params.getAppid());
            }
            //分组
            if (!TextUtils.isEmpty(params.getPoolName())) {
                sb.append("&b=").append(params.getPoolName());
            }
            if (!TextUtils.isEmpty(params.getAccessKeyId())) {
                sb.append("&k=").append(params.getAccessKeyId());
            }
            if (!TextUtils.isEmpty(params.getObject())) {
                sb.append("&o=").append(params.getObject());
            }
            // A timestamp of zero or less is left out, and that includes the default value when
            // setTimestamp was never called.
            if (timestamp > 0) {
                sb.append("&t=").append(timestamp);
            }
            // For appid A, pool P, key K, object O, time 100 and secret S, the text is
            // a=A&b=P&k=K&o=O&t=100S. If appid is empty, the text starts with &b= instead.
            if (!TextUtils.isEmpty(params.getSecretKey())) {
                sb.append(params.getSecretKey());
            }
        }
        return sb.toString();
    }
}
