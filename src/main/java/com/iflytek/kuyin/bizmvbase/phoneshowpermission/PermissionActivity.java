/*
 * Runs a swipeable, step-by-step guide for turning on phone permissions, with one
 * PermissionFragment per step followed by a closing PermissionEndFragment. onCreate inflates the
 * layout and binds the views, then initUI sizes the pager and builds the pages and the dot
 * indicator. PAGER_COUNT is shared state: initUI enlarges it, and every later navigation check
 * reads it. Fragments move between pages through the OnStepClickListener callbacks, and
 * onPageSelected swaps the dot row for the complete button on the final page. Leaving before the
 * final page, by the back key or the back button, first asks for confirmation.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.IPermissionOpen;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.PhoneShowPermissionHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.CustomAskDialog;

import java.util.Arrays;

public class PermissionActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, PermissionFragment.OnStepClickListener {
    private ViewPager myViewPager;
    private View backBtn;
    private LinearLayout mPageDotsGroup;
    private TextView mCompleteBtn;

    private Fragment[] fragments;
    private View[] dots;
    /**
     * Base page count. initUI adds one page on API 18 and up and one for the end page, so the
     * pager ends with 5 or 6 pages; any check made before initUI sees the value 4.
     */
    private int PAGER_COUNT = 4;

    private String mLoc;
    private PermissionInfo mPermissionInfo;

    public static void startActivity(Context context, String loc) {
        Intent i = new Intent(context, PermissionActivity.class);
        context.startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_phoneshow_permission_vertival);
        // Views must be bound before onInitViews, since initUI reads backBtn, myViewPager and
        // mPageDotsGroup.
        findViewById();
        onInitViews();
    }

    protected void findViewById() {
        myViewPager = findViewById(R.id.myViewPager);
        myViewPager.addOnPageChangeListener(this);
        backBtn = findViewById(R.id.backBtn);
        mPageDotsGroup = findViewById(R.id.page_dots);
        mCompleteBtn = findViewById(R.id.complete);
        mCompleteBtn.setOnClickListener(this);
        // Stays hidden until onPageSelected reaches the last page.
        mCompleteBtn.setVisibility(View.GONE);

        // The result is set to RESULT_OK with the launching intent up front, so the caller
        // receives OK however the guide is left.
        setResult(RESULT_OK, getIntent());
    }

    protected void onInitViews() {
        // mPermissionInfo is handed to every step fragment in initUI, so it must be assigned
        // first.
        mPermissionInfo = getPhonePermissionInfo();
        initUI();
    }

    @Override
    public void onBackPressed() {
        // Any page before the last one counts as unfinished. With 6 pages, positions 0 to 4
        // prompt, and position 5 falls through to the normal back behaviour.
        if(myViewPager.getCurrentItem() < PAGER_COUNT - 1){
            CustomAskDialog mCusAskDlg = new CustomAskDialog(PermissionActivity.this,
                "确定不开启手机权限", "视频铃声可能不显示", "现在开启",
                "不开启", false);
            mCusAskDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {

                }
                // Choosing the dialog's negative button, "不开启", is what finishes the activity.
                @Override
                public void onClickCancel() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });

                }
            });
            mCusAskDlg.show();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.backBtn) {
            // Same confirmation rule as onBackPressed, except that on the last page the activity
            // finishes directly instead of going through the default back handling.
            if(myViewPager.getCurrentItem() < PAGER_COUNT - 1){
                CustomAskDialog mCusAskDlg = new CustomAskDialog(PermissionActivity.this,
                    "确定不开启手机权限", "视频铃声可能不显示", "现在开启",
                    "不开启", false);
                mCusAskDlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {

                    }
                    @Override
                    public void onClickCancel() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        });

                    }
                });
                mCusAskDlg.show();
            }else {
                finish();
            }

        } else if (i == R.id.complete) {
            // The complete button is only visible on the end page, so this is the normal way out
            // of the guide.
            finish();

        }
    }

    private void initUI() {
        backBtn.setOnClickListener(this);
        IPermissionOpen permissionOpen = PhoneShowPermissionHelper.getPermissionOpenOpenByType();
        // On API 18 (JELLY_BEAN_MR2) and later, one extra step page is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            PAGER_COUNT += 1;
        }
        // Reserves the final slot for the end page. initUI must run only once, because each call
        // grows PAGER_COUNT again.
        PAGER_COUNT += 1;
        fragments = new Fragment[PAGER_COUNT];
        // Every index but the last gets a PermissionFragment keyed by its step index. With
        // PAGER_COUNT 6, indices 0 to 4 are steps and index 5 is filled just below.
        for (int i = 0; i < PAGER_COUNT - 1; ++i) {
            fragments[i] = new PermissionFragment()
                    .setData(i, i == PAGER_COUNT - 1, mPermissionInfo,
                            permissionOpen, this);
        }
        fragments[PAGER_COUNT - 1] = new PermissionEndFragment();


        // The adapter receives the pages in index order, as a fixed-size list over the fragments
        // array.
        myViewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(fragments)));
        myViewPager.setCurrentItem(0);

        dots = new View[fragments.length];
        int width = DisplayUtil.dip2px(6.0F, this);
        int centerWidth = DisplayUtil.dip2px(6.0F, this);
        // Each pass adds a dot and an equally sized blank view after it as spacing. The group
        // therefore gets two children per page, while dots keeps only the dot views, one per page
        // including the end page.
        for (int i = 0; i < PAGER_COUNT; ++i) {
            View v = new View(this);
            View center = new View(this);
            v.setBackgroundResource(R.drawable.biz_mv_phoneshow_dot_bg);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, width);
            ViewGroup.MarginLayoutParams centerParams = new ViewGroup.MarginLayoutParams(centerWidth, centerWidth);
            v.setLayoutParams(params);
            center.setLayoutParams(centerParams);
            // A disabled dot marks a page that is not current. Only the first dot starts enabled,
            // matching setCurrentItem(0).
            v.setEnabled(false);
            mPageDotsGroup.addView(v);
            mPageDotsGroup.addView(center);
            dots[i] = v;
        }
        dots[0].setEnabled(true);
    }

    private PermissionInfo getPhonePermissionInfo() {
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the end page the dots are hidden and the complete button is shown. On any other page,
        // exactly one dot, the selected one, is enabled.
        if (position == PAGER_COUNT - 1) {
            mCompleteBtn.setVisibility(View.VISIBLE);
            mPageDotsGroup.setVisibility(View.GONE);
        } else {
            mCompleteBtn.setVisibility(View.GONE);
            mPageDotsGroup.setVisibility(View.VISIBLE);
            if (position < dots.length) {
                dots[position].setEnabled(true);
            }
            for (int j = 0; j < dots.length; ++j) {
                if (j != position) {
                    dots[j].setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPrev() {
        int cur_pos = myViewPager.getCurrentItem();
        if (cur_pos > 0) {
            myViewPager.setCurrentItem(cur_pos - 1);
        }
    }

    @Override
    public void onNext() {
        int cur_pos = myViewPager.getCurrentItem();
        // Bounded by the adapter's count, so a next request on the end page does nothing; onPrev
        // likewise stops at page 0.
        if (cur_pos < myViewPager.getAdapter().getCount() - 1) {
            myViewPager.setCurrentItem(cur_pos + 1);
        }
    }

    @Override
    public void onClickSet(int pos) {
    }

    @Override
    public void onFinish() {
        // A step fragment can close the whole guide through this callback.
        finish();
    }
}
