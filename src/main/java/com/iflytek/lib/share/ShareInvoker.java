/*
 * Wraps the Weibo, QQ/Qzone and WeChat SDKs in one object that needs an Activity as its Context:
 * it authorizes users, fetches their profile into a ShareAccountInfo, and builds and sends share
 * requests. Authorization results go to OnAuthorizeResultListener, and profile lookups go to
 * OnGetUserNameListener. QQ share results go to a listener stored with each share call, and WeChat
 * shares report failures found before sending to the listener they are given. Each profile lookup
 * arms a delayed MyHandler message that reports failure if it fires; getUserNameSuccess and
 * getUserNameFailed cancel it. The host Activity must forward onActivityResult so SSO and QQ
 * callbacks arrive.
 */
package com.iflytek.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.lib.share.qq.QQConfigCache;
import com.iflytek.lib.share.sina.User;
import com.iflytek.lib.share.sina.UsersAPI;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 分享到其他社交平台调用
 */
public class ShareInvoker {

	/**
	 * 新浪微博相关
	 */
	private Context mContext = null;
	/**
	 * Set only by authorizeSinaWeiboWithSso; once it is non-null, onActivityResult forwards
	 * results here and no longer to mTencent.
	 */
	private SsoHandler mSsoHandler;// sso 认证
	/**
	 * Written by AuthListener after SSO and by the worker thread in getSinaUserName; mListener
	 * reads it to attach the token to the fetched profile.
	 */
	private Oauth2AccessToken mAccessToken;// 获取用户信息时用到的
	/**
	 * AuthListener calls this without a null check, so it must be set before
	 * authorizeSinaWeiboWithSso runs; the QQ login paths check for null first.
	 */
	private OnAuthorizeResultListener mOnAuthorizeResultListener;// 微博认证结果回调
	/**
	 * Told when a profile lookup starts, succeeds or fails; cancelBind sets it to null so later
	 * results and timeouts reach no one.
	 */
	private OnGetUserNameListener mGetUserNameListener;// 获取用户名称回调

	/**
	 * QQ相关
	 */
	private Tencent mTencent;
	/**
	 * Replaced on every shareToQQ or shareToQZone call, so only the most recent share's listener
	 * gets the result that BaseUiListener reports.
	 */
	private ShareToQQListener mShareToQQListener;

	/**
	 * 微信相关
	 */
	// 微信Api支持的最小版本
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static final int FRIENDS_SUPPORTED_VERSION = 0x21010001;
	/**
	 * Stored by initIWXAPI on each WeChat share; it receives the not-installed, version-limit and
	 * empty-content results produced in this class.
	 */
	private ShareToWeixinListener mShareToWeixinListener;
	/**
	 * Thumbnails are scaled to THUMB_SIZE by THUMB_SIZE pixels, 150x150 here, before being
	 * PNG-encoded into thumbData.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * 获取用户名称超时相关
	 */
	private long GETUSERNAME_TIMEOUT_TIME = 20 * 1000; // 获取用户名称超时时间设为20秒，这里也可以由调用这设置传入
														// 单位 毫秒
														// 通过设置GETUSERNAME_TIMEOUT_TIME进行合理设置
	private static final int GETUSERNAME_TIMEOUT_ID = 0x00000001;

	/**
	 * Built with the no-argument Handler constructor, so it uses the constructing thread's Looper,
	 * and timeout messages are handled on that thread.
	 */
	private MyHandler mMyHandler; // 使用到handler 需要释放适当的资源

	/**
	 * Every method that casts the Context needs an Activity here: SSO, QQ login and share, Weibo
	 * share and cutTitle. The application context is taken only to create Tencent instances.
	 */
	public ShareInvoker(Context context) {
		this.mContext = context;
		mMyHandler = new MyHandler();
	}

	public void setAuthorizeResultListener(
			final OnAuthorizeResultListener listener) {
		this.mOnAuthorizeResultListener = listener;
	}

	public void setGetUserNameListener(final OnGetUserNameListener listener) {
		this.mGetUserNameListener = listener;
	}

