/*
 * Builds the ring VIP center: a pager holding one VIP card, a two-column grid of four rights, and
 * an unsubscribe link. onCreateView inflates the main binding first. The card binding is created
 * in initViewPager, and initView and initBizView need it, so that order matters. initBizView picks
 * the card state from login and phone binding. displayRingBizInfo, the presenter and its ring VIP
 * sub-presenter then switch the card between the member and non-member looks. Card-button clicks
 * either query VIP status or route to login or phone binding, and stats events mark page open,
 * open clicks and cancelled unsubscribes.
 */
package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterBinding;
import com.iflytek.kuyin.bizuser.databinding.BizUserVipcenterCardViewBinding;
import com.iflytek.kuyin.bizuser.vip.ringvip.RingVipContract;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.custom.GalleryViewPager;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NewVipCenterFragment extends BaseFragment<NewVipCenterPresenter>
        implements View.OnClickListener, RingVipContract.IRingVipView, GalleryViewPager.OnPageChangeListener {

    /**
     * Main page binding, set in onCreateView before any init method runs.
     */
    private BizUserVipcenterBinding mBinding;
    /**
     * Binding of the single card page; null until initViewPager inflates it.
     */
    private BizUserVipcenterCardViewBinding mCrBinding;
    /**
     * Entry stats read from the arguments; stays null when the fragment has no arguments, and is
     * still passed to page events.
     */
    private StatsEntryInfo mEntryInfo;
    /**
     * The four fixed rights shown in the grid, reused whenever onPageSelected rebuilds the
     * adapter.
     */
    private ArrayList<VipRights> mCrRightsList = new ArrayList<>(4);

    @Override
    public String getTitle() {
        return "会员中心";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            mEntryInfo = (StatsEntryInfo) data
                    .getSerializable("bundle_argument_entry_stats");
            // Hands the entry stats to the sub-presenter so its later status and unsubscribe
            // requests carry them.
            mPresenter.mRingVipPresenter.setStatInfo(mEntryInfo);
        }
        // Page-open stats: login status always, plus d_ringvipstat ("1" for a diy user, "2"
        // otherwise) only when a phone number is bound.
        Map<String, String> statsMap = new HashMap<>();
        StatsHelper.addLoginStatus(statsMap);
        if (UserMgr.getInstance().hasPhoneNumber()) {
            statsMap.put("d_ringvipstat",
                    (UserBizInfo.getInstance().isDiyUser() ? "1" : "2"));
        }
        StatsHelper.onOptPageEvent("FT37001", statsMap, mEntryInfo);
    }

    /**
     * Appends four fixed right entries, then shows the list in a two-column grid; the grid has two
     * rows of two.
     */
    private void initRightsList() {
        VipRights crFreeRinght = new VipRights();
        crFreeRinght.mIconId = R.mipmap.biz_user_icon_free;
        crFreeRinght.mName = "免费彩铃";
        crFreeRinght.mDesc = "海量彩铃不限次数免费换";
        mCrRightsList.add(crFreeRinght);

        VipRights crNoadRights = new VipRights();
        crNoadRights.mIconId = R.mipmap.biz_user_icon_noad;
        crNoadRights.mName = "去广告";
        crNoadRights.mDesc = "永久去除应用内广告";
        mCrRightsList.add(crNoadRights);

        VipRights crVipRights = new VipRights();
        crVipRights.mIconId = R.mipmap.biz_user_icon_vip;
        crVipRights.mName = "会员标识";
        crVipRights.mDesc = "会员专属身份标识";
        mCrRightsList.add(crVipRights);

        VipRights crServiceRights = new VipRights();
        crServiceRights.mIconId = R.mipmap.biz_user_icon_kefu;
        crServiceRights.mName = "专属客服";
        crServiceRights.mDesc = "随时解决您的问题";
        mCrRightsList.add(crServiceRights);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mBinding.rightRecycler.setLayoutManager(gridLayoutManager);
        mBinding.rightRecycler
                .setAdapter(new VipRightsAdapter(getActivity(), mCrRightsList));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the root view is returned and attached by the framework.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.biz_user_vipcenter, null, false);
        initRightsList();
        initViewPager();
        initView();
        initBizView();
        setWaittingDlgCancel(false);
        return mBinding.getRoot();
    }

    /**
     * Inflates the card as the pager's only page and sizes it from the screen width in dp.
     */
    private void initViewPager() {
        mCrBinding = DataBindingUtil
                .inflate(LayoutInflater.from(getContext()), R.layout.biz_user_vipcenter_card_view,
                        null, false);
        // Only one view is added, so the pager has a single page at position 0.
        ArrayList<View> views = new ArrayList<>(3);
        views.add(mCrBinding.getRoot());

        VipCenterViewPagerAdapter viewPagerAdapter = new VipCenterViewPagerAdapter(views);
        mBinding.viewpager.setAdapter(viewPagerAdapter);
        mBinding.viewpager.addOnPageChangeListener(this);
        mBinding.viewpager.setNarrowFactor(1);
        // Width in dp is pixels divided by density; for example 1080 px at density 3 gives 360 dp.
        float devceWidthDp = DeviceInformation.getDeviceWidth(getContext()) /
                getResources().getDisplayMetrics().density;
        // At 360 dp or less the card fills the width minus 20 dp at a 2:1 ratio; for 360 dp that
        // is 340 by 180 dp, converted back to pixels.
        if (devceWidthDp <= 360) {
            int cardwidth = DisplayUtil.dip2px(devceWidthDp - 20, getContext());
            int cardheight = DisplayUtil.dip2px(devceWidthDp / 2, getContext());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCrBinding.cardview
                    .getLayoutParams();
            layoutParams.width = cardwidth;
            layoutParams.height = cardheight;
            mCrBinding.cardview.setLayoutParams(layoutParams);
        } else if (devceWidthDp > 360 && devceWidthDp < 400) {
            int cardwidth = DisplayUtil.dip2px(360, getContext());
            int cardheight = DisplayUtil.dip2px(180, getContext());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCrBinding.cardview
                    .getLayoutParams();
            layoutParams.width = cardwidth;
            layoutParams.height = cardheight;
            mCrBinding.cardview.setLayoutParams(layoutParams);
        } else {
            int margin = 0 - DisplayUtil.dip2px(10, getContext());
            mBinding.viewpager.setPageMargin(margin);
        }

        mBinding.vipRightsTitle.setText(getString(R.string.biz_user_cr_rights));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化彩铃化业务展示
     */
    public void initBizView() {
        // A bound phone leads to the business-state check. Logged in without a phone gives the
        // non-member card with a bind label. Not logged in gives a login label. onClick re-checks
        // these states itself rather than reading the label.
        if (UserMgr.getInstance().hasPhoneNumber()) {
            displayRingBizInfo();
        } else if (UserMgr.getInstance().isLogin()) {
            showNotRingVipView();
            mCrBinding.btnOpencr.setText("绑定手机号");
        } else {
            showNotRingVipView();
            mCrBinding.btnOpencr.setText("登录");
        }
    }

    /**
     * Sets the defaults before any state is known: an underlined, hidden unsubscribe link, an open
     * button, and member details hidden.
     */
    private void initView() {
        mBinding.unsubcribe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE rather than GONE, so the link keeps its space when it appears later.
        mBinding.unsubcribe.setVisibility(View.INVISIBLE);
        mBinding.unsubcribe.setOnClickListener(this);
        mCrBinding.btnOpencr.setTextColor(
                getResources().getColor(R.color.biz_user_lsvip_open_btn_color));
        mCrBinding.btnOpencr.setOnClickListener(this);
        mCrBinding.btnOpencr.setText("开通");
        mCrBinding.vipName.setText("铃声会员");
        mCrBinding.vipDesc.setText("开通可享海量优质彩铃");
        mCrBinding.vipLogo.setImageResource(R.mipmap.biz_user_icon_lsvip);
        mCrBinding.vipLogoName.setText("铃声会员");
        mCrBinding.userVipInfo.setVisibility(View.GONE);
        mCrBinding.vipBizArea.setVisibility(View.VISIBLE);
        mCrBinding.vipLogoArea.setVisibility(View.GONE);
    }

    @Override
    public NewVipCenterPresenter createPresenter(Bundle bundle, Bundle savedInstanceState,
            StatsLocInfo info) {
        // The fragment is passed as the view; the presenter builds its ring VIP sub-presenter from
        // it. getActivity() must be a BaseActivity or the cast fails.
        return new NewVipCenterPresenter(getContext(), (BaseActivity) getActivity(), this, null);
    }


    @Override
    public void onClick(View v) {
        // With a phone bound, only non-members trigger a status request; members get no action.
        // Without a phone, the presenter chooses login or phone binding.
        if (v == mCrBinding.btnOpencr) {
            if (UserMgr.getInstance().hasPhoneNumber()) {
                if (!UserBizInfo.getInstance().isDiyUser()) {
                    // A 32-character id with the dashes removed, shared by the status request and
                    // the stats event so the two can be matched.
                    String statsid = UUID.randomUUID().toString().replace("-", "");
                    // The true flag is passed only on this user-click path; displayRingBizInfo and
                    // the presenter pass false and no stats id.
                    mPresenter.mRingVipPresenter.requestRingVipStatus("3", true, statsid);

                    Map<String, String> statsMap = new HashMap<>();
                    // d_iscolorring is "0" for a colour ring user and "1" otherwise.
                    statsMap.put("d_iscolorring",
                            UserBizInfo.getInstance().isColorRingUser() ? "0" : "1");
                    statsMap.put("i_sid", statsid);
                    OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
                    // The fee is parsed and multiplied by 100, so a diyfee of "5" is sent as
                    // "500"; it is empty when no operate node is cached.
                    statsMap.put("d_ringvipcost",
                            operateNode != null ? String.valueOf(NumberUtil.parseInt(operateNode.diyfee) * 100) : "");
                    StatsHelper.onOptEvent("FT37002", statsMap);
                }
            } else {
                mPresenter.loginBindPhone();
            }
        } else if (v == mBinding.unsubcribe && getContext() != null) {
            CustomAskDialog dlg = new CustomAskDialog(getContext(),
                    getContext().getString(R.string.biz_user_ringvip_unsubscribe_confirm_title),
                    getContext().getString(R.string.biz_user_ringvip_unsubscribe_confirm_content),
                    false);
            dlg.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {
                    mPresenter.mRingVipPresenter
                            .unSubscribeRingVip(UserMgr.getInstance().getPhoneNumber());
                }

                @Override
                public void onClickCancel() {
                    Map<String, String> statsMap = new HashMap<>();
                    statsMap.put("d_unsubs", "2");
                    StatsHelper.onOptPageEvent("FT37007", statsMap, mEntryInfo);
                }
            });
            dlg.show();
        }
    }

    @Override
    public void displayRingBizInfo() {
        // A null cached result means the status was never fetched. It is queried silently and the
        // default open card is shown meanwhile.
        QueryRingDiyResult ringResult = UserBizInfo.getInstance().getRingDiyResult();
        if (ringResult == null) {
            mPresenter.mRingVipPresenter.requestRingVipStatus(
                    "3", false, null);

            mCrBinding.vipBizArea.setVisibility(View.VISIBLE);
            mCrBinding.userVipInfo.setVisibility(View.GONE);
            mCrBinding.btnOpencr.setText("开通");
        } else {
            if (UserBizInfo.getInstance().isDiyUser()) {
                showRingVipView();
            } else {
                // For non-members the presenter may first re-query stale status or fetch operator
                // info; the non-member look is applied here as well.
                mPresenter.handleNotDiy();
                showNotRingVipView();
            }
        }
    }

    @Override
    public void showDiyVipStatusChangeView() {
    }

    @Override
    public void showNotRingVipView() {
        mCrBinding.cardview.setBackground(getResources().getDrawable(R.mipmap.biz_user_bg_lsvip_not));
        mCrBinding.cardview.getBackground().setAlpha(153);
        mCrBinding.vipBizArea.setVisibility(View.VISIBLE);
        mCrBinding.userVipInfo.setVisibility(View.GONE);
        mCrBinding.vipLogoArea.setVisibility(View.GONE);
        mCrBinding.btnOpencr.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRingVipView() {
        // Fills the member card with the user's avatar and name and hides the open button and
        // deadline.
        FrescoHelper.loadImage(mCrBinding.headerImg, UserMgr.getInstance().getUserPic());
        mCrBinding.vipBizArea.setVisibility(View.GONE);
        mCrBinding.userVipInfo.setVisibility(View.VISIBLE);
        mCrBinding.userName.setText(UserMgr.getInstance().getUserName());
        mCrBinding.vipLogoArea.setVisibility(View.VISIBLE);
        mCrBinding.dealine.setVisibility(View.GONE);
        mCrBinding.btnOpencr.setVisibility(View.GONE);

        mCrBinding.cardview.setBackgroundResource(R.mipmap.biz_user_bg_lsvip_yes);
        // The unsubscribe link is shown only while page 0 is selected; onPageSelected reveals it
        // on later switches.
        if (mBinding.viewpager.getCurrentItem() == 0) {
            mBinding.unsubcribe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 is the only page. It shows unsubscribe for bound diy users and rebuilds the
        // grid with a fresh layout manager and adapter over the same rights list.
        if (position == 0) {
            if (UserMgr.getInstance().hasPhoneNumber() &&
                    UserBizInfo.getInstance().isDiyUser()) {
                mBinding.unsubcribe.setVisibility(View.VISIBLE);
            }

            mBinding.vipRightsTitle.setText(getString(R.string.biz_user_cr_rights));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mBinding.rightRecycler.setLayoutManager(gridLayoutManager);
            mBinding.rightRecycler
                    .setAdapter(new VipRightsAdapter(getActivity(), mCrRightsList));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
