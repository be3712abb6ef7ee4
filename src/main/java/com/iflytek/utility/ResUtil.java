package com.iflytek.utility;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源文件辅助类
 */
public class ResUtil {
	/**
	 * 获取指定类型的資源ID
	 * @param c 上下文环境
	 * @param type 类型
	 * @param name 文件名
	 * @return 資源ID，0表示未找到
	 */
	public static int getResIdByFileName(Context c, String type, String name) {
		int id = 0;
		if (name == null) {
			return id;
		}
		Resources resources = c.getResources();
		if (resources != null) {
			id = resources.getIdentifier(name, type, c.getPackageName());
		}

		return id;
	}

	/**
	 * 获取指定drawable文件的ID
	 * @param c 上下文环境
	 * @param name 文件名
	 * @return 資源ID，0表示未找到
	 */
	public static int getDrawableIdByFileName(Context c, String name) {
		return getResIdByFileName(c, "drawable", name);
	}
}
