/*
 * Shows a full-screen, transparent guide dialog that teaches one swipe gesture, either left/right
 * or up/down, chosen by the type passed in. Touches on the root view go to a GestureDetector whose
 * callbacks are this class. A tap only dismisses. A fling longer than 150 pixels in the taught
 * direction dismisses and then asks the MvDetailFragment to move. Every dismissal also clears one
 * of the "need show" preference flags.
 */
package com.iflytek.kuyin.bizmvbase.guidetips;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseDialog;

/**
 * 展示用户引导浏览列表的Dialog
 */
public class MvBrowseTipsDlg extends BaseDialog implements GestureDetector.OnGestureListener {
    public static final String BROWSE_TIPS_TYPE = "browse_tips_type";
    public static final int BROWSE_TIPS_LEFT_RIGHT = 1;
    public static final int BROWSE_TIPS_UP_DOWN = 2;
    /**
     * Preference keys that dismiss reads with a default of true, so an absent key counts as still
     * needing the tip.
     */
    public static final String NEED_SHOW_TIPS_LEFT_RIGHT = "need_show_tips_left_right";
    public static final String NEED_SHOW_TIPS_UP_DOWN = "need_show_tips_up_down";

    private Context mContext;

    private MvDetailFragment mFragment;

    private View mView;
    private TextView mTipView;

    private SimpleDraweeView mTipSdvLr;
    private SimpleDraweeView mTipSdvUd;

    private int mDlgType;

    private GestureDetector mGestureDetector;

    /**
     * type is meant to be BROWSE_TIPS_LEFT_RIGHT or BROWSE_TIPS_UP_DOWN; any other value leaves
     * the inflated layout untouched, and only a tap closes the dialog.
     */
    public MvBrowseTipsDlg(Context context, int theme, int type, MvDetailFragment fragment) {
        super(context, theme);
        mContext = context;
        mDlgType = type;
        mFragment = fragment;

        Window window = getWindow();
        // The no-title feature is requested here, before onCreate calls setContentView, because
        // Android rejects window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_browse_tips_dlg);

        mTipSdvLr = (SimpleDraweeView) findViewById(R.id.tips_sdv_lr);
        mTipSdvUd = (SimpleDraweeView) findViewById(R.id.tips_sdv_ud);

        mView = findViewById(R.id.tips_dlg_view);

        mTipView = (TextView) findViewById(R.id.tips);

        // onTouch returns whatever the detector returns, so whether the view keeps receiving a
        // touch stream depends on onDown below.
        mGestureDetector = new GestureDetector(mView.getContext(), this);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        if (mDlgType == BROWSE_TIPS_LEFT_RIGHT) {
            mTipView.setText("左右滑动浏览其他作品");
            mTipSdvLr.setVisibility(View.VISIBLE);
            FrescoHelper.loadGifResImage(mTipSdvLr, R.mipmap.biz_mv_tips_left_right);
        } else if (mDlgType == BROWSE_TIPS_UP_DOWN) {
            mTipView.setText("下滑返回上一级");
            // The up/down case hides the left/right image before showing its own.
            mTipSdvLr.setVisibility(View.GONE);
            mTipSdvUd.setVisibility(View.VISIBLE);
            FrescoHelper.loadGifResImage(mTipSdvUd, R.mipmap.biz_mv_tips_up_down);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the left/right flag while it is still true; the up/down flag is cleared only once
        // the left/right one is already false. The stored flags decide this, not mDlgType.
        SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(mContext);
        if (preferencesUtils.getBoolean(NEED_SHOW_TIPS_LEFT_RIGHT, true)) {
            preferencesUtils.put(NEED_SHOW_TIPS_LEFT_RIGHT, false, true);
        } else if (preferencesUtils.getBoolean(NEED_SHOW_TIPS_UP_DOWN, true)) {
            preferencesUtils.put(NEED_SHOW_TIPS_UP_DOWN, false, true);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        dismiss();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the start and end positions are compared, not the velocity. A fling from x=100 to
        // x=300 passes 250<300 and calls goLeftOrRight(1). A fling from x=400 to x=200 passes
        // 250>200 and calls goLeftOrRight(2). A fling from 100 to 200 does nothing.
        if (mDlgType == BROWSE_TIPS_LEFT_RIGHT) {
            if (e1.getX() + 150.0F < e2.getX()) {
                dismiss();
                mFragment.goLeftOrRight(1);
                return true;
            } else if (e1.getX() - 150.0F > e2.getX()) {
                dismiss();
                mFragment.goLeftOrRight(2);
                return true;
            }
        } else if (mDlgType == BROWSE_TIPS_UP_DOWN) {
            if (e1.getY() + 150.0F < e2.getY()) {
                dismiss();
                mFragment.backToBefore();
                return true;
            }
        }

        return false;
    }
}
