/*
 * Turns server operations into request URLs by joining a base URL from an injected
 * ProtocolDataProvider with an .aspx page name and a query string. Most builders return base +
 * page + "?t=" + the caller's value and add nothing else. The record, icon and upload builders
 * read sid, uid and caller from App's ConfigInfo and the app_id string resource, and return null
 * when that config or the Context is missing. getSaveRecordUrl packs an XML request, DES-encrypts
 * it under a key derived from the Context and a fresh time value, and sends the Base64 text as
 * req.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.bli.ApplicationConfig;
import com.iflytek.bli.Base64;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.UrlEncode;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;
import com.iflytek.xml.pack.XmlDoc;
import com.iflytek.xml.pack.XmlElement;
import com.iflytek.xml.pack.XmlPacker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Its only state is the provider, and getUrlBase asks that provider afresh on each call, so
 * swapping it through setProtocolDataProvider changes every URL built afterwards.
 */
public class ProtocolUrlBuilder
{
	/**
	 * Supplies the prefix of every URL; it is asked on every build, so the base it returns may
	 * change between calls.
	 */
	public interface ProtocolDataProvider
	{
		/**
		 * The returned base is joined to page names with no separator added, so it must already
		 * end where a page name can follow.
		 */
		String getBaseUrl();
	}
	
	/**
	 * Read by getUrlBase on every build; the constructor and the setter both throw
	 * IllegalArgumentException when given null.
	 */
	private ProtocolDataProvider mDataProvider = null;
	
	public ProtocolUrlBuilder(ProtocolDataProvider provider)
	{		
		mDataProvider = provider;
		// A null provider fails construction here rather than later, at the first URL build.
		if (mDataProvider == null)
			throw new IllegalArgumentException("参数错误");
	}
	
	public void setProtocolDataProvider(ProtocolDataProvider provider)
	{
		mDataProvider = provider;
		// Same rule as the constructor: null is refused with IllegalArgumentException.
		if (mDataProvider == null)
			throw new IllegalArgumentException("参数错误");
	}
	
	public ProtocolDataProvider getProtocolDataProvider()
	{
		return mDataProvider;
	}
	
	/**
	 * Produces the same "t=" pair the other builders write inline; only getCategoryUrl uses it,
	 * and reqNum is added without encoding, so it must already be usable in a URL.
	 */
	private String printT(String reqNum)
	{
		return "t=" + reqNum;
	}
	
	/**
	 * Every builder goes through here, so the provider's base decides the prefix of all URLs; no
	 * separator or encoding is added to it.
	 */
	private String getUrlBase()
	{
		return mDataProvider.getBaseUrl();
	}
	
	/**
	 * 分类
	 * @param reqNum
	 * @return
	 */
	public String getCategoryUrl(String reqNum)
	{
		// The t value follows '?' as the only parameter; for base "B/" and reqNum "7" the result
		// is "B/category.aspx?t=7", and the other t-only builders differ from this only in page
		// name.
		return getUrlBase() + "category.aspx?" + printT(reqNum);
	}
	
