package com.iflytek.http.protocol.loadconfig;

import android.graphics.Bitmap;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A user as a list shows him: caller, nick name and icon. Tags caller, nickname, and iconurl (or
 * picurl, as the list caches write it).
 */
public class BaseUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mCaller;
	public String mNickName;
	public String mIconUrl;
	/** Icon loaded for display; not kept with the object. */
	private transient Bitmap mUserIcon;

	public BaseUserInfo() {
	}

	public BaseUserInfo(BaseUserInfo that) {
		if (that != null) {
			mCaller = that.mCaller;
			mNickName = that.mNickName;
			mIconUrl = that.mIconUrl;
			mUserIcon = that.mUserIcon;
		}
	}

	/**
	 * Reads from the current start tag to its end tag named tagName.
	 */
	public static BaseUserInfo parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
		BaseUserInfo info = new BaseUserInfo();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				info.parseTag(parser, tag);
			} else if (eventType == XmlPullParser.END_TAG && tagName.equalsIgnoreCase(tag)) {
				break;
			}
			eventType = parser.next();
		}
		return info;
	}

	/** Reads one tag of this class; false when the tag isn't one of them. */
	protected boolean parseTag(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
		if ("caller".equalsIgnoreCase(tag)) {
			mCaller = XmlResourceParserHelper.getTextValue(parser, tag);
		} else if ("nickname".equalsIgnoreCase(tag)) {
			mNickName = XmlResourceParserHelper.getTextValue(parser, tag);
		} else if ("picurl".equalsIgnoreCase(tag) || "iconurl".equalsIgnoreCase(tag)) {
			mIconUrl = XmlResourceParserHelper.getTextValue(parser, tag);
		} else {
			return false;
		}
		return true;
	}

	public String getCaller() {
		return mCaller;
	}

	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getNickName() {
		return mNickName;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public Bitmap getUserIcon() {
		return mUserIcon;
	}

	public void setUserIcon(Bitmap icon) {
		mUserIcon = icon;
	}
}
