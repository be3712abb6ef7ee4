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
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes collected logs into storage and decides when and what to upload. init must run before any
 * other method, since store and uploadExecutor are set only there.
 */
final class LogController
{
  private Context context;
  private String pendingUploadReason;
  private LogStorageController store;
  private IStatsCallback scheduler;
  private LogUploadController uploadExecutor;
  
  LogController(Context paramContext, IStatsCallback paramIStatsCallback)
  {
    this.context = paramContext;
    this.scheduler = paramIStatsCallback;
  }
  
  /**
   * Wraps a single entity in a one-element list, keyed by its own event type and control code.
   */
  final void collectLog2(LogEntity paramLogEntity, RealTimeListener paramRealTimeListener)
  {
    ArrayList localArrayList = new ArrayList(1);
    localArrayList.add(paramLogEntity);
    collectLogs(paramLogEntity.eventType, paramLogEntity.getControlCode(), localArrayList, paramRealTimeListener);
  }
  
  final void collectLogs(String paramString1, String paramString2, List<LogEntity> paramList, RealTimeListener paramRealTimeListener)
  {
    Object localObject = LogConfig.getLogOptions(paramString2);
    // A switched-off control code drops the logs without storing them.
    if (!((LogOptions)localObject).isLogSwitchOn())
    {
      Logger2.debug("LogController", "collectLog(), switch is off for controlCode:" + paramString2);
      return;
    }
    Logger2.debug("LogController", "add log : " + paramList);
    int i = this.store.collectLog(paramString1, ((LogOptions)localObject).getImportanceStrategy(), paramList);
    boolean bool;
    // Timely strategy 1 only notifies the listener. Such logs skip the count trigger, and with a
    // null listener they simply wait in storage.
    if (1 == ((LogOptions)localObject).getTimelyStrategy()) {
      bool = true;
    } else {
      bool = false;
    }
    Logger2.debug("LogController", "collectLog(), isNeedRealTimeUpload is " + bool);
    if (bool)
    {
      if (paramRealTimeListener != null) {
        paramRealTimeListener.onCollectRealTimeLog2();
      }
    }
    else if (i > LogConfig.getTriggerCount())
    {
      // The count must exceed the trigger count. With a trigger count of 50, the upload starts
      // when the store reports 51.
      Logger2.debug("LogController", "trigger upload logs: autoTrigger after collect, log count reach trigger count");
      autoTriggerUpload(1);
    }
  }
  
  final void flush()
  {
    this.store.flushStorages();
  }
  
  final void handleUploadEnd2(boolean paramBoolean)
  {
    Logger2.debug("LogController", "handleUploadEnd(), isUploadSuccess " + paramBoolean);
    // The store receives the executor's current upload before the executor handles the end, and
    // this order is kept.
    this.store.handleUploadEnd3(paramBoolean, this.uploadExecutor.getCurrentUpload());
    this.uploadExecutor.handleUploadEnd4(paramBoolean);
  }
  
  public final void init()
  {
    LogDbController.getInstance().init3(this.context);
    LogConfig.init();
    this.store = new LogStorageController(this.context);
    this.uploadExecutor = new LogUploadController(this.scheduler);
  }
  
