/*
 * Opens the registration screen that matches a business type. Type 1 goes to ringtone registration
 * with request code 0, and any other type goes to DIY ring registration with request code 2. The
 * int result is 0 when a screen was started and -1 when only a toast was shown.
 */
package com.iflytek.voiceshow.bussness;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.RegisterDiyRingActivity;
import com.iflytek.voiceshow.RegisterRingActivity;

public class RegisterBussnessJumpHelper {
	
	public static int gotoRegisterActivity(Activity ctx, int bussnessType) {
		int ret = -1;
		if (bussnessType == 1) {
			ret = gotoRegisterRingtoneActivity(ctx);
		} else {
			ret = gotoRegisterDiyActivity(ctx, bussnessType);
		}
		return ret;
	}
	
	public static int gotoRegisterDiyActivity(Activity ctx, int regType) {
		int ret = 0;
		ConfigInfo cfg = App.getInstance().getConfig();
		// Type 3 is sent to the DIY screen as type 2 when the config requires opening on the
		// official website; other types pass through unchanged. The config must be non-null here.
		if (regType == 3 && cfg.isNeedOpenOnOfficeWebsite()) {
			Intent intent = new Intent(ctx, RegisterDiyRingActivity.class);
			intent.putExtra("tag_ring_reg_type", 2);
			ctx.startActivityForResult(intent, 2);
		} else {
			Intent intent = new Intent(ctx, RegisterDiyRingActivity.class);
			intent.putExtra("tag_ring_reg_type", regType);
			ctx.startActivityForResult(intent, 2);
		}
		return ret;
	}
	
	public static int gotoRegisterRingtoneActivity(Activity ctx) {
		int ret = 0;
		ConfigInfo cfg = App.getInstance().getConfig();
		// When the website route is required, the config's description is toasted and -1 is
		// returned without starting any activity.
		if (cfg.isNeedOpenOnOfficeWebsite()) {
			Toast.makeText(ctx, cfg.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
			ret = -1;
		} else {
			Intent intent = new Intent(ctx, RegisterRingActivity.class);
			ctx.startActivityForResult(intent, 0);
		}
		return ret;
	}
	
}
