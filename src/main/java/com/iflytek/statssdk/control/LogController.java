/*
 * Routes collected logs into LogStorageController and decides when, and which, stored logs
 * LogUploadController sends, using IStatsCallback to defer uploads around rush time. init must run
 * first, because store and uploadExecutor stay null until then. Trigger codes select the path:
 * triggerUpload sends 6 to the manual path, 2 to the real-time path and anything else to
 * autoTriggerUpload, which this class calls with 1 (count reached), 3 (periodic), 4 (network
 * connected) and 5 (after an upload success). A manual upload blocked by a running upload or by
 * the stat interval saves its event type in pendingUploadReason, and the next periodic, network or
 * upload-success trigger replays it in place of an automatic pass. On mobile networks, the first
 * threshold flag from checkUploadThresholds cancels a whole pass and the second cancels the
 * lower-priority stages.
 */
package com.iflytek.statssdk.control;

import android.content.Context;
import android.util.Pair;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.interfaces.IStatsCallback;
import com.iflytek.statssdk.interfaces.RealTimeListener;
import com.iflytek.statssdk.storage.sqlite.LogDbController;
import com.iflytek.statssdk.upload.UploadTimer;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

final class LogController
{
  private Context context;
  /**
   * Event type of a deferred manual upload. Each replay clears it before calling
   * triggerManualUpload, which saves it again only if it is blocked again by a busy uploader or
   * the interval.
   */
  private String pendingUploadReason;
  private LogStorageController store;
  /**
   * Receives rush-time deferrals and is asked whether one is already pending.
   */
  private IStatsCallback scheduler;
  private LogUploadController uploadExecutor;
  
  LogController(Context context, IStatsCallback scheduler)
  {
    this.context = context;
    this.scheduler = scheduler;
  }
  
  /**
   * Wraps the single log in a list and takes the event type and control code from the log itself.
   */
  final void collectLog(LogEntity log, RealTimeListener listener)
  {
    List<LogEntity> logs = new ArrayList<>(1);
    logs.add(log);
    collectLogs(log.eventType, log.getControlCode(), logs, listener);
  }
  
  final void collectLogs(String eventType, String controlCode, List<LogEntity> logs, RealTimeListener listener)
  {
    // Options are looked up per control code; with the switch off, the logs are dropped without
    // being stored.
    LogOptions options = LogConfig.getLogOptions(controlCode);
    if (!options.isLogSwitchOn())
    {
      SdkLog.debug("LogController", "collectLog(), switch is off for controlCode:" + controlCode);
      return;
    }
    SdkLog.debug("LogController", "add log : " + logs);
    // The count returned by the store is compared with the trigger count. Example: with a trigger
    // count of 100, a count of 101 starts an automatic upload with code 1, but 100 does not,
    // because the test is strictly greater.
    int totalCount = this.store.collectLog(eventType, options.getImportanceStrategy(), logs);
    boolean isNeedRealTimeUpload;
    // Timely strategy 1 marks real-time logs. They are only announced to the listener here, so
    // with a null listener they stay stored until another trigger sends them.
    if (1 == options.getTimelyStrategy()) {
      isNeedRealTimeUpload = true;
    } else {
      isNeedRealTimeUpload = false;
    }
    SdkLog.debug("LogController", "collectLog(), isNeedRealTimeUpload is " + isNeedRealTimeUpload);
    if (isNeedRealTimeUpload)
    {
      if (listener != null) {
        listener.onCollectRealTimeLog();
      }
    }
    else if (totalCount > LogConfig.getTriggerCount())
    {
      SdkLog.debug("LogController", "trigger upload logs: autoTrigger after collect, log count reach trigger count");
      autoTriggerUpload(1);
    }
  }
  
  final void flush()
  {
    this.store.flushStorages();
  }
  
