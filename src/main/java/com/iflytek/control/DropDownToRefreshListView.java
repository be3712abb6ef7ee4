/*
 * List view whose header grows as the user drags down from the first row; letting go past the full
 * header height starts a refresh. init builds the header in code and collapses it. onTouchEvent
 * tracks the drag in mStartY and moves mState through pull and release. prepareForRefresh and
 * onRefreshComplete set the refreshing and done states and resize the header through
 * setHeaderHeight. Callers must call onRefreshComplete when their work ends, since pull tracking
 * stays off while refreshing.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List that refreshes when it is pulled down from its top: a header shows the state and the
 * time of the last update; releasing it far enough calls the listener.
 */
public class DropDownToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * mState goes DONE, PULL or RELEASE while dragging, REFRESHING after a release, then DONE.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout mHeader;
	private ProgressBar mProgress;
	private TextView mTipTv;
	private TextView mLastUpdatedTv;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private boolean mPullEnabled = true;
	/**
	 * Y where the drag began; -1 means no drag is being tracked.
	 */
	private float mStartY = -1;
	private OnRefreshListener mListener;

	public DropDownToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 56 dp in pixels, e.g. 112 at density 2; also the pull needed to reach release.
		mHeaderHeight = (int) (56 * density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.HORIZONTAL);
		mHeader.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context);
		mProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		mProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mTipTv = new TextView(context);
		mLastUpdatedTv = new TextView(context);
		mLastUpdatedTv.setVisibility(View.GONE);
		texts.addView(mTipTv);
		texts.addView(mLastUpdatedTv);
		mHeader.addView(mProgress);
		mHeader.addView(texts);
		// Null data and false make the header unselectable.
		addHeaderView(mHeader, null, false);
		setHeaderHeight(0);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	public void setPullEnabled(boolean enabled) {
		mPullEnabled = enabled;
	}

	public void setLastUpdated(String lastUpdated) {
		if (lastUpdated != null) {
			mLastUpdatedTv.setText(lastUpdated);
			mLastUpdatedTv.setVisibility(View.VISIBLE);
		} else {
			mLastUpdatedTv.setVisibility(View.GONE);
		}
	}

	/** Shows the refreshing state without calling the listener. */
	public void prepareForRefresh() {
		prepareForRefresh("正在刷新...");
	}

	public void prepareForRefresh(String tip) {
		mState = STATE_REFRESHING;
		mProgress.setVisibility(View.VISIBLE);
		mTipTv.setText(tip);
		setHeaderHeight(mHeaderHeight);
	}

	public void onRefreshComplete() {
		mState = STATE_DONE;
		mProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullEnabled && mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag counts only if it starts with the first row showing.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// Picks up a drag that reaches the top of the list while it is moving.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// Half the finger travel: 240 px of travel gives a 120 px pull, past 112 at
					// density 2, so the state becomes release.
					int pull = (int) ((ev.getY() - mStartY) / 2);
					if (pull > 0) {
						setHeaderHeight(pull);
						mState = pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
						mTipTv.setText(mState == STATE_RELEASE ? "松开可以刷新" : "下拉可以刷新");
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Release refreshes and calls the listener; a shorter pull just collapses the
				// header.
				if (mState == STATE_RELEASE) {
					prepareForRefresh();
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else if (mState == STATE_PULL) {
					onRefreshComplete();
				}
				break;
			}
		}
		// The event is always passed on, so the list still scrolls normally.
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		// Pull beyond full height becomes top padding, e.g. a 150 px pull with a 112 px header
		// gives 38 px of padding in a 150 px header.
		mHeader.setPadding(0, height > 0 ? Math.max(0, height - mHeaderHeight) : 0, 0, 0);
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		android.view.ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		if (lp != null) {
			// When collapsed, the height is 1 and the header is GONE; without layout params only
			// padding and visibility change.
			lp.height = height > 0 ? Math.max(height, mHeaderHeight) : 1;
			mHeader.setLayoutParams(lp);
		}
	}
}