	/**
	 * authorize Sina Weibo with Sso
	 */
	public void authorizeSinaWeiboWithSso() {
		// The scope string lists the Weibo permissions requested; shareToWb rebuilds the same app
		// key, redirect URL and scope for its own AuthInfo.
		AuthInfo mAuthInfo = new AuthInfo(mContext, ShareConstants.SINA_APP_KEY,
				ShareConstants.SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The result of the SSO activity comes back only when the host forwards onActivityResult,
		// which passes it to authorizeCallBack.
		mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
		// AuthListener saves a valid token and reports to mOnAuthorizeResultListener; a cancel
		// reports nothing.
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * intentionally empty
	 */
	public void clearSinaWeiboBindInfo() {
	}

	/**
	 * loginQQ
	 */
	public void authorizeQQ() {
		// A Tencent instance is created on each login and kept in mTencent, because BaseUiListener
		// sets the returned token and openid on that same field.
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
				mContext.getApplicationContext());
		// Asks for the "all" scope; BaseUiListener in LOGIN mode reads access_token, expires_in
		// and openid from the response.
		mTencent.login((Activity) mContext, "all",
				new BaseUiListener(ENTERTYPE.LOGIN));
	}

	/**
	 * 退出登录
	 */
	public void logoutQQ() {
		// Logs out only when the session is valid, but the QQConfigCache storage is cleared in
		// every case.
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
				mContext.getApplicationContext());
		if (mTencent != null) {
			if (mTencent.isSessionValid()) {
				mTencent.logout(mContext);
			}
		}
		QQConfigCache.clearStorage(mContext);
	}

	public Tencent getTencent() {
		return mTencent;
	}

	/**
	 * get QQ user info
	 */
	public void getQQUserInfo() {
		// When no instance exists yet, one is created and QQConfigCache.loadStorage is given it
		// together with the Context.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
					mContext.getApplicationContext());

