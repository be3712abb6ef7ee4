/*
 * Shows one step of a phone-permission guide and helps the user turn that permission on: index 0
 * is auto-start, 1 is floating window, 2 is whitelist, 3 is contacts and 4 is notification access.
 * setData must run before the view is created, because it puts the PermissionInfo into the
 * arguments that onCreateView reads. The index, opener and listener set by setData are held only
 * in fields. onCreateView looks for installed security apps, reads the PermissionInfo and calls
 * showUI, which fills in the step number, title, image, description and tips for the index. A tap
 * on the main button tells the listener first, then asks IPermissionOpen to open the matching
 * settings screen; it may also show a tip window chosen by phone type, or a toast if opening
 * fails. The two text links open a web page in a WebViewFragment.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.IPermissionOpen;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.OpenFloatWindowPermissionAble;
import com.iflytek.kuyin.bizmvbase.services.PermissionAlertWindowManager;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ToastMaker;
import com.iflytek.lib.utility.phoneshow.PhoneType;
import com.iflytek.lib.utility.phoneshow.RomUtil;
import com.iflytek.lib.view.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, so a single onClick handles the main button and the three text
 * links, told apart by view id.
 */
public class PermissionFragment extends Fragment implements View.OnClickListener {


    /**
     * Step headings: for indices 1, 3 and 4 the first heading is made INVISIBLE, so it keeps its
     * space, while layout2 holding the second step is made GONE.
     */
    private TextView mSetp1Tv;
    private TextView mSetp2Tv;

    /**
     * Within this fragment only onClickSet is called, with the step index, and it is called before
     * the permission action runs.
     */
    public interface OnStepClickListener {

        public void onNext();

        public void onPrev();

        public void onFinish();

        public void onClickSet(int i);


    }

    /**
     * Returns this so it can be chained after the constructor. Only the PermissionInfo goes into
     * the arguments Bundle; index, last flag, opener and listener are plain fields. Indices
     * outside 0–4 match no case in showUI or onClick, so the page keeps its layout defaults and
     * the button does nothing beyond notifying the listener.
     */
    public PermissionFragment setData(int i, boolean isLast, PermissionInfo permissionInfo, IPermissionOpen iPermissionOpen, OnStepClickListener listener){
        Bundle bundle = new Bundle();
        bundle.putSerializable("permissionInfo",permissionInfo);
        position = i;
        mIsLastone = isLast;
        mPermissionOpen = iPermissionOpen;
        setArguments(bundle);
        mListener = listener;

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the root of the XML are not
        // applied; the view is returned to the fragment host, which attaches it.
        final View view = inflater.inflate(R.layout.biz_mv_phoneshow_permission_fragment_layout, null);

        // Must run before showUI, because setSecurityAPPTips reads securityApps to build the hint
        // text.
        securityApps = getSecurityAPP();

        mBtnSet = (TextView) view.findViewById(R.id.btn_set);
        mBtnSet.setOnClickListener(this);
        mTitleLayout = (LinearLayout) view.findViewById(R.id.markPosition_layout);

        markPosition = (TextView) view.findViewById(R.id.markPosition);
        permissionTittle = (TextView) view.findViewById(R.id.permissionTittle);
        permissionImage = (SimpleDraweeView) view.findViewById(R.id.permissionImage);
        findSetting = (TextView) view.findViewById(R.id.findsetting);
        permissionway = (TextView) view.findViewById(R.id.permission_set_way);
        otherSettings = (TextView) view.findViewById(R.id.otherSettings);
        otherWaysDes = (TextView) view.findViewById(R.id.otherWaysDes);
        mSetp1Tv = (TextView) view.findViewById(R.id.step_1);
        mSetp2Tv = (TextView) view.findViewById(R.id.step_2);
        layout2 = view.findViewById(R.id.layout2);

        // Read before showUI because showImageAndDes uses the help entries. getArguments() is null
        // if setData was never called, and this line would then throw.
        mPermissionInfo =  (PermissionInfo) getArguments().getSerializable("permissionInfo");

        showUI(position);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // Reset on every resume. onStop turns the elapsed milliseconds into whole seconds by
        // integer division, for example 12,900 ms becomes 12.
        inTime = System.currentTimeMillis();
    }
    @Override
    public void onStop(){
        super.onStop();
        postCurrentFramentPV((System.currentTimeMillis()-inTime)/1000);
    }

