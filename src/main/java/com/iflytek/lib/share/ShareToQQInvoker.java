/*
 * Packs share fields into a Bundle and hands it to the Tencent SDK, either as a QQ share or as a
 * QZone share. The SDK reports back through a BaseUiListener, which turns the response's "ret"
 * value into success or error on the stored ShareToQQListener. Both share methods cast the context
 * to Activity, so this invoker must be built with an Activity. Each call creates a fresh Tencent
 * instance from the application context.
 */
package com.iflytek.lib.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareToQQInvoker
{
	private Context mContext;
	private Tencent mTencent;
	private ShareToQQListener mShareToQQListener;
	
	public ShareToQQInvoker(Context context)
	{
		mContext = context;
	}
	
	/* 分享到QQ */
	public void shareToQQ(String title, String imageUrl, String targetUrl,String summary, String site,String appName, ShareToQQListener shareToQQListener)
	{
		// Only the title is required. Without it the share is not started and the listener is
		// never called.
		if(null == title)
		{
			Log.e("", "shareToQQ ERROR : no title");
			return;
		}
		
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("imageUrl", imageUrl);
		params.putString("targetUrl",targetUrl);
		params.putString("summary", summary);
		params.putString("site", site);
		params.putString("appName", appName);
		
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		if(null != mTencent)
		{
			// The share starts only when createInstance returns an instance. Otherwise the
			// listener is stored but no callback follows.
			mTencent.shareToQQ((Activity)mContext, params, new BaseUiListener("share_to_qq"));
		}
		
		// Both share methods write this one field, so results of any share still pending go to the
		// listener passed to the latest call.
		mShareToQQListener = shareToQQListener;
	}
	/* 分享到QZone */
	public void shareToQZone(String title, String imageUrl, String targetUrl,String comment,ShareToQQListener shareToQQListener)
	{
		Bundle params = new Bundle();
		params.putInt("req_type", 1); //图文分享
		params.putString("title", title);
		params.putString("summary",comment);
		params.putString("targetUrl", targetUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		// The QZone imageUrl parameter takes a list, so the single URL is wrapped in one.
		params.putStringArrayList("imageUrl", imageUrls);
		
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, mContext.getApplicationContext());
		if(null != mTencent)
		{
			QzoneShare qzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
			qzoneShare.shareToQzone((Activity)mContext, params, new BaseUiListener("share_to_qzone"));
		}
		
		mShareToQQListener = shareToQQListener;
	}
	
	/**
	 * Adapts SDK callbacks to ShareToQQListener. mType tags the request, and only the two share
	 * tags produce callbacks.
	 */
	private class BaseUiListener implements IUiListener
	{
		String mType;
		
		public BaseUiListener(String type)
		{
			mType = type;
		}

		/**
		 * A cancelled share reports nothing, so the listener gets neither success nor error.
		 */
		@Override
		public void onCancel()
		{
			
		}

		@Override
		public void onComplete(Object response)
		{
			doComplete((JSONObject)response);
		}
		
		public void doComplete(JSONObject values)
		{
			if("share_to_qq".equalsIgnoreCase(mType) || "share_to_qzone".equalsIgnoreCase(mType)) //分享操作
			{
				if(null != values)
				{
					try
					{
						// ret 0 means success and any other value means error. A missing "ret"
						// throws JSONException, which is also reported as an error.
						int ret = values.getInt("ret");
						if(0 == ret) //分享成功
						{
							if(null != mShareToQQListener)
							{
								mShareToQQListener.onShareToQQSuccess();
							}
						} else //分享失败
						{
							if(null != mShareToQQListener)
							{
								mShareToQQListener.onShareToQQError();
							}
						}
						
					} catch (JSONException e)
					{
						if(null != mShareToQQListener)
						{
							mShareToQQListener.onShareToQQError();
						}
					}
				} else
				{
					if(null != mShareToQQListener)
					{
						mShareToQQListener.onShareToQQError();
					}
				}
			}
			
		}

		@Override
		public void onError(UiError e)
		{
			if("share_to_qq".equalsIgnoreCase(mType) || "share_to_qzone".equalsIgnoreCase(mType)) //分享操作
			{
				if(null != mShareToQQListener)
				{
					mShareToQQListener.onShareToQQError();
				}
			}
		}
	}
	
	/* QQ分享回调接口 */
	public interface ShareToQQListener
	{
		void onShareToQQSuccess(); //分享成功
		
		void onShareToQQError(); //分享失败
	}
}
