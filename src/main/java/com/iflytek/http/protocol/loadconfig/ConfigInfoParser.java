/*
 * Reads the server's config reply into a ConfigInfo and writes a ConfigInfo back out as XML. The
 * parse overloads form a chain: output bytes are wrapped as an input stream, given to a
 * namespace-aware UTF-8 pull parser, and then walked event by event. The permission element is
 * handed to BussnessPermission.parsePermission, and userbussnessinfo to UserBussnessInfo.parse,
 * both on the same parser. write serializes a subset of the fields under a config root, using tag
 * names that parse reads back.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ConfigInfoParser {
	
	public static ConfigInfo parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		// Copies the buffered response bytes so the stream-based overload can read them.
		return parse(new ByteArrayInputStream(os.toByteArray()));
	}
	
	public static ConfigInfo parse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Namespace awareness makes getName return local names, so the string comparisons below
		// see tags without prefixes.
		factory.setNamespaceAware(true);
		
		XmlPullParser parser = factory.newPullParser();
		// The encoding is fixed to UTF-8 rather than taken from the XML declaration.
		parser.setInput(is, "utf-8");
		
		return parse(parser);
	}
	
	public static ConfigInfo parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		ConfigInfo configInfo = new ConfigInfo();
		int type = parser.getEventType();
		// There is no END_TAG case, so unlike the other result parsers this loop reads to the end
		// of the document. Unmatched tags are skipped.
		while (type != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			switch (type) {
			// Some tag names are compared ignoring case and others exactly; for example "BaseUrl"
			// would be ignored while "Caller" would still match.
			case XmlPullParser.START_TAG:
				if ("status".equals(tagName)) {
					configInfo.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
				} else if ("baseurl".equals(tagName)) {
					configInfo.setBaseUrl(XmlResourceParserHelper.getTextValue(parser, "baseurl"));
				} else if ("publicbaseurl".equalsIgnoreCase(tagName)) {
					configInfo.setPublicUrl(XmlResourceParserHelper.getTextValue(parser, "publicbaseurl"));
				} else if ("needupdate".equals(tagName)) {
					configInfo.setNeedupdate(XmlResourceParserHelper.getTextValue(parser, "needupdate"));
				} else if ("updateinfo".equals(tagName)) {
					configInfo.setUpdateInfo(XmlResourceParserHelper.getTextValue(parser, "updateinfo"));
				} else if ("updateversion".equals(tagName)) {
					configInfo.setUpdateVersion(XmlResourceParserHelper.getTextValue(parser, "updateversion"));
				} else if ("downloadurl".equals(tagName)) {
					configInfo.setDownloadUrl(XmlResourceParserHelper.getTextValue(parser, "downloadurl"));
				} else if ("caller".equalsIgnoreCase(tagName)) {
					configInfo.setCaller(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("sid".equals(tagName)) {
					configInfo.setSid(XmlResourceParserHelper.getTextValue(parser, "sid"));
				} else if ("uid".equals(tagName)) {
					configInfo.setUid(XmlResourceParserHelper.getTextValue(parser, "uid"));
				} else if ("friendrecommend".equals(tagName)) {
					configInfo.setFriendRecommend(XmlResourceParserHelper.getTextValue(parser, "friendrecommend"));
				} else if ("loginstatus".equals(tagName)) {
				    String loginStatus = XmlResourceParserHelper.getTextValue(parser, "loginstatus");
				    // A missing or empty loginstatus is stored as "1", so callers always see a
				    // value when the tag is present.
				    if (loginStatus == null || loginStatus.length() == 0) {
				        loginStatus = "1";//服务器没有返回登录状态时默认为"1"
				    }
					configInfo.setLoginStatus(loginStatus);
				} else if ("autologin".equals(tagName)) {
					// autologin is true only when the text is exactly "1"; any other text gives
					// false.
					configInfo.setAutoLogin(XmlResourceParserHelper.getTextValue(parser, "autologin").equals("1"));
				} else if ("time".equalsIgnoreCase(tagName)) {
				    String time = XmlResourceParserHelper.getTextValue(parser, tagName);
					configInfo.setSystemTime(time);
				} else if ("check".equalsIgnoreCase(tagName)) {
					configInfo.setCheck(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("userbussnessinfo".equalsIgnoreCase(tagName)) {
					configInfo.setUserBussnessInfo(UserBussnessInfo.parse(parser));
				} else if ("ringconfirm".equalsIgnoreCase(tagName)) {
					configInfo.setRingConfirm(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("logintype".equalsIgnoreCase(tagName)) {
					configInfo.setLoginType(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("permission".equalsIgnoreCase(tagName)) {
				    // The nested parse consumes the permission subtree up to its closing tag, so
				    // the permission's child tags are not read again by this loop.
				    BussnessPermission bussnessPermission = BussnessPermission.parsePermission(parser);
				    configInfo.setBussnessPermission(bussnessPermission);
				} else if ("openringtonetype".equalsIgnoreCase(tagName)) {
				    configInfo.setOpenRingtoneType(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("versionname".equalsIgnoreCase(tagName)) {
				    configInfo.setVersionName(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("downfrom".equalsIgnoreCase(tagName)) {
				    configInfo.setDownFrom(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("appid".equalsIgnoreCase(tagName)) {
				    configInfo.setInnerAppId(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("ringtonedesc".equalsIgnoreCase(tagName)) {
				    configInfo.setOpenRingTypeDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("passwd".equalsIgnoreCase(tagName)) {
				    configInfo.setLoginPwd(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("smsup".equalsIgnoreCase(tagName)) {
				    configInfo.setSMSUpLink(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("smsupno".equalsIgnoreCase(tagName)) {
				    configInfo.setSMSUpLinkNo(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("smsdownno".equalsIgnoreCase(tagName)) {
				    // Each smsdownno element is added rather than replacing the previous one, so
				    // repeated tags accumulate several numbers.
				    configInfo.addSMSDownNo(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("pushinfostarttime".equalsIgnoreCase(tagName)) {
				    configInfo.setPushInfoStartTime(XmlResourceParserHelper.getTextValue(parser, tagName));						
				} else if ("pushinfoendtime".equalsIgnoreCase(tagName)) {
				    configInfo.setPushInfoEndTime(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("pushinfointerval".equalsIgnoreCase(tagName)) {
				    configInfo.setPushInfoInterval(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				
				break;

			default:
				break;
			}
			
			type = parser.next();
		}
		
		return configInfo;
	}
	
	/**
	 * Builds the XML as a string. Tags such as loginstatus, time, check, permission,
	 * userbussnessinfo and the SMS settings are not written, so parsing this output does not
	 * restore them. downfrom and appid come from the app's string resources, not from configInfo.
	 */
	public static String write(Context context, ConfigInfo configInfo) throws IllegalArgumentException, IllegalStateException, IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		
		// The declaration is written as UTF-8 and standalone, matching the encoding parse expects.
		serializer.startDocument("utf-8", true);
		serializer.startTag("", "config");
		
		writeNode(serializer, configInfo.getStatus(), "status");
		writeNode(serializer, configInfo.getBaseUrl(), "baseurl");
		writeNode(serializer, configInfo.getPublicUrl(), "publicbaseurl");
		writeNode(serializer, configInfo.getNeedupdate(), "needupdate");
		writeNode(serializer, configInfo.getUpdateInfo(), "updateinfo");
		writeNode(serializer, configInfo.getUpdateVersion(), "updateversion");
		writeNode(serializer, configInfo.getCaller(), "caller");
		writeNode(serializer, configInfo.getUid(), "uid");
		writeNode(serializer, configInfo.getSid(), "sid");
		writeNode(serializer, configInfo.getFriendRecommend(), "friendrecommend");
		// Writes "1" or "0", the same encoding parse turns back into a boolean.
		writeNode(serializer, bool2Str(configInfo.getAutoLogin()), "autologin");
		//password
		writeNode(serializer, configInfo.getLoginPwd(), "passwd");
		
		writeNode(serializer, configInfo.getPushInfoStartTime(), "pushinfostarttime");
		writeNode(serializer, configInfo.getPushInfoEndTime(), "pushinfoendtime");
		writeNode(serializer, configInfo.getPushInfoInterval(), "pushinfointerval");
		
		String downfrom = context.getString(R.string.downfrom);
		writeNode(serializer, downfrom, "downfrom");
		
		String appid = null;
		try {
			// versionname comes from the installed package; if it is not found, the tag is left
			// out and writing continues.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.iflytek.voiceshow", 0);
			String versionName = packageInfo.versionName;
			writeNode(serializer, versionName, "versionname");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		appid = context.getString(R.string.app_id);
		writeNode(serializer, appid, "appid");
		
		serializer.endTag("", "config");
		serializer.endDocument();
		
		return writer.toString();
	}
	
	private static String bool2Str(boolean flag) {
		return flag?"1":"0";
	}
	
	/**
	 * Null values produce no element at all, so absent fields stay absent after a round trip. The
	 * boolean result says whether a tag was written, though write does not use it.
	 */
	private static boolean writeNode(XmlSerializer serializer, String value, String tagName) throws IllegalArgumentException, IllegalStateException, IOException {
		
		if (value != null) {
			serializer.startTag("", tagName);
			serializer.text(value);
			serializer.endTag("", tagName);
			return true;
		}
		
		return false;
	}
}
