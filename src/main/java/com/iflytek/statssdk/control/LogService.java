/*
 * Bound Android service that creates a single LogHandler and exposes it to clients through an AIDL
 * binder. Each binder method delegates to that handler or to UidManager.
 */
package com.iflytek.statssdk.control;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.iflytek.statssdk.aidl.ILogService.LogServiceStub;

public class LogService
  extends Service
{
  private LogServiceBinder binder;
  private LogHandler worker;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    // A handler already present is kept rather than replaced.
    if (this.worker == null) {
      this.worker = new LogHandler(getApplicationContext());
    }
    this.binder = new LogServiceBinder();
  }
  
  @Override
  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }
  
  /**
   * Client calls arrive here and are passed straight to the service's LogHandler, except getUid,
   * which reads UidManager.
   */
  private final class LogServiceBinder
    extends LogServiceStub
  {
    private LogServiceBinder() {}
    
    @Override
    public final void sendMessage(Message message)
    {
      LogService.this.worker.sendMessage(message);
    }
    
    @Override
    public final String getUid()
    {
      return UidManager.getInstance().getUid();
    }
    
    @Override
    public final void setActiveLogRealTime(boolean realTime)
    {
      LogService.this.worker.setActiveLogRealTime(realTime);
    }
    
    @Override
    public final boolean isInitialized()
    {
      return LogService.this.worker.isInitialized();
    }
  }
}
