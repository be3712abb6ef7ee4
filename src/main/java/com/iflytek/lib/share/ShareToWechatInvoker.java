/*
 * Sends text, web page or music shares to WeChat through the WeChat SDK, either to a single chat
 * or to the timeline. Each share first calls initIWXAPI, which stores the listener, registers the
 * app and checks that WeChat is installed. For timeline shares it also checks that the WeChat API
 * level is high enough. When a check fails, initIWXAPI reports the error code itself and returns
 * null, and the share method just returns. After that each method checks that its required content
 * is present, builds a WXMediaMessage, picks the scene from shareType and calls sendReq. On older
 * API levels, titles are cut to a length that depends on screen height, which needs an Activity
 * context.
 */
package com.iflytek.lib.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareToWechatInvoker
{
	private static final int THUMB_SIZE = 150; //缩略图大小（150 * 150）
	private static final int FRIENDS_SUPPORTED_VERSION = 0x21010001;  // 分享到微信朋友支持版本
	/**
	 * WeChat API levels below this value block timeline shares in initIWXAPI and make web page and
	 * music titles go through cutTitle.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001; //分享到微信朋友圈支持版本
	
	private Context mContext; //上下文句柄
	private ShareToWeixinListener mShareToWeixinListener; //分享回调接口
	
	public ShareToWechatInvoker(Context context)
	{
		this.mContext = context;
	}
	
	/* 分享文本到微信 */
	public void shareToWeixinText(String text, int shareType, ShareToWeixinListener shareToWeixinListener)
	{
		// When this returns null, initIWXAPI has already reported UNINSTALL or VERSION_LIMIT to
		// the listener.
		IWXAPI api = initIWXAPI(shareType, shareToWeixinListener);
		if(null == api)
		{
			return;
		}
		
		if(null == text || 0 == text.trim().length())
		{
			shareToWeixinListener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT); //微信平台暂不支持分享此类信息
			return;
		}
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// Only WEIXIN_SHARE_CIRCLE selects the timeline. Any other shareType value sends the share
		// to a single chat.
		req.scene = shareType == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession; //2：分享到朋友圈
		api.sendReq(req);
	}
	
	/* 分享网页到微信 */
	public void shareToWeixinWebPage(String title, String description,String mediaUrl,Bitmap thumb, int shareType, ShareToWeixinListener shareToWeixinListener)
	{
		IWXAPI api = initIWXAPI(shareType, shareToWeixinListener);
		if(null == api)
		{
			return;
		}
		
		if(null == mediaUrl || 0 == mediaUrl.trim().length())
		{
			shareToWeixinListener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT); //微信平台暂不支持分享此类信息
			return;
		}
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mediaUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		
		// 低于朋友圈支持版本时，按屏幕高度截断title
		if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) 
		{
			msg.title = cutTitle(title);
		} else
		{
			msg.title = null == title ? "" : title;
		}
		
		msg.description = null == description ? "" : description;
		if(null != thumb)
		{
			// The thumb is stretched to 150x150 without keeping its aspect ratio. The scaled
			// bitmap is recycled after encoding unless it is the caller's own bitmap.
			Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
			msg.thumbData = bmpToByteArray(scaledThumb, scaledThumb != thumb);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = shareType == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/* 分享音乐到微信 */
	public void shareToWeixinMusic(String title, String description,String musicDataUrl,String musicUrl,Bitmap thumb, int shareType, ShareToWeixinListener shareToWeixinListener)
	{
		IWXAPI api = initIWXAPI(shareType, shareToWeixinListener);
		if(null == api)
		{
			return;
		}
		
		if(null == musicUrl || 0 == musicUrl.trim().length())
		{
			shareToWeixinListener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT); //微信平台暂不支持分享此类信息
			return;
		}
		
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		music.musicDataUrl = musicDataUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		
		// 低于朋友圈支持版本时，按屏幕高度截断title
		if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) 
		{
			msg.title = cutTitle(title);
		} else
		{
			msg.title = null == title ? "" : title;
		}
		msg.description = null == description ? "" : description;
		if(null != thumb)
		{
			// The thumb is stretched to 150x150, encoded to PNG, and the bitmap passed to the
			// encoder is recycled.
			msg.thumbData = bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = shareType == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/* 初始化IWXAPI */
	private IWXAPI initIWXAPI(int shareType, ShareToWeixinListener shareToWeixinListener)
	{
		this.mShareToWeixinListener = shareToWeixinListener;
		// A new API object is created and registered on every share instead of being cached.
		IWXAPI api = WXAPIFactory.createWXAPI(this.mContext, ShareConstants.WEIXIN_APP_ID, true); //创建api接口
		api.registerApp(ShareConstants.WEIXIN_APP_ID); //将app_id注册到微信
		// Installation is checked before the version, so a missing app always reports UNINSTALL
		// even for timeline shares.
		if(!api.isWXAppInstalled()) //检查当前是否安装微信
		{
			this.mShareToWeixinListener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_UNINSTALL); //微信平台不可用
			return null;
		} else if((shareType == ShareConstants.WEIXIN_SHARE_CIRCLE) && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) //如果是分享到朋友圈，需识别微信版本号
		{
			this.mShareToWeixinListener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_VERSION_LIMIT);
			return null;
		}
		return api;
	}
	
	/* 获取当前微信号 API 级别 */
	public int getWxAppSupportAPI()
	{
		// Same setup as initIWXAPI but without the install check or a listener. It returns the raw
		// API level of the installed app.
		IWXAPI api = WXAPIFactory.createWXAPI(this.mContext, ShareConstants.WEIXIN_APP_ID, true); //创建api接口
		api.registerApp(ShareConstants.WEIXIN_APP_ID); //将app_id注册到微信
		return api.getWXAppSupportAPI();
	}
	
	/* 获取是否支持微信API4.0以上接口 */
	public boolean isWxAppApiabove4()
	{
		return getWxAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}
	
	/* 限制title长度 */
	private String cutTitle(String title)
	{
		if(null == title || "".equals(title.trim()))
		{
			return "";
		}
		
		int titleLimitLength = 50; //title限制长度
		// The tiers map screen height to a length. For example, a height of 800 gives 80, so a
		// 100-character title becomes its first 80 characters plus "..." for 83 in total.
		int screenHeight =((Activity)this.mContext).getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
		if(screenHeight <= 320)
		{
			titleLimitLength = 50;
		}else if(screenHeight > 320 && screenHeight <= 480)// QVGA 320x480
		{
			titleLimitLength = 70;
		}else if(screenHeight > 480 && screenHeight < 1184)// WVGA to WQVGA 480x800 to 640x1136
		{
			titleLimitLength = 80;
		}else if(screenHeight >= 1184)//HD+ to FHD+ 720x1280 1080x1920
		{
			titleLimitLength = 140;
		}
		
		//获取经处理后的标题
		String titleResult = title;
		StringBuilder sb = null;
		if(null != titleResult && titleResult.length() > titleLimitLength)
		{
			sb = new StringBuilder(titleResult.substring(0, titleLimitLength)).append("...");
			titleResult = sb.toString();
		}
		
		return titleResult;
	}
	
	/* 构建transaction */
	private String buildTransaction(final String type)
	{
		// Makes each request's transaction unique by time: "text" at 1000 ms gives "text1000", and
		// a null type gives "1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/* 位图转换为字节数组 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The bitmap is recycled only after compress has copied its pixels into the stream, so the
		// bytes read afterwards are complete.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try
		{
			output.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/* 微信分享回调接口 */
	public interface ShareToWeixinListener
	{
		/* 分享到微信结果：
		 * -4:微信平台不可用
		 * -5:当前版本不支持分享到朋友圈 
		 * -6:微信平台暂不支持分享此类信息*/
		void onShareToWeixinResult(int errCode);
	}
}
