/*
 * Shows a full-screen, two-step guide dialog. The first step points an arrow at the local show
 * setting. The second step swaps the texts, the arrow and the button label to the net show
 * setting. mShowNetShowTips holds the current step. The next-step button advances from the first
 * step to the second; on the second step it writes NEED_PHONE_SHOW_TIPS as false and dismisses.
 */
package com.iflytek.kuyin.bizmvbase.guidetips;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseDialog;

/**
 * 展示用户引导的Dialog
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Preference key that is written as false only when the user finishes the second step.
     */
    public static final String NEED_PHONE_SHOW_TIPS = "need_local_show_tips";

    private Button mNextStepBtn;

    private TextView mSetLocalShowTv;

    private TextView mSetNetShowTv;

    private TextView mTipsTitleTv;

    private TextView mTipsContentTv;

    private TextView mTipsContentPsTv;

    private ImageView mGuideArrowLocalIv;

    private ImageView mGuideArrowNetIv;

    /**
     * false means the local step and true means the net step; the code never sets it back to
     * false.
     */
    private boolean mShowNetShowTips = false;

    public TipsDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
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
        setContentView(R.layout.biz_mv_dlg_guide_tips);

        mTipsTitleTv = (TextView) findViewById(R.id.tips_title);
        mTipsContentTv = (TextView) findViewById(R.id.tips_content);
        mTipsContentPsTv = (TextView) findViewById(R.id.guide_tips_ps);
        mSetNetShowTv = (TextView) findViewById(R.id.set_net_show_tips_btn);
        mSetLocalShowTv = (TextView) findViewById(R.id.set_local_tv_tips_btn);
        mGuideArrowLocalIv = (ImageView) findViewById(R.id.guide_arrow_local_show);
        mGuideArrowNetIv = (ImageView) findViewById(R.id.guide_arrow_net_show);

        // Each arrow's right margin starts from a third of the screen width, using integer
        // division. For a 1080 px screen that third is 360, so local = 360*3/2 = 540 and net =
        // 360*3/4 = 270. For 1000 px the values are 333, 499 and 249. Both arrows also get a 10 px
        // bottom margin.
        int screenWidth = DeviceInformation.getDeviceWidth(getContext());
        int screenWidth_3 = screenWidth / 3;
        int localMargin = screenWidth_3 * 3 / 2;
        int netMargin = screenWidth_3 * 3 / 4;
        ViewGroup.MarginLayoutParams localLp = (ViewGroup.MarginLayoutParams) mGuideArrowLocalIv.getLayoutParams();
        localLp.setMargins(0, 0, localMargin, 10);
        ViewGroup.MarginLayoutParams netLp = (ViewGroup.MarginLayoutParams) mGuideArrowNetIv.getLayoutParams();
        netLp.setMargins(0, 0, netMargin, 10);

        mNextStepBtn = (Button) findViewById(R.id.next_step);
        mNextStepBtn.setOnClickListener(this);

        // Applies a change to the second step that was requested through changeToNetShowTips
        // before creation, since the views exist only from here on.
        if (mShowNetShowTips) {
            changeTipsDlgStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNextStepBtn) {
            SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(getContext());
            // The first click moves to the net step without touching preferences; only the second
            // click saves the flag and closes the dialog.
            if (!mShowNetShowTips) {
                mShowNetShowTips = true;
                changeTipsDlgStatus();
            } else if (mShowNetShowTips) {
                preferencesUtils.put(NEED_PHONE_SHOW_TIPS, false, true);
                dismiss();
            }
        }
    }

    private void changeTipsDlgStatus() {
        mTipsTitleTv.setText(getContext().getString(R.string.biz_mv_guide_net_title));
        mTipsContentTv.setText(getContext().getString(R.string.biz_mv_guide_net_content));
        mTipsContentPsTv.setText(getContext().getString(R.string.biz_mv_guide_net_content_ps));
        mGuideArrowLocalIv.setVisibility(View.INVISIBLE);
        mGuideArrowNetIv.setVisibility(View.VISIBLE);
        mSetLocalShowTv.setVisibility(View.INVISIBLE);
        mSetNetShowTv.setVisibility(View.VISIBLE);
        mNextStepBtn.setText(getContext().getString(R.string.biz_mv_guide_net_button));
    }

    /**
     * Only sets the flag. Before creation it makes onCreate open on the second step. After
     * creation the views keep showing the first step, but the next click finishes the guide.
     */
    public void changeToNetShowTips() {
        mShowNetShowTips = true;
    }
}
