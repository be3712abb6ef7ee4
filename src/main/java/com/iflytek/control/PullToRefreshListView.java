/*
 * Adds only constructors to DropDownToRefreshListView; its own OnRefreshListener is a separate
 * type, so setOnRefreshListener takes the parent's interface.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list; the pulling is DropDownToRefreshListView's.
 */
public class PullToRefreshListView extends DropDownToRefreshListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
