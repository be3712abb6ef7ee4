/*
 * Holds the ring-service settings from a config response: whether ringtones can be set, how the
 * ringtone service is opened, prompt and fee texts, and a BussnessPermission. parse walks an
 * XmlPullParser forward, sends each recognised start tag to its setter, and stops at the closing
 * tag of the block. The two validated setters fall back to "0" for any value other than "0" or
 * "1", so the boolean queries that read those fields get a known value after parsing.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RingBussnessInfo implements Serializable {

	public static final String TAG = "RingBussnessInfo";

	/** 可设置 */
	private static final String RING_SET_ENABLED = "1";
	/** 不可设置 */
	private static final String RING_SET_DISABLED = "0";

	private static final String OPEN_RING_TYPE_OFFICE_WEBSITE = "0";

	private static final String OPEN_RING_TYPE_INTERFACE = "1";

	/**
	 * 是否支持设置铃声，0：不支持铃声设置，1：支持设置 default is disabled
	 */
	private String mRingSetAble = RING_SET_DISABLED;

	/** 开通铃声业务结果提示 */
	private String mOpenRingtonePrompt;

	/** 开通个性铃声业务结果提示 */
	private String mOpenDiyRingPrompt;

	/** 业务权限 */
	private BussnessPermission mPermission;

	/** 开通铃声:0 表示开通铃声需要去官网，1表示可通过接口直接开通 */
	private String mOpenRingtoneType;

	/** 开通铃声方式描述 */
	private String mOpenRingtoneTypeDesc;

	/** 开通铃声费用信息 */
	private String mOpenRingFeeInfo;

	private String mOpenDiyRingFeeInfo;

	/**
	 * 是否可以配置
	 */
	public void setRingSetable(final String ringsetable) {
		mRingSetAble = ringsetable;
		// The value is stored first and then replaced with "0" when it is neither "0" nor "1",
		// null included; for example, "2" is logged and becomes "0".
		if (RING_SET_DISABLED.equals(ringsetable) || RING_SET_ENABLED.equals(ringsetable)) { // 校验参数
		} else {
			IFlytekLog.e(TAG, "ringsetable: 不合法");
			mRingSetAble = RING_SET_DISABLED;
		}
	}

	public boolean isRingSetable() {
		return RING_SET_ENABLED.equals(mRingSetAble);
	}

	public void setOpenRingPrompt(final String openRingPrompt) {
		mOpenRingtonePrompt = openRingPrompt;
	}

	public String getOpenRingPrompt() {
		return mOpenRingtonePrompt;
	}

	public void setOpenDiyRingPrompt(final String openDiyRingPrompt) {
		mOpenDiyRingPrompt = openDiyRingPrompt;
	}

	public String getOpenDiyRingPrompt() {
		return mOpenDiyRingPrompt;
	}

	public void setPermission(final BussnessPermission permission) {
		mPermission = permission;
	}

	public BussnessPermission getPermission() {
		return mPermission;
	}

	/**
	 * 判断是否开通铃声时是否跳去官网，0为跳去官网开通，1为通过接口直接开通
	 */
	public void setOpenRingType(final String openRingType) {
		mOpenRingtoneType = openRingType;
		if (OPEN_RING_TYPE_OFFICE_WEBSITE.equals(openRingType)
				|| OPEN_RING_TYPE_INTERFACE.equals(openRingType)) {
			// 校验参数
		} else {
			IFlytekLog.e(TAG, "openringtype: 字段值不合法");
			// Invalid or null values fall back to opening through the official website, so
			// isNeedOpenRingOnOfficeWebsite returns true for them.
			mOpenRingtoneType = OPEN_RING_TYPE_OFFICE_WEBSITE;
		}
	}

	public boolean isNeedOpenRingOnOfficeWebsite() {
		return OPEN_RING_TYPE_OFFICE_WEBSITE.equalsIgnoreCase(mOpenRingtoneType);
	}

	public boolean canOpenRingOnInterface() {
		return OPEN_RING_TYPE_INTERFACE.equals(mOpenRingtoneType);
	}

	public void setOpenRingTypeDesc(final String openRingTypeDesc) {
		mOpenRingtoneTypeDesc = openRingTypeDesc;
	}

	public String getOpenRingTypeDesc() {
		return mOpenRingtoneTypeDesc;
	}

	public void setOpenRingFeeInfo(final String openRingFeeInfo) {
		mOpenRingFeeInfo = openRingFeeInfo;
	}

	public String getOpenRingFeeInfo() {
		return mOpenRingFeeInfo;
	}

	public void setOpenDiyRingFeeInfo(final String openDiyRingFeeInfo) {
		mOpenDiyRingFeeInfo = openDiyRingFeeInfo;
	}

	public String getOpenDiyRingFeeInfo() {
		return mOpenDiyRingFeeInfo;
	}

	/**
	 * Reads from the parser's current event onward. tagName names the closing tag that ends the
	 * block, and null means </ringbussnessinfo>. Tag names match case-insensitively, and unknown
	 * tags are skipped.
	 */
	public static final RingBussnessInfo parse(final XmlPullParser xmlParser, final String tagName)
			throws XmlPullParserException, IOException {
		RingBussnessInfo rbi = new RingBussnessInfo();

		int eventType = xmlParser.getEventType();
		String tag;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			tag = xmlParser.getName();
			// Events without a name, such as text, are skipped.
			if (null == tag) {
				eventType = xmlParser.next();
				continue;
			}

			if (eventType == XmlPullParser.START_TAG) {
				if ("ringsetable".equalsIgnoreCase(tag)) {
					rbi.setRingSetable(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				} else if ("openringtoneprompt".equalsIgnoreCase(tag)) {
					rbi.setOpenRingPrompt(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				} else if ("opendiyringtoneprompt".equalsIgnoreCase(tag)) {
					rbi.setOpenDiyRingPrompt(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				} else if ("permission".equalsIgnoreCase(tag)) { // 权限信息
					// The nested permission element goes to BussnessPermission, which reads it
					// from the same parser.
					rbi.setPermission(BussnessPermission.parsePermission(xmlParser));
				} else if ("openringtonetype".equalsIgnoreCase(tag)) {
					rbi.setOpenRingType(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				} else if ("openringtonetypedesc".equalsIgnoreCase(tag)) {
					rbi.setOpenRingTypeDesc(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				} else if ("opendiyringfeeinfo".equalsIgnoreCase(tag)) {
					rbi.setOpenDiyRingFeeInfo(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				} else if ("openringfeeinfo".equalsIgnoreCase(tag)) {
					rbi.setOpenRingFeeInfo(XmlResourceParserHelper.getTextValue(xmlParser, tag));
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Without a matching end tag the loop runs to the end of the document, which
				// leaves the caller's parser exhausted.
				if (tagName == null && "ringbussnessinfo".equalsIgnoreCase(tag)) {
					break;
				} else if (tagName != null && tagName.equalsIgnoreCase(tag)) {
					break;
				}
			}

			eventType = xmlParser.next();
		}

		return rbi;
	}

    /**
     * @return mOpenRingtoneType 的值
     */
    public String getOpenRingtoneType() {
        return mOpenRingtoneType;
    }
	
}
