package com.iflytek.voiceshow.data;

import com.iflytek.control.dialog.ListSelectedDialog;

/**
 * One entry of a script's context menu: the id tells the screen what to do.
 */
public class ScriptActSelectedItem extends ListSelectedDialog.BaseSelectedItem {

	private int mId;
	private String mTitle;

	public ScriptActSelectedItem(int id, String title) {
		mId = id;
		mTitle = title;
	}

	public int getId() {
		return mId;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}
}
