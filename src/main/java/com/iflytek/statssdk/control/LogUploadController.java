/*
 * Holds three Uploader instances, one per upload strategy (stat, active, realtime), all sharing
 * the caller's stats callback, and sends each upload request to one of them. A request stores the
 * UploadResult from Uploader.upload in currentUpload. When that result is non-null, the request
 * also stamps the channel's last-upload time, which the due checks compare against intervals from
 * LogConfig. currentUpload stays set until handleUploadEnd clears it, so hasPendingUpload is true
 * between a started upload and that call.
 */
package com.iflytek.statssdk.control;

import android.util.Pair;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.interfaces.IStatsCallback;
import com.iflytek.statssdk.upload.ActiveUploadStrategy;
import com.iflytek.statssdk.upload.RealtimeUploadStrategy;
import com.iflytek.statssdk.upload.StatUploadStrategy;
import com.iflytek.statssdk.upload.UploadResult;
import com.iflytek.statssdk.upload.Uploader;

import java.util.List;

public final class LogUploadController
{
	/**
	 * Result of the most recent upload start on any channel; a later start on another channel
	 * replaces it, and handleUploadEnd sets it back to null.
	 */
	private UploadResult currentUpload;
	
	private Uploader statUploader;
	private Uploader activeUploader;
	private Uploader realtimeUploader;
	
	/**
	 * Wall-clock millis of the last started upload per channel; zero until one starts, so the
	 * first due check passes once the current time exceeds the interval.
	 */
	private long lastStatUploadTime;
	private long lastActiveUploadTime;
	private long lastRealtimeUploadTime;
	
	public LogUploadController(IStatsCallback statsCallback)
	{
		statUploader = new Uploader(new StatUploadStrategy(), statsCallback);
		activeUploader = new Uploader(new ActiveUploadStrategy(), statsCallback);
		realtimeUploader = new Uploader(new RealtimeUploadStrategy(), statsCallback);
	}
	
	/**
	 * Uses the stat uploader with the caller's trigger; uploadStatLogs is the same path with the
	 * trigger fixed.
	 */
	final void uploadLogs(int trigger, List<LogEntity> entities)
	{
		if(doUpload(trigger, statUploader, entities))
		{
			lastStatUploadTime = System.currentTimeMillis();
		}
	}
	
	final void uploadStatLogs(List<LogEntity> entities)
	{
		// Stat uploads started here always use trigger code 6.
		if(doUpload(6, statUploader, entities))
		{
			lastStatUploadTime = System.currentTimeMillis();
		}
	}
	
	final void uploadActiveLogs(int trigger, List<LogEntity> entities)
	{
		if(doUpload(trigger, activeUploader, entities))
		{
			lastActiveUploadTime = System.currentTimeMillis();
		}
	}
	
	final void uploadRealtimeLogs(int trigger, List<LogEntity> entities)
	{
		if(doUpload(trigger, realtimeUploader, entities))
		{
			lastRealtimeUploadTime = System.currentTimeMillis();
		}
	}
	
	private boolean doUpload(int trigger, Uploader uploader, List<LogEntity> entities)
	{
		// A null result also overwrites any earlier currentUpload, so the pending state is lost
		// when a start fails.
		currentUpload = uploader.upload(trigger, entities);
		
		return currentUpload != null;
	}
	
	/**
	 * 是否有未完成的上传任务的日志
	 */
	final boolean hasPendingUpload()
	{
		return currentUpload != null;
	}
	
	/**
	 * 获取当前上传任务关联的日志信息
	 */
	final UploadResult getCurrentUpload()
	{
		return currentUpload;
	}
	
	/**
	 * 检查各种需要上传的阀值是否到达
	 */
	static Pair<Boolean, Boolean> checkUploadThresholds()
	{
		// 数据流量阀值配置
		int dataTrafficLimit = LogConfig.getTrafficLimitMb();
		// 最近上传后新增的流量
		long usedDataTraffic = LogSettings.getUsedDataTraffic();
		// 是否已经达到数据流量上传的阀值
		boolean needMeetReportTraffic = usedDataTraffic > (dataTrafficLimit * 1048576L);
		// 是否已经达到数据流量上传的阀值的指定倍数
		boolean needMeetReportTrafficPercent = usedDataTraffic > (dataTrafficLimit * 1048576L * LogConfig.getTrafficThresholdRatio());
		
		// First flag is set once traffic exceeds the limit in bytes, the second once it exceeds
		// the limit times the ratio; with a limit of 5 and a ratio of 2 the thresholds are 5242880
		// and 10485760 bytes, so 6 MB used gives (true, false).
		return new Pair<Boolean, Boolean>(Boolean.valueOf(needMeetReportTraffic), Boolean.valueOf(needMeetReportTrafficPercent));
	}
	
	final void handleUploadEnd(boolean isSuccess)
	{
		SdkLog.debug("LogUploadController", "handleUploadEnd()");
		
		if(isSuccess)
		{
			// Only a successful stat upload writes the persisted "statlog" time; the in-memory
			// lastStatUploadTime was already set when the upload started.
			if(null != currentUpload && currentUpload.isStatUpload)
			{
				LogSettings.setLastUploadTime("statlog", System.currentTimeMillis());
			}
		}
		
		// Cleared on success and failure alike, which ends the pending state.
		currentUpload = null;
	}
	
	/**
	 * 是否到达指定的激活日志上传的时间间隔
	 */
	final boolean isActiveUploadDue()
	{
		// Math.abs makes a stamp lying in the future count as elapsed too: a stamp ten minutes
		// ahead of now reads as a ten-minute gap.
		return Math.abs(System.currentTimeMillis() - lastActiveUploadTime) > LogConfig.getUploadInterval();
	}
	
	/**
	 * 是否到达指定的即时上传日志上传的时间间隔
	 */
	final boolean isRealtimeUploadDue(int trigger)
	{
		boolean isDue = true;
		
		// Triggers 2 and 6 use the general upload interval and all others the shorter realtime
		// interval, both measured from the same lastRealtimeUploadTime.
		if(2 == trigger || 6 == trigger)
		{
			isDue = Math.abs(System.currentTimeMillis() - lastRealtimeUploadTime) > LogConfig.getUploadInterval();
		}
		else
		{
			isDue = Math.abs(System.currentTimeMillis() - lastRealtimeUploadTime) > LogConfig.getRealtimeUploadInterval();
		}
		
		return isDue;
	}
	
	/**
	 * 是否到达指定的统计日志上传的时间间隔
	 */
	final boolean isStatUploadDue()
	{
		return Math.abs((System.currentTimeMillis() - lastStatUploadTime)) > LogConfig.getUploadInterval();
	}
}
