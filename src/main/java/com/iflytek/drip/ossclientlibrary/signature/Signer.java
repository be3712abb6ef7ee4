/*
 * Produces a request signature: SignatureStringBuilder assembles the plain text from the signature
 * params and timestamp, and Md5Util.md5Encode hashes it. setTimestamp returns this, so calls can
 * be chained before computeSignature.
 */
package com.iflytek.drip.ossclientlibrary.signature;

import android.text.TextUtils;

import com.iflytek.drip.dripsecuritysdk.Md5Util;

/**
 * 功能描述：签名
 *
 */
public class Signer {
    /** 拼接签名字符串 */
    private SignatureStringBuilder builder;

    public Signer(ISignatureParams signatureParams) {
        builder = new SignatureStringBuilder(signatureParams);
    }

    /**
     * 设置时间戳
     * @param timestamp 时间戳
     * @return 引用对象
     */
    public Signer setTimestamp(long timestamp) {
        builder.setTimestamp(timestamp);
        return this;
    }

    /**
     * 生成签名
     * @return 签名串
     */
    public String computeSignature() {
        //签名明文字符串拼接
        String str = builder.buildSignText();
        //小写的签名串
        String sign = "";
        // When the assembled text is empty, for instance because params were null, the signature
        // is an empty string rather than a hash.
        if (!TextUtils.isEmpty(str)) {
            sign = Md5Util.md5Encode(str);
        }
        return sign;
    }
}
