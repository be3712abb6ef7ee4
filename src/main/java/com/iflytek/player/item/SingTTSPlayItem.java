/*
 * Gets an audio URL for sung TTS text over HTTP and reports it through the UrlMusicItem listener.
 * The constructor fills the request with text, template id, template name and id, and then rejects
 * a null text or template id. requestUrl stores the listener and context and starts the request.
 * The completion and error callbacks notify either the URL with 0, or null with -1 and a message.
 * cancelReqeust aborts the pending request. This item writes no exception log.
 */
package com.iflytek.player.item;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbysingtts.DiyRingSingTTSRequest;
import com.iflytek.http.protocol.diyringbysingtts.DiyRingSingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.player.UrlMusicItem;
import com.iflytek.voiceshow.R;

public class SingTTSPlayItem extends UrlMusicItem implements HttpRequestListener
{
	private Context mContext;
	private DiyRingSingTTSRequest mSingTTSRequest = null;
	private BaseRequestHandler mTTSHandler = null;

	/**
	 * 
	 * @param text
	 *            文本内容
	 * @param templateId
	 *            模板Id
	 * @param tempName
	 *            模板名称
	 * @param id
	 *            标识
	 * @param cacheFile
	 *            缓存文件
	 */
	public SingTTSPlayItem(String text, String templateId, String tempName, String id, String cacheFile)
	{
		super(cacheFile);
		mSingTTSRequest = new DiyRingSingTTSRequest();
		mSingTTSRequest.setHandleUpgrate(false);
		mSingTTSRequest.setTextContent(text);
		mSingTTSRequest.setTemplateId(templateId);
		mSingTTSRequest.setTemplateName(tempName);
		mSingTTSRequest.setId(id);

		// Checked after the request is filled. A null text or template id ends construction with
		// IllegalArgumentException.
		if (templateId == null || text == null)
		{
			throw new IllegalArgumentException("参数非法");
		}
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
		if (mSingTTSRequest != null)
		{
			post = mSingTTSRequest.getPostContent();
			mTTSHandler = HttpRequestInvoker.execute(mSingTTSRequest, this, post, context);
		}
	}

	@Override
	public void cancelReqeust()
	{
		super.cancelReqeust();
		// The handle is kept after cancelling, so each later call cancels the same handler again.
		if (mTTSHandler != null)
		{
			mTTSHandler.cancel();
		}
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId)
	{
		String msg = null;

		// A null result is reported as -1 with the localized retry message, which stays null
		// before requestUrl has set a context.
		if (result == null)
		{
			if (mContext != null)
			{
				msg = mContext.getString(R.string.network_exception_retry_later);
			}
			notifyRequestUrlResult(null, -1, msg);
			return;
		}

		if (result.requestSuccess())
		{
			DiyRingSingTTSResult rst = (DiyRingSingTTSResult) result;
			String url = rst.getAudioUrl();
			// A successful reply without an audio URL is still a failure, reported with the
			// server's description.
			if (url != null)
			{
				notifyRequestUrlResult(url, 0, null);
			}
			else
			{
				notifyRequestUrlResult(null, -1, result.getReturnDesc());
			}
		}
		else
		{
			notifyRequestUrlResult(null, -1, result.getReturnDesc());
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String errorDetail)
	{
		String msg = null;
		if (mContext != null)
		{
			msg = mContext.getString(R.string.network_exception_retry_later);
		}
		// The error code and detail are not passed on. The listener only gets -1 and the retry
		// message.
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
		if (item == null || !(item instanceof SingTTSPlayItem))
		{
			return false;
		}

		SingTTSPlayItem ti = (SingTTSPlayItem) item;

		String txt1 = mSingTTSRequest.getPostContent();
		String txt2 = ti.mSingTTSRequest.getPostContent();
		// Unlike PattenTextPlayItem, this comparison is case-sensitive, and both the request body
		// and the template id must match exactly.
		if (!txt1.equals(txt2))
		{
			return false;
		}
		txt1 = mSingTTSRequest.getTemplateId();
		txt2 = ti.mSingTTSRequest.getTemplateId();
		return txt1.equals(txt2);
	}
	
	@Override
	public boolean isSupportAudioCache()
	{
		return true;
	}
}
