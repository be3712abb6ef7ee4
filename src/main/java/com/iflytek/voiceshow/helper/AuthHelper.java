/*
 * Builds authentication query strings for web pages and decodes returned ones. Each request puts
 * userno, curtime, optype, portal, keeplogin and id into plain text and DES-encrypts it with a key
 * that ProductClientKey derives from a fresh time value. The result is Base64-encoded with '+'
 * swapped for '-' and appended as check, together with that same curtime. getDecodedString
 * reverses these steps from check and curtime, and getParams pulls single values out of the
 * decoded text.
 */
package com.iflytek.voiceshow.helper;

import android.content.Context;

import com.iflytek.bli.Base64;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.R;

public class AuthHelper {
	
	/**
	 * 获取网页认证地址
	 * @param url     --原始地址
	 * @param context --上下文
	 * @param autoLogin --是否自动登陆
	 * @return 网页认证的地址
	**/
	public final static String getAuthUrl(String url,Context context,boolean autoLogin){
		// A config that reports a logged-in user gets the s operation with its caller; otherwise
		// the q operation is sent with an empty user number.
		ConfigInfo config = App.getInstance().getConfig();
		
		String fixStr = "&";
		// Example: "page" becomes "page?check=…&curtime=…", while "page?a=1" becomes
		// "page?a=1&check=…&curtime=…".
		if(url.indexOf('?') < 0){
			fixStr = "?";
		}
		
		url += fixStr;
		if(config != null && config.isLogin()){
			//已经登陆了
			url += getLoginSuccDes(config.getCaller(), context, autoLogin);
		}else{
			url += getReqLoginDes(context, null, autoLogin);
		}
		
		return url;
	}
	
	/**
	 * 获取网页认证地址
	 * @param url     --原始地址
	 * @param context --上下文
	 * @param caller  --有登陆了用户,则需要传入caller.没有则填写null
	 * @param isLogin --有没有登录 如果是true,则需要传入caller
	 * @return 网页认证的地址
	**/
	public final static String getAuthReqUrl(String url,Context context, String caller,boolean autoLogin,boolean isLogin){
		String fixStr = "&";
		if(url.indexOf('?') < 0){
			fixStr = "?";
		}
		url += fixStr;
		
		// When isLogin is false, the caller is replaced by an empty string, so the q request
		// carries no user number even if one was passed.
		url += getReqLoginDes(context, isLogin == false ? "" : caller, autoLogin);
		
		return url;
	}
	
	/**
	 * 进入登陆成功后的,拼接串
	**/
	private final static String getLoginSuccDes(String caller, Context context,boolean autoLogin){
		String string = null;
		
		String keepLogin = autoLogin ? "1" : "0";
		//生成 time
		String time =  ProductClientKey.generateTime();
		
		//进行网页认证的拼接 
		string = "userno=" + caller + "&curtime=" + time + "&optype=s&portal=c&keeplogin=" + keepLogin +"&id=" + context.getString(R.string.downfrom);
		
		IFlytekLog.e("check", "已经登录后的拼串：" + string);
		
		// The key comes from the same time placed in the plain text and in the curtime parameter,
		// which lets the receiver rebuild it from curtime; a second generated time would break
		// decoding.
		byte[] productClientKey = ProductClientKey.productClientKey(
				context, time);
		
		byte[] des =  DESEncrypter.desEncrypt(string.getBytes(), productClientKey);
		
		// Swapping '+' for '-' keeps the Base64 text from being read as a space in a URL query;
		// getDecodedString swaps it back.
		string = Base64.encode(des).replaceAll("[+]", "-");
		
		string = "check=" + string + "&curtime=" + time;
		
		return string;
	}
	
	/**
	 * 获取logincheck 的拼接串
	 * 
	 * @param caller 
	 * @return String cneDES 拼接成logincheck部分的字符串
	**/
	private final static String getReqLoginDes(Context context, String caller,boolean autoLogin){
		String string = null;
		// A null caller becomes an empty string, so userno= is sent with no value rather than the
		// text null.
		if(null == caller){
			caller = "";
		}
		
		String keepLogin = autoLogin ? "1" : "0";
		
		//生成 time
		String time =  ProductClientKey.generateTime();
		
		//进行网页认证的拼接 
		string = "userno=" + caller + "&curtime=" + time + "&optype=q&portal=c&keeplogin=" + keepLogin+"&id=" + context.getString(R.string.downfrom);
		
		IFlytekLog.e("check", "logincheck拼串：" + string);
		
		
		
		byte[] productClientKey = ProductClientKey.productClientKey(
				context, time);
		
		byte[] des =  DESEncrypter.desEncrypt(string.getBytes(), productClientKey);
		
		string = Base64.encode(des).replaceAll("[+]", "-");
	
		string = "check=" + string + "&curtime=" + time;
		
		return string;
	}
	
	/**
	 * 进行解密
	 * @param check  --加密的串
	 * @param curtime --时间
	 */
	public final static String getDecodedString(Context conetxt,String check, String curtime){
		
        byte[] productClientKey = ProductClientKey.productClientKey(conetxt, curtime);
		
		// Undoes the '+' to '-' swap made when encoding, before Base64 decoding; curtime must be
		// the value sent with check, since it seeds the DES key.
		check = check.replaceAll("[-]", "+");
                
		byte[] data = check.getBytes();
		byte[] decoded = Base64.decode(data);
		decoded = DESEncrypter.desDecrypt(decoded, productClientKey);
		String result = new String(decoded);
		
		IFlytekLog.e("check", "解密串：" + result);
        
		return result;
	}
	
	
	/**
	 * 从源字符串里面获取需要的参数
	 * @param param  --源串
	 * @param name   --参数名
	*/
	public final static String getParams(String param, String name) {
		// 返回值
		String value = null;

		int index;

		// 名称对应的值
		// 是否存在等于号
		if (!name.endsWith("=")) {
			// The '=' is appended so the search looks for the parameter assignment, and the value
			// starts right after it.
			name += '=';
		}

		// Matching ignores case. Example: getParams("userno=13&Curtime=99&optype=q", "curtime")
		// finds "curtime=" and returns "99", cutting at the next '&'. A last parameter runs to the
		// end of the string, and a missing name returns null.
		index = param.toLowerCase().indexOf(name.toLowerCase());
		if (index >= 0) {
			value = param.substring(index + name.length());
			index = value.indexOf('&');
			// 也可能到尾部了，注意检测
			if (index >= 0) {
				// 去掉末尾的'&'
				value = value.substring(0, index);
			}
		}
		return value;
	}


}