  /**
   * Unlike the manual trigger, this skips the busy, traffic and interval checks.
   */
  final void triggerImmediateUpload(String paramString)
  {
    Logger2.debug("LogController", "trigger upload logs: immediately trigger");
    if (!NetworkUtils.isConnected(this.context))
    {
      Logger2.debug("LogController", "immediatelyTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      Logger2.info("LogController", "get upload log, total count is 0");
      return;
    }
    List<LogEntity> localList = this.store.loadLogsByEventName(paramString, LogConfig.getUploadBatchSize());
    if ((localList != null) && (!localList.isEmpty())) {
      this.uploadExecutor.uploadStatLogs(localList);
    }
  }
  
  /**
   * A busy or not-yet-due manual upload is remembered in pendingUploadReason and replayed by the
   * network, periodic or upload-success trigger. Only the latest reason is kept. No network, no
   * logs or the traffic limit drop the request.
   */
  final void triggerManualUpload(String paramString)
  {
    Logger2.debug("LogController", "trigger upload logs: manual trigger");
    if (!NetworkUtils.isConnected(this.context))
    {
      Logger2.debug("LogController", "manualTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.uploadExecutor.hasPendingUpload())
    {
      Logger2.debug("LogController", "manualTriggerUpload cancel, there is another uploading task!");
      this.pendingUploadReason = paramString;
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      Logger2.info("LogController", "get upload log, total count is 0");
      return;
    }
    // On mobile networks only the pair's second flag, the real-time traffic limit, is checked
    // here. The total-limit flag is not consulted.
    if ((NetworkUtils.isMobileNetwork(this.context)) && (((Boolean)LogUploadController.checkUploadThresholds().second).booleanValue()))
    {
      Logger2.debug("LogController", "manualTriggerUpload cancel, data traffic over real time log limit");
      return;
    }
    if (!this.uploadExecutor.isStatUploadDue())
    {
      Logger2.debug("LogController", "manualTriggerUpload cancel, upload frequency is within interval!");
      this.pendingUploadReason = paramString;
      return;
    }
    List<LogEntity> localList = this.store.loadLogsByEventName(paramString, LogConfig.getUploadBatchSize());
    if ((localList != null) && (!localList.isEmpty()))
    {
      Logger2.info("LogController", "manualTriggerUpload, upload " + paramString + " log!");
      this.uploadExecutor.uploadStatLogs(localList);
      return;
    }
    Logger2.debug("LogController", "manualTriggerUpload, there is no " + paramString + "  log!");
  }
  
  final void triggerNetworkConnectedUpload()
  {
    // abs makes a backward clock change count as elapsed time. With last 10:00 and the clock reset
    // to 9:00, the gap is 60 minutes, which passes a shorter minimum.
    boolean bool = Math.abs(System.currentTimeMillis() - LogSettings.getLong("last_net_trigger_up_time")) > LogConfig.getNetTriggerMinInterval();
    if (!bool)
    {
      Logger2.debug("LogController", "trigger upload logs: networkConnectedTriggerUpload | cancel because within min interval");
      return;
    }
    Logger2.debug("LogController", "trigger upload logs: networkConnectedTriggerUpload");
    // The time is stored before the upload checks, so a cancelled attempt still uses up the
    // window.
    LogSettings.putLong("last_net_trigger_up_time", System.currentTimeMillis());
    if (this.pendingUploadReason != null)
    {
      String str = this.pendingUploadReason;
      this.pendingUploadReason = null;
      triggerManualUpload(str);
      return;
    }
    autoTriggerUpload(4);
  }
  
  final void triggerPeriodicUpload()
  {
    Logger2.debug("LogController", "trigger upload logs: periodTriggerUpload");
    if (this.pendingUploadReason != null)
    {
      String str = this.pendingUploadReason;
      this.pendingUploadReason = null;
      triggerManualUpload(str);
      return;
    }
    autoTriggerUpload(3);
  }
  
  final void triggerRealTimeUpload()
  {
    Logger2.debug("LogController", "trigger upload logs: real time log trigger");
    if (!NetworkUtils.isConnected(this.context))
    {
      Logger2.debug("LogController", "realTimeTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.uploadExecutor.hasPendingUpload())
    {
      Logger2.debug("LogController", "realTimeTriggerUpload cancel, there is another uploading task!");
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      Logger2.info("LogController", "get upload log, total count is 0");
      return;
    }
    // The pair stays null off mobile networks, so neither traffic limit applies there.
    Pair localPair = null;
    if (NetworkUtils.isMobileNetwork(this.context))
    {
      localPair = LogUploadController.checkUploadThresholds();
      if (((Boolean)localPair.first).booleanValue())
      {
        Logger2.debug("LogController", "realTimeTriggerUpload cancel, data traffic over total limit");
        return;
      }
    }
    // Priority-one logs go first. If they are not due or none exist, type-one logs follow unless
    // the real-time limit is reached.
    if (this.uploadExecutor.isActiveUploadDue())
    {
      List<LogEntity> localList = this.store.loadPriorityOneLogs(LogConfig.getUploadBatchSize());
      if ((localList != null) && (!localList.isEmpty()))
      {
        this.uploadExecutor.uploadActiveLogs(2, localList);
        Logger2.info("LogController", "realTimeTriggerUpload, upload realTime biz log!");
        return;
      }
      Logger2.info("LogController", "realTimeTriggerUpload, there is no realTime biz log");
    }
    else
    {
      Logger2.debug("LogController", "realTimeTriggerUpload, uplogRealTime within interval!");
    }
    if ((localPair != null) && (((Boolean)localPair.second).booleanValue()))
    {
      Logger2.debug("LogController", "realTimeTriggerUpload cancel, data traffic over real time log limit, not upload monitor log");
      return;
    }
    List<LogEntity> localList = this.store.loadTypeOneLogs(LogConfig.getUploadBatchSize());
    if ((localList != null) && (!localList.isEmpty())) {
      this.uploadExecutor.uploadRealtimeLogs(2, localList);
    }
  }
  
  /**
   * Code 6 is manual and 2 is real-time. Every other code, including 1 (count), 3 (periodic), 4
   * (network) and 5 (upload success), takes the automatic path with the code passed on.
   */
  final void triggerUpload(int paramInt, String paramString)
  {
    if (6 == paramInt)
    {
      triggerManualUpload(paramString);
      return;
    }
    if (2 == paramInt)
    {
      triggerRealTimeUpload();
      return;
    }
    autoTriggerUpload(paramInt);
  }
  
  final void triggerUploadSuccessUpload()
  {
    Logger2.debug("LogController", "trigger upload logs: uploadSuccessTriggerUpload");
    if (this.pendingUploadReason != null)
    {
      String str = this.pendingUploadReason;
      this.pendingUploadReason = null;
      triggerManualUpload(str);
      return;
    }
    autoTriggerUpload(5);
  }
  
  /**
   * Starts at most one upload per call. It tries priority-one logs, then any logs, then the
   * regular batch, and a later stage runs only when the earlier ones send nothing.
   */
  private void autoTriggerUpload(int paramInt)
  {
    if (!NetworkUtils.isConnected(this.context))
    {
      Logger2.debug("LogController", "autoTriggerUpload cancel, network is not available!");
      return;
    }
    if (this.uploadExecutor.hasPendingUpload())
    {
      Logger2.debug("LogController", "autoTriggerUpload cancel, there is another uploading task!");
      return;
    }
    if (this.store.getTotalLogCount() <= 0)
    {
      Logger2.info("LogController", "get upload log, total count is 0");
      return;
    }
    Pair localPair = null;
    if (NetworkUtils.isMobileNetwork(this.context))
    {
      localPair = LogUploadController.checkUploadThresholds();
      if (((Boolean)localPair.first).booleanValue())
      {
        Logger2.debug("LogController", "autoTriggerUpload cancel, data traffic over total limit");
        return;
      }
    }
    // An existing rush-delay task already covers this trigger, so no second one is scheduled.
    if (this.scheduler.isRushTimeBreakUpPending())
    {
      Logger2.info("LogController", "autoTriggerUpload cancel, there is an avoid rush time delay task!");
      return;
    }
    long l = UploadTimer.getRushDelay(System.currentTimeMillis());
    if (0L != l)
    {
      // The delayed task carries the same trigger code, so after the delay it retries the same
      // path.
      this.scheduler.onRushTimeBreakUp(l, paramInt);
      Logger2.debug("LogController", "autoTriggerUpload delay for rush time, delay minute is " + l / 60000L);
      return;
    }
    if (this.uploadExecutor.isActiveUploadDue())
    {
      List<LogEntity> localList = this.store.loadPriorityOneLogs(LogConfig.getUploadBatchSize());
      if ((localList != null) && (!localList.isEmpty()))
      {
        this.uploadExecutor.uploadActiveLogs(paramInt, localList);
        Logger2.info("LogController", "autoTriggerUpload, upload realTime biz log!");
        return;
      }
      Logger2.info("LogController", "autoTriggerUpload, there is no realTime biz log");
    }
    else
    {
      Logger2.debug("LogController", "autoTriggerUpload, uplogRealTime within interval!");
    }
    if ((localPair != null) && (((Boolean)localPair.second).booleanValue()))
    {
      Logger2.debug("LogController", "autoTriggerUpload cancel nonRealTimeLog, data traffic over real time log limit");
      return;
    }
    // The upload-success trigger (5) skips the any-logs stage and goes straight to the regular
    // batch.
    if (5 != paramInt)
    {
      if (this.uploadExecutor.isRealtimeUploadDue(paramInt))
      {
        List<LogEntity> localList = this.store.loadAnyLogs(LogConfig.getUploadBatchSize());
        if ((localList != null) && (!localList.isEmpty()))
        {
          this.uploadExecutor.uploadRealtimeLogs(paramInt, localList);
          Logger2.info("LogController", "autoTriggerUpload, upload monitor log!");
          return;
        }
        Logger2.info("LogController", "autoTriggerUpload, there is no monitor log");
      }
      else
      {
        Logger2.debug("LogController", "autoTriggerUpload, upmd within interval!");
      }
    }
    List localList1 = this.store.loadUploadLogs(LogConfig.getUploadBatchSize());
    List localList2;
    // Once the stat interval has elapsed, real-time logs join the batch. With a batch size of 100,
    // 100 loaded plus 20 real-time gives 120 in one upload. If the batch is null, the real-time
    // list is sent alone.
    if (Math.abs(System.currentTimeMillis() - LogSettings.getLastUploadTime("statlog")) > LogConfig.getStatLogUploadInterval())
    {
      localList2 = this.store.loadRealTimeLogs();
      if ((localList2 != null) && (!localList2.isEmpty()))
      {
        if (localList1 != null)
        {
          localList1.addAll(localList2);
          localList2 = localList1;
        }
      }
      else
      {
        localList2 = localList1;
      }
    }
    else
    {
      localList2 = localList1;
    }
    if ((localList2 != null) && (!localList2.isEmpty())) {
      this.uploadExecutor.uploadLogs(paramInt, localList2);
    }
  }
}
