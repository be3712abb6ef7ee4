/*
 * Weibo authorize invoker that adds nothing beyond the base class.
 */
package com.iflytek.lib.share;

import android.content.Context;

public class AuthorizeSinaWBInvoker extends AuthorizeBaseInvoker {
	
	public AuthorizeSinaWBInvoker(Context context) {
		super(context);
	}

}
