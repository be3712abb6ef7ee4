/*
 * Receives the stages of a NetRequest on its worker thread in the order declared; a run ends with
 * onResponseData or onErrorResponse, and an error may follow any earlier stage.
 */
package com.iflytek.statssdk.request.net;

/**
 * The stages of one {@link NetRequest}, in order.
 */
public interface RequestCallback {
    void onRequestStart(NetRequest request);

    void onDnsResolved(NetRequest request);

    void onConnected(NetRequest request);

    void onRequestEnd(NetRequest request, String contentType);

    void onResponseStart(NetRequest request);

    void onResponseData(NetRequest request, byte[] data);

    void onErrorResponse(NetRequest request, int errorCode, int subcode, String errorMsg);
}
