package com.iflytek.voiceshow.helper;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;

public class AnchorItemPermHelper {

	/**
	 * 检测该铃音库是否需要权限
	 * @param item  --，铃音 item
	 * @return true 需要， false 不需要
	 */
	public static final boolean needCaller(QueryAnchorListResult.AnchorItem item){
		return false;
	}
	
	/**
	 * 检测该铃音是否可用
	 * @param item 铃音 item
	 * @return true 可用 false 不可用
	 */
	public static final boolean checkPermission(QueryAnchorListResult.AnchorItem item){
		return item != null;
	}
	
	/**
	 * 是否要注册 ringtone 铃播
	 * @param item
	 */
	public static final boolean needRegisterRingtoneBli(QueryAnchorListResult.AnchorItem item){
		return false;
	}
	
	/**
	 * 是否也要注册 diyring 铃播
	 * @param item
	**/
	public static final boolean needRegisterDiyRingBli(QueryAnchorListResult.AnchorItem item){
		return false;
	}
}
