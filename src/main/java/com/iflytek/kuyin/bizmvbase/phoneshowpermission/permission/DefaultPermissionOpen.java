/*
 * Opens permission screens using stock Android: the app's system details page for contacts, and a
 * shared helper for the overlay permission on API 23 and up. Auto-start and whitelist open nothing
 * and return false, while their status checks report true.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowPermissionUtil;
import com.iflytek.lib.permission.EasyPermissions;

public class DefaultPermissionOpen implements IPermissionOpen{
	
	private static final String SCHEME = "package";
	
	@Override
	public boolean openContactPermissionActivity(Context context) {
            // The details screen is addressed by a "package:" URI built from SCHEME and this app's
            // package name. No availability check is made, so an ActivityNotFoundException from
            // startActivity reaches the caller; otherwise the result is true.
            Intent localIntent = new Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent
                .setData(Uri.fromParts(SCHEME, context.getPackageName(), null));
            context.startActivity(localIntent);
		return true;
	}

	@Override
	public boolean openFloatWindowPermissionActivity(Context context) {
		 // Below API 23 (M), nothing is launched and false is returned. On 23 and up, true means
		 // the helper returned without throwing.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try{
					// The helper gets the application context from PhoneShowAPI, not the context
					// passed in.
					final Context appContext = PhoneShowAPI.getApplicationContext();
					PhoneShowPermissionUtil.commonRequestFloatWindowPermission(appContext);
					return true;
				}catch (Exception e){
					e.printStackTrace();
				}
		 }
		return false;
	}

	@Override
	public boolean openAutoStartPermissionActivity(Context context) {
		return false;
	}

	@Override
	public boolean openWhiteNameListPermissionActivity(Context context) {
		return false;
	}


	@Override
	public boolean hasContactPermission() {
		return EasyPermissions.hasPermissions(PhoneShowAPI.getApplicationContext(),
			Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS);
	}

	@Override
	public boolean hasFloatWindowPermission() {
		Context applicationContext = PhoneShowAPI.getApplicationContext();
		return PhoneShowPermissionUtil.checkAlertWindowPermission(applicationContext);
	}

	@Override
	public boolean hasAutoStartPermission() {
		return true;
	}

	@Override
	public boolean hasWhiteNameList() {
		return true;
	}
}