    /**
     * The link listeners are set here rather than in onCreateView; each case writes a step number
     * one higher than the index, so index 0 shows "1".
     */
    private void showUI(int i) {
        permissionway.setOnClickListener(this);
        findSetting.setOnClickListener(this);
        otherSettings.setOnClickListener(this);
        showImageAndDes(i);
        setSecurityAPPTips();
        mTitleLayout.setGravity(Gravity.CENTER);
        switch (i) {
            //自启动权限
            case 0:
                // Auto-start step: two headings, one for system settings and one for security
                // apps. The title comes from a resource formatted with the app name.
                markPosition.setText("1");
                mBtnSet.setText("一键设置>>");

                mSetp1Tv.setText("第1步  系统设置");
                mSetp2Tv.setText("第2步  安全软件设置");

                String autostart = getString(R.string.biz_mv_open_auto_running);
                String autostart1 = String.format(autostart, AppConfig.APP_NAME);
                permissionTittle.setText(autostart1);

                break;

            //悬浮框权限
            case 1:
                // Floating-window step uses a single-step layout.
                markPosition.setText("2");
                mBtnSet.setText("一键开启>>");
                permissionTittle.setText(getString(R.string.biz_mv_open_float_window));
                mSetp1Tv.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);

                break;
            //白名单权限
            case 2:
                markPosition.setText("3");
                // If the app name contains the fixed substring, the whitelist title comes from a
                // resource. Otherwise the title is built by putting the app name into a template.
                String appName = AppConfig.APP_NAME;
                if (appName.contains("酷音")) {
                    permissionTittle.setText(getString(R.string.biz_mv_add_to_white_list));
                }else {

                    String defaultApp = "添加%s为白名单";
                    String appAddToList = String.format(defaultApp,appName);
                    permissionTittle.setText(appAddToList);
                }
                mBtnSet.setText("一键添加>>");


                mSetp1Tv.setText("第1步  系统添加");
                mSetp2Tv.setText("第2步  安全软件添加");

                break;

            //联系人权限
            case 3:
                // Contacts step uses the same single-step layout as index 1.
                markPosition.setText("4");
                mBtnSet.setText("一键获取>>");
                permissionTittle.setText(getString(R.string.biz_mv_get_contacts_permission));
                mSetp1Tv.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);

                break;

            //通知栏权限
            case 4:
                // Notification step also hides the system-settings link, so onClick never receives
                // a findsetting tap for index 4, where no page fragment would be chosen.
                markPosition.setText("5");
                mBtnSet.setText("一键允许>>");
                permissionTittle.setText(getString(R.string.biz_mv_permit_observe_notify));
                mSetp1Tv.setVisibility(View.INVISIBLE);
                layout2.setVisibility(View.GONE);
                findSetting.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Only indices 0 and 2 get text; other steps keep the layout's text in otherWaysDes. Any
     * detected app gives a label longer than one character, so the first branch runs whenever at
     * least one app was found. For example, two apps found at index 0 gives tip1 + "A、B" + tip2.
     * An empty result falls through to a resource tip formatted with the app name.
     */
    private void setSecurityAPPTips() {

        if (securityApps != null && securityApps.length() > 1) {

            StringBuilder stringBuilder = null;

            if (position == 0 ) {
                stringBuilder = new StringBuilder(tip1 + securityApps + tip2);
            }else if (position == 2 ){
                stringBuilder = new StringBuilder(tip1 + securityApps + tip3);
            }
            if (stringBuilder != null) {
                otherWaysDes.setText(stringBuilder.toString());
            }

        } else {

            if (position == 0) {
                String temp = String.format( getString(R.string.biz_mv_default_security_autostart_tips),AppConfig.APP_NAME);
                otherWaysDes.setText(temp);

            }else if (position == 2) {
                String temp = String.format(getString(R.string.biz_mv_default_security_whitlist_tips),AppConfig.APP_NAME);
                otherWaysDes.setText(temp);

            }
        }
    }

