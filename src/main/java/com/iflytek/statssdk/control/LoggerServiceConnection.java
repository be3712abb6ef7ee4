/*
 * Receives LogService binder callbacks for one LoggerImpl and updates its logService and
 * serviceBound fields while holding that LoggerImpl's lock.
 */
package com.iflytek.statssdk.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.iflytek.statssdk.aidl.ILogService;
import com.iflytek.statssdk.util.SdkLog;

final class LoggerServiceConnection implements ServiceConnection
{
	final LoggerImpl loggerImpl;

	LoggerServiceConnection(LoggerImpl loggerImpl)
	{
		this.loggerImpl = loggerImpl;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		SdkLog.debug("LoggerImpl", "onServiceConnected()");

		synchronized (loggerImpl)
		{
			loggerImpl.logService = ILogService.LogServiceStub.asInterface(service);

			// 将缓存的消息发出去
			loggerImpl.processCacheMessage();

			// serviceBound turns true only after the cache is flushed; messages that meanwhile see
			// it false are cached and sent by the recheck in checkAndSendMessage.
			loggerImpl.serviceBound = true;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		SdkLog.debug("LoggerImpl", "onServiceDisconnected()");

		synchronized (loggerImpl)
		{
			// Later multi-process messages are cached again until a new connection arrives.
			loggerImpl.logService = null;
			loggerImpl.serviceBound = false;
		}
	}
}
