package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 重写HorizontalScrollView
 * 
 * @internal
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
	private OnScrollConditionListner mListener;

	private int newCheck = 100;

	private int intitPosition;

	// 获取子类View的总宽度
	private int childWidth = 0;

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollConditionListner(OnScrollConditionListner listner) {
		mListener = listner;
	}

	public interface OnScrollConditionListner {
		// 停止滑动
		void onScrollStoped();

		// 滑至左边界
		void onScrollToLeftEdge();

		// 滑至中间区域
		void onScrollToMiddle();

		// 滑至右边界
		void onScrollToRightEdge();

	}

	/**
	 * Samples scrollX every newCheck ms (100). Two equal samples mean scrolling has stopped:
	 * report the stop, then which edge or the middle.
	 */
	private Runnable scrollerTask = new Runnable() {
		public void run() {
			int newPosition = getScrollX();
			if (intitPosition - newPosition == 0) {
				if (mListener != null) {
					mListener.onScrollStoped();
					// 校对，在展示之前判断是否滑动至左/右边界
					Rect outRect = new Rect();
					getDrawingRect(outRect);
					if (getScrollX() == 0) {
						mListener.onScrollToLeftEdge();
					} else if ((childWidth + getPaddingLeft() + getPaddingRight()) == outRect.right) {
						mListener.onScrollToRightEdge();
					} else {
						mListener.onScrollToMiddle();
					}
				}
			} else {
				intitPosition = getScrollX();
				postDelayed(scrollerTask, newCheck);
			}
		}
	};

	/**
	 * Call after each gesture. Every call posts another polling task.
	 */
	public void startScrollerTask() {
		intitPosition = getScrollX();
		postDelayed(scrollerTask, newCheck);

		checkTotalWidth();
	}
	
	private void checkTotalWidth() {
		// Summed only while still zero, so width changes after the first non-zero sum are ignored.
		if (childWidth <= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
			}
		}
	}

}
