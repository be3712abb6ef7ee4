/*
 * Receives a request's outcome: its parsed reply, or an error code with a message.
 */
package com.iflytek.http.protocol;

public interface HttpRequestListener {

	void onHttpRequestCompleted(BaseResult result, int requestTypeId);

	void onHttpRequestError(int errorCode, int requestTypeId, String msg);
}
