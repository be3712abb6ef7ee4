/*
 * Reads from the apn XML resource which network access points the app may use, and answers lookups
 * by access point name. getInstance lazily creates one shared instance, and init must be called to
 * fill its map; until then every lookup answers true. unInit drops the shared instance, so the
 * next getInstance returns a fresh, empty one that needs init again.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.iflytek.voiceshow.R;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: ApnSupportConfig 
 * @Description: 网络接入点支持配置
 */
public class ApnSupportConfig {

	public static ApnSupportConfig mInstance;
	/**
	 * Keys are lowercase access point names; a name absent from the map counts as supported.
	 */
	private Map<String, Boolean> mApnSupport = new HashMap<String, Boolean>();

	public static ApnSupportConfig getInstance() {

		if (null == mInstance) {

			mInstance = new ApnSupportConfig();
		}
		return mInstance;
	}

	public void unInit() {

		mInstance = null;
	}

	/**
	 * @Description 某个网络接口是否支持, 未配置时默认支持
	 * @param apn 网络接口名
	 * @return 是否支持
	 */
	public boolean apnSupport(String apn) 
	{ 
		boolean result = true;
		try
		{
			if (null == apn)
			{
				result = true;
			}
			else
			{
				// For a name absent from the map, get returns null and unboxing it throws
				// NullPointerException, which the catch absorbs, leaving result true. Example:
				// "CMWAP" is lowercased to "cmwap" and returns its configured value, while an
				// unlisted name returns true.
				result = mApnSupport.get(apn.toLowerCase());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

	public void init(Context context) {

		// The parser is closed in finally, and parse errors are only logged, so the entries read
		// before an error stay in the map.
		XmlResourceParser xrp = context.getResources().getXml(R.xml.apn);
		try {
			parse(xrp);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			xrp.close();
		}
	}

	private void parse(XmlPullParser xmlPrser) throws XmlPullParserException, IOException {

		String tagName;

		for (int eventType = xmlPrser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPrser.next()) {

			tagName = xmlPrser.getName();
			// Events without a name, such as text and the document start, are skipped before the
			// switch.
			if (null == tagName) {

				continue;
			}
			switch (eventType) {

			case XmlPullParser.START_TAG:

				// Tag g3wap is stored under key 3gwap and g3net under 3gnet; every other tag uses
				// its own name as the key. Boolean.parseBoolean gives true only for "true" in any
				// case, so any other text disables that access point.
				if ("g3wap".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "g3wap");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("3gwap", apn);
				} else if ("g3net".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "g3net");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("3gnet", apn);
				} else if ("uniwap".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "uniwap");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("uniwap", apn);
				} else if ("uninet".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "uninet");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("uninet", apn);
				} else if ("cmwap".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "cmwap");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("cmwap", apn);
				} else if ("cmnet".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "cmnet");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("cmnet", apn);
				} else if ("ctwap".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "ctwap");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("ctwap", apn);
				} else if ("ctnet".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "ctnet");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("ctnet", apn);
				} else if ("wifi".equalsIgnoreCase(tagName)) {

					String value = XmlResourceParserHelper.getTextValue(xmlPrser, "wifi");
					boolean apn = Boolean.parseBoolean(value);

					mApnSupport.put("wifi", apn);
				}
				break;
			case XmlPullParser.END_TAG:

				// The closing apns tag ends parsing, and anything after it is ignored.
				if ("apns".equalsIgnoreCase(tagName)) {

					return;
				}
				break;
			}

		}
	}
}
