/*
 * Keeps the app's active log, saves it whenever an event changes it, and decides when to upload
 * it, using LogHandler messages to schedule periodic checks, retries and version-change uploads.
 * The constructor restores the log from LogSettings and, once a channel id exists, posts an
 * unthrottled check when the stored app version differs from the current one. checkUploadActive
 * runs a chain of guards before handing the serialized log to RequestHelper, which gets this
 * object as its OnRequestEndListener so that onResponse can forward results to the callback.
 * handleUploadResponse either stores the server-supplied uid, caller id, config time and parameter
 * configs, or schedules a delayed retry. retryCount and hasPendingChanges carry state between
 * these calls.
 */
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
import com.iflytek.statssdk.util.SdkLog;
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
  /**
   * Set when recordEvent changes the log and cleared only after an upload is sent; while true,
   * recordEvent skips the interval checks.
   */
  private boolean hasPendingChanges = false;
  /**
   * Number of retries scheduled since the last successful response, compared with the policy
   * maximum in handleUploadResponse.
   */
  private int retryCount = 0;
  private UploadClient uploader;
  
  ActiveLogController(Context context, LogHandler handler, IStatsCallback callback)
  {
    this.context = context;
    this.handler = handler;
    this.callback = callback;
    this.uploader = new UploadClient();
    if (this.activeLog == null) {
      this.activeLog = new ActiveLog(this.context, LogSettings.getActiveLogString());
    }
    // Without a channel id the version comparison is skipped and the saved version is left
    // untouched.
    if (StringUtils.isEmpty(CallerRegistry.getInstance().getChannelId()))
    {
      SdkLog.info("ActiveLogController", "checkVersionChange | channel has not set yet");
      return;
    }
    String currentVersion = CallerRegistry.getInstance().getVersion();
    String savedVersion = LogSettings.getString("current_version", null);
    // On a first run the saved value is null, so any current version counts as a change: it is
    // stored and an upload is queued.
    if (!StringUtils.isEqual(currentVersion, savedVersion))
    {
      SdkLog.info("ActiveLogController", "upload activeLog because app version changed from " + savedVersion + " to " + currentVersion);
      LogSettings.putString("current_version", currentVersion);
      this.handler.sendEmptyMessage(LogHandler.MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED);
    }
  }
  
  /**
   * A null or unsuccessful response counts as a failure. On success each server field is written
   * only when non-empty, so earlier saved values survive partial responses.
   */
  final void handleUploadResponse(UploadResponse response)
  {
    if ((response != null) && (response.isSuccess()))
    {
      // Resetting here gives a later failure the full retry budget again.
      this.retryCount = 0;
      LogSettings.putLong("last_upload_active_success_time", System.currentTimeMillis());
      if (!TextUtils.isEmpty(response.getConfigTime())) {
        LogSettings.putString("last_get_config_time", response.getConfigTime());
      }
      if (!StringUtils.isEmpty(response.getUid())) {
        UidManager.getInstance().saveUid(this.context, response.getUid());
      }
      if (!StringUtils.isEmpty(response.getCallerId())) {
        CallerRegistry.getInstance().setCallerId(response.getCallerId());
      }
      if (response.getParamConfs() != null)
      {
        ActiveProtos.ParamConf[] paramConfs = (ActiveProtos.ParamConf[])response.getParamConfs();
        if (paramConfs != null) {
          LogConfig.updateParamConfs(Arrays.asList(paramConfs), true);
        }
      }
      return;
    }
    // first: retry delay in millis, second: maximum retry count
    Pair<Long, Integer> retryPolicy = LogConfig.getActiveRetryPolicy();
    // With no policy nothing is scheduled and retryCount stays as it is.
    if (retryPolicy == null) {
      return;
    }
    // Example with policy (30000, 3): failures one to three each post a retry 30 seconds later,
    // raising retryCount to 1, 2 and 3; a fourth failure only logs, until a success resets the
    // count.
    if (this.retryCount < retryPolicy.second)
    {
      this.retryCount += 1;
      SdkLog.info("ActiveLogController", "checkUploadActiveLog | upload fail, trigger the " + this.retryCount + " time retry, delay millis: " + retryPolicy.first);
      this.handler.sendEmptyMessageDelayed(LogHandler.MSG_CHECK_UPLOAD_ACTIVE_RETRY, retryPolicy.first);
      return;
    }
    SdkLog.info("ActiveLogController", "checkUploadActiveLog | upload fail, do not retry, because been retry all the " + this.retryCount + " time");
  }
  
  /**
   * Returns true only when RequestHelper reports that the upload was sent. Every guard failure
   * returns false.
   */
  final boolean checkUploadActive(String from, boolean checkInterval)
  {
    boolean uploaded = false;
    SdkLog.info("ActiveLogController", "handleCheckUploadActive | from=" + from + ", checkInterval=" + checkInterval);
    // MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED uploads without interval check, MSG_CHECK_UPLOAD_ACTIVE is the periodic check
    if (this.handler.hasMessages(LogHandler.MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED))
    {
      // The queued version-change check will upload without interval limits, so this one steps
      // aside to avoid a second upload.
      SdkLog.info("ActiveLogController", "checkUploadActiveLog | there has another uncheckinterval task in handler, discard this task");
      return uploaded;
    }
    // Runs before the other guards, so exactly one periodic check stays queued even when this call
    // rejects the upload.
    if (!this.handler.hasMessages(LogHandler.MSG_CHECK_UPLOAD_ACTIVE))
    {
      long interval = UploadTimer.getActiveCheckInterval();
      this.handler.sendEmptyMessageDelayed(LogHandler.MSG_CHECK_UPLOAD_ACTIVE, interval);
      SdkLog.info("ActiveLogController", "trigger next CheckUploadActive after " + interval / 60000L + " minutes");
    }
    if (!this.activeLog.hasChannelId())
    {
      SdkLog.info("ActiveLogController", "checkUploadActiveLog | channel has not set yet");
      return uploaded;
    }
    if (!UidManager.getInstance().hasUid())
    {
      SdkLog.info("ActiveLogController", "checkUploadActiveLog | has no uid");
      return uploaded;
    }
    if (!NetworkUtils.isConnected(this.context))
    {
      SdkLog.info("ActiveLogController", "checkUploadActiveLog | has no network");
      return uploaded;
    }
    // Only interval-checked calls honour the min interval, the success interval and rush time.
    // MSG_CHECK_UPLOAD_ACTIVE_WHEN_VER_CHN_CHANGED and pending changes bypass them.
    if (checkInterval)
    {
      // Two windows apply: one measured from the last sent upload, which this method records, and
      // one from the last successful response, which handleUploadResponse records.
      if (!UploadTimer.isIntervalElapsed(LogSettings.getLong("last_upload_active_time"), LogConfig.getActiveMinInterval()))
      {
        SdkLog.info("ActiveLogController", "checkUploadActiveLog | within min interval");
        return uploaded;
      }
      if (!UploadTimer.isIntervalElapsed(LogSettings.getLong("last_upload_active_success_time"), LogConfig.getActiveUploadInterval()))
      {
        SdkLog.info("ActiveLogController", "checkUploadActiveLog | within upload interval");
        return uploaded;
      }
      // A nonzero rush delay defers the check by reposting MSG_CHECK_UPLOAD_ACTIVE instead of uploading now.
      long rushDelay = UploadTimer.getRushDelay(System.currentTimeMillis());
      if (0L != rushDelay)
      {
        this.handler.sendEmptyMessageDelayed(LogHandler.MSG_CHECK_UPLOAD_ACTIVE, rushDelay);
        return uploaded;
      }
    }
    // The stored config time is passed with the log string.
    String uploadLogString = this.activeLog.getUploadLogString();
    uploaded = new RequestHelper(this).uploadActiveLog(uploadLogString, LogSettings.getLastGetConfigTime());
    if (uploaded)
    {
      // From now on, a recordEvent that changes nothing goes back through the interval checks.
      this.hasPendingChanges = false;
      long currentTimeMillis = System.currentTimeMillis();
      SdkLog.info("ActiveLogController", "uploadActiveLog | time = " + currentTimeMillis);
      LogSettings.putLong("last_upload_active_time", currentTimeMillis);
    }
    return uploaded;
  }
  
  /**
   * Example: if the event changes nothing and no changes are pending, checkInterval is true and
   * the upload is throttled. If it changes the log, checkInterval becomes false and only the
   * channel, uid and network guards apply; if they fail, the flag stays set and the next event
   * bypasses the intervals as well.
   */
  final void recordEvent(String eventName)
  {
    boolean changed = this.activeLog.onEvent(eventName);
    if (changed) {
      LogSettings.setActiveLogString(this.activeLog.getSaveJsonString());
    }
    this.hasPendingChanges = (changed | this.hasPendingChanges);
    // XOR with true is a negation: pending changes disable interval checking.
    checkUploadActive("onActiveEvent", this.hasPendingChanges ^ true);
  }
  
  @Override
  public final void onResponse(UploadResponse response, InterfaceMonitorLog monitorLog)
  {
    // A null response skips onUploadActiveEnd, but the monitor log is still forwarded.
    if (response != null) {
      this.callback.onUploadActiveEnd(response);
    }
    this.callback.onInterfaceMonitorLog(monitorLog);
  }
}
