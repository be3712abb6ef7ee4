/*
 * Gets an audio URL for a text template by sending a query over HTTP, and reports back through the
 * UrlMusicItem listener. The constructor builds the request from the template item. requestUrl
 * stores the listener and context and starts the request, with this object as the callback. The
 * completion and error callbacks log failures to SMSHelperService and notify with either the URL
 * and 0, or null and -1. cancelReqeust aborts the pending request. The context from requestUrl
 * also supplies error texts and the network check for segmented download.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querykxresdiyringurl.QueryKxResDiyringUrlRequest;
import com.iflytek.http.protocol.querykxresdiyringurl.QueryKxResDiyringUrlResult;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.SMSHelperService;
import com.iflytek.voiceshow.data.ExceptionlogManager;

public class PattenTextPlayItem extends UrlMusicItem implements HttpRequestListener
{
	/**
	 * Null until requestUrl. While null, error messages stay null, no logs are written, and
	 * useSegmentedDownload returns true.
	 */
	private Context mContext;
	private QueryKxResDiyringUrlRequest mRequest = null;
	/**
	 * Handle of the pending request. It is cleared on cancel, so a second cancel does nothing.
	 */
	private BaseRequestHandler mReqHandler = null;
	
	public PattenTextPlayItem(QueryKxTemplateResult.TextModItem tmod, String cacheFile)
	{
		super(cacheFile);
		mRequest = new QueryKxResDiyringUrlRequest();
		mRequest.setTextModItem(tmod);
	}
	
	public PlayerType getPlayerID()
	{
		return PlayerType.TypeTTS;
	}

	@Override
	public void requestUrl(Context context, RequestUrlListener listener)
	{
		// Runs first so the listener is stored before the request can complete.
		super.requestUrl(context, listener);
		
		mContext = context;
		String post = null;
		if (mRequest != null)
		{
			post = mRequest.getPostContent();
			mReqHandler = HttpRequestInvoker.execute(mRequest, this, post, context);
		}
	}

	@Override
	public void cancelReqeust()
	{
		super.cancelReqeust();
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
	{
		String msg = null;
		
		// A null result counts as a network failure: code "-100000" is logged and -1 is reported.
		if (result == null)
		{	
			if (mContext != null)
			{
				msg = mContext.getString(R.string.network_exception_retry_later);
			}
			addExceptionLog("-100000", "tts result is null");
			notifyRequestUrlResult(null, -1, msg);
			return;
		}
		
		if (result.requestSuccess())
		{
			// The cast relies on the invoker returning the result type that belongs to mRequest.
			QueryKxResDiyringUrlResult rst = (QueryKxResDiyringUrlResult)result;
			String url = rst.getAudioUrl();
			// A successful reply without an audio URL is still reported as failure, -1.
			if (url != null)
			{
				notifyRequestUrlResult(url, 0, null);
			}
			else
			{
				addExceptionLog(result.getReturnCode(), result.getReturnDesc());
				notifyRequestUrlResult(null, -1, result.getReturnDesc());
			}
		}
		else
		{
			addExceptionLog(result.getReturnCode(), result.getReturnDesc());
			notifyRequestUrlResult(null, -1, result.getReturnDesc());
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDetail)
	{
		String msg = null;
		// The numeric code is logged in string form, for example 404 becomes "404".
		addExceptionLog("" + errorCode, errorDetail);
		if (mContext != null)
		{
			msg = mContext.getString(R.string.network_exception_retry_later);
		}
		notifyRequestUrlResult(null, -1, msg);
	}

	@Override
	public PlayableItemType getItemType()
	{
		return PlayableItemType.Type_TTS;
	}
	
	@Override
	protected boolean isTheSame(PlayableItem item)
	{
		if (item == null || !(item instanceof PattenTextPlayItem))
		{
			return false;
		}
		
		PattenTextPlayItem ti = (PattenTextPlayItem)item;
		
		// Two items are the same when their request bodies match ignoring case. Items built from
		// equal templates therefore compare equal.
		String txt1 = mRequest.getPostContent();
		String txt2 = ti.mRequest.getPostContent();
		return txt1.equalsIgnoreCase(txt2);
	}
	
	private void addExceptionLog(String errCode, String errMsg)
	{
		// Logging needs the context from requestUrl, so failures before that are not logged.
		if (mContext != null)
		{
			String function = "patten tts"; // 什么功能时产生的错误 ；
			String systime = TimeUtil.getCurrentYMDHms();// 获取当前时间
															
			ExceptionlogManager.Exceptionlog log = new ExceptionlogManager.Exceptionlog(function, systime, errCode, errMsg);
			SMSHelperService.addLog(mContext, log);
		}
	}
	
	@Override
	public boolean useSegmentedDownload() 
	{
		if (mContext == null)
		{
			return true;
		}
		String network = ApnUtil.getApn(mContext);
		
		// An unknown network type counts as Wifi, which means no segmented download.
		if (network == null)
		{
			network = "Wifi";
		}
		return !("Wifi".equalsIgnoreCase(network.trim()));
	}
	
	@Override
	public boolean isSupportAudioCache()
	{
		return true;
	}
}
