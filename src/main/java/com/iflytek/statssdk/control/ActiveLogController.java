package com.iflytek.statssdk.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.entity.ActiveLog;
import com.iflytek.statssdk.entity.InterfaceMonitorLog;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.interfaces.IStatsCallback;
import com.iflytek.statssdk.request.CallerRegistry;
import com.iflytek.statssdk.request.RequestHelper;
import com.iflytek.statssdk.upload.OnRequestEndListener;
import com.iflytek.statssdk.upload.UploadClient;
import com.iflytek.statssdk.upload.UploadResponse;
import com.iflytek.statssdk.upload.UploadTimer;
import com.iflytek.statssdk.util.Logger2;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.util.net.NetworkUtils;

import java.util.Arrays;

final class ActiveLogController
  implements OnRequestEndListener
{
  private ActiveLog activeLog;
  private IStatsCallback callback;
  private Context context;
  private LogHandler handler;
  private boolean hasPendingChanges = false;
  private int retryCount = 0;
  private UploadClient uploader;
  
  ActiveLogController(Context paramContext, LogHandler paramLogHandler, IStatsCallback paramIStatsCallback)
  {
    this.context = paramContext;
    this.handler = paramLogHandler;
    this.callback = paramIStatsCallback;
    this.uploader = new UploadClient();
    if (this.activeLog == null) {
      this.activeLog = new ActiveLog(this.context, LogSettings.getActiveLogString());
    }
    // Without a channel id the version check is skipped and the saved version stays unchanged, so
    // the check runs again on the next construction.
    if (StringUtils.isEmpty(CallerRegistry.getInstance().getChannelId()))
    {
      Logger2.info("ActiveLogController", "checkVersionChange | channel has not set yet");
      return;
    }
    String currentVersion = CallerRegistry.getInstance().getVersion();
    String savedVersion = LogSettings.getString2("current_version", null);
    if (!StringUtils.isEqual(currentVersion, savedVersion))
    {
      Logger2.info("ActiveLogController", "upload activeLog because app version changed from " + savedVersion + " to " + currentVersion);
      // The new version is saved before the upload is requested, so a failed upload is retried
      // only through the response retry path, not on the next start.
      LogSettings.putString("current_version", currentVersion);
      this.handler.sendEmptyMessage(18);
    }
  }
  
  /**
   * A null response counts as a failure. On success the retry counter resets, and the success time
   * feeds the upload-interval check in checkUploadActive.
   */
  final void handleUploadResponse(UploadResponse paramUploadResponse)
  {
    if ((paramUploadResponse != null) && (paramUploadResponse.isSuccess()))
    {
      this.retryCount = 0;
      LogSettings.putLong("last_upload_active_success_time", System.currentTimeMillis());
      if (!TextUtils.isEmpty(paramUploadResponse.getConfigTime())) {
        LogSettings.putString("last_get_config_time", paramUploadResponse.getConfigTime());
      }
      if (!StringUtils.isEmpty(paramUploadResponse.getUid())) {
        UidManager.getInstance().saveUid(this.context, paramUploadResponse.getUid());
      }
      if (!StringUtils.isEmpty(paramUploadResponse.getCallerId())) {
        CallerRegistry.getInstance().setCallerId(paramUploadResponse.getCallerId());
      }
      if (paramUploadResponse.getParamConfs() != null)
      {
        ActiveProtos.ParamConf[] paramConfs = (ActiveProtos.ParamConf[])paramUploadResponse.getParamConfs();
        if (paramConfs != null) {
          LogConfig.updateParamConfs(Arrays.asList(paramConfs), true);
        }
      }
      return;
    }
    // first: retry delay in millis, second: maximum retry count
    Pair retryPolicy = LogConfig.getActiveRetryPolicy();
    // Without a policy no retry is scheduled and retryCount is left as it is.
    if (retryPolicy == null) {
      return;
    }
    // With a policy of (60000, 3), three retries follow 60 s apart. retryCount then stays at 3
    // until a success, so later failures are not retried.
    if (this.retryCount < ((Integer)retryPolicy.second).intValue())
    {
      this.retryCount += 1;
      Logger2.info("ActiveLogController", "checkUploadActiveLog | upload fail, trigger the " + this.retryCount + " time retry, delay millis: " + retryPolicy.first);
      this.handler.sendEmptyMessageDelayed(23, ((Long)retryPolicy.first).longValue());
      return;
    }
    Logger2.info("ActiveLogController", "checkUploadActiveLog | upload fail, do not retry, because been retry all the " + this.retryCount + " time");
  }
  
  final boolean checkUploadActive(String paramString, boolean paramBoolean)
  {
    boolean uploaded = false;
    Logger2.info("ActiveLogController", "handleCheckUploadActive | from=" + paramString + ", checkInterval=" + paramBoolean);
    // message 18 uploads without interval check, message 17 is the periodic check
    if (this.handler.hasMessages(18))
    {
      Logger2.info("ActiveLogController", "checkUploadActiveLog | there has another uncheckinterval task in handler, discard this task");
      return uploaded;
    }
    // The next periodic check is queued before the early returns below, so the cycle continues
    // even when this call uploads nothing.
    if (!this.handler.hasMessages(17))
    {
      long interval = UploadTimer.getActiveCheckInterval();
      this.handler.sendEmptyMessageDelayed(17, interval);
      Logger2.info("ActiveLogController", "trigger next CheckUploadActive after " + interval / 60000L + " minutes");
    }
    if (!this.activeLog.hasChannelId())
    {
      Logger2.info("ActiveLogController", "checkUploadActiveLog | channel has not set yet");
      return uploaded;
    }
    if (!UidManager.getInstance().hasUid())
    {
      Logger2.info("ActiveLogController", "checkUploadActiveLog | has no uid");
      return uploaded;
    }
    if (!NetworkUtils.isConnected(this.context))
    {
      Logger2.info("ActiveLogController", "checkUploadActiveLog | has no network");
      return uploaded;
    }
    // Only interval-checked calls honour the min interval, the success interval and rush time.
    // Message 18 and pending changes bypass them.
    if (paramBoolean)
    {
      if (!UploadTimer.isIntervalElapsed(LogSettings.getLong("last_upload_active_time"), LogConfig.getActiveMinInterval()))
      {
        Logger2.info("ActiveLogController", "checkUploadActiveLog | within min interval");
        return uploaded;
      }
      if (!UploadTimer.isIntervalElapsed(LogSettings.getLong("last_upload_active_success_time"), LogConfig.getActiveUploadInterval()))
      {
        Logger2.info("ActiveLogController", "checkUploadActiveLog | within upload interval");
        return uploaded;
      }
      // A nonzero rush delay defers the check by reposting message 17 instead of uploading now.
      long rushDelay = UploadTimer.getRushDelay(System.currentTimeMillis());
      if (0L != rushDelay)
      {
        this.handler.sendEmptyMessageDelayed(17, rushDelay);
        return uploaded;
      }
    }
    String uploadLogString = this.activeLog.getUploadLogString();
    uploaded = new RequestHelper(this).uploadActiveLog(uploadLogString, LogSettings.getLastGetConfigTime());
    // Pending changes and the send time are recorded when the request was actually sent, not when
    // it succeeded.
    if (uploaded)
    {
      this.hasPendingChanges = false;
      long currentTimeMillis = System.currentTimeMillis();
      Logger2.info("ActiveLogController", "uploadActiveLog | time = " + currentTimeMillis);
      LogSettings.putLong("last_upload_active_time", currentTimeMillis);
    }
    return uploaded;
  }
  
  final void recordEvent(String paramString)
  {
    boolean bool = this.activeLog.onEvent(paramString);
    if (bool) {
      LogSettings.setActiveLogString(this.activeLog.getSaveJsonString());
    }
    // The pending flag stays set until a send goes out, so an event that changes nothing still
    // triggers an upload while earlier changes are unsent.
    this.hasPendingChanges = (bool | this.hasPendingChanges);
    // checkInterval is the inverse of the flag: while changes are pending, the interval checks are
    // skipped.
    checkUploadActive("onActiveEvent", this.hasPendingChanges ^ true);
  }
  
  @Override
  public final void onResponse(UploadResponse paramUploadResponse, InterfaceMonitorLog paramInterfaceMonitorLog)
  {
    // The active response is forwarded only when present. The monitor log is always passed on,
    // even when null.
    if (paramUploadResponse != null) {
      this.callback.onUploadActiveEnd(paramUploadResponse);
    }
    this.callback.onInterfaceMonitorLog2(paramInterfaceMonitorLog);
  }
}