			if (QQConfigCache.loadStorage(mContext, mTencent)) {
				getUserNameFailed("qq");
				return;
			}
		}

		// A request is sent only with a valid session and a non-null token; otherwise failure is
		// reported at once and no timeout is armed.
		if (mTencent.isSessionValid() && mTencent.getQQToken() != null) {
			UserInfo mInfo = new UserInfo(mContext, mTencent.getQQToken());
			// In GET_SIMPLE_USERINFO mode, BaseUiListener maps the JSON reply to a
			// ShareAccountInfo or reports failure.
			mInfo.getUserInfo(new BaseUiListener(ENTERTYPE.GET_SIMPLE_USERINFO));
			if (mGetUserNameListener != null) {
				mGetUserNameListener.onGetUserNameStart("qq");
			}
			// The message carries "qq" as its source so MyHandler can say which lookup timed out.
			// With the default 20000 ms, failure is reported 20 s later unless success or failure
			// removes the message first.
			mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler,
					GETUSERNAME_TIMEOUT_ID, "qq"),
					GETUSERNAME_TIMEOUT_TIME); // also set timeout handler
		} else {
			getUserNameFailed("qq");
		}
	}

	/**
	 * share web page to weibo
	 * 
	 * @param title
	 * @param description
	 * @param text
	 * @param webpageUrl
	 * @param thumb
	 */
	public void shareWebToWb(String title, String description, String text,
			String webpageUrl, Bitmap thumb) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		String textContent = text;
		// Text longer than 137 characters is cut to its first 137 with "..." appended, so it is at
		// most 140; for example, 200 characters become 137 + 3 = 140, and null becomes "".
		if (text == null) {
			textContent = "";
		} else if (text.length() > 137) {
			textContent = text.substring(0, 137)
					+ "...";
		}
		textObject.text = textContent == null ? "" : textContent;
		message.textObject = textObject;

		WebpageObject mediaObject = new WebpageObject();
		// Each media object gets a new GUID as its identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title == null ? "" : title;
		mediaObject.description = description == null ? "" : description;
		if (thumb != null) {
			mediaObject.setThumbImage(thumb);
		}
		mediaObject.actionUrl = webpageUrl;// 当用户利用微博客户端分享消息到微博时，点击微博Feed消息下方的“查看网页”后，跳转的网页地址
		message.mediaObject = mediaObject;

		shareToWb(message);
	}

	/**
	 * share audio to weibo, duration defaults to 10s
	 * 
	 * @param title
	 * @param description
	 * @param text
	 * @param audioUrl
	 * @param webpageUrl
	 * @param thumb
	 */
	public void shareAudioToWb(String title, String description, String text,
			String audioUrl, String webpageUrl, Bitmap thumb) {
		WeiboMultiMessage message = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		// Unlike shareWebToWb, audio and video shares pass the text without truncating it.
		textObject.text = text == null ? "" : text;
		message.textObject = textObject;

		MusicObject mediaObject = new MusicObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title == null ? "" : title;
		mediaObject.description = description == null ? "" : description;

		if (thumb != null) {
			mediaObject.setThumbImage(thumb);
		}

		mediaObject.actionUrl = webpageUrl;
		mediaObject.dataUrl = audioUrl;
		// One URL serves as both the normal and the HD data URL.
		mediaObject.dataHdUrl = audioUrl;
		// The duration is fixed at 10 whatever the real length of the audio.
		mediaObject.duration = 10;
		message.mediaObject = mediaObject;

		shareToWb(message);
	}

	/**
	 * share video to weibo, duration defaults to 10s
	 * 
	 * @param title
	 * @param description
	 * @param text
	 * @param videoUrl
	 * @param webpageUrl
	 * @param thumb
	 */
	public void shareVideoToWb(String title, String description, String text,
			String videoUrl, String webpageUrl, Bitmap thumb) {
		WeiboMultiMessage message = new WeiboMultiMessage();

		TextObject textObject = new TextObject();
		textObject.text = text == null ? "" : text;
		message.textObject = textObject;

		VideoObject mediaObject = new VideoObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title == null ? "" : title;
		mediaObject.description = description == null ? "" : description;
		if (thumb != null) {
			mediaObject.setThumbImage(thumb);
		}
		mediaObject.actionUrl = webpageUrl;
		mediaObject.dataUrl = videoUrl;
		mediaObject.dataHdUrl = videoUrl;
		// 如果设置了视频，则播放时长必选
		mediaObject.duration = 10;
		message.mediaObject = mediaObject;

		shareToWb(message);
	}

	/**
	 * share resource to weibo
	 * 
	 * @param message
	 */
	private void shareToWb(WeiboMultiMessage message) {
		// A new share API object is created on every call, with nothing cached between shares.
		IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
				ShareConstants.SINA_APP_KEY);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current millisecond clock value is used as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		AuthInfo mAuthInfo = new AuthInfo(mContext, ShareConstants.SINA_APP_KEY,
				ShareConstants.SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// The saved token, if any, is sent with the request; when none is stored, an empty string
		// is passed.
		Oauth2AccessToken mAccessToken = AccessTokenKeeper
				.readAccessToken(mContext);
		String token = "";
		if (mAccessToken != null) {
			token = mAccessToken.getToken();
		}

		// Needs an Activity context. Only onComplete does anything: it parses a token from the
		// returned bundle and saves it over the stored one. Exceptions and cancels are ignored,
		// and no share result reaches the caller.
		mWeiboShareAPI.sendRequest((Activity) mContext, request, mAuthInfo,
				token, new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException e) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(mContext, newToken);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * share to qq
	 * 
	 * @param title
	 * @param imageUrl
	 * @param targetUrl
	 * @param summary
	 * @param site
	 * @param fromShort
	 * @param listener
	 */
	public void shareToQQ(String title, String imageUrl, String targetUrl,
			String summary, String site, String fromShort,
			ShareToQQListener listener) {

		// A null title only logs and returns; the listener is not stored, so no callback follows.
		if (title == null) {
			Log.e("", "shareToQQ ERROR : no title");
			return;
		}
		// Only summary gets a default; imageUrl, targetUrl, site and fromShort go into the bundle
		// as given, nulls included.
		if (summary == null) {
			summary = "";
		}
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("imageUrl", imageUrl);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("site", site);
		params.putString("appName", fromShort);

		// mTencent is reassigned here, so onActivityResult forwards to this instance whenever no
		// SSO handler exists.
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
				mContext.getApplicationContext());
		if (mTencent != null) {
			mTencent.shareToQQ((Activity) mContext, params, new BaseUiListener(
					ENTERTYPE.SHARE_TO_QQ));
		}
		this.mShareToQQListener = listener;
	}

	/**
	 * share to qzone
	 * 
	 * @param title
	 * @param imageUrl
	 * @param targetUrl
	 * @param summary
	 * @param listener
	 */
	public void shareToQZone(String title, String imageUrl, String targetUrl,
			String summary, ShareToQQListener listener) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// The single image is wrapped in a list; a null imageUrl still adds one null element.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		// 分享图片, 以ArrayList<String>的类型传入，以便支持多张图片（注：图片最多支持9张图片，多余的图片会被丢弃）。
		params.putStringArrayList("imageUrl",
				imageUrls);

		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
				mContext.getApplicationContext());
		if (mTencent != null) {
			// QzoneShare is built from the token held by the instance just created.
			QzoneShare mQZoneShare = new QzoneShare(mContext,
					mTencent.getQQToken());
			mQZoneShare.shareToQzone((Activity) mContext, params,
					new BaseUiListener(ENTERTYPE.SHARE_TO_QZONE));
		}

		this.mShareToQQListener = listener;
	}

	/**
	 * share text to weixin
	 * 
	 * @param content
	 * 
	 * @param scene
	 *            2 为朋友圈，其他为好友
	 */
	public void shareToWeixinText(String content, int scene,
			ShareToWeixinListener listener) {
		// initIWXAPI stores the listener and reports not-installed and unsupported-timeline cases
		// itself, returning null so the share stops here.
		IWXAPI mIWXAPI = initIWXAPI(scene, listener);
		if (mIWXAPI == null) {
			return;
		}

		// Null, empty or whitespace-only content reports WEIXINSHARE_NOSHARECONTENT and sends
		// nothing.
		if (content == null || content.trim().length() == 0) {
			listener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT);
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text also serves as the message description.
		msg.description = content;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		// Only WEIXIN_SHARE_CIRCLE goes to the timeline; every other scene value goes to a chat
		// session.
		req.scene = scene == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		mIWXAPI.sendReq(req);
	}

	/**
	 * share web link to weixin
	 * 
	 * @param title
	 * @param description
	 * @param webpageUrl
	 * @param thumb
	 * @param scene
	 */
	public void shareToWeixinWebPage(String title, String description,
			String webpageUrl, Bitmap thumb, int scene,
			ShareToWeixinListener listener) {
		IWXAPI mIWXAPI = initIWXAPI(scene, listener);
		if (mIWXAPI == null) {
			return;
		}

		// A null or blank URL reports WEIXINSHARE_NOSHARECONTENT; title, description and thumb may
		// be null.
		if (webpageUrl == null || webpageUrl.trim().length() == 0) {
			listener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		// Clients below TIMELINE_SUPPORTED_VERSION get a title shortened by cutTitle to suit the
		// screen, and newer ones get the full title. On older clients only non-circle scenes get
		// here, because initIWXAPI rejects the circle.
		if (mIWXAPI.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			msg.title = cutTitle(title);
		} else {
			msg.title = title == null ? "" : title;
		}
		msg.description = description == null ? "" : description;
		if (thumb != null) {
			// createScaledBitmap can return the source when it is already the target size, so the
			// recycle flag is true only for a new bitmap; the caller's thumb is not recycled here.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true); // 微信API安全要求，限制了缩略图大小（32KB）
			msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mIWXAPI.sendReq(req);
	}

	/**
	 * share audio to weixin
	 * 
	 * @param title
	 * @param description
	 * @param musicUrl
	 * @param thumb
	 * @param scene
	 */
	public void shareToWeixinMusic(String title, String description,
			String musicDataUrl, String musicUrl, Bitmap thumb, int scene,
			ShareToWeixinListener listener) {
		IWXAPI mIWXAPI = initIWXAPI(scene, listener);
		if (mIWXAPI == null) {
			return;
		}

		// Only musicUrl is checked; musicDataUrl may be null and is passed as given.
		if (musicUrl == null || musicUrl.trim().length() == 0) {
			listener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT);
			return;
		}

		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicUrl;
		music.musicDataUrl = musicDataUrl;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;

		if (mIWXAPI.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			msg.title = cutTitle(title);
		} else {
			msg.title = title == null ? "" : title;
		}
		msg.description = description == null ? "" : description;
		if (thumb != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true); // 微信API安全要求，限制了缩略图大小（32KB）
			msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = scene == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mIWXAPI.sendReq(req);
	}

	/**
	 * share video to weixin
	 * 
	 * @param title
	 * @param description
	 * @param videoUrl
	 * @param thumb
	 * @param scene
	 */
	public void shareToWxVideo(String title, String description,
			String videoUrl, Bitmap thumb, int scene,
			ShareToWeixinListener listener) {
		IWXAPI mIWXAPI = initIWXAPI(scene, listener);
		if (mIWXAPI == null) {
			return;
		}

		// A null or blank video URL reports WEIXINSHARE_NOSHARECONTENT before any message is
		// built.
		if (videoUrl == null || videoUrl.trim().length() == 0) {
			listener.onShareToWeixinResult(ShareConstants.WEIXINSHARE_NOSHARECONTENT);
			return;
		}

		WXVideoObject video = new WXVideoObject();
		video.videoUrl = videoUrl;
		WXMediaMessage msg = new WXMediaMessage(video);

		if (mIWXAPI.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			msg.title = cutTitle(title);
		} else {
			msg.title = title == null ? "" : title;
		}
		msg.description = description == null ? "" : description;
		if (thumb != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE,
					THUMB_SIZE, true); // 微信API安全要求，限制了缩略图大小（32KB）
			msg.thumbData = bmpToByteArray(thumbBmp, thumbBmp != thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = scene == ShareConstants.WEIXIN_SHARE_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mIWXAPI.sendReq(req);
	}

	/**
	 * 初始化微信接口并且进行版本判断
	 * 
	 * @param scene
	 *            scene 分享平台，分享到微信朋友圈或分享到微信好友
	 * @return IWXAPI 返回null为分享失败，否则继续分享流程
	 */
	private IWXAPI initIWXAPI(int scene, ShareToWeixinListener listener) {
		// The listener is stored before the checks so that they can report through it; it must be
		// non-null whenever either failure below happens.
		this.mShareToWeixinListener = listener;
		IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext,
				ShareConstants.WEIXIN_APP_ID, true);

		// Without an installed client, WEIXINSHARE_UNINSTALL is reported and null returned.
		if (!mIWXAPI.isWXAppInstalled()) {
			this.mShareToWeixinListener
					.onShareToWeixinResult(ShareConstants.WEIXINSHARE_UNINSTALL);
			return null;
		}

		/** 判断当前版本是否支持朋友圈 **/
		if (scene == ShareConstants.WEIXIN_SHARE_CIRCLE
				&& mIWXAPI.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			this.mShareToWeixinListener
					.onShareToWeixinResult(ShareConstants.WEIXINSHARE_VERSION_LIMIT);
			return null;
		}
		return mIWXAPI;
	}

	/**
	 * 返回微信api的版本号
	 * **/
	public int getWxAppSupportAPI() {
		// Unlike initIWXAPI, this path registers the app id before reading the supported API
		// version.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(mContext,
				ShareConstants.WEIXIN_APP_ID, true);
		wxApi.registerApp(ShareConstants.WEIXIN_APP_ID);
		return wxApi.getWXAppSupportAPI();
	}

	/**
	 * 微信api版本是否大于4
	 **/
	public boolean isWxAppApiabove4() {
		// True means the client can share to the timeline.
		if (getWxAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		}
		return false;
	}

	/**
	 * 根据屏幕的高度截断标题
	 * **/
	private String cutTitle(String title) {
		// Null, empty and whitespace-only titles all become "".
		if (title == null || "".equals(title.trim())) {
			title = "";
			return title;
		}

		// 获取屏幕高度
		int screenHeight = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getHeight();
		// Limit by screen height in pixels: 320 or less gives 50, 321 to 480 gives 70, 481 to 1183
		// gives 80, and 1184 or more gives 140. For example, on a 1280-pixel screen a
		// 150-character title becomes its first 140 characters plus "...".
		int len = 70;
		if (screenHeight <= 320) {
			len = 50;
		} else if (screenHeight > 320 && screenHeight <= 480) {
			len = 70;
		} else if (screenHeight > 480 && screenHeight < 1184) {
			len = 80;
		} else if (screenHeight >= 1184) {
			len = 140;
		}

		if (title.length() > len) {
			return title.substring(0, len) + "...";
		} else {
			return title;
		}
	}

	/**
	 * Appends the millisecond clock value to the type, so two calls of one type within the same
	 * millisecond get equal ids.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Encodes as PNG, where the quality argument has no effect, and recycles bmp only when asked,
	 * after compressing it. A failure to close the stream only prints a stack trace.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Removes the pending timeout before notifying, so the timeout cannot report failure after
	 * this success. It removes every message with that id, whatever its source.
	 */
	private void getUserNameSuccess(String source, ShareAccountInfo result){
		if (mMyHandler != null){
			mMyHandler.removeMessages(GETUSERNAME_TIMEOUT_ID);
		}
		if (mGetUserNameListener != null){
			mGetUserNameListener.onGetUserNameSuccess(result, source);
		}
	}
	
	/**
	 * Also reached from the timeout itself, where removing the message is harmless because it has
	 * already been delivered.
	 */
	private void getUserNameFailed(String source){
		if (mMyHandler != null){
			mMyHandler.removeMessages(GETUSERNAME_TIMEOUT_ID);
		}
		if (mGetUserNameListener != null){
			mGetUserNameListener.onGetUserNameFailed(source);
		}
	}
	
	/**
	 * 取消绑定时能调用
	 * **/
	public void cancelBind(){
		// Cancels the pending timeout and drops the listener, so any result of a lookup still in
		// flight reaches no one.
		if (mMyHandler != null){
			mMyHandler.removeMessages(GETUSERNAME_TIMEOUT_ID);
		}
		mGetUserNameListener = null;
	}

	/**
	 * 设置获取用户信息的超时时间，此处没有设置限制用户可以设置超时时间为任何值
	 **/
	public void setGetUserNameTimeOutTime(long time) {
		// There is no range check; a zero or negative value makes Handler deliver the timeout
		// without delay. It applies only to lookups started after this call.
		GETUSERNAME_TIMEOUT_TIME = time;
	}

	/**
	 * 用户认证结果回调
	 * **/
	public interface OnAuthorizeResultListener {
		/**
		 * 对应微博、qq等不同平台第三方认证成功
		 * 
		 * @param source
		 *            平台标识，"qq" 或 "sina_weibo"
		 */
		void onAuthorizeComplete(String source);

		/**
		 * 对应微博、qq等不同平台第三方认证失败
		 * 
		 * @param source
		 *            平台标识，"qq" 或 "sina_weibo"
		 */
		void onAuthorizeError(String source);
	}

	/**
	 * 获取用户信息回调
	 * **/
	public interface OnGetUserNameListener {
		/**
		 * 获取用户信息开始，用此回调可以启动一个进度对话框显示正在获取用户信息等等，一次初始化完成之后回调
		 * 
		 * @param source
		 *            平台标识，"qq" 或 "sina_weibo"
		 */
		void onGetUserNameStart(String source);

		/**
		 * 成功获取用户信息
		 * 
		 * @param result
		 *            保存用户信息的对象
		 * @param source
		 *            平台标识，"qq" 或 "sina_weibo"
		 */
		void onGetUserNameSuccess(ShareAccountInfo result, String source);

		/**
		 * 获取用户信息失败
		 * 
		 * @param source
		 *            平台标识，"qq" 或 "sina_weibo"
		 */
		void onGetUserNameFailed(String source);
	}

	// ///////////////////新浪微博分享 主要是sso登录认证/////////////

	/**
	 * sina weibo user info RequestListener
	 */
	private RequestListener mListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// A null response or a user that does not parse reports failure; otherwise the profile
			// fields and mAccessToken's token fill a ShareAccountInfo.
			if (response != null) {
				User user = User.parse(response);
				if (user != null) {
					ShareAccountInfo result = new ShareAccountInfo();
					result.setUid(user.idstr);
					result.setName(user.name);
					result.setNickName(user.screen_name);
					result.setHeadImageUrl(user.profile_image_url);
					result.setHeadLargeImageUrl(user.avatar_large);
					// mAccessToken here is the token read by the worker thread in getSinaUserName
					// before the request was made.
					result.setAccessToken(mAccessToken.getToken());
					getUserNameSuccess("sina_weibo", result);
				} else {
					getUserNameFailed("sina_weibo");
				}
			} else {
				getUserNameFailed("sina_weibo");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Any request error is reported as a lookup failure for "sina_weibo".
			getUserNameFailed("sina_weibo");
		}

	};
	
	// **************获取新浪微博的用户信息
	public void getSinaUserName() {
		// Calls the listener without a null check, so setGetUserNameListener must come first; the
		// timeout is armed before the request starts.
		mGetUserNameListener.onGetUserNameStart("sina_weibo");
		mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler,
				GETUSERNAME_TIMEOUT_ID, "sina_weibo"),
				GETUSERNAME_TIMEOUT_TIME); // also set timeout handler

		// Reading the token and sending the users request run on a new thread, not the caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
				UsersAPI mUsersAPI = new UsersAPI(mContext,
						ShareConstants.SINA_APP_KEY, mAccessToken);
				// Looks up the user by the uid from the stored token, parsed as a long; mListener
				// handles the reply.
				mUsersAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
			}
		}).start();
	}

	/**
	 * weibo auth listener implementation
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The parsed token is always kept in mAccessToken but saved only when its session is
			// valid; an invalid one is reported as an error.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				mOnAuthorizeResultListener
						.onAuthorizeComplete("sina_weibo");
			} else {
				mOnAuthorizeResultListener
						.onAuthorizeError("sina_weibo");
			}
		}

		/**
		 * A canceled SSO login notifies no listener.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// SDK exceptions during SSO are reported through the same error callback as an invalid
			// token.
			mOnAuthorizeResultListener.onAuthorizeError("sina_weibo");
		}
	}

	public interface OnShareToWbListener {
		public void onShareToWbSuccess();

		public void onShareToWbError();

		public void onShareToWbCancel();
	}
	
	/**
	 * 微信分享结果回调
	 * **/
	public interface ShareToWeixinListener {
		/**
		 * result 返回 -4为未安装微信客户端； result 返回 -5为微信客户端版本不支持分享至朋友圈；
		 * result 返回 -6为分享的内容或地址为空
		 * 
		 * @param result
		 *            {@link ShareToWeixinListener}
		 */
		public void onShareToWeixinResult(int result);
	}
	
	public interface ShareToQQListener {

		public void onShareToQQSuccess();

		public void onShareToQQError();
	}
	
	// ***** QQ登录、分享回调相关 *******
	private static class ENTERTYPE {
		/**
		 * Mode strings that tell a BaseUiListener which flow its response belongs to; they are
		 * compared ignoring case.
		 */
		public static final String LOGIN = "login";

		public static final String GET_SIMPLE_USERINFO = "get_simple_userinfo";

		public static final String SHARE_TO_QQ = "share_to_qq";
		public static final String SHARE_TO_QZONE = "share_to_qzone";
	}

	/**
	 * One instance is created per QQ request with a fixed mode; onComplete casts the response and
	 * doComplete dispatches on that mode.
	 */
	private class BaseUiListener implements IUiListener {
		String mType;

		public BaseUiListener(String type) {
			this.mType = type;
		}

		/**
		 * Cancel reports nothing in any mode; a canceled profile lookup ends only when its timeout
		 * fires.
		 */
		@Override
		public void onCancel() {
		}

		public void doComplete(JSONObject jObject) {
			if (ENTERTYPE.LOGIN.equalsIgnoreCase(mType)) {
				if (jObject != null) {
					try {
						// getString throws JSONException when a key is missing, which goes to the
						// catch below and reports an error.
						String token = jObject.getString("access_token");
						String expires = jObject.getString("expires_in");
						String openId = jObject.getString("openid");
						if (token != null && expires != null && openId != null) {
							// login success
							mTencent.setAccessToken(token, expires);
							mTencent.setOpenId(openId);

							QQConfigCache.saveStorage(mContext, openId, token,
									expires);
							if (mOnAuthorizeResultListener != null) {
								mOnAuthorizeResultListener
										.onAuthorizeComplete("qq");
							}
						} else {
							if (mOnAuthorizeResultListener != null) {
								mOnAuthorizeResultListener
										.onAuthorizeError("qq");
							}
						}
					} catch (JSONException e) {
						if (mOnAuthorizeResultListener != null) {
							mOnAuthorizeResultListener
									.onAuthorizeError("qq");
						}
					}
				} else {
					if (mOnAuthorizeResultListener != null) {
						mOnAuthorizeResultListener
								.onAuthorizeError("qq");
					}
				}
			} else if (ENTERTYPE.GET_SIMPLE_USERINFO
					.equalsIgnoreCase(mType)) {
				// A null reply reports failure; the armed timeout is removed by getUserNameFailed.
				if (jObject == null) {
					getUserNameFailed("qq");
				} else {
					try {
						// ret 0 means success; any other value or a missing ret reports failure.
						int ret = jObject.getInt("ret");
						if (ret == 0) {
							// Openid and token must both be present on mTencent because they fill
							// uid and accessToken.
							if (mTencent.getOpenId() == null
									|| mTencent.getAccessToken() == null) {
								getUserNameFailed("qq");
							} else {
								ShareAccountInfo result = new ShareAccountInfo();
								try {
									// nickname fills both name and nickName, and figureurl_1 and
									// figureurl_2 give the small and large avatar URLs; any
									// missing key reports failure.
									String name = jObject.getString("nickname");
									result.setName(name);
									result.setNickName(name);
									String headSmallImageUrl = jObject.getString("figureurl_1");
									result.setHeadImageUrl(headSmallImageUrl);
									String headLargeImageUrl = jObject.getString("figureurl_2");
									result.setHeadLargeImageUrl(headLargeImageUrl);
									result.setUid(mTencent.getOpenId());
									result.setAccessToken(mTencent.getAccessToken());
									getUserNameSuccess("qq",
											result);
								} catch (JSONException e) {
									getUserNameFailed("qq");
									e.printStackTrace();
								}
							}
						} else {
							getUserNameFailed("qq");
						}
					} catch (JSONException e1) {
						getUserNameFailed("qq");
					}
				}
			} else if (ENTERTYPE.SHARE_TO_QQ.equalsIgnoreCase(mType) ||  ENTERTYPE.SHARE_TO_QZONE.equalsIgnoreCase(mType)) {
				if (jObject == null) {
					if (mShareToQQListener != null) {
						mShareToQQListener.onShareToQQError();
					}
				} else {
					try {
						// ret 0 counts as success; any other value, a missing ret or a null reply
						// reports an error.
						int ret = jObject.getInt("ret");
						if (ret == 0) {
							if (mShareToQQListener != null) {
								mShareToQQListener.onShareToQQSuccess();
							}
						} else {
							if (mShareToQQListener != null) {
								mShareToQQListener.onShareToQQError();
							}
						}
					} catch (JSONException e1) {
						if (mShareToQQListener != null) {
							mShareToQQListener.onShareToQQError();
						}
					}
				}
			} 
		}

		@Override
		public void onError(UiError e) {
			// Errors map by mode: login errors go to the authorize listener, lookup errors fail
			// the lookup, and share errors go to the share listener.
			if (ENTERTYPE.LOGIN.equalsIgnoreCase(mType)) {
				if (mOnAuthorizeResultListener != null) {
					mOnAuthorizeResultListener.onAuthorizeError("qq");
				}
			} else if (ENTERTYPE.GET_SIMPLE_USERINFO.equalsIgnoreCase(mType)) {
				getUserNameFailed("qq");
			} else if (ENTERTYPE.SHARE_TO_QQ.equalsIgnoreCase(mType) || ENTERTYPE.SHARE_TO_QZONE.equalsIgnoreCase(mType)) {
				if (mShareToQQListener != null) {
					mShareToQQListener.onShareToQQError();
				}
			}
		}

		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject, so anything else throws ClassCastException; null
			// goes to each mode's failure branch.
			doComplete((JSONObject) response);
		}
	}

	// *****处理超时**********
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// Handled only if no success or failure removed the message first; the source string
			// set when it was sent picks the platform reported.
			case GETUSERNAME_TIMEOUT_ID:
				String source = (String) msg.obj;
				getUserNameFailed(source);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Must be called from the host Activity's onActivityResult. After any Weibo SSO authorize on
	 * this object, results go only to the SSO handler; otherwise they go to mTencent if one
	 * exists.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
