/*
 * Told of a finished social sign-in; the platform is PLAT_QQ (1) or PLAT_SINA_WEIBO (2).
 */
package com.iflytek.lib.share.login;

import com.iflytek.lib.share.ShareAccountInfo;

public interface OnSocialPlatLoginListener {
	int PLAT_QQ = 1;
	int PLAT_SINA_WEIBO = 2;

	void onSocialPlatLoginSuccess(ShareAccountInfo loginInfo, int socialLoginPlat);
}
