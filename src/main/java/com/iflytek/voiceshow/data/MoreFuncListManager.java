/*
 * Stores the checked state of Check-type function items in shared preferences, keyed by item id,
 * and restores it onto a list of items. Items of other types are skipped both ways.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class MoreFuncListManager {
	private static final String MOREFUNCLISTITEM_FILE = "morefunclistitem_file";
	public static void saveCheckState(Context context,List<MoreFuncListItem> moreFuncList){
		SharedPreferences shpf = context.getSharedPreferences(MOREFUNCLISTITEM_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shpf.edit();
		for(MoreFuncListItem moreFuncListItem:moreFuncList){
			
			if(moreFuncListItem.getType()==MoreFuncListItem.MoreFuncType.Check){
				editor.putBoolean(moreFuncListItem.getId(), moreFuncListItem.isCheck());
				// Each Check item is committed as soon as it is written.
				editor.commit();
			}
		}
	}

	public static void loadCheckState(Context context,List<MoreFuncListItem> moreFunList){
		SharedPreferences shpf = context.getSharedPreferences(MOREFUNCLISTITEM_FILE, Context.MODE_PRIVATE);
		for(MoreFuncListItem moreFuncListItem:moreFunList){
			if(moreFuncListItem.getType()==MoreFuncListItem.MoreFuncType.Check){
				// Items with no saved state default to checked, as in the item constructor.
				moreFuncListItem.setCheck(shpf.getBoolean(moreFuncListItem.getId(), true));
			}
		}
	}
	
	public static boolean readPushInfoControlState(Context context){
		SharedPreferences shpf = context.getSharedPreferences(MOREFUNCLISTITEM_FILE, Context.MODE_PRIVATE);
		// Reads a flag under a fixed key in the same file, true if never written; this class never
		// writes it.
		return shpf.getBoolean("push_message_control", true);
	}
	
}
