/*
 * Extends the list user with ring-business fields read from a userinfo element. parseUserInfo lets
 * BaseUserInfo.parseTag take caller, nick name and icon first, then handles the remaining tags
 * itself. The status checks compare with "1", so a missing or "-1" status counts as not opened.
 * Default ring id and name go into a DefaultRingInfo that is created on first use.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The logged-in user with his ring business: tags ringstatus and diyringstatus ("1" opened, "0"
 * not, "-1" unknown), diyringfee ("1" the DIY ring business is paid), defringid, defringname.
 */
public class UserInfo extends BaseUserInfo {

	private static final long serialVersionUID = 1L;

	private static final String OPENED = "1";

	private String mRingStatus;
	private String mDiyRingStatus;
	private String mDiyRingFee;
	private QueryDefRingResult.DefaultRingInfo mDefRingInfo;

	/**
	 * Reads from the current position to the end tag "userinfo".
	 */
	public static UserInfo parseUserInfo(XmlPullParser parser) throws XmlPullParserException, IOException {
		UserInfo info = new UserInfo();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			// parseTag returns false for tags it doesn't know, so only those reach the
			// ring-business checks. Tags neither side knows fall through and are skipped.
			if (eventType == XmlPullParser.START_TAG && !info.parseTag(parser, tag)) {
				if ("ringstatus".equalsIgnoreCase(tag)) {
					info.mRingStatus = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("diyringstatus".equalsIgnoreCase(tag)) {
					info.mDiyRingStatus = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("diyringfee".equalsIgnoreCase(tag)) {
					info.mDiyRingFee = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("defringid".equalsIgnoreCase(tag)) {
					info.setDefRingID(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("defringname".equalsIgnoreCase(tag)) {
					info.setDefRingName(XmlResourceParserHelper.getTextValue(parser, tag));
				}
			} else if (eventType == XmlPullParser.END_TAG && "userinfo".equalsIgnoreCase(tag)) {
				// Stops on the closing userinfo tag and leaves the parser there for its caller.
				break;
			}
			eventType = parser.next();
		}
		return info;
	}

	public boolean isRingtoneUser() {
		return OPENED.equals(mRingStatus);
	}

	public boolean isDiyRingtoneUser() {
		return OPENED.equals(mDiyRingStatus);
	}

	public boolean isPayDiyRingtoneUser() {
		// Paid needs the DIY business opened and diyringfee "1". For example, status "1" with fee
		// "0" is free, and status "0" is neither paid nor free.
		return isDiyRingtoneUser() && OPENED.equals(mDiyRingFee);
	}

	public boolean isFreeDiyRingtoneUser() {
		return isDiyRingtoneUser() && !OPENED.equals(mDiyRingFee);
	}

	public String getRingStatus() {
		return mRingStatus;
	}

	public void setRingStatus(boolean opened) {
		// Stores "1" or "0", never "-1", so after this call the status is known.
		mRingStatus = opened ? OPENED : "0";
	}

	public String getDiyRingStatus() {
		return mDiyRingStatus;
	}

	public void setDiyRingStatus(boolean opened) {
		mDiyRingStatus = opened ? OPENED : "0";
	}

	public QueryDefRingResult.DefaultRingInfo getDefRingInfo() {
		return mDefRingInfo;
	}

	public void setDefRingInfo(QueryDefRingResult.DefaultRingInfo info) {
		mDefRingInfo = info;
	}

	public void setDefRingID(String id) {
		defRingInfo().setRingId(id);
	}

	public void setDefRingName(String name) {
		defRingInfo().setRingName(name);
	}

	/**
	 * Creates the holder lazily, so id and name can arrive in either order and still end up in one
	 * object.
	 */
	private QueryDefRingResult.DefaultRingInfo defRingInfo() {
		if (mDefRingInfo == null) {
			mDefRingInfo = new QueryDefRingResult.DefaultRingInfo();
		}
		return mDefRingInfo;
	}
}