	/**
	 * 文本检索
	 * @param reqNum
	 * @return
	 */
	public String getTextSearchUrl(String reqNum)
	{
		return getUrlBase() + "textsearch.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 歌手检索
	 * @param reqNum
	 * @return
	 */
	public String getSingerSearchUrl(String reqNum)
	{
		return getUrlBase() + "singerressearch.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 验证码
	 * @param reqNum
	 * @return
	 */
	public String getRandomCodeUrl(String reqNum)
	{
		return getUrlBase() + "randomcode.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 下载配置
	 * @param reqNum
	 * @return
	 */
	public String getLoadConfigUrl(String reqNum)
	{
		return getUrlBase() + "config.aspx?" + "t=" + reqNum;
	}

	/**
	 * 哼唱入口
	 * @param reqNum
	 * @return
	 */
	public String getHummingSearchUrl(String reqNum)
	{
		// Unlike the others this page takes its value as sid rather than t, and the path
		// hummingserver/ names no .aspx page.
		return getUrlBase() + "hummingserver/?sid=" + reqNum;
	}
	
	/**
	 * 关于信息
	 * @param reqNum
	 * @return
	 */
	public String getAboutContentUrl(String reqNum)
	{
		return getUrlBase() + "queryaboutcontent.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 用户登出
	 * @param reqNum
	 * @return
	 */
	public String getUserLogoutUrl(String reqNum)
	{
		return getUrlBase() + "userlogout.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 歌词协议
	 * @param songId
	 * @param type
	 * @return
	 */
	public String getLyricUrl(String songId, int type)
	{
		// Lyric lookup by song id alone; both names stay null, so only songid and, when type is
		// positive, duration are written.
		return getLyricUrl(songId, null, null, type);
	}
	
	/**
	 * 歌词协议
	 * @param singerName
	 * @param songName
	 * @param type
	 * @return
	 */
	public String getLyricUrl(String singerName, String songName, int type)
	{
		// Lyric lookup by names with no song id; the argument order singerName then songName
		// matches the four-argument overload.
		return getLyricUrl(null, singerName, songName, type);
	}
	
	/**
	 * 歌词协议
	 * @param songId
	 * @param singerName
	 * @param songName
	 * @param type
	 * @return
	 */
	public String getLyricUrl(String songId, String singerName, String songName, int type)
	{
		// Starts from the bare query prefix; each later part checks whether the string still ends
		// in '?' to decide whether an '&' is needed, so the first part written never gets one.
		String urlLyric = getUrlBase() + "lyric.aspx?";
		if ((songId != null) && (songId.length() > 0))
		{
			// The id is appended as given, without URL encoding.
			urlLyric += "songid=" + songId;
		}

		if ((songName != null) && (songName.length() > 0))
		{
			String songNameEnc = "";
			try
			{
				// URLEncoder turns spaces into '+' and reserved or non-ASCII characters into %XX
				// UTF-8 escapes; if encoding throws, the empty result makes the check below skip
				// this parameter.
				songNameEnc = URLEncoder.encode(songName, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			if ((songNameEnc != null) && (songNameEnc.length() > 0))
			{
				// Example: songId "12", songName "a b", type 30 gives
				// "lyric.aspx?songid=12&songname=a+b&duration=30"; with no id the song name
				// follows '?' directly.
				if (urlLyric.charAt(urlLyric.length() - 1) != '?')
				{
					urlLyric += "&";
				}
				urlLyric += "songname=" + songNameEnc;
			}
		}

		if ((singerName != null) && (singerName.length() > 0))
		{
			String singerNameEnc = "";
			try
			{
				// Same encoding and fallback as the song name; when both names are present the
				// singer name is always written after the song name.
				singerNameEnc = URLEncoder.encode(singerName, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			if ((singerNameEnc != null) && (singerNameEnc.length() > 0))
			{
				if (urlLyric.charAt(urlLyric.length() - 1) != '?')
				{
					urlLyric += "&";
				}
				urlLyric += "singername=" + singerNameEnc;
			}
		}

		// Zero or negative values leave duration out; with no other parts the URL ends in a bare
		// '?'.
		if (type > 0)
		{
			if (urlLyric.charAt(urlLyric.length() - 1) != '?')
			{
				urlLyric += "&";
			}
			urlLyric += "duration=" + type;
		}

		return urlLyric;
	}
	
	/**
	 * 查询帮助
	 * @param reqNum
	 * @return
	 */
	public String getQueryHelpUrl(String reqNum)
	{
		return getUrlBase() + "queryhelp.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获得版本
	 * @param reqNum
	 * @return
	 */
	public String getVersionUrl(String reqNum)
	{
		return getUrlBase() + "do.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获得缓存
	 * @param reqNum
	 * @return
	 */
	public String getCacheResultUrl(String reqNum)
	{
		return getUrlBase() + "cacheresult.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 热门推荐
	 * @param reqNum
	 * @return
	 */
	public String getRelatedResUrl(String reqNum)
	{
		return getUrlBase() + "queryrelatedres.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 音乐资讯
	 * @param reqNum
	 * @return
	 */
	public String getMusicNewsUrl(String reqNum)
	{
		return getUrlBase() + "querymusicnews.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 广告
	 * @param reqNum
	 * @return
	 */
	public String getAdvertisingUrl(String reqNum)
	{
		return getUrlBase() + "queryad.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取彩铃地址
	 * @param reqNum
	 * @return
	 */
	public String getResourceUrl(String reqNum)
	{
		return getUrlBase() + "resource.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 歌词协议
	 * @return
	 */
	public String getLyricUrl()
	{
		// Returns only the query prefix, the same start the four-argument getLyricUrl builds on,
		// for callers that append their own parameters.
		return getUrlBase() + "lyric.aspx?";
	}
	
	/**
	 * 彩铃二次确认协议
	 * @param reqNum
	 * @return
	 */
	public String getColorRingConfirmUrl(String reqNum)
	{
		return getUrlBase() + "buycolorring.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 开通彩铃
	 * @param reqNum
	 * @return
	 */
	public String getOpenColorRingUrl(String reqNum)
	{
		return getUrlBase() + "OpenRingOrDiyRing.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取下载信息
	 * @param reqNum
	 * @return
	 */
	public String getDownloadInfoUrl(String reqNum)
	{
		return getUrlBase() + "querydownload.aspx?" + "t=" + reqNum;
	}
	/**
	 * 评论列表
	 * @param reqNum
	 * @return
	 */
	public String getCommentListUrl(String reqNum)
	{
		return getUrlBase() + "querycommentlist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 提交评论
	 * @param reqNum
	 * @return
	 */
	public String getSubmitCommentUrl (String reqNum)
	{
		return getUrlBase() + "submitcomment.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 关注列表
	 * @param reqNum
	 * @return
	 */
	public String getFocusListUrl (String reqNum)
	{
		return getUrlBase() + "queryfocuslist.aspx?" + "t=" + reqNum; 
	}
	
	/**
	 * 编辑关注
	 * @param reqNum
	 * @return
	 */
	public String getEditFocusUrl (String reqNum)
	{
		return getUrlBase() + "editfocus.aspx?" + "t=" + reqNum;
	}
	/**
	 * 贝乐部落
	 * @param reqNum
	 * @return
	 */
	public String getMusicClubUrl (String reqNum)
	{
		return getUrlBase() + "clubusersubscribe.aspx?" + "t=" + reqNum;
	}

	/**
	 * 用户主页
	 * @param reqNum
	 * @return
	 */
	public String getQueryUserZoneUrl (String reqNum)
	{
		return getUrlBase() + "queryuserzone.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 贝乐传奇用户
	 * @param reqNum
	 * @return
	 */
	public String getQueryClubUserUrl (String reqNum)
	{
		return getUrlBase() + "queryuser.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 用户登录
	 * @param reqNum
	 * @return
	 */
	public String getUserAuth(String reqNum)
	{
		return getUrlBase() + "userlogin.aspx?" + "t=" + reqNum;
	}
	/**
	 * 用户找回密码
	 * @param reqNum
	 * @return
	 */
	public String getRetrievePwd(String reqNum)
	{
		return getUrlBase() + "getuserpwd.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 用户订阅/取消订阅
	 * @param reqNum
	 * @return
	 */
	public String getUserSubScribe(String reqNum)
	{
		return getUrlBase() + "usersubscribe.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 查询专辑相关
	 * @param reqNum
	 * @return
	 */
	public String getQueryAblum(String reqNum)
	{
		return getUrlBase() + "queryalbum.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 查询专辑相关->专辑
	 * @param reqNum
	 * @return
	 */
	public String getQueryTopic(String reqNum)
	{
		return getUrlBase() + "querytopic.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 查询专辑相关->电台
	 * @param reqNum
	 * @return
	 */
	public String getQueryRadio(String reqNum)
	{
		return getUrlBase() + "queryradiores.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取绑定用户订阅的歌曲
	 * @param reqNum
	 * @return
	 */
	public String getUserRelatedSong(String reqNum)
	{
		// Points at the same queryrelatedres page as getRelatedResUrl.
		return getUrlBase() + "queryrelatedres.aspx?" + "t=" + reqNum;
	}

	/**
	 * 用户建议
	 * @return
	 */
	public String getUserAdviceUrl(String reqNum)
	{
		return getUrlBase() + "useradvice.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 检测升级
	 * @param reqNum
	 * @return
	 */
	public String getUpdateUrl(String reqNum)
	{
		return getUrlBase() + "update.aspx?" + "t=" + reqNum;
	}
	
	public String getBindAccountUrl(String reqNum)
	{
		return getUrlBase() + "bindmusicAccount.aspx?" + "t=" + reqNum;
	}

	public String getServerTime(String reqNum)
	{
		return getUrlBase() + "gettime.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 皮肤列表
	 * @param reqNum
	 * @return
	 */
	public String getSkinListUrl(String reqNum)
	{
		return getUrlBase() + "getskinlist.aspx?" + "t=" + reqNum;
	}
	
	
	/**
	 * 获取默认铃音
	 * @param reqNum
	 * @return
	 */
	public String getQueryDefRingUrl(String reqNum)
	{
		return getUrlBase() + "querydefaultring.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取主播列表
	 * @param reqNum
	 * @return
	 */
	public String getQueryAnchorListUrl(String reqNum)
	{
		return getUrlBase() + "queryanchorlist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 背景音乐列表
	 * @param reqNum
	 * @return
	 */
	public String getQueryBGMusicListUrl(String reqNum)
	{
		return getUrlBase() + "querybgaudiolist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 文本类别列表
	 * @param reqNum
	 * @return
	 */
	public String getQueryTextCategoryListUrl(String reqNum)
	{
		return getUrlBase() + "querytextcategorylist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取文本内容
	 * @param reqNum
	 * @return
	 */
	public String getQueryTextContentListUrl(String reqNum)
	{
		return getUrlBase() + "querytextcontentlist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取默认文本
	 * @param reqNum
	 * @return
	 */
	public String getQueryDefTextListUrl(String reqNum)
	{
		return getUrlBase() + "querydefaultexample.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * TTS铃音生成
	 * @param reqNum
	 * @return
	 */
	public String getDiyRingTTSUrl(String reqNum)
	{
		return getUrlBase() + "diyringbytts.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * TTS铃音保存
	 * @param reqNum
	 * @return
	 */
	public String getSaveUserRingDiyUrl(String reqNum)
	{
		return getUrlBase() + "saveuserdiyring.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 设置默认铃声
	 * @param reqNum
	 * @return
	 */
	public String getSetUserDefaultRingUrl(String reqNum)
	{
		return getUrlBase() + "setuserdiyring.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 校验时间协议
	 * @param reqNum
	 * @return
	 */
	public String getSystemRequestUrl(String reqNum){
		// Same page as getServerTime, gettime.aspx.
		return getUrlBase() + "gettime.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 上传录音协议
	 * @param time
	 * @param ctx
	 * @param isSet
	 * @param ringName
	 * @return
	 */
	public String getSaveRecordUrl(String time, Context ctx, boolean isSet, String ringName)
	{
		// A fresh ProtocolParams is passed; any entries it holds are written ahead of
		// issetdefault, ringname and time in the param element.
		ProtocolParams params = new ProtocolParams();
		// This one time value is both the t parameter and the input to the key derivation, tying
		// the encryption key to the t sent alongside; the time argument instead travels inside the
		// encrypted XML.
		String t = ProductClientKey.generateTime();
		// req is appended exactly as packRequestForPostFile returns it, with no further encoding.
		String url = getUrlBase() + "saveuserrecord.aspx?" + "t=" + t + "&req=" +packRequestForPostFile(params, ctx, isSet, ringName, t, time);
		return url;
	}
	
	/**
	 * 微铃音设置
	 * @param reqNum
	 * @return
	 */
	public String getWebRingUrl(String reqNum)
	{		
		return getUrlBase() + "setuserwebring.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取发布彩铃密码
	 * @param reqNum
	 * @return
	 */
	public String getRingPasswordUrl(String reqNum)
	{		
		return getUrlBase() + "getpassword.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * Builds a request element holding base and param children, packs it with XmlPacker, encrypts
	 * the text with DES under a key from ProductClientKey for the Context and t, and returns it
	 * Base64-encoded; any exception in these steps yields null instead.
	 */
	private String packRequestForPostFile(ProtocolParams params, Context ctx, boolean isSet, String ringName, String t, String sysTime)
	{
		String reqValue = "";
		try
		{
			XmlDoc xmlDoc = new XmlDoc();
			XmlElement requestElement = xmlDoc.addRoot("request");
			
			//base
			XmlElement baseElement = requestElement.addSubElement("base");
			
			// Identity fields here come from the ApplicationConfig singleton, whereas the
			// unencrypted URL builders further down read them from App's ConfigInfo.
			baseElement.addSubElement("appid").setValue(ApplicationConfig.getInstance().getAppid());
			baseElement.addSubElement("uid").setValue(ApplicationConfig.getInstance().getUid());
			baseElement.addSubElement("sid").setValue(ApplicationConfig.getInstance().getSid());
			baseElement.addSubElement("caller").setValue(ApplicationConfig.getInstance().getInfCaller());
			baseElement.addSubElement("protocolver").setValue(ApplicationConfig.getInstance().getProtocolver());
			baseElement.addSubElement("osid").setValue(ApplicationConfig.getInstance().getOSID());
			
			//param
			XmlElement paramElement = requestElement.addSubElement("param");
			// A null params object simply adds no entries; each entry becomes one child element
			// named by its Name and holding its Value.
			if (params != null)
			{
				ArrayList<ProtocolParams.ProtocolParam> lstParams = params.getParams();
				for (int i=0; i< lstParams.size(); i++)
				{
					String p_value = lstParams.get(i).Value;
					paramElement.addSubElement(lstParams.get(i).Name).setValue(p_value);
				}
			}
			// Only a true flag is written, as the text "true"; false leaves the element out rather
			// than sending "false".
			if(isSet)
				paramElement.addSubElement("issetdefault").setValue(String.valueOf(isSet));
			// ringname and time are always written, and time carries the sysTime argument, not the
			// generated t.
			paramElement.addSubElement("ringname").setValue(ringName);
			paramElement.addSubElement("time").setValue(sysTime);
			
			
			String sRequst = XmlPacker.pack(xmlDoc);
			
			// The key is derived from the Context together with t, the same value placed in the
			// URL's t parameter.
			byte[] key = ProductClientKey.productClientKey(ctx, t);
			// getBytes() uses the platform default charset, so non-ASCII ring names are turned
			// into bytes in that charset before encryption.
			byte[] encrypted = DESEncrypter.desEncrypt(sRequst.getBytes(), key);
			reqValue = Base64.encode(encrypted);
			reqValue = reqValue.replaceAll("[+]", "-");
			reqValue = reqValue.replaceAll("[-]", "+");
			//test
			byte[] bin = reqValue.getBytes();
			bin = Base64.decode(bin);
			// The value returned is this Base64 text of the ciphertext with each '+' replaced by
			// '-'.
			reqValue = Base64.encode(encrypted);
			reqValue = reqValue.replaceAll("[+]", "-");	
			byte[] decrypted = DESEncrypter.desDecrypt(bin, key);
			String plainRequest = new String(decrypted);//解密之后的req的明文
		}
		catch(Exception e)
		{
			// Any failure in packing, key derivation or encryption reaches the caller only as a
			// null result.
			reqValue = null;
		}
		
		return reqValue;
	}
	
/*********************************文化夹**********************************/	
	
	/**
	 * 分类查询
	 * @param reqNum
	 * @return
	 */
	public String getQueryVSCategoryUrl(String reqNum)
	{
		return getUrlBase() + "querycategory.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取剧本列表
	 * @param reqNum
	 * @return
	 */
	public String getQueryScriptListUrl(String reqNum){
		return getUrlBase() + "queryscriptlist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 *剧本刷新
	 * @param reqNum
	 * @return
	 */
	public String getRefreshScriptListUrl(String reqNum){
		return getUrlBase() + "refreshscriptlist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 我的作品
	 * @param reqNum
	 * @return
	 */
	public String getMyWorkScriptListUrl(String reqNum) {
		return getUrlBase() + "querywork.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 我的作品刷新
	 * @param reqNum
	 * @return
	 */
	public String getMyWorkRefreshUrl(String reqNum) {
		return getUrlBase() + "refreshwork.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 剧本操作
	 * @param reqNum
	 * @return
	 */
	public String getOperatingScriptUrl(String reqNum) {
		return getUrlBase() + "operatingscript.aspx?" + "t=" + reqNum;
	}

	/**
	 * 剧本表演发布
	 * @param reqNum
	 * @return
	 */
	public String getReleaseScriptUrl(String reqNum){
		return getUrlBase() + "releasescriptbyid.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 文本表演发布
	 * @return
	 */
	public String getReleaseTextUrl(String reqNum){
		return getUrlBase() + "releasescriptbytext.aspx?"+"t="+reqNum;
	}
	
	/**
	 * 发布录音
	 * @return
	 */
	public String getReleaseRecordUrl(String sysTime,String filePath,Context ctx,String scriptID,boolean isAnonymous){
		// Identity comes from App's ConfigInfo and the app_id resource; if either the config or
		// the Context is null, no URL is built and null is returned.
		ConfigInfo cfgInfo = App.getInstance().getConfig();
		String result = null;
		if (cfgInfo != null && ctx != null)
		{
			String appid = ctx.getString(R.string.app_id);
			String sid = cfgInfo.getSid();
			String uid = cfgInfo.getUid();
			String caller = cfgInfo.getCaller();
			// Four shapes: a null filePath drops the name parameter and isAnonymous drops caller;
			// all keep isuncheck=0, the encoded desc and t last.
			if(null == filePath){
				if(!isAnonymous){
					// scriptID is sent as desc, UTF-8 URL-encoded, while appid, sid, uid, caller
					// and sysTime are inserted as they are.
					result = getUrlBase()+ 
							"releasescriptbyrecord.aspx?"+"appid="+appid+
							"&sid="+sid+"&uid="+uid+"&caller="+caller+
							"&isuncheck=0&desc="+
							UrlEncode.encodeUTF8(scriptID)+
							"&t="+sysTime; 
				}else{
					result = getUrlBase()+ 
							"releasescriptbyrecord.aspx?"+"appid="+appid+
							"&sid="+sid+"&uid="+uid+
							"&isuncheck=0&desc="+
							UrlEncode.encodeUTF8(scriptID)+
							"&t="+sysTime; 
				}
			}else{
				if(!isAnonymous){
					result = getUrlBase()+ 
							"releasescriptbyrecord.aspx?"+"appid="+appid+
							"&sid="+sid+"&uid="+uid+"&caller="+caller+
							"&isuncheck=0&name="+
							UrlEncode.encodeUTF8(filePath)+"&desc="+
							UrlEncode.encodeUTF8(scriptID)+
							"&t="+sysTime; 
				}else{
					result = getUrlBase()+ 
							"releasescriptbyrecord.aspx?"+"appid="+appid+
							"&sid="+sid+"&uid="+uid+
							"&isuncheck=0&name="+
							UrlEncode.encodeUTF8(filePath)+"&desc="+
							UrlEncode.encodeUTF8(scriptID)+
							"&t="+sysTime; 
				}
			}
			
		}
		
		return result;
	}
	
	/**
	 * 通过id设置彩铃
	 * @return
	 */
	public String getSetColorRingByIdUrl(String reqNum)
	{
		return getUrlBase() + "setcolorringbyid.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 通过text设置彩铃
	 * @return
	 */
	public String getSetColorRingByTextUrl(String reqNum)
	{
		return getUrlBase() + "setcolorringbytext.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 通过record设置彩铃
	 */
	public String getSetColorRingByRecordUrl(String sysTime,String netTime,Context ctx,String ringName)
	{
		// Same null rule as getReleaseRecordUrl; here ringName is the encoded name, and netTime
		// goes in a separate time parameter ahead of t.
		ConfigInfo cfgInfo = App.getInstance().getConfig();
		String result = null;
		if (cfgInfo != null && ctx != null)
		{
			String appid = ctx.getString(R.string.app_id);
			String sid = cfgInfo.getSid();
			String uid = cfgInfo.getUid();
			String caller = cfgInfo.getCaller();

			result = getUrlBase()+ 
			"setcolorringbyrecord.aspx?"+"appid="+appid+
			"&sid="+sid+"&uid="+uid+"&caller="+caller+
			"&isuncheck=0&name="+
			UrlEncode.encodeUTF8(ringName)+
			"&time="+netTime+ 
			"&t="+sysTime; 
		}
		return result;
	}
	
	/**
     * 通过id设置来电铃声
     * @return
     */
    public String getSetRingringByIdUrl(String reqNum)
    {
        return getUrlBase() + "setringringbyid.aspx?" + "t=" + reqNum;
    }
    
    /**
     * 通过text设置来电铃声
     * @return
     */
    public String getSetRingringByTextUrl(String reqNum)
    {
        return getUrlBase() + "setringringbytext.aspx?" + "t=" + reqNum;
    }
    
    /**
     * 通过record设置来电铃声
     */
    public String getSetRingringByRecordUrl(String sysTime,Context ctx,String scriptID)
    {
        // scriptID is sent in the name parameter here, not desc, and caller is always included.
        ConfigInfo cfgInfo = App.getInstance().getConfig();
        String result = null;
        if (cfgInfo != null && ctx != null)
        {
            String appid = ctx.getString(R.string.app_id);
            String sid = cfgInfo.getSid();
            String uid = cfgInfo.getUid();
            String caller = cfgInfo.getCaller();

            result = getUrlBase()+ 
            "setringringbyrecord.aspx?"+"appid="+appid+
            "&sid="+sid+"&uid="+uid+"&caller="+caller+
            "&isuncheck=0&name="+
            UrlEncode.encodeUTF8(scriptID)+
            "&t="+sysTime; 
        }
        return result;
    }
	
	/**
	 * 获取我得音色列表
	 * @param reqNum
	 * @return
	 */
	public String getVoiceSkinUrl(String reqNum)
	{
		return getUrlBase() + "querysoundskinlist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 上传用户头像
	 * @return
	 */
	public String getUploadUserIconUrl(String reqNum,Context ctx)
	{
		// Carries only the identity fields and t; no name or desc is added, and reqNum is placed
		// as given.
		ConfigInfo cfgInfo = App.getInstance().getConfig();
		String result = null;
		if (cfgInfo != null && ctx != null)
		{
			String appid = ctx.getString(R.string.app_id);
			String sid = cfgInfo.getSid();
			String uid = cfgInfo.getUid();
			String caller = cfgInfo.getCaller();
			result= getUrlBase() + 
                "uploadusericon.aspx?"+"appid="+appid+
                "&sid="+sid+"&uid="+uid+"&caller="+caller+
                "&t="+reqNum;	
		}
		return result;
	}
	
	/**
	 * 修改用户信息
	 * @param reqNum
	 * @return
	 */
	public String getModifyUserInfoUrl(String reqNum)
	{
		return getUrlBase() + "modifyuserinfo.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 上传录音服务器临时存储
	 * @return
	 */
	public String getUploadRecordUrl(Context ctx,String sysTime,String filePath)
	{
		// Unlike the other identity-carrying builders, caller is not sent; filePath is UTF-8
		// URL-encoded into name.
		ConfigInfo cfgInfo = App.getInstance().getConfig();
		String result = null;
		if (cfgInfo != null && ctx != null)
		{
			String appid = ctx.getString(R.string.app_id);
			String sid = cfgInfo.getSid();
			String uid = cfgInfo.getUid();
			result= getUrlBase() + 
                "uploadrecord.aspx?"+"appid="+appid+
                "&sid="+sid+"&uid="+uid+
                "&name="+UrlEncode.encodeUTF8(filePath)+"&t="+sysTime;	
		}
		return result;
	}
	
	/**
	 * 查询用户信息
	 * @return
	 */
	public String getQueryUserInfoUrl(String reqNum){
		return getUrlBase() + "queryuserinfo.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 查询推送
	 * @return
	 */
	public String getQueryPushInfo(String reqNum){
		return getUrlBase() + "querypushinfo.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 剧本操作
	 * @return
	 */
	public String getScriptOptUrl(String reqNum){
		// Same operatingscript page as getOperatingScriptUrl.
		return getUrlBase() + "operatingscript.aspx?" + "t=" + reqNum;
	}

	
/********************************************文化夹接口********************************************/
	
	/**
	 * 根据标签名的TTS铃音生成
	 * @return
	 */
	public String getDiyRingSingTTSUrl(String reqNum){
		return getUrlBase() + "diyringbysingtts.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 根据标签名的发布
	 * @return
	 */
	public String getReleaseSingTTSUrl(String reqNum){
		return getUrlBase() + "releasescriptbysingtts.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 根据标签名的设置彩铃
	 * @return
	 */
	public String getSetColorRingBySingTTSUrl(String reqNum){
		return getUrlBase() + "setcolorringbysingtts.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 根据标签名的设置来电铃声
	 * @return
	 */
	public String getSetRingringBySingTTSUrl(String reqNum){
		return getUrlBase() + "setringringbysingtts.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取TTS模板列表
	 * @return
	 */
	public String getQuerySingTTSTemplateListUrl(String reqNum){
		return getUrlBase() + "querysingttstemplatelist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 上传错误日志给服务端
	 * @return
	 */
	public String getUploadExceptionlogUrl(String reqNum){
		return getUrlBase() + "uploadexceptionlog.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取剧本信息
	 * @return
	 */
	public String getQueryScriptInfoUrl(String reqNum){
		return getUrlBase() + "queryscriptinfo.aspx?" + "t=" + reqNum;
	}
	
	
	/**
	 * 同步门店资源
	 * @param reqNum
	 * @return
	 */
	public String getQueryStoreListUrl(String reqNum){
		return getUrlBase() + "syncstorelist.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 剧本删除
	 * @param reqNum
	 * @return
	 */
	public String getDeleteWorkUrl(String reqNum){
		return getUrlBase() + "deletework.aspx?" + "t=" + reqNum;
	}
	
	
	/**
	 * 查询版权简介
	 * @param reqNum
	 * @return
	 */
	public String getQueryBussnessIntroUrl (String reqNum)
	{	
		return getUrlBase()+"getrightintro.aspx?"+"t="+ reqNum;
	}

	/**
	 * 设置彩铃（淘宝资源）
	 * @param reqNum
	 * @return
	 */
	public String getSetRingByTaobResIdUrl(String reqNum){
		// Colour-ring counterpart of getSetRingringByTaobResIdUrl; the two differ only in page
		// name.
		return getUrlBase()+"setcolorringbysysresid.aspx?"+"t="+ reqNum;
	}
	
	/**
	 * 获取按分类铃音列表
	 */
	public String getQueryRingTaobResListUrl(String reqNum){
		return getUrlBase() + "queryrespage.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 设置来电铃声（淘宝资源）
	 * @param reqNum
	 * @return
	 */
	public String getSetRingringByTaobResIdUrl(String reqNum){
		return getUrlBase()+"setringringbysysresid.aspx?"+"t=" + reqNum;
	}

	/**
	 * 获取快乐铃声模板列表
	 * @param reqNum
	 * @return
	 */
	public String getQueryKxtextTemplateUrl(String reqNum){
		return getUrlBase() + "queryhappytemplate.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 根据快乐文本ID设置彩铃
	 * @param reqNum
	 * @return
	 */
	public String getSetRingByKxResIdUrl(String reqNum){
		return getUrlBase() + "setcolorringbyhappytemplate.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 根据快乐文本ID设置来电铃声
	 * @param reqNum
	 * @return
	 */
	public String getSetRingRingByKxResIdUrl(String reqNum){
		return getUrlBase() + "setringringbyhappytemplate.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * 获取快乐资源铃音url
	 * @param reqNum
	 * @return
	 */
	public String getQueryKxResDiyringUrlUrl(String reqNum){
		return getUrlBase() + "diyringbyhappytemplate.aspx?" + "t=" + reqNum;
	}
	
	/**
	 * Generic form of the t-only builders: interfaceName "queryuserinfo" with t "9" gives base +
	 * "queryuserinfo.aspx?t=9", the same as getQueryUserInfoUrl("9"); the name is inserted
	 * unencoded and must not carry the .aspx suffix, which is appended here.
	 */
	public String getRequestUrlByInterfaceName(String interfaceName, String t) {
		return getUrlBase() + interfaceName + ".aspx?" + "t=" + t;
	}

}