  /**
   * The store is updated first, so it receives the executor's current upload before the executor
   * handles the end itself.
   */
  final void handleUploadEnd(boolean isSuccess)
  {
    SdkLog.debug("LogController", "handleUploadEnd(), isUploadSuccess " + isSuccess);
    this.store.handleUploadEnd(isSuccess, this.uploadExecutor.getCurrentUpload());
    this.uploadExecutor.handleUploadEnd(isSuccess);
  }
  
  /**
   * Every other method uses store or uploadExecutor, so this must run before any of them.
   */
  public final void init()
  {
    LogDbController.getInstance().init(this.context);
    LogConfig.init();
    this.store = new LogStorageController(this.context);
    this.uploadExecutor = new LogUploadController(this.scheduler);
  }
  
  /**
   * Unlike the manual path, this checks only the network and the stored count: a running upload,
   * traffic limits and the interval do not block it.
   */
  final void triggerImmediateUpload(String eventType)
  {
    SdkLog.debug("LogController", "trigger upload logs: immediately trigger");
    if (!NetworkUtils.isConnected(this.context))
    {
      SdkLog.debug("LogController", "immediatelyTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      SdkLog.info("LogController", "get upload log, total count is 0");
      return;
    }
    List<LogEntity> logs = this.store.loadLogsByEventName(eventType, LogConfig.getUploadBatchSize());
    if ((logs != null) && (!logs.isEmpty())) {
      this.uploadExecutor.uploadStatLogs(logs);
    }
  }
  
  /**
   * Guards run in order. A lost network or an empty store returns without saving the event type,
   * while a busy uploader or an unelapsed interval saves it for a later replay.
   */
  final void triggerManualUpload(String eventType)
  {
    SdkLog.debug("LogController", "trigger upload logs: manual trigger");
    if (!NetworkUtils.isConnected(this.context))
    {
      SdkLog.debug("LogController", "manualTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.uploadExecutor.hasPendingUpload())
    {
      SdkLog.debug("LogController", "manualTriggerUpload cancel, there is another uploading task!");
      this.pendingUploadReason = eventType;
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      SdkLog.info("LogController", "get upload log, total count is 0");
      return;
    }
    // Only the second threshold flag is checked here, so a manual upload is cancelled whenever a
    // mobile network is over the real-time limit.
    if ((NetworkUtils.isMobileNetwork(this.context)) && (LogUploadController.checkUploadThresholds().second))
    {
      SdkLog.debug("LogController", "manualTriggerUpload cancel, data traffic over real time log limit");
      return;
    }
    if (!this.uploadExecutor.isStatUploadDue())
    {
      SdkLog.debug("LogController", "manualTriggerUpload cancel, upload frequency is within interval!");
      this.pendingUploadReason = eventType;
      return;
    }
    List<LogEntity> logs = this.store.loadLogsByEventName(eventType, LogConfig.getUploadBatchSize());
    if ((logs != null) && (!logs.isEmpty()))
    {
      SdkLog.info("LogController", "manualTriggerUpload, upload " + eventType + " log!");
      this.uploadExecutor.uploadStatLogs(logs);
      return;
    }
    SdkLog.debug("LogController", "manualTriggerUpload, there is no " + eventType + "  log!");
  }
  
  final void triggerNetworkConnectedUpload()
  {
    // Example: with a 60-second minimum and the last trigger 30 seconds ago, the call returns
    // early and leaves the timestamp unchanged. The absolute value keeps a clock set backwards
    // from producing a negative difference.
    boolean isOverMinInterval = Math.abs(System.currentTimeMillis() - LogSettings.getLong("last_net_trigger_up_time")) > LogConfig.getNetTriggerMinInterval();
    if (!isOverMinInterval)
    {
      SdkLog.debug("LogController", "trigger upload logs: networkConnectedTriggerUpload | cancel because within min interval");
      return;
    }
    SdkLog.debug("LogController", "trigger upload logs: networkConnectedTriggerUpload");
    // The timestamp is written before any upload attempt, so the window restarts even if the later
    // upload is cancelled.
    LogSettings.putLong("last_net_trigger_up_time", System.currentTimeMillis());
    // A deferred manual upload takes the place of the automatic pass instead of running alongside
    // it.
    if (this.pendingUploadReason != null)
    {
      String eventType = this.pendingUploadReason;
      this.pendingUploadReason = null;
      triggerManualUpload(eventType);
      return;
    }
    autoTriggerUpload(4);
  }
  
  final void triggerPeriodicUpload()
  {
    SdkLog.debug("LogController", "trigger upload logs: periodTriggerUpload");
    if (this.pendingUploadReason != null)
    {
      String eventType = this.pendingUploadReason;
      this.pendingUploadReason = null;
      triggerManualUpload(eventType);
      return;
    }
    autoTriggerUpload(3);
  }
  
  /**
   * Tries priority-one logs when an active upload is due, then type-one logs, and returns after
   * the first non-empty batch it hands over. Unlike autoTriggerUpload, it has no rush-time check.
   */
  final void triggerRealTimeUpload()
  {
    SdkLog.debug("LogController", "trigger upload logs: real time log trigger");
    if (!NetworkUtils.isConnected(this.context))
    {
      SdkLog.debug("LogController", "realTimeTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.uploadExecutor.hasPendingUpload())
    {
      SdkLog.debug("LogController", "realTimeTriggerUpload cancel, there is another uploading task!");
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      SdkLog.info("LogController", "get upload log, total count is 0");
      return;
    }
    // Stays null off mobile networks, which also skips the second-threshold test further down.
    Pair<Boolean, Boolean> thresholds = null;
    if (NetworkUtils.isMobileNetwork(this.context))
    {
      thresholds = LogUploadController.checkUploadThresholds();
      if (thresholds.first)
      {
        SdkLog.debug("LogController", "realTimeTriggerUpload cancel, data traffic over total limit");
        return;
      }
    }
    if (this.uploadExecutor.isActiveUploadDue())
    {
      List<LogEntity> logs = this.store.loadPriorityOneLogs(LogConfig.getUploadBatchSize());
      if ((logs != null) && (!logs.isEmpty()))
      {
        this.uploadExecutor.uploadActiveLogs(2, logs);
        SdkLog.info("LogController", "realTimeTriggerUpload, upload realTime biz log!");
        return;
      }
      SdkLog.info("LogController", "realTimeTriggerUpload, there is no realTime biz log");
    }
    else
    {
      SdkLog.debug("LogController", "realTimeTriggerUpload, uplogRealTime within interval!");
    }
    // Over the real-time limit only the type-one stage is blocked; the priority-one stage above
    // has already run.
    if ((thresholds != null) && (thresholds.second))
    {
      SdkLog.debug("LogController", "realTimeTriggerUpload cancel, data traffic over real time log limit, not upload monitor log");
      return;
    }
    List<LogEntity> logs = this.store.loadTypeOneLogs(LogConfig.getUploadBatchSize());
    if ((logs != null) && (!logs.isEmpty())) {
      this.uploadExecutor.uploadRealtimeLogs(2, logs);
    }
  }
  
  final void triggerUpload(int trigger, String eventType)
  {
    if (6 == trigger)
    {
      triggerManualUpload(eventType);
      return;
    }
    if (2 == trigger)
    {
      triggerRealTimeUpload();
      return;
    }
    autoTriggerUpload(trigger);
  }
  
  final void triggerUploadSuccessUpload()
  {
    SdkLog.debug("LogController", "trigger upload logs: uploadSuccessTriggerUpload");
    if (this.pendingUploadReason != null)
    {
      String eventType = this.pendingUploadReason;
      this.pendingUploadReason = null;
      triggerManualUpload(eventType);
      return;
    }
    autoTriggerUpload(5);
  }
  
  /**
   * Stages run in order: priority-one logs when an active upload is due, then any logs when
   * isRealtimeUploadDue(trigger) holds (except for code 5), then a general batch. Each stage
   * returns as soon as it hands over a non-empty list.
   */
  private void autoTriggerUpload(int trigger)
  {
    if (!NetworkUtils.isConnected(this.context))
    {
      SdkLog.debug("LogController", "autoTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.uploadExecutor.hasPendingUpload())
    {
      SdkLog.debug("LogController", "autoTriggerUpload cancel, there is another uploading task!");
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      SdkLog.info("LogController", "get upload log, total count is 0");
      return;
    }
    Pair<Boolean, Boolean> thresholds = null;
    if (NetworkUtils.isMobileNetwork(this.context))
    {
      thresholds = LogUploadController.checkUploadThresholds();
      if (thresholds.first)
      {
        SdkLog.debug("LogController", "autoTriggerUpload cancel, data traffic over total limit");
        return;
      }
    }
    // Only one rush-time deferral is kept at a time; a second trigger during it is simply dropped.
    if (this.scheduler.isRushTimeBreakUpPending())
    {
      SdkLog.info("LogController", "autoTriggerUpload cancel, there is an avoid rush time delay task!");
      return;
    }
    long rushDelay = UploadTimer.getRushDelay(System.currentTimeMillis());
    if (0L != rushDelay)
    {
      // The trigger code is passed along with the delay to the scheduler.
      this.scheduler.onRushTimeBreakUp(rushDelay, trigger);
      SdkLog.debug("LogController", "autoTriggerUpload delay for rush time, delay minute is " + rushDelay / 60000L);
      return;
    }
    if (this.uploadExecutor.isActiveUploadDue())
    {
      List<LogEntity> logs = this.store.loadPriorityOneLogs(LogConfig.getUploadBatchSize());
      if ((logs != null) && (!logs.isEmpty()))
      {
        this.uploadExecutor.uploadActiveLogs(trigger, logs);
        SdkLog.info("LogController", "autoTriggerUpload, upload realTime biz log!");
        return;
      }
      SdkLog.info("LogController", "autoTriggerUpload, there is no realTime biz log");
    }
    else
    {
      SdkLog.debug("LogController", "autoTriggerUpload, uplogRealTime within interval!");
    }
    if ((thresholds != null) && (thresholds.second))
    {
      SdkLog.debug("LogController", "autoTriggerUpload cancel nonRealTimeLog, data traffic over real time log limit");
      return;
    }
    // Code 5, an upload that follows a successful one, skips the any-logs stage.
    if (5 != trigger)
    {
      if (this.uploadExecutor.isRealtimeUploadDue(trigger))
      {
        List<LogEntity> logs = this.store.loadAnyLogs(LogConfig.getUploadBatchSize());
        if ((logs != null) && (!logs.isEmpty()))
        {
          this.uploadExecutor.uploadRealtimeLogs(trigger, logs);
          SdkLog.info("LogController", "autoTriggerUpload, upload monitor log!");
          return;
        }
        SdkLog.info("LogController", "autoTriggerUpload, there is no monitor log");
      }
      else
      {
        SdkLog.debug("LogController", "autoTriggerUpload, upmd within interval!");
      }
    }
    List<LogEntity> batch = this.store.loadUploadLogs(LogConfig.getUploadBatchSize());
    List<LogEntity> uploadList;
    // Example: with a one-hour stat interval and the last statlog upload two hours ago, real-time
    // logs are appended to the batch. If the batch is null but real-time logs exist, those are
    // sent alone; within the interval only the batch is sent.
    if (Math.abs(System.currentTimeMillis() - LogSettings.getLastUploadTime("statlog")) > LogConfig.getStatLogUploadInterval())
    {
      uploadList = this.store.loadRealTimeLogs();
      if ((uploadList != null) && (!uploadList.isEmpty()))
      {
        if (batch != null)
        {
          batch.addAll(uploadList);
          uploadList = batch;
        }
      }
      else
      {
        uploadList = batch;
      }
    }
    else
    {
      uploadList = batch;
    }
    if ((uploadList != null) && (!uploadList.isEmpty())) {
      this.uploadExecutor.uploadLogs(trigger, uploadList);
    }
  }
}
