package com.iflytek.http.protocol;

/**
 * A reply that hands back the address of a made ring.
 */
public abstract class BaseAudioUrlRequestResult extends BaseResult {

	public abstract String getAudioUrl();
}
