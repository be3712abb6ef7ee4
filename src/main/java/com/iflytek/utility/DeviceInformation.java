/*
 * Reads the default display of the context's window manager to report its pixel width, pixel
 * height and density factor.
 */
package com.iflytek.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 设备硬件信息
 */
public class DeviceInformation {
	
	/**
	 * 获取设备的屏幕宽度
	 * @param context 上下文环境
	 * @return 配置屏宽
	 */
	public static int getDeviceWidth(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The width and height follow the display's current orientation, so they swap when the
		// device rotates.
		return display.getWidth();
	}
	
	/**
	 * 获取设备的屏幕高度
	 * @param context 上下文环境
	 * @return 配置屏高
	 */
	public static int getDeviceHeight(Context context){
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getHeight();
	}
	
	/**
	 * 获取缩放系数
	 * @param context 上下文环境
	 * @return 配置缩放系数
	 */
	public static float getFontScale(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		// Whatever the method name says, this returns display density, for example 1.5 on a 240
		// dpi screen (240/160), not a user font setting.
		return dm.density;
	}
		
}
