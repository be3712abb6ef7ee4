/*
 * Runs the launch screen: it shows a default or operational splash image (or, behind a
 * first-launch flag, a paged guide), asks for storage permission, starts background config and
 * service tasks, and then opens the home activity. Once storage is granted, SplashMgr fetches
 * splash data, and a message posted after 3 s, or earlier by the "splash_ad_config" broadcast,
 * runs handleOperateOrAd exactly once. That step either shows the saved operational image with a 3
 * s ring countdown, or loads a third-party splash ad with a 4 s timeout, or enters the client
 * after 2 s. Delayed steps go through MyHandler messages. Entering the client is gated by
 * mCanJumpImmediately, which onResume and onPause keep in step with the activity being in the
 * foreground.
 */
package com.iflytek.ringdiyclient.splash;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr;
import com.iflytek.corebusiness.helper.GotoSchemeActivityMgr;
import com.iflytek.corebusiness.helper.ReqMVVipTask;
import com.iflytek.corebusiness.helper.ReqNetIpTask;
import com.iflytek.corebusiness.helper.ReqOpInfoTask;
import com.iflytek.corebusiness.helper.ReqRingDiyTask;
import com.iflytek.corebusiness.http.TimeSyncer;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.localaudio.UploadAudioStatsTask;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.model.ad.AdConfig;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.libad.ADApiFactory;
import com.iflytek.kuyin.libad.AdConstants;
import com.iflytek.kuyin.libad.AbstractAdApi;
import com.iflytek.kuyin.libad.AdApiConfig;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnSplashAdListener;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.photoprocessor.crop.BitmapUtil;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringdiyclient.ui.helper.BuildHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎页面[闪屏界面]
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OnSplashAdListener, OnPermissionListener
{
    /**
     * Guide page images in display order; the first entry must be an AnimationDrawable because
     * getFrontGuideView casts and starts it, and the last entry is used only by getLastGuideView.
     */
    private static final int[] GUIDE_BG_LIST =
            { R.drawable.anim_wallpaper_guide, R.mipmap.icon_guide2, R.mipmap.icon_guide3, R.mipmap.icon_guide4,
                    };
    // 存放分页数据
    private List<View> mGuideViewList;

    // 滑动圆点
    private List<View> mDotViewList;

    /**
     * 首次启动标识的存储key
     */
    public static final String KEY_FIRST_LAUNCH = "first_launch_v7_1";

    /**
     * Used both as the delay before handleOperateOrAd runs and as the duration of the ring
     * animation around the skip button.
     */
    public static final int SPLASH_SHOW_TIME = 3000;

    private static final String TAG = "SplashActivity";

    private static final int REQUEST_CODE_PERMISSION_STORAGE = 100;

    /**
     * If the splash ad has not reached onSplashAdPresent within this many milliseconds, the
     * timeout message enters the client without the ad.
     */
    private static final int AD_LOAD_TIMEOUT_DURATION = 4 * 1000;

    SimpleDraweeView mDefaultSplashIv;

    private ImageView mCircleIv;

    private boolean mIsFirstLaunch;

    private ViewPager mGuideViewPager;

    /**
     * Operational splash item being shown; read by the click handler to decide whether a tap opens
     * it and passed along with the splash statistics events.
     */
    Advertisement mSplashItem;

    private CircularProgressDrawable mAnimDrawable;

    // pushmsg推送消息
    private PushMessage mPushMsg;

    // uri
    private Uri mSchemeUri;

    // 本地推送的MV id
    private String mLocalPushMvId;

    private String mLocalPushTaskId;

    private ObjectAnimator mProgressAnimation;

    private View mSplashSkipView;

    /**
     * Two-step gate for entering the client: false while paused, and the first
     * handleEnterClientWithCheck call that finds it false only sets it to true, so the actual jump
     * is deferred to onResume.
     */
    private boolean mCanJumpImmediately;

    /**
     * Lets the splash config result trigger handleOperateOrAd as soon as it arrives instead of
     * waiting for the 3 s delay; the once-only guard in that method makes the later delayed
     * message a no-op.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action == null)
            {
                return;
            }

            switch (action)
            {
                case "splash_ad_config":
                    Logger.log().e(TAG, "收到闪屏广告配置请求成功的广播");
                    // The same message is only posted once storage access is granted, which
                    // matches the state onSdCardGranted leaves (mSplashMgr created), so the image
                    // lookup has a manager to read from.
                    if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        mHandler.sendEmptyMessage(MSG_HANDLE_OPERATE_OR_AD);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private LinearLayout mAdContainer;

    private AbstractAdApi mAdApi;

    private INativeAd mSplashNativeAd;

    private Point mDownPoint;

    private Point mUpPoint;

    private static final int MSG_ENTER_CLIENT = 1;

    private static final int MSG_HANDLE_OPERATE_OR_AD = 2;

    private static final int MSG_ENTER_CLIENT_AD_LOAD_TIMEOUT = 3;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Dispatches the three delayed message types back to the activity; only a weak reference is
     * kept, so queued messages do not hold a finished activity alive.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<SplashActivity> mRef;

        MyHandler(SplashActivity activity)
        {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SplashActivity handler;
            // A message that arrives after the activity was collected is dropped instead of
            // starting the home screen.
            if (mRef == null || (handler = mRef.get()) == null)
            {
                return;
            }
            switch (msg.what)
            {
                case MSG_ENTER_CLIENT:
                    handler.handleEnterClientWithCheck();
                    break;
                case MSG_HANDLE_OPERATE_OR_AD:
                    handler.handleOperateOrAd();
                    break;
                case MSG_ENTER_CLIENT_AD_LOAD_TIMEOUT:
                    handler.handleEnterClient(false);
                    break;
            }
        }
    }

    /**
     * Set before any cancelAnim call, because cancelling an ObjectAnimator still fires
     * onAnimationEnd, and without this flag that callback would enter the client a second time.
     */
    private boolean mAnimationCanceled = false;

    private List<Bitmap> mSplashBmpList = new ArrayList<Bitmap>();

    /**
     * Ensures handleOperateOrAd does its work once even though both the broadcast and the delayed
     * message can reach it.
     */
    private boolean mHasHandleOperateOrAd;

    private CountDownTimer mLoadImageTimer;

    private SplashMgr mSplashMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the launch intent only brings an already running task to the front, the splash flow
        // is skipped so it does not start home again over the existing screens.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0)
        {
            finish();
            return;
        }

        // SYSTEM_UI_FLAG_IMMERSIVE exists only from API 19, so older devices get hide-navigation
        // with fullscreen and newer ones get hide-navigation with immersive.
        if (Build.VERSION.SDK_INT < 19)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        else if (Build.VERSION.SDK_INT >= 19)
        {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(R.layout.activity_splash);

        AppConfig.initSESSID();
        initArgument();
        startLaunch();
        // The rest of the splash flow starts only from the permission callbacks: onPermGranted, or
        // onPermSystemSettingResult after the user returns from settings.
        checkAndRequestPermissions(getString(R.string.permission_rational_sd), REQUEST_CODE_PERMISSION_STORAGE, this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ADApiFactory.getAdApi(AdConstants.TYPE_AD_APPIC).initAd(this, getString(R.string.appic_ad_app_id), AppConfig.isDebug(),
                getString(R.string.appic_ad_channel_id));
        AdApiConfig.getInstance().init(this);

        GlobalConfigCenter.getInstance()
                .queryRuntimeConfig(this, GlobalConfigCenter.getInstance().getStartClientConfigKeys());

        // Background requests run through the service without arguments and are independent of the
        // splash flow, so their results are not awaited here.
        KuYinService.startServiceTask(this, ReqRingDiyTask.class, false, null);
        KuYinService.startServiceTask(this, ReqMVVipTask.class, false, null);
        KuYinService.startServiceTask(this, ReqOpInfoTask.class, false, null);
        KuYinService.startServiceTask(this, ReqNetIpTask.class, false, null);
        KuYinService.startServiceTask(this, UploadAudioStatsTask.class, false, null);
        TimeSyncer.getInstance().init("http://open.timesync.example/");

        // Must be registered before SplashMgr can finish its request, otherwise the early
        // "splash_ad_config" signal would be missed and only the 3 s delay would apply.
        BroadcastHelper.registerReceiver(this, mReceiver, "splash_ad_config");
    }

    /**
     * Reads the routing targets that handleEnterClient checks after opening home: a push message,
     * a deep link URI, or a local push MV id or task id; any of them may be null.
     */
    private void initArgument()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            mPushMsg = (PushMessage) intent.getSerializableExtra("push_message");
            mSchemeUri = intent.getData();

            mLocalPushMvId = intent.getStringExtra("mv_id");
            mLocalPushTaskId = intent.getStringExtra("task_id");
        }
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_PERMISSION_STORAGE:
            {
                onSdCardGranted();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPermDenied(int requestCode, List<String> perms)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_PERMISSION_STORAGE:
            {
                // Denial closes the app unless gotoSettingActivity sends the user to system
                // settings, in which case the outcome arrives later through
                // onPermSystemSettingResult.
                if (!gotoSettingActivity(perms, getString(R.string.permission_rational_sd)))
                {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPermSystemSettingResult(int requestCode)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_PERMISSION_STORAGE:
            {
                // Only the write permission is checked here, whereas the broadcast receiver
                // requires both read and write before it posts.
                if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    onSdCardGranted();
                }
                else
                {
                    finish();
                }
            }
            default:
                break;
        }
    }

    /**
     * Starts the splash data request and schedules the image-or-ad decision SPLASH_SHOW_TIME ms
     * later as a fallback for when the config broadcast does not arrive first.
     */
    private void onSdCardGranted()
    {
        mSplashMgr = new SplashMgr();
        mSplashMgr.requestSplash();

        Logger.log().e(TAG, "闪屏配置开始计时");
        if (mHandler != null)
        {
            mHandler.sendEmptyMessageDelayed(MSG_HANDLE_OPERATE_OR_AD, SPLASH_SHOW_TIME);
        }
    }

    /**
     * Decides what fills the splash: the saved operational image from SplashMgr if there is one,
     * otherwise a splash ad, otherwise nothing, and then schedules how the client is entered for
     * that case.
     */
    private void handleOperateOrAd()
    {
        if (mHasHandleOperateOrAd)
        {
            return;
        }

        mHasHandleOperateOrAd = true;

        Advertisement img = null;
        if (mSplashMgr != null)
        {
            img = mSplashMgr.getSplashImg();
        }

        if (img == null)
        {
            /*
            * 如果开关打开，加载闪屏广告
            */
            boolean supportSplashAd = loadSplashAd();
            // No ad is configured, so the default image stays for 2 more seconds before entering
            // (about 5 s after the permission grant when the 3 s fallback fired).
            if (!supportSplashAd)
            {
                if (mHandler != null)
                {
                    mHandler.sendEmptyMessageDelayed(MSG_ENTER_CLIENT, 2000);
                }
            }
            else
            {
                if (mHandler != null)
                {
                    // An ad is loading; onSplashAdPresent removes this timeout and onAdLoadFailed
                    // clears it, so it fires only when the SDK stays silent for 4 s.
                    mHandler.sendEmptyMessageDelayed(MSG_ENTER_CLIENT_AD_LOAD_TIMEOUT, AD_LOAD_TIMEOUT_DURATION);
                }
            }
        }
        else
        {
            mSplashItem = img;
            mDefaultSplashIv.setOnClickListener(this);
            // The match is case-sensitive: "a.gif" and "A.GIF" use the GIF loader, but "a.Gif" is
            // loaded as a static image.
            if (img.imgurl.endsWith(".gif") || img.imgurl.endsWith("GIF"))
            {
                FrescoHelper.loadGifFileImage(mDefaultSplashIv,
                        new File(img.getDestFileSavePath(), img.getDestFileSaveName()));
            }
            else
            {
                FrescoHelper.loadFileImage(mDefaultSplashIv, img.getDestFileSavePath() + img.getDestFileSaveName());
            }
            // Here the end of the animation, not a handler message, enters the client, unless a
            // skip or a click sets mAnimationCanceled first.
            startAnim(SPLASH_SHOW_TIME, true);
            mSplashSkipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: the user taps the ad, onPause clears the flag, onSplashAdDismissed arrives and this
     * call only sets the flag back to true; the next onResume sees true, calls here again and now
     * enters the client. While the activity stays in the foreground the flag is already true, so
     * the first call enters at once.
     */
    private void handleEnterClientWithCheck()
    {
        if (!mCanJumpImmediately)
        {
            mCanJumpImmediately = true;
            return;
        }

        handleEnterClient(false);
    }


    /**
     * Opens HomeTabActivity first, then posts at most one follow-up route 50 ms later so it starts
     * on top of home, and finishes the splash.
     */
    private void handleEnterClient(boolean isSplashAdClick)
    {
        enterHome();

        // Priority is push message, then scheme URI, then local MV id, then local task id. The
        // later branches test only for null, so an empty id reaches its runnable, where the
        // isNotEmpty check skips it.
        if (mPushMsg != null)
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    GotoPushMsgActivityMgr.gotoPushMsgActivity(SplashActivity.this, mPushMsg);
                }
            }, 50);
        }
        else if (mSchemeUri != null)
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    GotoSchemeActivityMgr.gotoSchemeActivity(SplashActivity.this, mSchemeUri);
                }
            }, 50);
        }
        else if (mLocalPushMvId != null)
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (StringUtil.isNotEmpty(mLocalPushMvId))
                    {
                        IMVRing mvRingImpl = Router.getInstance().getMVRingImpl();
                        if (mvRingImpl != null)
                        {
                            mvRingImpl.goMVDetail(SplashActivity.this, mLocalPushMvId);
                        }
                    }
                }
            }, 50);
        }
        else if (mLocalPushTaskId != null)
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (StringUtil.isNotEmpty(mLocalPushTaskId))
                    {
                        // The task id string is converted with NumberUtil.parseInt before the
                        // release retry is requested.
                        MvDiyCenterMgr.getInstance().retryReleaseTask(NumberUtil.parseInt(mLocalPushTaskId));
                    }
                }
            }, 50);
        }

        // A tapped operational splash opens its target after home, using the item saved in
        // mSplashItem.
        if (isSplashAdClick)
        {
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mSplashMgr.onClickSplash(SplashActivity.this, mSplashItem);
                }
            }, 50);
        }

        // Finishing right after the posts is fine because the runnables use the activity only as a
        // Context for starting the next screen or for singleton calls.
        finish();
    }

    /**
     * 闪屏展示
     */
    private void startLaunch()
    {
        mIsFirstLaunch = false;
        // Views are looked up according to the flag: the guide pager and dot row in the
        // first-launch branch, and the skip button and ring in the other branch.
        mDefaultSplashIv = (SimpleDraweeView) findViewById(R.id.iv_splash);

        if (mIsFirstLaunch)
        {
            mDefaultSplashIv.setVisibility(View.GONE);

            mGuideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
            mGuideViewPager.setVisibility(View.VISIBLE);
            LinearLayout dotGroupLayout = (LinearLayout) findViewById(R.id.dot_container);
            dotGroupLayout.setVisibility(View.VISIBLE);
            mDotViewList = new ArrayList<>();
            mGuideViewList = new ArrayList<>();
            int dotSize = DisplayUtil.dip2px(5f, this);
            LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotLayoutParams.leftMargin = dotSize;
            // With four entries in GUIDE_BG_LIST the loop makes three front pages and three dots,
            // and the statements after it add the fourth dot and the last page, so pages and dots
            // stay index-aligned for onPageSelected.
            for (int i = 0; i < GUIDE_BG_LIST.length - 1; i++)
            {
                mGuideViewList.add(getFrontGuideView(i));
                View dotView = new View(this);
                dotView.setBackgroundResource(R.drawable.guide_dot_bg);

                // Only the first dot starts selected, matching the pager's initial page 0.
                if (i == 0)
                {
                    dotView.setSelected(true);
                }
                dotGroupLayout.addView(dotView, dotLayoutParams);
                mDotViewList.add(dotView);
            }

            View dotView = new View(this);
            dotView.setBackgroundResource(R.drawable.guide_dot_bg);
            dotGroupLayout.addView(dotView, dotLayoutParams);
            mDotViewList.add(dotView);

            mGuideViewList.add(getLastGuideView());
            mGuideViewPager.setAdapter(new MyViewPageAdapter());
            mGuideViewPager.addOnPageChangeListener(this);
        }
        else
        {
            FrescoHelper.loadResImage(mDefaultSplashIv, R.mipmap.splash);

            if (AppConfig.IS_FIRST_RELEASE)
            {
                ImageView imageView = (ImageView) findViewById(R.id.first_release);
                int iconId = BuildHelper.getFirstReleaseIconId(AppConfig.CHANNEL);
                imageView.setImageResource(iconId);
                imageView.setVisibility(View.VISIBLE);
            }

            mSplashSkipView = findViewById(R.id.splash_skip);
            mSplashSkipView.setOnClickListener(this);
            mCircleIv = (ImageView) findViewById(R.id.roundbar);

            // The outline is fully transparent, so only the red ring, 2 dp wide, is visible as
            // startAnim drives its progress from 0 to 1.
            mAnimDrawable = new CircularProgressDrawable.Builder()
                    .setRingWidth(DisplayUtil.dip2px(
                            2, SplashActivity.this)).setOutlineColor(Color.parseColor("#00000000"))
                    .setRingColor(Color.parseColor("#ff0000")).create();

            mCircleIv.setImageDrawable(mAnimDrawable);
        }
    }

    // 滑动页监听
    @Override
    public void onPageScrolled(int i, float v, int i2)
    {
    }

    // 页面显示判断
    @Override
    public void onPageSelected(int i)
    {
        // ListUtils.size lets this run with no dots at all; the selected page index lights the dot
        // at the same position and clears the rest.
        int size = ListUtils.size(mDotViewList);
        for (int j = 0; j < size; j++)
        {
            if (j == i)
            {
                mDotViewList.get(j).setSelected(true);
            }
            else
            {
                mDotViewList.get(j).setSelected(false);
            }
        }
    }

    // 状态改变监听
    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    // pager显示的界面
    private class MyViewPageAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return ListUtils.size(mGuideViewList);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // A position outside the list returns null without adding a view.
            if (container != null && mGuideViewList != null && position < mGuideViewList.size())
            {
                container.addView(mGuideViewList.get(position));
                return mGuideViewList.get(position);
            }
            return null;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

    }

    // 初始化滑动控件
    private View getFrontGuideView(int guide_index)
    {
        View result = View.inflate(this, R.layout.layout_user_guide_front_page, null);
        result.findViewById(R.id.guide_skip_tv).setOnClickListener(this);
        SimpleDraweeView guideFrontIv = (SimpleDraweeView) result.findViewById(R.id.guide_front_page_iv);
        if (guide_index == 0)
        {
            guideFrontIv.setImageResource(GUIDE_BG_LIST[guide_index]);

            // The cast relies on GUIDE_BG_LIST[0] being an animation-list drawable; it has to be
            // started explicitly to run.
            AnimationDrawable anim = (AnimationDrawable) guideFrontIv.getDrawable();
            anim.start();
        }
        else
        {
            FrescoHelper.loadResImage(guideFrontIv, GUIDE_BG_LIST[guide_index]);
        }

        return result;
    }

    // 初始化滑动控件
    private View getLastGuideView()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_user_guide_last_page, null);
        view.findViewById(R.id.guide_start_btn).setOnClickListener(this);

        SimpleDraweeView guideImageIv = (SimpleDraweeView) view.findViewById(R.id.guide_last_page_iv);
        FrescoHelper
                .loadResImage(guideImageIv, GUIDE_BG_LIST[GUIDE_BG_LIST.length - 1]);
        return view;
    }

    private Bitmap getBmpFromAssets(String path)
    {
        Bitmap bitmap = BitmapUtil.getBitmapFromAssets(this, path, BitmapUtil.EBitmap.RGB_565, 1);
        if (mSplashBmpList != null && bitmap != null)
        {
            mSplashBmpList.add(bitmap);
        }
        return bitmap;
    }

    // 点击事件
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.guide_skip_tv:
            case R.id.guide_start_btn:
                // 在本地存储首次启动标记，进入首页
                new SharedPreferencesUtils(this).put(KEY_FIRST_LAUNCH, false);
                handleEnterClient(false);
                break;
            case R.id.splash_skip:
                // The first-launch flag is cleared here too, so skipping the splash also counts as
                // having launched once.
                new SharedPreferencesUtils(this).put(KEY_FIRST_LAUNCH, false);
                // mAnimationCanceled is set before cancelAnim, and cancelAnim before the manual
                // entry, so the animator's end callback does not trigger a second entry.
                mAnimationCanceled = true;
                cancelAnim();
                handleEnterClient(false);
                mSplashMgr.onSplashEvent("FT49002", null, mSplashItem);
                break;
            case R.id.iv_splash:
                mSplashMgr.onSplashEvent("FT49003", null, mSplashItem);
                // Only items whose restp is 1 or 3 react to a tap by opening home and then the
                // item's target; for others the click is only recorded.
                if ((mSplashItem != null && 1 == mSplashItem.restp)
                        || (mSplashItem != null && 3 == mSplashItem.restp))
                {
                    mAnimationCanceled = true;
                    cancelAnim();
                    handleEnterClient(true);
                }
                break;
            case R.id.ad_container:
                if (mSplashNativeAd != null)
                {
                    mSplashNativeAd.onAdClick(this, mAdContainer, mDownPoint, mUpPoint);
                }
            default:
                break;
        }
    }

    // 首页
    private void enterHome()
    {
        Intent intent = new Intent(this, HomeTabActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Pending delayed messages are removed so that a queued entry, ad timeout or operate-or-ad
        // step does not open home after the user has backed out.
        mAnimationCanceled = true;
        // 在启动页面点击返回键直接退出
        finish();
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    private void startAnim(long duration, final boolean canOpenMain)
    {
        // Uses the animator property "progress" on the drawable; the duration equals the on-screen
        // time of the operational image.
        mProgressAnimation = ObjectAnimator.ofFloat(mAnimDrawable, "progress", 0.0f, 1.0f);
        mProgressAnimation.setDuration(duration);
        mProgressAnimation.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // canOpenMain lets a caller run the ring purely as a visual countdown, without a
                // jump when it ends.
                if (!mAnimationCanceled && canOpenMain)
                {
                    handleEnterClient(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {

            }
        });
        mProgressAnimation.start();
    }

    /**
     * 停止动画
     */
    public void cancelAnim()
    {
        if (mProgressAnimation != null)
        {
            mProgressAnimation.cancel();
        }
    }

    /**
     * 加载闪屏广告，返回是否支持
     */
    private boolean loadSplashAd()
    {
        // Returns whether an ad load was started; the caller relies on this to choose between the
        // 2 s fallback and the 4 s ad timeout.
        boolean support = false;
        // The build-time string resource must be exactly "1" for splash ads to be considered at
        // all.
        if (StringUtil.isSameText("1", getString(R.string.support_splash_ad)))
        {
            AdConfig adConfig = GlobalConfigCenter.getInstance().getAdConfig("ad.sdk.fs");
            // The APPIC type takes precedence over the GDT type when both are valid; the type code
            // "3" or "8" sent with each event matches the one used in the present and click
            // events.
            if (adConfig.isValidAppicType())
            {
                support = true;
                if (mAdApi == null)
                {
                    mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_APPIC);
                }

                inflateAdContainer();

                mAdApi.setSplashBottomLayout(R.layout.layout_splash_ad_bottom);
                mAdApi.loadSplashAd(this, getString(R.string.appic_splash_adplace_id), mAdContainer, this);
                optAdEvent("FT73001", "3");
            }
            else if (adConfig.isValidGdtType())
            {
                support = true;
                if (mAdApi == null)
                {
                    mAdApi = ADApiFactory.getAdApi(AdConstants.TYPE_AD_GDT);
                }

                inflateAdContainer();
                // The GDT ad hides the logo and flag views until onSplashAdPresent shows them, so
                // they do not appear over a blank area while the ad loads.
                if (mAdContainer != null)
                {
                    mAdContainer.setVisibility(View.VISIBLE);
                    mAdContainer.findViewById(R.id.iv_kuyin_logo).setVisibility(View.INVISIBLE);
                    mAdContainer.findViewById(R.id.ad_flag_tv).setVisibility(View.INVISIBLE);
                }
                mAdApi.loadSplashAd(this, getString(R.string.ylh_gdt_splash_adplace_id),
                        (ViewGroup) mAdContainer.findViewById(R.id.splash_container), this);
                optAdEvent("FT73001", "8");
            }
        }

        return support;
    }

    /**
     * A ViewStub can be inflated only once, since inflate replaces the stub in the layout; the
     * once-only guard in handleOperateOrAd keeps this to a single call.
     */
    private void inflateAdContainer()
    {
        ViewStub viewStub = (ViewStub) findViewById(R.id.ad_container_viewstub);
        mAdContainer = (LinearLayout) viewStub.inflate();
    }

    @Override
    public void onSplashAdDismissed(int dest)
    {
        Logger.log().e(TAG, "onSplashAdDismissed");
        // Goes through the gate so that dismissal while another screen is in front waits for
        // onResume.
        handleEnterClientWithCheck();
    }

    @Override
    public void onAdLoadSuccess(int type, INativeAd ad)
    {
        Logger.log().e(TAG, "onAdLoadSuccess");
    }

    @Override
    public void onSplashAdPresent(int type)
    {
        Logger.log().e(TAG, "onSplashAdPresent");
        if (mHandler != null)
        {
            // The ad is visible now, so the 4 s load timeout must not cut it short; the ad's own
            // dismissal drives entry from here.
            mHandler.removeMessages(MSG_ENTER_CLIENT_AD_LOAD_TIMEOUT);
        }

        mDefaultSplashIv.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.VISIBLE);
        if (type == AdConstants.TYPE_AD_BAIDU)
        {
            optAdEvent("FT73002", "1");
        }
        else if (type == AdConstants.TYPE_AD_APPIC)
        {
            optAdEvent("FT73002", "3");
        }
        else if (type == AdConstants.TYPE_AD_GDT)
        {
            // The GDT branding views are restored only when the ad container has content.
            if (mAdContainer.getChildCount() > 0)
            {
                mAdContainer.findViewById(R.id.iv_kuyin_logo).setVisibility(View.VISIBLE);
                mAdContainer.findViewById(R.id.ad_flag_tv).setVisibility(View.VISIBLE);
            }
            optAdEvent("FT73002", "8");
        }
    }

    @Override
    public void onSplashAdClicked(int type)
    {
        if (type == AdConstants.TYPE_AD_APPIC)
        {
            optAdEvent("FT73003", "3");
        }
        else if (type == AdConstants.TYPE_AD_GDT)
        {
            optAdEvent("FT73003", "8");
        }
    }

    @Override
    public void onAdLoadFailed(int type, int result, String msg)
    {
        Logger.log().e(TAG, "onAdLoadFailed：" + msg);
        if (type == AdConstants.TYPE_AD_GDT)
        {
            mAdContainer.setVisibility(View.GONE);
        }

        if (mHandler != null)
        {
            // Clears every queued message, including the ad timeout, before scheduling a single
            // entry 2 s later, so that failure leads to exactly one scheduled jump.
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null)
        {
            mHandler.sendEmptyMessageDelayed(MSG_ENTER_CLIENT, 2000);
        }
    }

    private void optAdEvent(String eventId, String adType)
    {
        Map<String, String> map = new HashMap<>();
        map.put("d_advertype", adType);
        StatsHelper.onOptEvent(eventId, map);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Completes an entry that was deferred while paused; see handleEnterClientWithCheck.
        if (mCanJumpImmediately)
        {
            handleEnterClientWithCheck();
        }
        mCanJumpImmediately = true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // While another screen such as an opened ad is in front, an entry request is deferred
        // instead of starting home behind it.
        mCanJumpImmediately = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        cancelAnim();

        if (mAdApi != null)
        {
            mAdApi.destroy();
            mAdApi = null;
        }

        // The exception is ignored so teardown goes on when the receiver is not registered with
        // this context, as on the early-finish path in onCreate.
        try
        {
            unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
        }
    }
}
