/*
 * Opens permission screens on devices whose ROM RomUtil identifies by Amigo version. Each method
 * tries a chain of explicit activities and returns true at the first one that starts. Every
 * attempt is guarded by AppUtil's availability and jump checks, and a Throwable from startActivity
 * is caught so the chain can continue. Contact permissions try a settings tab on Amigo 3 to 4,
 * then the security app on Amigo 4 and above, then the softmanager permission detail page or its
 * main page. Auto-start and whitelist follow the same version-then-generic order within
 * com.gionee.softmanager.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.AppUtil;
import com.iflytek.lib.utility.phoneshow.RomUtil;

public class GioNEEPermissionOpen implements IPermissionOpen {

	/** 权限管理 amigo 3~4 */
	private static boolean goto_alert_amigo3(Context con) {
		// On any ROM that isAmigoBetween3And4 rejects, this returns false at once, so the caller
		// moves on to its next option.
		if (RomUtil.isAmigoBetween3And4(con)) {
			Intent i = new Intent();
			i.setComponent(ComponentName
					.unflattenFromString("com.android.settings/.GnSettingsTabActivity"));
			if(AppUtil.isIntentAvailable(con,i)&&AppUtil.isActivityCanJump(con,i)){
				try {
					con.startActivity(i);
					return true;
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return false;
	}

	/** 权限管理 amigo 4 及以上 */
	private static boolean goto_alert_amigo4(Context con) {
		// Same shape as the Amigo 3 helper, except that a Throwable here is swallowed without
		// being printed.
		if (RomUtil.isAmigo4OrHigher(con)) {
			Intent i = new Intent();
			i.setComponent((ComponentName.unflattenFromString("com.gionee.security/.mainscreen.SecurityActivity")));
			if(AppUtil.isIntentAvailable(con,i)&&AppUtil.isActivityCanJump(con,i)){
				try {
					con.startActivity(i);
					return true;
				} catch (Throwable t) {
				}
			}
		}
		return false;
	}

	/** 权限管理 通用, 不可用时打开 softmanager 主页 */
	private static boolean goto_alert_default(Context con) {
		boolean success = false;
		Intent intent = new Intent();
		intent.setClassName("com.gionee.softmanager",
				"com.gionee.softmanager.PermissionDetailActivity");
		// The main page is tried only when the detail page fails the availability checks. If the
		// detail page passes them but startActivity throws, the method returns false without
		// trying the main page.
		if(AppUtil.isIntentAvailable(con,intent)&&AppUtil.isActivityCanJump(con,intent)){
			try {
				con.startActivity(intent);
				success = true;
			} catch (Throwable e) {
			}
		}else {
			// setClassName replaces the target on the same intent object.
			intent.setClassName("com.gionee.softmanager",
					"com.gionee.softmanager.MainActivity");
			if(AppUtil.isIntentAvailable(con,intent)&&AppUtil.isActivityCanJump(con,intent)){
				try{
					con.startActivity(intent);
					success = true;
				}catch (Throwable t){

				}
			}
		}
		return success;
	}

	@Override
	public boolean openContactPermissionActivity(Context context) {
		// The version-specific helpers go first. The generic softmanager path is reached only when
		// neither of them launches.
		if (goto_alert_amigo3(context)) {
			return true;
		}
		if (goto_alert_amigo4(context)) {
			return true;
		}
		if (goto_alert_default(context)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean openFloatWindowPermissionActivity(Context context) {
		if (RomUtil.isAmigo4OrHigher(context)) {
		}
		// The softmanager main page is attempted on every ROM version, and the result is true only
		// if it starts.
		Intent intent = new Intent();
		intent.setClassName("com.gionee.softmanager",
				"com.gionee.softmanager.MainActivity");
		if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
			try{
				context.startActivity(intent);
				return true;
			}catch (Throwable t){
				t.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean openAutoStartPermissionActivity(Context context) {
		// The same softmanager main activity is tried on Amigo 3 to 4 and on Amigo 4 and above.
		// When neither check applies or the launch fails, the dedicated auto-start manager is
		// tried next, then the main activity by class name.
		if (RomUtil.isAmigoBetween3And4(context)) {
			Intent intent = new Intent();
			intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.MainActivity"));
			if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
				try{
					context.startActivity(intent);
					return true;
				}catch (Throwable t){
					t.printStackTrace();
				}

			}
		}
		if (RomUtil.isAmigo4OrHigher(context)) {
			Intent intent = new Intent();
			intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.MainActivity"));
			if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
				try{
					context.startActivity(intent);
					return true;
				}catch (Throwable t){
				}

			}
		}
		Intent intent = new Intent();
		intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.softmanager.AutoStartMrgActivity"));
		if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
			try{
				context.startActivity(intent);
				return true;
			}catch (Throwable t){
			}

		}
		// Reuses the intent: setClassName swaps the auto-start manager target for the main
		// activity as a last try before reporting false.
		intent.setClassName("com.gionee.softmanager",
			"com.gionee.softmanager.MainActivity");
		if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
			try{
				context.startActivity(intent);
				return true;
			}catch (Throwable t){
				t.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean openWhiteNameListPermissionActivity(Context context) {
		// Tries the whitelist manager for either Amigo range, then the add-to-whitelist page, then
		// the softmanager main page. On a ROM matching neither range, the first two blocks are
		// skipped and WhiteListAddActivity is the first attempt.
		if (RomUtil.isAmigoBetween3And4(context)) {
			Intent intent = new Intent();
			intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListMrgActivity"));
			if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
				try{
					context.startActivity(intent);
					return true;
				}catch (Throwable t){
					t.printStackTrace();
				}
			}
		}
		if (RomUtil.isAmigo4OrHigher(context)) {
			Intent intent = new Intent();
			intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListMrgActivity"));
			if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
				try{
					context.startActivity(intent);
					return true;
				}catch (Throwable t){
				}
			}
		}
		Intent intent = new Intent();
		intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListAddActivity"));
		if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
			try{
				context.startActivity(intent);
				return true;
			}catch (Throwable t){
			}

		}
		// setComponent overwrites the previous target on the reused intent.
		intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.MainActivity"));
		if(AppUtil.isIntentAvailable(context,intent)&&AppUtil.isActivityCanJump(context,intent)){
			try{
				context.startActivity(intent);
				return true;
			}catch (Throwable t){
			}
		}
		return false;
	}

	@Override
	public boolean hasContactPermission() {
		return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(),
			Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS);
	}

	@Override
	public boolean hasFloatWindowPermission() {
		final Context appContext = PhoneShowAPI.getApplicationContext();
		return PhoneShowPermissionUtil.checkAlertWindowPermission(appContext);
	}

	@Override
	public boolean hasAutoStartPermission() {
		// Reported as granted without any check; hasWhiteNameList does the same.
		return true;
	}

	@Override
	public boolean hasWhiteNameList() {
		return true;
	}
}
