/*
 * Shows an exit prompt with an ad image and an optional label, and reports each user choice to an
 * OnAdDialogListener. The ad type chooses the layout in onCreate and decides how clicks work.
 * TYPE_APPIC_AD gets no click handlers on the ad views. TYPE_YLH_GDT_AD also hands its clickable
 * views to the listener through onBindAdToView. A touch listener keeps the last down and up points
 * so ad-click reports can carry them. show() passes the ready views to the listener, and exit, ad
 * clicks and back press each notify it.
 */
package com.iflytek.ringdiyclient.ui;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.ringdiyclient.R;

import java.util.ArrayList;
import java.util.List;

public class ExitAdDialog extends BaseDialog implements View.OnClickListener {
    private View mExitView;
    private ViewGroup mAdView;
    private SimpleDraweeView mAdSdv;
    private String mImgUrl;
    private String mLabel;
    private TextView mLabelTv;
    private FrameLayout mAdFf;
    private OnAdDialogListener mListener;
    /**
     * Holds one of the IAdAbleData type constants and is read only in onCreate.
     */
    private int mType;

    // 退出广告提示使用的事件
    public static final int TYPE_AD_CLICK_CONTENT = 1; // 点击广告内容
    public static final int TYPE_AD_CLICK_MORE_INFO = 2; // 点击了解详情

    /**
     * Last touch points in view coordinates. Both are null until the first touch and keep their
     * values across touches, so onClickAd can receive null or stale points, for example when a
     * click arrives without a touch.
     */
    private Point mDownPoint;
    private Point mUpPoint;

    private final View.OnTouchListener mTouchRecorder = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the view's normal click handling
            // still fires and reaches onClick.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownPoint = new Point((int) event.getX(), (int) event.getY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                mUpPoint = new Point((int) event.getX(), (int) event.getY());
            }
            return false;
        }
    };

    public static final String TAG = "ad_image_tag";

    public ExitAdDialog(Context context, String imgUrl, String label, OnAdDialogListener listener, int type) {
        super(context, -1);
        // Touches outside do not cancel, so the user must pick exit, an ad view, or back.
        setCanceledOnTouchOutside(false);
        this.mImgUrl = imgUrl;
        mLabel = label;
        mListener = listener;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mType == IAdAbleData.TYPE_YLH_GDT_AD) {
            setContentView(R.layout.dialog_exit_ad_ylh_gdt);
        } else {
            setContentView(R.layout.dialog_exit_ad);
        }
        ((TextView)findViewById(R.id.tv_title)).setText(String.format(getContext().getString(R.string.exit_dialog_title), getContext().getString(R.string.app_name)));

        mAdSdv = (SimpleDraweeView) findViewById(R.id.sdv_ad);
        // Until Fresco finishes loading mImgUrl, the placeholder is drawn centered inside the
        // view.
        mAdSdv.getHierarchy().setPlaceholderImage(R.mipmap.lib_view_banner_placeholder, ScalingUtils.ScaleType.CENTER_INSIDE);
        FrescoHelper.loadImage(mAdSdv, mImgUrl);
        Logger.log().e(TAG, mImgUrl);
        mExitView = findViewById(R.id.tv_exit);
        mAdView = (ViewGroup) findViewById(R.id.more_btn_rl);
        mAdFf = (FrameLayout) findViewById(R.id.ff_ad);

        mLabelTv = (TextView) findViewById(R.id.label_ad);
        // A null or empty label hides the label view entirely.
        if (TextUtils.isEmpty(mLabel)) {
            mLabelTv.setVisibility(View.GONE);
        } else {
            mLabelTv.setVisibility(View.VISIBLE);
            mLabelTv.setText(mLabel);
        }

        mExitView.setOnClickListener(this);
        // For TYPE_APPIC_AD no click or touch listeners are set on the ad views, so taps on them
        // never reach onClick or the touch recorder.
        if (mType != IAdAbleData.TYPE_APPIC_AD) {
            mAdView.setOnClickListener(this);
            mAdSdv.setOnClickListener(this);
            mAdView.setOnTouchListener(mTouchRecorder);
            mAdSdv.setOnTouchListener(mTouchRecorder);
        }

        // For this type, the ad container and the same two views also go to the listener; the
        // local click listeners set above stay in place.
        if (mType == IAdAbleData.TYPE_YLH_GDT_AD && mListener != null) {
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(findViewById(R.id.more_btn_rl));
            clickableViews.add(findViewById(R.id.sdv_ad));
            mListener.onBindAdToView(findViewById(R.id.ad_container), clickableViews);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch notifies the listener before dismissing; with a null listener the dialog
        // only dismisses.
        if (view == mExitView) {
            if (mListener != null) {
                mListener.onClickExit();
            }
            dismiss();

        } else if (view == mAdView) {
            if (mListener != null) {
                mListener.onClickAd(TYPE_AD_CLICK_MORE_INFO, view, mDownPoint, mUpPoint);
            }
            dismiss();
        } else if (view == mAdSdv) {
            if (mListener != null) {
                mListener.onClickAd(TYPE_AD_CLICK_CONTENT, view, mDownPoint, mUpPoint);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // Dialog runs onCreate during the first show, so after super.show() the views passed to
        // onShowImg are already set; the callback runs on every show call.
        super.show();

        if (mListener != null) {
            mListener.onShowImg(mAdSdv, mAdView, mAdFf);
        }
    }

    @Override
    public void onBackPressed() {
        // The listener hears about the back press after the base handling has run.
        super.onBackPressed();
        if (mListener != null) {
            mListener.onClickBackDismiss();
        }
    }

    public interface OnAdDialogListener {
        void onClickExit();

        /**
         * type is TYPE_AD_CLICK_CONTENT or TYPE_AD_CLICK_MORE_INFO, and the points come from the
         * touch recorder.
         */
        void onClickAd(int type, View clickView, Point downPoint, Point upPoint);

        void onClickBackDismiss();

        void onShowImg(View adSdv, ViewGroup adView, ViewGroup adFf);

        // 附加一些额外的点击视图
        void onBindAdToView(View adContainer, List<View> clickableViews);
    }
}
