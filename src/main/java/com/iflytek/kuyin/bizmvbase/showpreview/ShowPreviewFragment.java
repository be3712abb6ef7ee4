/*
 * Shows a preview of a video show and lets the user set it, either locally with an optional
 * ringtone or for a phone number over the network. startPreviewActivity packs the mode, detail,
 * phone number and stats data into intent extras, and onCreate reads the same keys back from the
 * fragment arguments. onCreate builds the presenter only for a valid mode with a detail; otherwise
 * it finishes the host activity. The view plays the show in a ThemeShowView, pauses and resumes it
 * with the lifecycle, and hands the button click to the presenter. onDestroy releases both the
 * presenter and the view.
 */
package com.iflytek.kuyin.bizmvbase.showpreview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.view.ThemeShowView;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.Serializable;

public class ShowPreviewFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Passed with the launch; the result task below ignores whatever comes back.
     */
    private static final int REQUEST_CODE_PREVIEW_SHOW = 0x69;
    private static final String BUNDLE_ARGUMENT_PHONE_NUMBER = "bundle_argument_phone_number";
    private static final String BUNDLE_ARGUMENT_MV_DETAIL = "bundle_argument_mv_detail";
    public static final String BUNDLE_ARGUMENT_PREVIEW_MODE = "bundle_argument_preview_mode";

    public static final int PREVIEW_MODE_LOCAL_SHOW = 1;
    public static final int PREVIEW_MODE_NET_SHOW = 2;
    /**
     * 0 matches neither mode, and onCreate finishes the host activity in that case.
     */
    private int mPreviewMode = 0;

    private ThemeShowView mThemeShowView;
    private TextView mNameTV;
    private Button mSetShowBtn;
    private CheckBox mSetRingtoneBox;
    private String mPhoneNumber;
    private MvDetail mMvDetail;
    private StatsEntryInfo mEntryInfo;
    private ShowPreviewPresenter mPresenter;
    /**
     * Set in onPause only when the preview was playing, so onResume restarts audio and images only
     * in that case.
     */
    private boolean mIsPlayingWhenPause = false;
    /**
     * Becomes true once onViewCreated has started playback.
     */
    private boolean mHasInit = false;

    /**
     * 打开预览页面
     */
    public static void startPreviewActivity(BaseFragmentActivity context, int mode, String
            phoneNumber, MvDetail mvDetail, StatsEntryInfo statsEntryInfo, int sortNo, String
            ssid)
    {
        // The extra keys match those onCreate reads from getArguments.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", ShowPreviewFragment.class.getName());
        intent.putExtra(BUNDLE_ARGUMENT_PREVIEW_MODE, mode);
        // The cast selects the Serializable overload of putExtra, which pairs with getSerializable
        // in onCreate.
        intent.putExtra(BUNDLE_ARGUMENT_MV_DETAIL, (Serializable) mvDetail);
        intent.putExtra(BUNDLE_ARGUMENT_PHONE_NUMBER, phoneNumber);
        intent.putExtra("bundle_argument_entry_stats", statsEntryInfo);
        // sortNo travels as an int and is read with getInt, then widened to long for the
        // presenter.
        intent.putExtra("bundle_argument_sort_no", sortNo);
        intent.putExtra("bundle_argument_ssid", ssid);
        context.startActivityForResult(intent, REQUEST_CODE_PREVIEW_SHOW, new ActivityResultTask()
        {
            @Override
            public void execute(int requestCode, Intent data)
            {
                // 不做处理
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stops audio already playing through the shared player before this preview starts its own
        // playback.
        PlayerController.getInstance().forceStopPlayer();

        Bundle bundle = getArguments();
        long sortNo = 0;
        String ssid = null;
        if (bundle != null)
        {
            mPhoneNumber = bundle.getString(BUNDLE_ARGUMENT_PHONE_NUMBER);
            mPreviewMode = bundle.getInt(BUNDLE_ARGUMENT_PREVIEW_MODE);
            mMvDetail = (MvDetail) bundle.getSerializable(BUNDLE_ARGUMENT_MV_DETAIL);
            mEntryInfo = (StatsEntryInfo) bundle.getSerializable("bundle_argument_entry_stats");
            sortNo = bundle.getInt("bundle_argument_sort_no");
            ssid = bundle.getString("bundle_argument_ssid");
        }

        // Both a known mode and a non-null detail are required. Otherwise mPresenter stays null,
        // which is why onDestroy null-checks it.
        if ((mPreviewMode == PREVIEW_MODE_LOCAL_SHOW || mPreviewMode == PREVIEW_MODE_NET_SHOW)
                && mMvDetail != null)
        {
            mPresenter = new ShowPreviewPresenter(this, mMvDetail);
            mPresenter.setEntryInfo(mEntryInfo, sortNo, ssid);
        }
        else
        {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View convertView = inflater.inflate(R.layout.biz_mv_show_preview_layout, null, false);
        mThemeShowView = convertView.findViewById(R.id.preview_theme_view);
        mThemeShowView.setShowFullSc(false);

        mNameTV = convertView.findViewById(R.id.name_tv);
        mSetShowBtn = convertView.findViewById(R.id.biz_mv_set_show_btn);
        mSetRingtoneBox = convertView.findViewById(R.id.set_local_ringtone_cb);
        mSetShowBtn.setOnClickListener(this);

        // Local mode offers the ringtone box only when the detail has an audio URL, and checks it
        // by default. INVISIBLE keeps its layout space.
        if (mPreviewMode == PREVIEW_MODE_LOCAL_SHOW)
        {
            if (mMvDetail != null && !TextUtils.isEmpty(mMvDetail.audiourl))
            {
                mSetRingtoneBox.setVisibility(View.VISIBLE);
                mSetRingtoneBox.setChecked(true);
            }
            else
            {
                mSetRingtoneBox.setVisibility(View.INVISIBLE);
                mSetRingtoneBox.setChecked(false);
            }

            mNameTV.setText("你的名字");
        }
        else
        {
            // Net mode never shows the box, and onClick does not read it in this mode.
            mSetRingtoneBox.setVisibility(View.INVISIBLE);

            mNameTV.setText("TA的名字");
        }

        // The first 4 characters of the label use 13sp and the rest 8sp. The label must be at
        // least 4 characters long, since setSpan rejects an end past the text.
        SpannableString string = new SpannableString(getString(R.string.biz_mv_set_show));
        string.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(13, getContext())), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(8, getContext())), 4, string.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mSetShowBtn.setText(string);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (mMvDetail != null)
        {
            // Playback starts as soon as the view exists.
            mThemeShowView.initAndPlay(1,
                    mMvDetail.getAudioLocalPath(), mMvDetail, null, null, null);
            mHasInit = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!mHasInit && mThemeShowView == null)
        {
            mHasInit = true;
            mThemeShowView.initAndPlay(1,
                    mMvDetail.getAudioLocalPath(), mMvDetail, null, null, null);
        }
        else if (mIsPlayingWhenPause)
        {
            // This resumes only what onPause paused. A preview that was already stopped stays
            // stopped.
            mThemeShowView.resumeAudio();
            mThemeShowView.startMultImage();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The playing state is recorded before pausing, so onResume can tell whether to restart.
        if (mThemeShowView != null && mThemeShowView.isPlaying())
        {
            mIsPlayingWhenPause = true;
            mThemeShowView.pauseAudio();
            mThemeShowView.stopMultImage();
        }
        else
        {
            mIsPlayingWhenPause = false;
        }
    }

    @Override
    public String getTitle()
    {
        return "预览";
    }

    @Override
    public void onClick(View view)
    {
        // Local mode passes the checkbox state. Net mode passes only the phone number, because the
        // presenter uses the detail it was built with.
        if (view == mSetShowBtn)
        {
            if (mPreviewMode == PREVIEW_MODE_LOCAL_SHOW)
            {
                mPresenter.setLocalShow(mPhoneNumber, mMvDetail, mSetRingtoneBox.isChecked());
            }
            else if (mPreviewMode == PREVIEW_MODE_NET_SHOW)
            {
                mPresenter.setNetShow(mPhoneNumber);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The presenter cancels its pending requests here.
        if (mPresenter != null)
        {
            mPresenter.onDestory();
        }
        if (mThemeShowView != null)
        {
            mThemeShowView.onDestroy();
        }
        super.onDestroy();
    }
}