    /**
     * Walks SECURITY_APPS in order and maps each array index to a fixed display label.
     * securityList is used only to know whether a label was already written, so every label after
     * the first gets a "、" in front. For example, if only entries 1 and 3 are installed, entry 1
     * is written bare and entry 3 with the separator. The list is cleared first so that a second
     * onCreateView does not add more separators.
     */
    private String getSecurityAPP() {
        StringBuilder stringBuilder=new StringBuilder();
        securityList.clear();
        for (int i = 0; i < SECURITY_APPS.length; i++) {
            if(PhoneShowAPI.isPkgInstalled(SECURITY_APPS[i])){
                if (i == 0) {
                    stringBuilder.append("360卫士");
                    securityList.add("360卫士");
                }else if (i == 1) {
                    if (securityList.size() != 0) {//已经存在360卫士
                        stringBuilder.append("、手机管家");
                    }else {
                        stringBuilder.append("手机管家");
                    }
                    securityList.add("手机管家");
                }else if (i == 2) {
                    if (securityList.size() != 0) {
                        stringBuilder.append("、百度卫士");
                    }else {
                        stringBuilder.append("百度卫士");
                    }
                    securityList.add("百度卫士");
                }else if (i == 3) {
                    if (securityList.size() != 0) {
                        stringBuilder.append("、金山手机卫士");
                    }else {
                        stringBuilder.append("金山手机卫士");
                    }
                    securityList.add("金山手机卫士");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 用于埋点，记录权限跳转结果
     */
    private void jumpPermissionSucessBuryData(String function_name,String lable){

    }
    private void postCurrentFramentPV(long duration) {

    }
    private String getCurrentPageName(){
        String pageName = "";
        if(position == 0){
            pageName = "自启动权限";
        }else if(position == 1){
            pageName = "悬浮框权限";
        }else if(position == 2){
            pageName = "白名单权限";
        }else if(position == 3){
            pageName = "联系人权限";
        }else if(position == 4){
            pageName = "通知栏权限";
        }
        return pageName;
    }

    private View layout2;
    private TextView mBtnSet;
    private TextView markPosition;
    private SimpleDraweeView permissionImage;
    private TextView findSetting;
    private TextView permissionTittle;
    private TextView permissionway;
    private TextView otherSettings;
    private TextView otherWaysDes;
    private LinearLayout mTitleLayout;

    /**
     * Step index from setData; every switch and if-chain in this class branches on it.
     */
    private int position;
    //定位当前界面为第几个权限
    private boolean mIsLastone;
    //是否是最后一个权限

    public static final String SAFE_APP_SETTING = "http://h5.ringtone.example/client/callshow/softset.html";
    //安全软件设置页面地址

    private int[] remindStrings = {
            R.string.biz_mv_reminds_permission_one,
            R.string.biz_mv_reminds_permission_two,
            R.string.biz_mv_reminds_permission_three,
            R.string.biz_mv_reminds_permission_four,
            R.string.biz_mv_nitify_string
    };
    //没有下发说明文字时使用的默认描述

    private static final String[] SECURITY_APPS = {
            "com.qihoo360.mobilesafe",
            "com.tencent.qqpimsecure",
            "cn.opda.a.phonoalbumshoushou",
            "com.ijinshan.mguard"
            //以上依次为360卫士、手机管家、百度卫士、金山手机卫士
    };

    /**
     * Joined security-app labels, or an empty string when none are installed; set in onCreateView.
     */
    private String securityApps;

    /**
     * Only its size is read, to decide whether a separator is needed; it is cleared at the start
     * of each scan.
     */
    private List<String> securityList = new ArrayList<String>();

    /**
     * When null, every open* method only shows the "follow the steps below" toast and opens no
     * settings screen.
     */
    private IPermissionOpen mPermissionOpen;
    /**
     * Computed once, when the instance is created; it picks which per-device tip string the tip
     * lookups return.
     */
    PhoneType phoneType = RomUtil.getPhoneType();

    private long inTime = 0;

    private OnStepClickListener mListener;
    /**
     * May be null, and its help list may be shorter than five entries; showImageAndDes indexes it
     * by step and handles both cases.
     */
    private PermissionInfo mPermissionInfo;

    /**
     * tip1 is the prefix placed before the detected app labels; tip2 (auto-start) or tip3
     * (whitelist) is the suffix after them.
     */
    private String tip1 = "检测到您已安装";

    /**
     * Formatted once, when the field is initialised, with AppConfig.APP_NAME, and likewise tip3.
     */
    private String tip2 = String.format("，请确认将%s加入到开机自启动列表中",AppConfig.APP_NAME);

    private String tip3 = String.format("，请确认将%s加入锁屏清理白名单。",AppConfig.APP_NAME);

    private Map<String, Object> map = new HashMap<>();

    /**
     * A hash fragment chosen by index is appended to this, for example index 1 gives this base
     * followed by "#set_float". SAFE_APP_SETTING is used as it is, without a fragment.
     */
    private static final String SYSTEM_BASE_URL = "http://h5.ringtone.example/client/callshow/systemset.html";

    @Override
    public void onClick(View view) {
            int id = view.getId();
            // System-settings link: chooses a page anchor for indices 0–3 and opens the URL in a
            // WebViewFragment.
            if (id == R.id.findsetting) {
                    //点击系统设置
                    String clickString  = null;
                    if (position == 0) {
                        clickString ="#set_startup";
                    }else if (position == 1) {
                        clickString = "#set_float";
                    }else if (position == 2) {
                        clickString = "#set_whitelist";
                    }else if (position == 3) {
                        clickString = "#set_contact";
                    }


                    // The extras name the WebViewFragment class, a title and the full URL for the
                    // host activity to load.
                    Intent intentSystem = new Intent(getActivity(), BaseFragmentActivity.class);
                    intentSystem.putExtra("fragment_class_name", WebViewFragment.class.getName());

                    intentSystem.putExtra("key_webview_title","手机系统设置视频铃声");

                    intentSystem.putExtra("key_webview_url",SYSTEM_BASE_URL+clickString);
                    getActivity().startActivity(intentSystem);

            } else if (id == R.id.otherSettings) {
                    // Security-app link: the same hosting as above, with a fixed URL and a
                    // different title.
                    Intent intent=new Intent(getActivity(), BaseFragmentActivity.class);

                    intent.putExtra("fragment_class_name", WebViewFragment.class.getName());
                    intent.putExtra("key_webview_title", "安全软件设置视频铃声");

                    intent.putExtra("key_webview_url", SAFE_APP_SETTING);
                    getActivity().startActivity(intent);

            } else if (id == R.id.btn_set) {

                    //跳转到设置界面，并打开相应设置项
                    if(mListener != null){
                        // Called before the action, so the listener hears of the tap even when
                        // opening the settings screen later fails.
                        mListener.onClickSet(position);
                    }

                    // Sends the tap to the action for the current step; an index outside 0–4 does
                    // nothing here.
                    switch (position) {
                        case 0:
                            doPermissionAutoStart();
                            break;
                        case 1:
                            doPermissionFloatWindow();
                            break;
                        case 2:
                            doPermissionWhitelist();
                            break;
                        case 3:
                            doPermissionContact();
                            break;
                        case 4:
                            //打开通知使用权设置界面
                            openNotificationAccess();

                            break;

                    }

            }
    }

    /*
    悬浮框权限
     */

    private void doPermissionFloatWindow() {

        openPermissionFloatWindow();
    }
    /**
     * 用户打开悬浮框权限界面
     */
    private void openPermissionFloatWindow() {
        // The shared OpenFloatWindowPermissionAble helper is tried first, and mPermissionOpen only
        // as a fallback. Both run only when mPermissionOpen is non-null; otherwise only the toast
        // is shown.
        boolean isSuccess=false;
        if(mPermissionOpen != null){
            isSuccess= OpenFloatWindowPermissionAble.openFloatWindowActivity(getActivity());
            if(!isSuccess){
                isSuccess = mPermissionOpen.openFloatWindowPermissionActivity(getActivity());
            }
            getPermissionOpenFloatWindowTipByPhoneType(phoneType);
            if (!isSuccess) {
                ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("悬浮框", "失败");
            } else {
                jumpPermissionSucessBuryData("悬浮框", "成功");
            }
        } else {
            ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    /**
     * 联系人权限：先查询一次联系人以触发权限申请
     */
    private void doPermissionContact(){
        // The lookup uses the phone filter URI with a fixed number and a display_name projection.
        // Any exception, such as a denied read, is caught and printed, and the cursor is closed in
        // finally. Its rows are never read. The method then goes on to openPermissionContact
        // whatever the query did.
        Cursor cursor = null;
        try{
            cursor = getActivity().getContentResolver().query(Uri.parse("content://com.android.contacts/data/phones/filter/13800000000")
                    , new String[]{"display_name"}, null, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        openPermissionContact();
    }

    private void openPermissionContact(){
        // A tip window is shown only when the settings screen opened and the phone type has a
        // contact tip; for types not listed in the lookup the tip is null, so no window appears.
        boolean isSuccess=false;
        if(mPermissionOpen != null){
            isSuccess=mPermissionOpen.openContactPermissionActivity(getActivity());
            String secitonTip = getPermissionOpenContactTipByPhoneType(phoneType);
            if(isSuccess && !TextUtils.isEmpty(secitonTip)){
                showPermissionTipWindow(secitonTip);
            }
            if (!isSuccess) {
                ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("联系人", "失败");
            } else {
                jumpPermissionSucessBuryData("联系人", "成功");
            }
        } else {
            ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    private void doPermissionWhitelist() {

            // The whitelist path has no per-device tip window; it only reports success or failure.
            openPermissionWhiteNameList();

    }

    private void openPermissionWhiteNameList() {
        boolean isSuccess=false;
        if(mPermissionOpen != null){
            isSuccess=mPermissionOpen.openWhiteNameListPermissionActivity(getActivity());
            if (!isSuccess) {
                ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("白名单", "失败");
            } else {
                jumpPermissionSucessBuryData("白名单", "成功");
            }
        } else {
            ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
        }
    }

    private void doPermissionAutoStart() {
        openPermissionAutoStart();
    }

    /**
     * Same sequence as the contacts path: open through mPermissionOpen, then show the
     * device-specific tip only when opening worked and a tip exists.
     */
    private void openPermissionAutoStart() {
        boolean isSuccess = false;
        if (mPermissionOpen != null) {
            // 打开成功后按机型弹出提示窗
            isSuccess = mPermissionOpen.openAutoStartPermissionActivity(getActivity());
            String secitonTip = getPermissionOpenAutoStartTipByPhoneType(phoneType);
            if (isSuccess && !TextUtils.isEmpty(secitonTip)) {
                showPermissionTipWindow(secitonTip);
            }
            if (!isSuccess) {
                ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
                jumpPermissionSucessBuryData("自启动", "失败");
            } else {
                jumpPermissionSucessBuryData("自启动", "成功");
            }
        } else {
            ToastMaker.showLongToast(getActivity(), "请按下面的步骤进行设置！");
        }
    }


    /**
     * Returns null for any phone type not listed, and callers treat null as "no tip window". Some
     * resources take the app name as a format argument and others take none. Eleven types are
     * listed here; one of them uses a select-permission resource instead of an auto-start one.
     */
    private String getPermissionOpenAutoStartTipByPhoneType(PhoneType phone_type){
        String result = null;
        switch (phone_type) {
            case PHONE_TYPE_CHUIZI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_chuizi,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_XIAOMI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_xiaomi,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_COOLPAD:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_huawei,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_OPPO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_meizu,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_LENOVO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_lenovo);
                break;
            case PHONE_TYPE_GIONEE:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_select_permission_gionee);
                break;
            case PHONE_TYPE_LETV:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_auto_start_letv);
                break;
            default:
                break;
        }
        return  result;
    }

    /**
     * Same pattern as the auto-start lookup, with ten phone types; unlisted types return null.
     */
    private String getPermissionOpenFloatWindowTipByPhoneType(PhoneType phone_type){
        String result = null;
        switch (phone_type) {
            case PHONE_TYPE_CHUIZI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_chuizi,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_XIAOMI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_huawei,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_OPPO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_oppo);
                break;
            case PHONE_TYPE_SUMSUNG:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_sumsung);
                break;
            case PHONE_TYPE_VIVO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_meizu,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_LENOVO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_lenovo);
                break;
            case PHONE_TYPE_LETV:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_float_window_letv);
                break;
            default:
                break;
        }
        return  result;
    }

    /**
     * Same pattern again, with nine phone types; unlisted types return null, which means
     * openPermissionContact shows no tip window.
     */
    private String getPermissionOpenContactTipByPhoneType(PhoneType phone_type){
        String result = null;
        switch (phone_type) {
            case PHONE_TYPE_CHUIZI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_chuizi,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_XIAOMI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_xiaomi);
                break;
            case PHONE_TYPE_COOLPAD:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_coolpad);
                break;
            case PHONE_TYPE_HUAWEI:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_huawei,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_OPPO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_oppo);
                break;
            case PHONE_TYPE_VIVO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_vivo);
                break;
            case PHONE_TYPE_MEIZU:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_meizu,AppConfig.APP_NAME);
                break;
            case PHONE_TYPE_LENOVO:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_lenovo);
                break;
            case PHONE_TYPE_LETV:
                result = getActivity().getString(R.string.biz_mv_phoneshow_permission_window_tip_contact_letv);
                break;
            default:
                break;
        }
        return  result;
    }

    /**
     * The view is given to PermissionAlertWindowManager with the application context, while the
     * button dismisses it with the activity. getActivity() must be non-null here, which holds
     * because this is reached only from a click while the fragment is attached.
     */
    private void showPermissionTipWindow(String message){
        View view=getActivity().getLayoutInflater().inflate(R.layout.biz_mv_phoneshow_permission_tip_layout,null);
        TextView contentTxv=(TextView)view.findViewById(R.id.contentTxv);
        contentTxv.setText(message);
        Button knowBtn=(Button)view.findViewById(R.id.knowBtn);
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionAlertWindowManager.clearCurrentTopWindow(getActivity());
            }
        });
        PermissionAlertWindowManager.showTopWindow(getActivity().getApplicationContext(), view);
    }

    private void showImageAndDes(int i) {

        // The bundled drawable for the index is set both as the image and as the failure image, so
        // a remote image that fails to load falls back to the same picture.
        GenericDraweeHierarchy hierarchy = permissionImage.getHierarchy();
        if (i == 0) {
            permissionImage.setImageResource(R.mipmap.biz_mv_phoneshow_ziqidong);
            hierarchy.setFailureImage(getResources().getDrawable(R.mipmap.biz_mv_phoneshow_ziqidong));
        }else if (i == 1) {
            permissionImage.setImageResource(R.mipmap.biz_mv_phoneshow_xuanfukuang);
            hierarchy.setFailureImage(getResources().getDrawable(R.mipmap.biz_mv_phoneshow_xuanfukuang));
        }else if (i == 2) {
            permissionImage.setImageResource(R.mipmap.biz_mv_phoneshow_baimingdan);
            hierarchy.setFailureImage(getResources().getDrawable(R.mipmap.biz_mv_phoneshow_baimingdan));
        }else if (i == 3) {
            permissionImage.setImageResource(R.mipmap.biz_mv_phoneshow_lianxiren);
            hierarchy.setFailureImage(getResources().getDrawable(R.mipmap.biz_mv_phoneshow_lianxiren));
        }else if (i == 4) {
            permissionImage.setImageResource(R.mipmap.biz_mv_phoneshow_tongzhilan);
            hierarchy.setFailureImage(getResources().getDrawable(R.mipmap.biz_mv_phoneshow_tongzhilan));
        }

        //帮助数据不完整时防止崩溃
        try {
            // Help entries are indexed by step, so entry i must describe step i. A remote image is
            // loaded only when its URL is non-empty. Content of two or more characters replaces
            // the description; otherwise the default from remindStrings[i] is used, and index 4's
            // default is formatted with the app name.
            if (mPermissionInfo != null && mPermissionInfo.help != null) {

                            if (mPermissionInfo.help.get(i).image != null && !mPermissionInfo.help.get(i).image.equals("")) {
                                FrescoHelper.loadImage(permissionImage,mPermissionInfo.help.get(i).image );
                            }

                            if(mPermissionInfo.help.get(i).content != null &&  mPermissionInfo.help.get(i).content.length() >1 ){
                                permissionway.setText(mPermissionInfo.help.get(i).content);

                            }else {
                                if (i== 4) {
                                    String tip = String.format( getString(remindStrings[i]),AppConfig.APP_NAME);
                                    permissionway.setText(tip);
                                }else {
                                    permissionway.setText(getString(remindStrings[i]));
                                }

                            }
                }else {
                    if (i== 4) {
                        String tip = String.format( getString(remindStrings[i]),AppConfig.APP_NAME);
                        permissionway.setText(tip);
                    }else {
                        permissionway.setText(getString(remindStrings[i]));
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动通知栏权限开启界面
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS
            = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * Opens the system notification-listener settings through its action string. If no activity
     * handles the action, the exception is swallowed and the tap has no visible effect.
     */
    private void openNotificationAccess() {
        try{
            startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
        }catch(Exception e){
        }
    }

}
