/*
 * Shows the call-show floating window for a call and reports its use to stats. In portrait, a
 * background search fills a SearchResultEvent with the number's city and operator code from the
 * number-location database and with the contact name. On the main thread that result becomes the
 * shared event, the theme view is built, and after a delay it is shown or swapped into the top
 * window. dismissFloatView clears the window and bumps mDismissCount; each pending step compares
 * that count with the value it captured, so a show started before a dismissal is dropped. The
 * click and drag listeners log stats from the same shared fields.
 */
package com.iflytek.kuyin.bizmvbase.ipc.floatview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.database.TelDBHelper;
import com.iflytek.kuyin.bizmvbase.services.PhoneNumberLocManager;
import com.iflytek.kuyin.bizmvbase.services.PhoneShowAlertWindowManager;
import com.iflytek.kuyin.bizmvbase.view.DraggableFrameLayout;
import com.iflytek.kuyin.bizmvbase.view.ThemeShowView;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.Network;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * floatview 事件处理
 * 
 */
public class FloatViewEvHandler implements DraggableFrameLayout.OnDragListener {
    private static final String TAG_LOG = "FloatViewEvHandler";

    /**
     * Broadcast by the view's click listener after it clears the window.
     */
    public static final String INTENT_ACTION_DISMISS_FLOATVIEW = "com.iflytek.floatview.dismiss";

    /**
     * Phone-filter URI of the contacts provider; the number is appended, and the query matches
     * contacts by that number.
     */
    private final String ContactPath = "content://com.android.contacts/data/phones/filter/";

    /**
     * Created on the first search and reused for later ones.
     */
    private TelDBHelper mTelDBHelper;

    private Context mContext;

    public FloatViewEvHandler(Context context, Handler handler) {
        mContext = context;
        this.handler = handler;
    }

    /**
     * Result of the latest finished search, set on the main thread. While it is null, the stats
     * report d_iscontact as 1.
     */
    private SearchResultEvent event;
    private Handler handler;

    /**
     * Set from showTopWindow's result; it decides whether a later show replaces the window or
     * creates a new one.
     */
    private boolean mIsShowingFloatingView = false;

    private int mCallType;
    private boolean mRealTimeDownload;
    /**
     * Counts the dismissals: a show still on its way (contact search, delayed window) when the
     * window is dismissed is dropped, so the end of a call leaves no window behind.
     */
    private int mDismissCount;

    /**
     * 初始化显示操作
     */
    void showFloatView(Context context, String phoneNumber, int callType,
                       boolean realTimeDownload) {
        Logger.log().e("FLOAT", "showFloatView 3");
        // Stored here because the show, click and drag stats read them later.
        mCallType = callType;
        mRealTimeDownload = realTimeDownload;
        showPhoneShowWindow(context, phoneNumber);
    }

    /**
     * 隐藏来电秀
     */
    public void dismissFloatView(Context context, String phoneNumber) {
        Logger.log().e(TAG_LOG, "window dismiss");
        PhoneShowAlertWindowManager.clearCurrentTopWindow(context, phoneNumber);
        this.mIsShowingFloatingView  = false;
        // Bumped after the window is cleared, so a search callback or delayed task holding the old
        // count drops its show.
        mDismissCount++;
        // Passes 0, which equals CALL_STATE_IDLE, so every dismissal lets updateDB consider a
        // database update.
        updateDB(0, context);
    }

    private void showPhoneShowWindow(final Context context, final String phoneNumber) {
        Logger.log().d(TAG_LOG, "showPhoneShowWindow");

        int screenRotation = DeviceInformation.getScreenRotation(context);
        // At 90 or 270 degrees nothing is shown and no search starts.
        if (screenRotation == Surface.ROTATION_90
                || screenRotation == Surface.ROTATION_270) {
            Logger.log().e("FLOAT", "showFloatView 6");
            return;
        }
        // Captured before the search. If it is 3 here and a dismissal makes it 4 before the search
        // returns, showTheme skips the view.
        final int dismissCount = mDismissCount;
        startSearch(phoneNumber, context, new ShowThemeInterface() {

            @Override
            public void showTheme() {

                if (dismissCount == mDismissCount) {
                    showThemeView(context, phoneNumber);
                }

            }
        });
    }

