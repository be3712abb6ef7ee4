/*
 * Helpers for the overlay permission. checkOp reads an app-op mode and maps it to the
 * CheckPermissionResultType codes the window managers compare against. checkAlertWindowPermission
 * tests the API 23 overlay permission. commonRequestFloatWindowPermission opens the system page
 * where the user can grant that permission.
 */
package com.iflytek.kuyin.bizmvbase.services;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.iflytek.lib.utility.AppUtil;
import com.sina.weibo.sdk.utils.Reflection;

public class PhoneShowPermissionUtil {

	public class CheckPermissionResultType {

		public final static int RESULT_TYPE_UNKNOW = 0;
		public final static int RESULT_TYPE_ALLOW = 1;
		public final static int RESULT_TYPE_REFUSE = 2;
		public final static int RESULT_TYPE_ASK = 3;
	}

	public static boolean isCanUse() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static int checkOp(Context context, int op) {

		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.KITKAT) {
			AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			try {
				// checkOpNoThrow is called through a reflection helper with the op, the calling
				// uid and this package. Any failure, including a null result when unboxing, falls
				// through to unknown.
				int mode = (Integer) Reflection.invokeMethod(appOpsMgr,
						"checkOpNoThrow",
						new Class[]{int.class, int.class, String.class},
						new Object[]{op, Binder.getCallingUid(), context.getPackageName()});
				// Mapping: allowed gives 1, ignored gives 2, default or 4 gives 3, and any other
				// mode, such as MODE_ERRORED, gives 0.
				if (mode == AppOpsManager.MODE_ALLOWED) {
					return CheckPermissionResultType.RESULT_TYPE_ALLOW;
				} else if (mode == AppOpsManager.MODE_IGNORED) {
					return CheckPermissionResultType.RESULT_TYPE_REFUSE;
				} else if (mode == AppOpsManager.MODE_DEFAULT || mode == 4) { // 4: MODE_FOREGROUND
					return CheckPermissionResultType.RESULT_TYPE_ASK;
				}
			} catch (Exception e) {

			}
			return CheckPermissionResultType.RESULT_TYPE_UNKNOW;
		}
		return CheckPermissionResultType.RESULT_TYPE_UNKNOW;
	}

	public  static boolean checkAlertWindowPermission(Context context) {
		return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
	}
	public static boolean commonRequestFloatWindowPermission(Context activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.setData(Uri.parse("package:" + activity.getPackageName()));
			// NEW_TASK lets a non-activity context start the settings screen. true is returned
			// only when the intent passes both checks and has been started.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (AppUtil.isActivityCanJump(activity,intent)&&AppUtil.isIntentAvailable(activity,intent)) {
				activity.startActivity(intent);
				return true;
			}
		}
		return false;
	}
}
