package com.iflytek.http.protocol;

/**
 * A request that orders a ring for the caller at the server's time.
 */
public abstract class BaseOrderRingRequest extends BaseRequest {

	public abstract void setTime(String time);

	@Override
	public void setCaller(String caller) {
	}

	public boolean isOrderRing() {
		return true;
	}
}
