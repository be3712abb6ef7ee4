/*
 * Implements the logger API by packing each call into an android Message whose Bundle holds the
 * event fields, then routing it through checkAndSendMessage. In single-process mode messages go to
 * a LogHandler created lazily in this process. When init finds LogService running in another
 * process, messages go over the ILogService binder instead; while the service is unbound they are
 * queued in cachedMessages and a bind is requested. LoggerServiceConnection sets logService and
 * flushes the queue when the connection comes up. init must run first to set the context, process
 * mode and data interface, and release unregisters the receiver and unbinds.
 */
package com.iflytek.statssdk.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iflytek.statssdk.aidl.ILogService;
import com.iflytek.statssdk.util.ArrayUtils;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.StringUtils;
import com.iflytek.statssdk.interfaces.ILogger;
import com.iflytek.statssdk.interfaces.IStatsDataInterface;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoggerImpl implements ILogger
{
	/**
	 * Makes init register the broadcast receiver at most once and lets release unregister it only
	 * when registered.
	 */
	private boolean initialized;

	private LogHandler messageHandler;

	private Context context;

	/**
	 * 是否需要处理多进程
	 */
	private boolean isMultiProcess = false;
	
	// 是否已经绑定service
	volatile boolean serviceBound = false;

	// 是否已经请求绑定service
	private volatile boolean bindRequested = false;

	private BroadcastReceiver broadcastReceiver = new LoggerBroadcastReceiver(this);

	/**
	 * 缓存还没发送的消息(仅在多进程使用的情况下才使用)
	 */
	Queue<Message> cachedMessages;

	/**
	 * 用于service链接(仅在多进程使用的情况下才使用)
	 */
	private ServiceConnection serviceConnection = new LoggerServiceConnection(this);

	/**
	 * Set and cleared by LoggerServiceConnection while holding this object's lock; null whenever
	 * no connection is up.
	 */
	ILogService logService;

	/**
	 * Supplied by init; handed to the LogHandler when it is created and read before each service
	 * send to forward the active-log realtime flag.
	 */
	IStatsDataInterface dataInterface;

	/**
	 * 将缓存的消息发送到service
	 */
	void processCacheMessage()
	{
		SdkLog.debug("LoggerImpl", "processCacheMessage()");

		if (null != cachedMessages && !cachedMessages.isEmpty())
		{
			// Only the entries present at the start are polled, so a message re-queued by a failed
			// send is not retried in the same pass: with three queued and every send failing, the
			// loop stops after three polls and three remain queued.
			int pending = cachedMessages.size();
			while (pending-- > 0 && !cachedMessages.isEmpty())
			{
				sendMessageToService(cachedMessages.poll());
			}
		}
	}

	/**
	 * 判断是否为多个进程调用sdk，并进行相应的处理
	 */
	private void checkAndSendMessage(Message message)
	{
		if(null != message)
		{
			SdkLog.debug("LoggerImpl", "checkAndSendMessage(), what is " + message.what);
			
			// isMultiProcess is set in init, so messages sent before init go down the
			// single-process path.
			if(isMultiProcess)
			{
				// 多进程使用
				if (serviceBound)
				{
					// 多进程，已绑定service
					sendMessageToService(message);
				}
				else
				{
					// 多进程，未绑定service
					cacheMessage(message);
					// The connection may have flushed the cache and set the flag meanwhile, so the
					// message is sent now.
					if (serviceBound)
					{
						processCacheMessage();
					}
					// A bind is requested for every message that arrives while unbound, not just
					// the first.
					bindLogService(context);
				}
			}
			else
			{
				// The handler is created on the first message, normally the init message from
				// init. It picks up the dataInterface set at that time.
				if (null == messageHandler)
				{
					// 单进程使用
					messageHandler = new LogHandler(context);
					messageHandler.setStatsDataInterface(dataInterface);
				}

				// 处理单个进程收集的日志
				messageHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 发送消息到service来处理
	 */
	private void sendMessageToService(Message message)
	{
		SdkLog.debug("LoggerImpl", "sendMessage()");

		// Uses the same lock as LoggerServiceConnection, so logService cannot be swapped between
		// the null check and the remote calls.
		synchronized (LoggerImpl.this)
		{
			// A null message or an absent logService skips the send, and the message is not
			// cached.
			if (null != message && null != logService)
			{
				try
				{
					if(null!=dataInterface)
					{
						// The realtime flag is pushed before every message, so the service follows
						// the data interface's current value.
						logService.setActiveLogRealTime(dataInterface.isActiveLogRealTime());
					}
					
					//发送业务数据
					logService.sendMessage(message);
				}
				catch (RemoteException e)
				{
					SdkLog.debug("LoggerImpl", "collect log exception", e);
					// service通信失败，则添加到本地缓存待稍后发送
					cacheMessage(message);
					// 重新绑定service
					bindLogService(context);
				}
			}
		}
	}

	// 初始化LogService
	/**
	 * 初始化统计服务，用于处理跨进程调用的日志统计
	 */
	private void bindLogService(Context context)
	{
		SdkLog.debug("LoggerImpl", "bindLogService()");
		
		if(null != context)
		{
			Intent intent = new Intent(context, LogService.class);
			// bindRequested records only a bind call that returned true; release relies on it to
			// unbind even before the connection callback arrives.
			if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
			{
				bindRequested = true;
			}
		}
	}

	/**
	 * 将消息缓存起来稍后发送
	 */
	private synchronized void cacheMessage(Message message)
	{
		// The queue is created lazily under this object's lock; being concurrent, it can be polled
		// by processCacheMessage without that lock.
		if(null == cachedMessages)
		{
			cachedMessages = new ConcurrentLinkedQueue<Message>();
		}
		cachedMessages.offer(message);
	}
	
	@Override
	public final void onActiveEvent(String eventName)
	{
		if(StringUtils.isEmpty(eventName))
		{
			eventName = "active";
		}
		
		SdkLog.debug("LoggerImpl", "onActiveEvent(), eventName is " + eventName);

		Message message = Message.obtain(null, LogHandler.MSG_ACTIVE_EVENT);
		Bundle data = new Bundle();
		data.putString("eventType", "activelog");
		data.putString("eventName", eventName);
		message.setData(data);
		
		checkAndSendMessage(message);
	}

	@Override
	public final void onStatsEvent(String eventName, int count)
	{
		if(TextUtils.isEmpty(eventName))
		{
			// Unlike onActiveEvent, which substitutes "active", an empty stats event name raises
			// an exception.
			throw new RuntimeException("event name is empty!");
		}
		SdkLog.debug("LoggerImpl", "onStatsEvent(), eventName is " + eventName + ", count is " + count);
		
		Message message = Message.obtain(null, LogHandler.MSG_COLLECT);
		Bundle data = new Bundle();
		data.putString("eventType", "statlog");
		data.putString("eventName", eventName);
		data.putInt("eventCount", count);
		message.setData(data);
		
		checkAndSendMessage(message);
	}

	@Override
	public final void onEvent(String eventType, String controlCode, String statsEvent, Map<String, String> params)
	{
		// Map parameters become a JSON object string; a null or empty map gives null, so no
		// "parameters" key is added, and keepLog is false only on this path.
		logInternal(eventType, controlCode, statsEvent, "parameters", mapToJson(params), false);
	}

	@Override
	public final void onEvent(String eventType, String controlCode, String statsEvent, JSONObject logContent)
	{
		logInternal(eventType, controlCode, statsEvent, "parameters", (logContent != null) ? logContent.toString() : null, true);
	}
	
	@Override
	public final void onEventList(String eventType, String controlCode, String logContent)
	{
		if(null != logContent)
		{
			// A null list is ignored; otherwise the content goes under "jsonArrayLog" with an
			// empty event name.
			logInternal(eventType, controlCode, null, "jsonArrayLog", logContent, true);
		}
	}
	
	/**
	 * Shared by the three event variants: builds a MSG_COLLECT message whose content sits under
	 * contentKey, so the handler receives either "parameters" or "jsonArrayLog".
	 */
	private void logInternal(String eventType, String controlCode, String eventName, String contentKey, String content, boolean keepLog)
	{
		if (TextUtils.isEmpty(eventType))
		{
			throw new RuntimeException("event type is empty!");
		}

		SdkLog.debug("LoggerImpl", "log(), eventType is " + eventType + ", controlCode is " + controlCode + ", eventName is " + eventName + ", parameters is " + content);

		if (null == eventName)
		{
			// A null event name is stored as an empty string, so the "eventName" key is always
			// present.
			eventName = "";
		}

		Message message = Message.obtain(null, LogHandler.MSG_COLLECT);
		Bundle data = new Bundle();
		data.putString("eventType", eventType);
		data.putString("controlCode", controlCode);
		data.putString("eventName", eventName);
		data.putBoolean("keepLog", keepLog);
		if (null != content)
		{
			data.putString(contentKey, content);
		}
		message.setData(data);

		checkAndSendMessage(message);
	}

	@Override
	public final void upload(String eventType)
	{
		// Only null is rejected here; an empty type passes, unlike the TextUtils.isEmpty check in
		// logInternal.
		if (eventType == null)
		{
			throw new RuntimeException("eventType is empty!");
		}
		SdkLog.debug("LoggerImpl", "uploadLog()");

		Message message = Message.obtain(null, LogHandler.MSG_MANUAL_UPLOAD);
		Bundle data = new Bundle();
		data.putString("eventType", eventType);
		message.setData(data);
		
		checkAndSendMessage(message);
	}
	
	/**
	 * 即时上传单条日志
	 */
	@Override
	public final void uploadImmediately(String eventType)
	{
		if (eventType == null)
		{
			throw new RuntimeException("eventType is empty!");
		}
		SdkLog.debug("LoggerImpl", "uploadLog()");

		Message message = Message.obtain(null, LogHandler.MSG_UPLOAD_IMMEDIATE_LOG);
		Bundle data = new Bundle();
		data.putString("eventType", eventType);
		message.setData(data);
		
		checkAndSendMessage(message);
	}

	@Override
	public final String getUid()
	{
		String uid = null;
		// In multi-process mode the uid comes from the remote service; it is null while unbound or
		// when the call fails, and both cases request a bind so a later call can succeed.
		if (isMultiProcess)
		{
			if (serviceBound)
			{
				// 多进程，已绑定service
				if (logService != null)
				{
					try
					{
						uid = logService.getUid();
					}
					catch (RemoteException e)
					{
						SdkLog.debug("LoggerImpl", "collect log exception", e);
						// 重新绑定service
						bindLogService(context);
					}
				}
			}
			else
			{
				// 多进程，未绑定service
				bindLogService(context);
			}
		}
		else
		{
			// Single-process mode reads the UidManager singleton in this process.
			uid = UidManager.getInstance().getUid();
		}
		return uid;
	}

	@Override
	public final boolean isInitCompleted()
	{
		boolean result = false;
		if (isMultiProcess)
		{
			if (serviceBound)
			{
				// 多进程，已绑定service
				if (logService != null)
				{
					try
					{
						result = logService.isInitialized();
					}
					catch (RemoteException e)
					{
						SdkLog.debug("LoggerImpl", "collect log exception", e);
						// 重新绑定service
						bindLogService(context);
					}
				}
			}
			else
			{
				// 多进程，未绑定service
				bindLogService(context);
			}
		}
		else
		{
			// True only once the handler exists and reports itself initialized, so this is false
			// before init has sent its first message.
			if (null != messageHandler && messageHandler.isInitialized())
			{
				result = true;
			}
		}
		
		return result;
	}

	@Override
	public final void setExtraParams(Map<String, String> map)
	{
		if (map != null && !map.isEmpty())
		{
			SdkLog.debug("LoggerImpl", "setExtraParams()");
			
			Message message = Message.obtain(null, LogHandler.MSG_SET_EXTRA_PARAMS);
			Bundle data = new Bundle();
			// Each map entry becomes a top-level string in the Bundle; a null or empty map sends
			// no message at all.
			for (String key : map.keySet())
			{
				data.putString(key, map.get(key));
			}
			message.setData(data);
			
			checkAndSendMessage(message);
		}
	}

	@Override
	public final void init(Context context, IStatsDataInterface dataInterface)
	{
		SdkLog.debug("LoggerImpl", "init()");
		
		if(null == context)
		{
			throw new RuntimeException("context can not be null!");
		}

		// The application context is kept so receiver registration and service binding are not
		// tied to the caller's component lifetime.
		this.context = context.getApplicationContext();

		this.dataInterface = dataInterface;

		// Process mode is re-evaluated on each init, before the init message is routed, so that
		// message takes the matching path.
		isMultiProcess = ArrayUtils.isMultiProcessService(this.context, LogService.class);
		
		SdkLog.debug("LoggerImpl", "init(), isNeedProcessMultiProcess is " + isMultiProcess);

		// The receiver is registered only once, but every init call still sends the init message.
		if(!initialized)
		{
			initialized = true;
			IntentFilter filter = new IntentFilter("ACTION_GET_UID_COLUMN_VALUE");
			filter.addAction("ACTION_LOGGER_INIT_COMPLETED");
			this.context.registerReceiver(broadcastReceiver, filter);
		}
		
		checkAndSendMessage(Message.obtain(null, LogHandler.MSG_INIT));
	}

	@Override
	public final void release()
	{
		SdkLog.debug("LoggerImpl", "uploadLog()");

		if (initialized)
		{
			initialized = false;
			context.unregisterReceiver(broadcastReceiver);
		}

		
		SdkLog.debug("LoggerImpl", "unbindLogService()");

		// bindRequested covers a bind that has not yet connected; both flags are reset so a later
		// multi-process message binds again.
		if (serviceBound || bindRequested)
		{
			// 解绑定service
			context.unbindService(serviceConnection);
			serviceBound = false;
			bindRequested = false;
		}
		
	}

	/**
	 * Entries that JSONObject.put rejects are skipped; a null or empty map returns null rather
	 * than "{}".
	 */
	private static String mapToJson(Map<String, String> map)
	{
		String result = null;
		if (map != null && !map.isEmpty())
		{
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> entry : map.entrySet())
			{
				try
				{
					json.put(entry.getKey(), entry.getValue());
				}
				catch (JSONException e)
				{
				}
			}
			result = json.toString();
		}
		return result;
	}
}
