/*
 * Sets call and message tones per SIM card on top of the standard ringtone manager, by reaching
 * the platform's Telephony$SIMInfo class through reflection. setRingByType and isRingApplyed
 * choose the call or message path by comparing the type with the first entry of getRingtoneType()
 * or getNotificationType(). Setting writes the URI to every inserted SIM, while checking reads
 * back only the first SIM's stored tone; reflection errors are logged and swallowed.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/***
 * 百度易 通过反射设置SIM卡铃声
 */
public class RingtoneManagerForBaiduYi extends RingtoneManagerStanderd {

	/**
	 * Codes handed to the reflective helpers to pick the call-tone or message-tone setter and
	 * field.
	 */
	private static final int TYPE_CALLRINGTONE = 1;
	private static final int TYPE_SMSRINGTONE = 2;

	@Override
	protected void setRingByType(Context context, String[] typelist, Uri url) {
		// The standard setting runs first and unconditionally, so a later reflection failure
		// leaves it in place.
		super.setRingByType(context, typelist, url);
		String callType = getRingtoneType()[0];
		String smsType = getNotificationType()[0];
		// Only the first entry of typelist decides the per-SIM path; if it matches neither type,
		// no SIM is written.
		if (callType.equals(typelist[0])) {// 设置全局电话铃声
			setRingByReflect(context, url, TYPE_CALLRINGTONE);
		} else if (smsType.equals(typelist[0])) {// 设置全局短信铃声

			setRingByReflect(context, url, TYPE_SMSRINGTONE);
		}
	}

	@Override
	protected boolean isRingApplyed(Context context, String type,
			String path, String name) {
		// Call and message types are answered from the first SIM's stored tone; any other type
		// falls back to the standard check.
		if (getRingtoneType()[0].equals(type))
			return isRingApplyedByReflect(context, path, TYPE_CALLRINGTONE);
		else if (getNotificationType()[0].equals(type))
			return isRingApplyedByReflect(context, path, TYPE_SMSRINGTONE);
		return super.isRingApplyed(context, type, path, name);
	}

	/*****百度易 系统设置来电铃声**********/
	private void setRingByReflect(Context mContext, Uri uri, int ringType) {
		try {
			// Where this class is absent the lookup throws, and the catch below turns that into a
			// log line with no change.
			Class<?> cobj = Class.forName("android.provider.Telephony$SIMInfo");
			// 获取在用SIM卡列表的方法 getInsertedSIMList
			Method setRingMethod_getInsertedSIMList = cobj.getMethod(
					"getInsertedSIMList",
					new Class<?>[] { android.content.Context.class });
			// 获得设置是来电铃声方法
			Method m = cobj.getMethod(
					"setCallRingTone",
					new Class<?>[] { android.content.Context.class,
							java.lang.String.class, long.class });
			// 获得设置短信铃声方法
			Method setSMSRingTone = cobj.getMethod(
					"setSMSRingTone",
					new Class<?>[] { android.content.Context.class,
							java.lang.String.class, long.class });
			// 执行获得在用的SIM卡
			Object setRingObject_getInsertedSIMList = setRingMethod_getInsertedSIMList
					.invoke(null, mContext);
			List<?> simInfoListList = (List<?>) setRingObject_getInsertedSIMList;
			// Each inserted SIM gets the same URI string, keyed by its own mSimId, and the setters
			// are invoked on that SIMInfo instance.
			for (Object simInfoList : simInfoListList) {
				Field f = cobj.getField("mSimId");
				// The value is boxed here, and reflection unboxes it back to the setter's long
				// parameter.
				Long temp = f.getLong(simInfoList);
				switch (ringType) {
				case TYPE_CALLRINGTONE:
					// 设置来电铃声
					m.invoke(simInfoList,
							new Object[] { mContext, uri.toString(), temp });
					break;
				case TYPE_SMSRINGTONE:
					// 设置短信铃声
					setSMSRingTone.invoke(simInfoList,
							new Object[] { mContext, uri.toString(), temp });
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			IFlytekLog.e("RingtoneManagerForBaiduYi", e.getLocalizedMessage());
		}
	}

	private boolean isRingApplyedByReflect(Context mContext, String realRingId,
			int ringType) {
		try {
			// getRingUri maps the path to a URI; if none comes back, false is returned before any
			// reflection.
			Uri mUri = getRingUri(mContext, realRingId);
			if (mUri == null)
				return false;
			// SIM卡信息
			Class<?> cobj = Class.forName("android.provider.Telephony$SIMInfo");
			// 获取在用SIM卡列表的方法
			Method setRingMethod_getInsertedSIMList = cobj.getMethod(
					"getInsertedSIMList",
					new Class<?>[] { android.content.Context.class });
			Object uriSrc = mUri.toString();
			Object uriDest = "";
			Object setRingObject_getInsertedSIMList = setRingMethod_getInsertedSIMList
					.invoke(null, mContext);
			List<?> simInfoListList = (List<?>) setRingObject_getInsertedSIMList;
			// Only the first SIM is checked; with no SIM inserted, or a null stored tone, uriDest
			// keeps its initial value.
			if (simInfoListList.size() > 0) {
				Object simInfoList = simInfoListList.get(0);
				Field f = null;
				Object ringTone = null;
				switch (ringType) {
				case TYPE_CALLRINGTONE:
					f = cobj.getField("mCallRingTone");
					ringTone = f.get(simInfoList);
					if (ringTone != null) {
						uriDest = ringTone.toString();
					}
					break;
				case TYPE_SMSRINGTONE:
					f = cobj.getField("mSmsRingTone");
					ringTone = f.get(simInfoList);
					if (ringTone != null) {
						uriDest = ringTone.toString();
					}
					break;
				}
			}
			// Applied means the stored tone's string form equals the URI string exactly.
			return uriSrc.equals(uriDest);
		} catch (Exception e) {
			IFlytekLog.e("RingtoneManagerForBaiduYi", e.getLocalizedMessage());
		}
		return false;
	}
}
