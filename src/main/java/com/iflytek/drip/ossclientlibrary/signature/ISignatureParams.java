package com.iflytek.drip.ossclientlibrary.signature;

/**
 * What a request signature is made of.
 */
public interface ISignatureParams {
    String getAppid();

    String getPoolName();

    String getAccessKeyId();

    String getObject();

    String getSecretKey();
}
