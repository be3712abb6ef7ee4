package com.iflytek.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 监听自动加载状态
 */
public class AutoLoadListener implements AbsListView.OnScrollListener, View.OnTouchListener {

	/**
	 * Tracks when a list has been scrolled to its last item and reports it through
	 * AutoLoadCallback: execute(true) on first arrival, execute(false) when a later check finds
	 * the list still at the same bottom position.
	 */
	private String tag = this.getClass().getName();

	private int mLastVisiblePosition; // 当前最后一个可见的Item的position
	private int mLastVisiblePositionY = 0; // 当前最后一个可见的Item的position 的y坐标
	private int mState = -1; // 标记当前的状态
	private int mFirstPositionY = -1; // 第一个Item的y坐标
	private AutoLoadCallback mCallback; // 触发请求回调
	private AbsListView mAbsListView;
	private boolean mCheck = false;
	/**
	 * Runs 200 ms after a fling starts. handleFlingStateToEnded re-posts itself while the fling
	 * goes on and the end has not been reached.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleFlingStateToEnded();
		}

	};

	/**
	 * 
	 * @param callback
	 *            触发请求执行需要
	 */
	public AutoLoadListener(AutoLoadCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.e(tag, "开始滚动");
		mAbsListView = view;
		// Set on every scroll so ACTION_DOWN reaches onTouch and arms mCheck.
		mAbsListView.setOnTouchListener(this);
		int[] loc = new int[2];
		int pos = mAbsListView.getFirstVisiblePosition();

		// Keeps the largest on-screen y seen for the first child. Starting at -1 means the first
		// reading always wins. Later checks treat the first child at or below this y as not
		// scrolled up.
		if (pos == 0) {
			View v = mAbsListView.getChildAt(0);   //记录第一个视图的最大y坐标
			if (v != null) {
				v.getLocationOnScreen(loc);     //获取第一个视图的位置
				if (loc[1] > mFirstPositionY) {
					mFirstPositionY = loc[1];
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mState = scrollState;
		Log.e(tag, "" + mState);
		if (scrollState == SCROLL_STATE_IDLE) {   //滑动停止
			// The stop is handled right here, so any pending fling check is dropped.
			mHandler.removeCallbacksAndMessages(null);
			handleScrollEnded(view);
		} else if (scrollState == SCROLL_STATE_FLING) {
			mHandler.removeCallbacksAndMessages(null);
			// Only one fling check may be pending at a time.
			mHandler.sendEmptyMessageDelayed(0, 200);
		}

	}

	/**
	 * 处理滚动停止时
	 * 
	 * @param view
	 */

	private void handleScrollEnded(AbsListView view) {
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			int index = 1;
			// getChildAt takes an index among attached children, not an adapter position, so step
			// back until a child exists. Returns if none is found.
			View v = view.getChildAt(view.getCount() - index);  //获取最后一个视图的信息    y坐标
			while (v == null) {
				index++;
				if (index > view.getCount()) {
					return;
				}
				v = view.getChildAt(view.getCount() - index);
			}
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int y = location[1];      //最后一个视图的y坐标
			// A changed last position and y means first arrival: report true and remember both
			// values, so the next stop at the same spot reports false.
			if ((view.getLastVisiblePosition() != mLastVisiblePosition) && (mLastVisiblePositionY != y)) {
				mCallback.execute(true);
				mLastVisiblePosition = view.getLastVisiblePosition();
				mLastVisiblePositionY = y;
				return;
			} else if (view.getLastVisiblePosition() == mLastVisiblePosition && mLastVisiblePositionY == y) {  //滑动到底部
				mCallback.execute(false);
			}
		}
		// Resetting makes the next arrival count as a first arrival again.
		mLastVisiblePosition = 0;
		mLastVisiblePositionY = 0;
	}

	private void handleFlingStateToEnded() {
		mHandler.removeCallbacksAndMessages(null);
		if (mAbsListView.getLastVisiblePosition() == mAbsListView.getCount() - 1) {
			int index = 1;
			View v = mAbsListView.getChildAt(mAbsListView.getCount() - index);
			while (v == null) {
				index++;
				if (index > mAbsListView.getCount()) {
					return;
				}
				v = mAbsListView.getChildAt(mAbsListView.getCount() - index);
			}
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int y = location[1];
			if ((mAbsListView.getLastVisiblePosition() != mLastVisiblePosition) && (mLastVisiblePositionY != y)) {
				int pos = mAbsListView.getFirstVisiblePosition();
				if (pos == 0) {
					int[] loc = new int[2];
					View firsteView = mAbsListView.getChildAt(0);
					firsteView.getLocationOnScreen(loc);
					// Report only if the first child has moved above its largest recorded y.
					if (loc[1] < mFirstPositionY) {
						notifyExecute(true);
						mLastVisiblePosition = mAbsListView.getLastVisiblePosition();
						mLastVisiblePositionY = y;
					}
				} else {
					notifyExecute(true);
					mLastVisiblePosition = mAbsListView.getLastVisiblePosition();
					mLastVisiblePositionY = y;
				}
			} else if (mAbsListView.getLastVisiblePosition() == mLastVisiblePosition && mLastVisiblePositionY == y) {
				int pos = mAbsListView.getFirstVisiblePosition();
				if (pos == 0) {
					int[] loc = new int[2];
					View firsteView = mAbsListView.getChildAt(0);
					firsteView.getLocationOnScreen(loc);

					// 解决：当界面上第一条都没展示满整个列表视图高度时，直接不执行请求更多
					if (loc[1] < mFirstPositionY) {
						notifyExecute(false);
					}
				} else {
					notifyExecute(false);
				}

			}
		} else if (mState == SCROLL_STATE_FLING) {  
			int pos = mAbsListView.getFirstVisiblePosition();
			if (pos == 0) {
				int[] loc = new int[2];
				View firsteView = mAbsListView.getChildAt(0);
				firsteView.getLocationOnScreen(loc);
				if (loc[1] >= mFirstPositionY) {
					return;
				}
			}
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	private void notifyExecute(boolean isFirst) {
		// Fires at most once per touch-down. Clearing the saved position makes the next bottom
		// arrival count as first.
		if (mCheck) {
			mCheck = false;
			Log.e(tag, "判断结果，要执行请求更多");
			mLastVisiblePosition = 0;
			mLastVisiblePositionY = 0;
			mCallback.execute(isFirst);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == mAbsListView) {

			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mCheck = true;
				break;
			}
		}
		// Returning false leaves the touch to the list itself.
		return false;
	}

	/**
	 * 触发请求回调的接口
	 * 
	 */
	public interface AutoLoadCallback {

		/**
		 * 当滑动到底部时的回调，外界可判断是否要执行请求更多的操作
		 * 
		 * @param isFirst
		 *            标志流程是否初次判断滑动到底部，
		 *            true--初次判断，接着要停顿一段时间再次检查；false--再次检查，通过判断，接着要执行"请求更多"
		 * 
		 */
		void execute(boolean isFirst);
	}

}
