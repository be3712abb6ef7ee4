/*
 * Lets the user drag a floating window up and down by touch. While draggable, the layout consumes
 * every touch event, turns the finger's screen position into a window y measured below the status
 * bar, and passes it to the WindowManager. For this to work, its own layout params must be
 * WindowManager.LayoutParams, and it must hold at least one child, which is fetched lazily from
 * index 0. Pressing records the grab point, each move repositions the window, and lifting notifies
 * the drag listener if the finger moved and schedules a delayed save of the position through
 * PhoneShowAPI, which is read back on attach.
 */
package com.iflytek.kuyin.bizmvbase.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.phoneshow.PhoneType;
import com.iflytek.lib.utility.phoneshow.RomUtil;

@SuppressLint("ClickableViewAccessibility")
public class DraggableFrameLayout extends AbsoluteLayout {

    /**
     * Last finger position on screen, with the status bar height removed from y; updated on down
     * and on every move.
     */
    private float xInScreen;
    private float yInScreen;
    /**
     * Finger position at ACTION_DOWN; on ACTION_UP it is compared with the last position to tell a
     * drag from a tap.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Grab point inside the layout; subtracting it from the screen position keeps the window from
     * jumping so that its corner lands under the finger.
     */
    private float xInView;
    private float yInView;
    private boolean isDraggable = true;
    private View childView;
    private DraggableFrameLayout.OnDragListener mDragListener;
    /**
     * Last applied position, read by the delayed save in mHandler and restored from PhoneShowAPI
     * on attach.
     */
    private int currentX;
    private int currentY;

    /**
     * Fraction of the child's height that the child may be pushed past the top edge when the
     * screen limit is off; for a 200 px child that is 140 px.
     */
    private static final float LIMIT_MIN_Y_PERCENT = 0.7f;
    /**
     * Shared by all instances and filled on first use by getStatusBarHeight; -1 means not yet
     * measured.
     */
    private static int statusBarHeight = -1;

    public DraggableFrameLayout(Context context) {
        super(context);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(DraggableFrameLayout.OnDragListener dragListener) {
        mDragListener = dragListener;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setDraggable(boolean draggable) {
        isDraggable = draggable;
    }

    AbsoluteLayout.LayoutParams childLayoutParams;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret;
        // When not draggable, the event goes to the default handling instead.
        if (isDraggable) {
            if(childView==null) {
                childView = getChildAt(0);
                childLayoutParams = ((AbsoluteLayout.LayoutParams) childView.getLayoutParams());
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                    xInView = event.getX();
                    // Subtracting the child's offset folds it into the computed window y: with the
                    // window top at 0 and the child at -100, the first move yields y = -100, which
                    // clamps to 0 and stays in the top-edge branch.
                    yInView = event.getY() - childLayoutParams.y;
                    xDownInScreen = event.getRawX();
                    // Raw coordinates include the status bar, so every stored y is measured from
                    // the bottom of the status bar.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    break;
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    // 手指移动的时候更新小悬浮窗的位置
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_UP:
                    // 手指离开屏幕时，位置与按下时不同则视为拖动，通知监听者
                    if (xDownInScreen != xInScreen || yDownInScreen != yInScreen) {
                        if (mDragListener != null) {
                            mDragListener.onDragged(xInScreen, yInScreen);
                        }
                    }
                    // Clearing pending messages first means quick successive drags save only once,
                    // 300 ms after the last release.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 300);
                    break;
                default:
                    break;
            }
            // Returning true keeps the rest of the gesture's MOVE and UP events coming to this
            // view.
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    private boolean isDragScreenLimit = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setDragScreenLimit(boolean dragScreenLimit) {
        isDragScreenLimit = dragScreenLimit;
    }

    private int minY = -1, maxY = -1;

    /**
     * 更新PhoneShow小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition() {
        // maxY is measured once, on the first move, and never reset, so a later size change of
        // this view is not reflected.
        if (minY == -1) {
            minY = 0;
        }
        if (maxY == -1) {
            maxY = DeviceInformation.getDeviceHeight(getContext()) - getHeight() - getStatusBarHeight();
        }
        if(childView==null) {
            childView = getChildAt(0);
            childLayoutParams = ((AbsoluteLayout.LayoutParams) childView.getLayoutParams());
        }

        // Only y is written to the window; x is kept in currentX for the saved position.
        int x = (int) (xInScreen - xInView);
        int y = (int) (yInScreen - yInView);
        // With maxY at 1500, a computed y of -40 becomes 0 and 1620 becomes 1500.
        if (y <= 0) {
            y = 0;
        } else if (y >= maxY) {
            y = maxY;
        }

        if(mWindowManager==null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        params.y = y;
        // 更新悬浮窗位置
        mWindowManager.updateViewLayout(this, params);
        currentX = x;
        currentY = y;

        // At the top edge with the limit off, the child is shifted inside the layout by how far
        // the finger went past the edge, capped by LIMIT_MIN_Y_PERCENT: -300 on a 200 px child
        // becomes -140.
        if(y==minY) {
            if (!isDragScreenLimit) {
                //拖出到上边界，offsetY为负值
                int offsetY = (int) (yInScreen - yInView);
                int correctIncOffset = (int) (childView.getHeight() * LIMIT_MIN_Y_PERCENT);
                if (Math.abs(offsetY) > correctIncOffset) {
                    if (offsetY < 0) {
                        offsetY = -correctIncOffset;
                    } else {
                        offsetY = correctIncOffset;
                    }
                }
                // Child params are written only on even counts, so at most every second move
                // relayouts the child; the counter is shared with the middle-range branch.
                if (updateCounter % 2 == 0) {
                    childLayoutParams.y = offsetY;
                    childView.setLayoutParams(childLayoutParams);
                }
                updateCounter++;
            }
        } else if(y==maxY) {

        } else {
            // Between the edges, an offset left by a top-edge drag is reset to 0, again only on
            // even counts.
            if(updateCounter%2==0) {
                if (childLayoutParams.y != 0) {
                    childLayoutParams.y = 0;
                    childView.setLayoutParams(childLayoutParams);
                }
            }
            updateCounter++;
        }
    }

    int updateCounter = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int[] pos = PhoneShowAPI.getInstance().getShowPosition();
        currentX = pos[0];
        currentY = pos[1];
        if(mWindowManager==null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // On the one phone type RomUtil singles out, the saved y is not applied, but the window
        // layout is updated either way.
        if(RomUtil.getPhoneType() != PhoneType.PHONE_TYPE_GIONEE) {
            params.y = currentY;
        }
        mWindowManager.updateViewLayout(this, params);
    }

    /**
     * The single delayed message saves currentX and currentY whenever it fires.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneShowAPI.getInstance().saveShowPosition(currentX,currentY);
        }

    };

    WindowManager mWindowManager;

    private int getStatusBarHeight() {
        if(statusBarHeight==-1) {
            statusBarHeight = DisplayUtil.getStatusBarHeight(getContext());
        }
        return statusBarHeight;
    }

    /**
     * Called on ACTION_UP only when the finger ended away from where it went down, with that final
     * position.
     */
    public interface OnDragListener {
        /**
         * 小悬浮窗拖动更新位置
         *
         * @param x
         * @param y
         */
        void onDragged(float x, float y);
    }

}
