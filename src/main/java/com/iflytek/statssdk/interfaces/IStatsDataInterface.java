package com.iflytek.statssdk.interfaces;

/**
 * Data the app hands to the stats SDK at init.
 */
public interface IStatsDataInterface {
    /**
     * Whether active logs are uploaded as soon as they change.
     */
    boolean isActiveLogRealTime();
}