    private void showThemeView(final Context context, final String phoneNumber) {
        Logger.log().e("FLOAT", "showFloatView 8");

        ThemeShowView view = new ThemeShowView(context);
        // A result of 0 means the view can be shown. Any other result is reported as a failure
        // below, and no window is shown.
        int result = view.initAndPlay(2, null,
                null, phoneNumber, "", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PhoneShowAlertWindowManager.clearCurrentTopWindow(context, "主动取消");
                        mContext.sendBroadcast(new Intent(INTENT_ACTION_DISMISS_FLOATVIEW));

                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("d_calltype", String.valueOf(mCallType));
                        dataMap.put("d_nowdown", mRealTimeDownload ? "0" : "1");

                        if (event != null) {
                            // A name equal to the number means no contact name replaced the number.
                            dataMap.put("d_iscontact", TextUtils.equals(event.name, event.number) ? "1" : "0");
                        }
                        else
                        {
                            dataMap.put("d_iscontact", "1");
                        }

                        MvDetail info = view.getCallShowInfo();
                        if (info != null) {
                            dataMap.put("d_videoid", info.id);
                        }
                        dataMap.put("d_videotype", String.valueOf(view.getCallShowType()));
                        StatsHelper.onOptEvent("FT31007", dataMap);
                    }
                });
        if (result == 0) {

            // The window appears 800 ms after the view is built, or 3000 ms when another phone
            // show is reported.
            long delayTime = 800;
            if (PhoneShowAPI.getInstance().getHaveOtherPhoneShow()) {
                delayTime = 3 * 1000;
            }
            // Captured again, so a dismissal during the delay stops the window from appearing.
            final int dismissCount = mDismissCount;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dismissCount != mDismissCount) {
                        return;
                    }
                    // Applies the name and location from the search result stored before this task
                    // runs.
                    if (event != null) {
                        updatePhoneNumberAndLocation(context, view, event);
                    }

                    // A window already on screen gets the new view swapped in. If the swap fails,
                    // a new window is shown and the flag takes that result.
                    if (mIsShowingFloatingView) {
                        boolean result = PhoneShowAlertWindowManager
                                .replaceTopWindow(view);
                        if (!result) {
                            Logger.log().e("FLOAT", "正在展示: 替换失败 重新展示");
                            mIsShowingFloatingView = PhoneShowAlertWindowManager
                                    .showTopWindow(context, view, PhoneShowAPI
                                                    .getInstance()
                                                    .isPhoneShowWindowDraggable(),
                                            FloatViewEvHandler.this);
                            optFloatViewShowResult(mIsShowingFloatingView ? "展示成功" : "展示失败", "替换失败,重新展示");
                        } else {
                            Logger.log().e(TAG_LOG, "正在展示: view替换成功");
                            optFloatViewShowResult(mIsShowingFloatingView ? "展示成功" : "展示失败", "替换成功");
                        }
                    } else {
                        Logger.log().e("FLOAT", "还没有展示: 直接展示悬浮框");

                        mIsShowingFloatingView = PhoneShowAlertWindowManager
                                .showTopWindow(context, view, PhoneShowAPI
                                                .getInstance()
                                                .isPhoneShowWindowDraggable(),
                                        FloatViewEvHandler.this);

                        optFloatViewShowResult(mIsShowingFloatingView ? "展示成功" : "展示失败", "直接展示");
                    }

                }
            }, delayTime);

            // Logged when the show is scheduled, before the delayed task decides whether it
            // appears.
            optFloatViewShow(phoneNumber, view);
        } else {
            Map<String, String> dataMap = new HashMap<String, String>();

            // Each known failure code gets its own cause text; any other non-zero code is reported
            // as undefined.
            switch (result) {
                case -5:
                    dataMap.put("cause", "floatView初始化未成功：未定义类型播放失败");
                    break;
                case -3:
                    dataMap.put("cause", "floatView初始化未成功：没有可以展示的show");
                    break;
                case -4:
                    dataMap.put("cause", "floatView初始化未成功：没有可以展示的缩略图");
                    break;
                case -2:
                    dataMap.put("cause", "floatView初始化未成功：视频类型播放失败");
                    break;
                case -1:
                    dataMap.put("cause", "floatView初始化未成功：多图类型播放失败");
                    break;
                default:
                    dataMap.put("cause", "floatView初始化未成功：失败类型未定义");
                    break;
            }

            StatsHelper.onOptEvent("FV10003",
                    dataMap);
        }
    }

    /**
     * Reports whether the window appeared and by which route: direct show, replacement, or a new
     * show after a failed replacement.
     */
    private void optFloatViewShowResult(String result, String showType) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("result", result);
        dataMap.put("show type", showType);

        StatsHelper.onOptEvent("FV10002", dataMap);
    }

    private void optFloatViewShow(String phoneNumber, ThemeShowView view) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("d_calltype", String.valueOf(mCallType));
        dataMap.put("d_nowdown", mRealTimeDownload ? "0" : "1");

        // A name equal to the number passed in counts as 1, the same rule the click and drag stats
        // use.
        if (event != null) {
            dataMap.put("d_iscontact",
                    TextUtils.equals(event.name, phoneNumber) ? "1" : "0");
        } else {
            dataMap.put("d_iscontact", "1");
        }

        if (view != null) {
            MvDetail info = view.getCallShowInfo();
            if (info != null) {
                dataMap.put("d_videoid", info.id);
            }

            dataMap.put("d_videotype", String.valueOf(view.getCallShowType()));
        }

        StatsHelper.onOptEvent("FT31003", dataMap);
    }

    /**
     * One search result. The name starts as the number and is replaced only by a contact name from
     * the query. City and type come from the number-location database.
     */
    public class SearchResultEvent {
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;

        private String number;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        private String city;

        /**
         * Operator code from the number-location database, turned into text by getTelOperator.
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "SearchResultEvent [name=" + name + ", city=" + city
                    + ", type=" + type + "]";
        }

    }

    private void startSearch(final String phoneNumber, final Context context,
                             final ShowThemeInterface themeTeterface) {
        // A fresh object per search; it is published to event only in onPostExecute, after the
        // background work has finished writing it.
        final SearchResultEvent searchEvent = new SearchResultEvent();
        searchEvent.name = phoneNumber;
        searchEvent.number = phoneNumber;
        if (mTelDBHelper == null)
            mTelDBHelper = new TelDBHelper(mContext);
        new AsyncTask<String, Void, Void> () {

            @Override
            protected Void doInBackground(String... params) {
                try {
                    // The city lookup runs only when the number-location database exists. Any
                    // exception leaves city null and type 0.
                    boolean telNoDBEsists = PhoneNumberLocManager
                            .getInstance(
                                    mContext.getApplicationContext())
                            .checkTelNoDBExists();
                    if (telNoDBEsists) {
                        String phoneNumber = params[0];

                        TelDBHelper.TelNoCityInfo info = mTelDBHelper
                                .findCityInfo(phoneNumber);
                        if (info != null) {
                            searchEvent.setCity(info.city);
                            searchEvent.setType(info.opType);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both read and write contact permissions are required; without them the name
                // stays the number set above.
                boolean hasReadPermission = EasyPermissions.hasPermissions(
                        PhoneShowAPI.getApplicationContext(),
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS);

                if (hasReadPermission) {
                    Cursor cursor = null;
                    try {
                        String phoneNumber = params[0];
                        Uri myUri = Uri.parse(ContactPath + phoneNumber);
                        cursor = context.getContentResolver().query(
                                myUri, new String[] {
                                        Data.DISPLAY_NAME
                                },
                                null, null, null);
                        // Only the first matching contact is used. No match sets the name to the
                        // number, and a query exception leaves it as the number.
                        if (cursor != null && cursor.moveToFirst()) {
                            String name = cursor.getString(0); //联系人名称
                            Logger.log().d(TAG_LOG, "name : " + name);
                            searchEvent.setName(name);
                        } else {
                            searchEvent.setName(phoneNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Runs on the main thread. The shared event is set before showTheme, so the view
                // and its listeners read this search.
                event = searchEvent;
                themeTeterface.showTheme();
            }

        } .execute(phoneNumber);

    }

    private interface ShowThemeInterface {
        void showTheme();
    }

    /**
     * Reports a drag of the window. The distances are unused; only the call and contact fields are
     * sent.
     */
    @Override
    public void onDragged(float moveDistanceX, float moveDistanceY) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("d_calltype", String.valueOf(mCallType));
        dataMap.put("d_nowdown", mRealTimeDownload ? "0" : "1");

        if (event != null) {
            dataMap.put("d_iscontact", TextUtils.equals(event.name, event.number) ? "1" : "0");
        }
        else
        {
            dataMap.put("d_iscontact", "1");
        }

        StatsHelper.onOptEvent("FT31008", dataMap);
    }

    private void updatePhoneNumberAndLocation(Context context, ThemeShowView view, SearchResultEvent event) {
        if (view != null) {
            // The contact name, or the number when none was found, replaces the number shown. An
            // empty name shows the unknown-number string.
            if (!TextUtils.isEmpty(event.getName())) {
                view.setPhoneNumber(event.getName());
            } else {
                view.setPhoneNumber(context.getString(R.string.biz_mv_phone_num_unknow));
            }

            // A null city leaves the location untouched, and an empty city shows an empty location
            // with no operator. City X with type 1 shows X followed by the type-1 operator string.
            if (event.getCity() != null) {
                StringBuffer loc = new StringBuffer(event.getCity());
                // 获取不到省份时，不添加运营商信息
                if (!TextUtils.isEmpty(loc)) {
                    loc.append(getTelOperator(event.getType(), context));
                }

                view.setPhoneNumberLocation(loc.toString());
            }
        }
    }

    private String getTelOperator(int type, Context context) {
        // Codes other than 1, 2 and 3 give an empty string, so only the city is shown.
        String operator = "";
        switch (type) {
            case 3:

                operator = context.getString(R.string.biz_mv_phone_num_type_china_unicom);
                break;
            case 1:

                operator = context.getString(R.string.biz_mv_phone_num_type_china_mobile);
                break;
            case 2:

                operator = context.getString(R.string.biz_mv_phone_num_type_china_telecom);
                break;
            default:

                break;
        }

        return  operator;
    }

	private void updateDB(final int mLastPhoneState, final Context context) {
        Logger.log().e(TAG_LOG, "update db");
        // The number-location database is checked for updates only on Wi-Fi, and only for the idle
        // call state.
        if (Network.instance(context).isWifiConnected()){
            if (mLastPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                PhoneNumberLocManager.getInstance(context).checkAndUpdate(new PhoneNumberLocManager.Callback() {
                    @Override
                    public void callback(boolean ret) {
                        if (mLastPhoneState != -1) {
                            if (mLastPhoneState == TelephonyManager.CALL_STATE_IDLE) {
                            }
                        }
                    }
                });
            }
        }
    }
}
