/*
 * Singleton facade over PhoneShowDBHelper and shared preferences for call-show data: contact,
 * stranger and local show lookups, three on/off switches stored under fixed keys, the floating
 * window position, update timestamps and cache cleanup. init must set the static context before
 * other members are used, and getInstance calls it lazily with the global application context. On
 * the first init, a background thread checks for other call-show apps, prepares the
 * number-location data and rebinds the remote service. For process type 1 it also moves old switch
 * values and the old local show from the "userinfo" preferences into the database. The cache
 * methods list the download directory through CachePhoneShowFilter, so shows still in use are
 * neither counted nor deleted.
 */
package com.iflytek.kuyin.bizmvbase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.database.PhoneShowDBHelper;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.MvContact;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.kuyin.bizmvbase.services.PhoneNumberLocManager;
import com.iflytek.lib.basefunction.json.JSONHelper;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhoneShowAPI
{
    private static final String TAG = "PhoneShowAPI";

    public static final String PHONE_SHOW_WINDOW_POSITION_X = "phone_show_window_position_x";
    public static final String PHONE_SHOW_WINDOW_POSITION_Y = "phone_show_window_position_y";
    /**
     * Prefix for preference keys that each hold one MvDetail as JSON. For example, resId 42 is
     * stored under net_show_res_42.
     */
    private static final String NET_SHOW_RES = "net_show_res_";
    private static final String SP_KEY_LAST_SYNC_CONTACT_TIME = "sp_key_last_sync_contact_time";
    private static final String SP_KEY_LAST_UPDATE_SHOW_TIME = "sp_key_last_update_show_time";

    private static PhoneShowAPI instance;

    /**
     * Set only in init to the application context. Every database and preference call below goes
     * through it, so those members need init to have run first.
     */
    private static Context mContext;

    /**
     * Package names scanned by installedPhoneShow, which stops at the first one found installed.
     */
    private static String[] PHONESHOW_APPS = { "com.huimao.bobo", "com.jiexun.hishow", "com.hongda.ccd",
            "com.syezon.pingke", "com.qihoo360.contacts", "com.tencent.qqpimsecure" };

    /**
     * Set after the first init, so later init calls skip the background sync even though they
     * still replace the instance.
     */
    private static boolean isInited = false;

    /**
     * Starts as true and is replaced only when the background package scan finishes, so readers
     * before that see true.
     */
    private boolean haveOtherPhoneShow = true;

    private PhoneShowAPI()
    {

    }

    /**
     * Lazily runs init with the global application context and the current process type when no
     * instance exists. The lock keeps two threads entering through this path from both doing so.
     */
    public static PhoneShowAPI getInstance()
    {
        if (instance == null)
        {
            synchronized (PhoneShowAPI.class)
            {
                if (instance == null)
                {
                    int processType = ProcessHelper.getProcessType();
                    init(AppConfig.mApplictaionContext, processType);
                }
                if (instance == null)
                {
                    throw new IllegalStateException("phoneShowAPI没有初始化！");
                }
            }
        }
        return instance;
    }

    /**
     * Rejects a null context before touching any state, then always stores the application context
     * and creates a fresh instance. A second call therefore drops values such as
     * haveOtherPhoneShow, while the background work below starts only on the first call.
     */
    public static void init(Context context, final int processType)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("PHoneShowAPI  context不能为null");
        }
        mContext = context.getApplicationContext();
        instance = new PhoneShowAPI();

        if (!isInited)
        {
            // The package scan, database setup and migration run off the calling thread, and
            // callers get no signal when they finish.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    instance.haveOtherPhoneShow = installedPhoneShow(); // false无其他去电秀应用
                    PhoneNumberLocManager.getInstance(mContext).initTelNoDB(false);
                    CallShowLocalManager.getInstance().forceReBindRemoteService();
                    // Only process type 1 migrates the old settings; any other process just logs.
                    if (processType == 1)
                    {
                        long start = System.currentTimeMillis();
                        syncKuyinV6ShowSwitch();
                        MvDetail detail = syncKuyinV6LocalShow();
                        if (null != detail)
                        {
                            // The migrated show becomes the local show id, and its details are
                            // saved so that getLocalShow can resolve that id.
                            PhoneShowDBHelper.getInstance(mContext).updateLocalShowId(detail.id);
                            PhoneShowDBHelper.getInstance(mContext).savePhoneShow(detail);
                        }
                        Logger.log().e(TAG, "同步来电秀开关信息: processType：" + processType + " 耗时："
                                + (System.currentTimeMillis() - start));
                    }
                    else
                    {
                        Logger.log().e(TAG, "不同步来电秀开关信息: processType：" + processType);
                    }
                }
            }).start();
        }

        // 记录是否已经初始化过，避免每次都运行上面的同步逻辑
        isInited = true;
    }

    /**
     * Copies the three old switch values in the fixed order other net, my net, my local. A null
     * result, or an array that is not exactly three long, is ignored and the database keeps its
     * current values.
     */
    private static void syncKuyinV6ShowSwitch()
    {
        boolean[] booleans = SettingMgr.getInstance().syncOldShowSwitch(getApplicationContext());
        if (booleans != null && booleans.length == 3)
        {
            PhoneShowDBHelper.getInstance(getApplicationContext())
                    .updateNetShowSwitch("_other_net_show", booleans[0]);
            PhoneShowDBHelper.getInstance(getApplicationContext())
                    .updateNetShowSwitch("_my_net_show", booleans[1]);
            PhoneShowDBHelper.getInstance(getApplicationContext())
                    .updateNetShowSwitch("_my_local_show", booleans[2]);
        }
    }

    /**
     * Returns null when the "local_show" key is missing or empty. Otherwise it copies the fields
     * that are present into a new MvDetail and removes the key, so a later call finds nothing to
     * migrate.
     */
    private static MvDetail syncKuyinV6LocalShow()
    {
        MvDetail mvDetail = null;
        String KEY_USER_LOCAL_SHOW_INFO = "local_show";
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userinfo", 0);
        String localShowJson = sharedPreferences.getString(KEY_USER_LOCAL_SHOW_INFO, null);
        if (StringUtil.isNotEmpty(localShowJson))
        {
            JSONObject localShowJsonObject = JSONObject.parseObject(localShowJson);
            mvDetail = new MvDetail();
            if (localShowJsonObject.containsKey("name"))
            {
                mvDetail.name = localShowJsonObject.getString("name");
            }
            if (localShowJsonObject.containsKey("scid"))
            {
                mvDetail.id = localShowJsonObject.getString("scid");
            }
            if (localShowJsonObject.containsKey("poster"))
            {
                mvDetail.simg = localShowJsonObject.getString("poster");
            }
            if (localShowJsonObject.containsKey("url"))
            {
                String urlJson = localShowJsonObject.getString("url");
                JSON.parseArray(urlJson);
                // The first url in the list becomes the main url. An empty or missing list leaves
                // url unset.
                mvDetail.picUrls = JSONArray.parseArray(urlJson, String.class);
                if (ListUtils.isNotEmpty(mvDetail.picUrls))
                {
                    mvDetail.url = mvDetail.picUrls.get(0);
                }
            }
            if (localShowJsonObject.containsKey("resType"))
            {
                // resType "1" maps to srcType 1 and "2" maps to srcType 0. Any other value leaves
                // srcType at its default.
                if ("1".equalsIgnoreCase(localShowJsonObject.getString("resType")))
                {
                    mvDetail.srcType = 1;
                }
                else if ("2".equalsIgnoreCase(localShowJsonObject.getString("resType")))
                {
                    mvDetail.srcType = 0;
                }
            }
            if (localShowJsonObject.containsKey("ringurl"))
            {
                mvDetail.audiourl = localShowJsonObject.getString("ringurl");
            }
            if (localShowJsonObject.containsKey("createTime"))
            {
                mvDetail.createtime = localShowJsonObject.getString("createTime");
            }
            // 这里删除，不会影响到下次启动应用，本地已经保存该数据
            sharedPreferences.edit().remove(KEY_USER_LOCAL_SHOW_INFO).apply();
        }
        return mvDetail;
    }

    public boolean saveShowIfNotExist(MvDetail phoneShow)
    {
        return PhoneShowDBHelper.getInstance(getApplicationContext()).savePhoneShow(phoneShow);
    }

    public boolean deleteShow(Context context, String showId)
    {
        return PhoneShowDBHelper.getInstance(context).deletePhoneShow(showId);
    }

    public boolean updateContactShowId(MvContact contact, String showId)
    {
        return PhoneShowDBHelper.getInstance(getApplicationContext()).updateMvContactShow(contact, showId);
    }

    /**
     * Two lookups are needed: phone number to show id, then show id to the stored details. The log
     * records both values, so a null result can be traced to either step.
     */
    public MvDetail getContactShow(String phoneNumber)
    {
        String showId = PhoneShowDBHelper.getInstance(getApplicationContext()).getContactShowId(phoneNumber);
        Logger.log().e(TAG, "phoneNumber: " + phoneNumber + " showId:" + showId);
        return PhoneShowDBHelper.getInstance(getApplicationContext()).getPhoneShow(showId);
    }

    public MvContact getMvContact(String phoneNumber)
    {
        return PhoneShowDBHelper.getInstance(getApplicationContext()).getContact(phoneNumber);
    }

    /**
     * Each switch reads as true when the database has no stored value for it.
     */
    public boolean isLocalShowOn(Context context)
    {
        return PhoneShowDBHelper.getInstance(getApplicationContext())
                .getNetShowSwitch("_my_local_show", true);
    }
    
    public void setLocalShowOn(boolean isOn)
    {
        PhoneShowDBHelper.getInstance(getApplicationContext())
                .updateNetShowSwitch("_my_local_show", isOn);
    }

    public MvDetail getLocalShow(Context context)
    {
        String showId = PhoneShowDBHelper.getInstance(context).getLocalShowId();
        return PhoneShowDBHelper.getInstance(context).getPhoneShow(showId);
    }

    public void saveLocalShowId(Context context, String phoneShowId)
    {
        PhoneShowDBHelper.getInstance(context).updateLocalShowId(phoneShowId);
    }

    /**
     * Returns null when nothing is stored under NET_SHOW_RES plus the id; otherwise it parses the
     * stored JSON back into an MvDetail.
     */
    public MvDetail getNetShow(Context context, String resId)
    {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(context);
        String netString = sp.getString(NET_SHOW_RES + resId, null);
        if (netString != null)
        {
            return JSONHelper.parseObject(netString, MvDetail.class);
        }
        return null;
    }

    public void saveNetShow(MvDetail netShow, String resId)
    {
        // A null show is ignored, so the entry already stored under that id stays as it is.
        if (netShow != null)
        {
            SharedPreferencesUtils sp = new SharedPreferencesUtils(getApplicationContext());
            String showString = JSONHelper.toJSONString(netShow);
            sp.put(NET_SHOW_RES + resId, showString);
        }
    }

    public List<MvContact> getSavedContactList(Context context)
    {
        List<MvContact> contactList = PhoneShowDBHelper.getInstance(context).getContactList();
        return contactList;
    }

    public static Context getApplicationContext()
    {
        return mContext;
    }

    /**
     * Any failure in the lookup counts as not installed, including the NameNotFoundException the
     * package manager throws for an absent package.
     */
    public static boolean isPkgInstalled(String pkgName)
    {
        PackageInfo info = null;
        try
        {
            info = mContext.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            Logger.log().e(e.getMessage());
        }
        return info == null ? false : true;
    }

    private static boolean installedPhoneShow()
    {
        boolean has = false;
        for (String app : PHONESHOW_APPS)
        {
            if (isPkgInstalled(app))
            {
                has = true;
                break;
            }
        }
        return has;
    }

    public boolean getHaveOtherPhoneShow()
    {
        return haveOtherPhoneShow;
    }

    public boolean isPhoneShowWindowDraggable()
    {
        return true;
    }

    public boolean isPhoneShowWindowDragScreenLimit()
    {
        return true;
    }

    /**
     * 最好保存横竖屏的数据
     */
    public void saveShowPosition(int x, int y)
    {
        // Only one x,y pair is kept, so each save overwrites the previous position whatever the
        // screen orientation.
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mContext);
        sp.put(PHONE_SHOW_WINDOW_POSITION_X, x);
        sp.put(PHONE_SHOW_WINDOW_POSITION_Y, y);
    }

    /**
     * Returns {x, y}, and each value defaults to 0 when no position has been saved.
     */
    public int[] getShowPosition()
    {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mContext);
        int arr[] = new int[2];
        arr[0] = sp.getInt(PHONE_SHOW_WINDOW_POSITION_X, 0);
        arr[1] = sp.getInt(PHONE_SHOW_WINDOW_POSITION_Y, 0);
        return arr;
    }

    /**
     * A show comes back only when the stranger record exists, revMv is set and a detail is
     * attached. The detail is then reloaded from the show table by its id, which can still give
     * null if that show is not stored.
     */
    public MvDetail getStrangerShow(String phoneNumber)
    {
        MvContact strangerContact = PhoneShowDBHelper.getInstance(getApplicationContext())
                .getStrangerContact(phoneNumber);
        if (strangerContact != null)
        {
            if (strangerContact.revMv && strangerContact.mvDetail != null)
            {
                String mvId = strangerContact.mvDetail.id;
                MvDetail mvDetail = PhoneShowDBHelper.getInstance(getApplicationContext()).getPhoneShow(mvId);
                return mvDetail;
            }
            else
            {
                Logger.log().e(TAG,
                        "查询陌生人去电秀: " + (strangerContact.revMv ? "没有对方去电秀数据" : "对方去电秀已关闭"));
                return null;
            }
        }
        else
        {
            Logger.log().e(TAG, "查询陌生人去电秀: 没有查到该陌生人的记录");
            return null;
        }
    }

    /**
     * Records the moment read by needUpdateShow, so call it after a successful update.
     */
    public void saveUpdateShowTime()
    {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(getApplicationContext());
        sp.put(SP_KEY_LAST_UPDATE_SHOW_TIME, System.currentTimeMillis());
    }

    /**
     * 两星期更新一次去电秀
     */
    public boolean needUpdateShow()
    {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(getApplicationContext());
        long lastTime = sp.getLong(SP_KEY_LAST_UPDATE_SHOW_TIME, 0L);
        // With no saved time, the default of 0 makes the difference the whole current time, so the
        // first check returns true. After that it returns true once 14 days (1,209,600,000 ms)
        // have passed since saveUpdateShowTime.
        return System.currentTimeMillis() - lastTime >= TimeUnit.DAYS.toMillis(14);
    }

    public void saveLastSyncContactTime()
    {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(getApplicationContext());
        sp.put(SP_KEY_LAST_SYNC_CONTACT_TIME, System.currentTimeMillis());
    }

    /**
     * 1星期更新联系人一次
     */
    public boolean needSyncContact()
    {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(getApplicationContext());
        long lastTime = sp.getLong(SP_KEY_LAST_SYNC_CONTACT_TIME, 0L);
        // Same rule as needUpdateShow, with 7 days (604,800,000 ms) measured from
        // saveLastSyncContactTime; it also returns true when no time has been saved.
        return System.currentTimeMillis() - lastTime >= TimeUnit.DAYS.toMillis(7);
    }

    public boolean[] getShowSwitchsOn()
    {
        boolean otherNetState = true;
        boolean myNetState = true;
        boolean localState = true;
        // Reads all three switches in one call, each defaulting to true. The logs below read index
        // 0 to 2 as other net, my net and my local, matching the key order passed in.
        boolean[] states = PhoneShowDBHelper.getInstance(getApplicationContext())
                .getShowSwitchs(
                        new String[] { "_other_net_show", "_my_net_show", "_my_local_show" },
                        new boolean[] { otherNetState, myNetState, localState });
        Logger.log().e(TAG, "是否显示对方去电秀: " + states[0]);
        Logger.log().e(TAG, "是否显示我的去电秀: " + states[1]);
        Logger.log().e(TAG, "是否显示我的来电秀: " + states[2]);
        return states;
    }

    public boolean showNetShow()
    {
        boolean otherNetState = PhoneShowDBHelper.getInstance(getApplicationContext()).getNetShowSwitch(
                "_other_net_show", true);
        Logger.log().e(TAG, "是否显示对方去电秀: " + otherNetState);
        return otherNetState;
    }

    public void setNetShowSwitch(boolean isOn)
    {
        PhoneShowDBHelper.getInstance(getApplicationContext()).updateNetShowSwitch(
                "_other_net_show", isOn);
    }

    public boolean showMyNetShow()
    {
        return PhoneShowDBHelper.getInstance(getApplicationContext()).getNetShowSwitch(
                "_my_net_show", true);
    }

    public void setMyNetShowSwitch(boolean isOn)
    {
        PhoneShowDBHelper.getInstance(getApplicationContext()).updateNetShowSwitch(
                "_my_net_show", isOn);
    }

    /**
     * CachePhoneShowFilter also reads this id, so the current local show is kept out of cache size
     * and cleanup.
     */
    public String getLocalShowId(Context context)
    {
        String showId = PhoneShowDBHelper.getInstance(context).getLocalShowId();
        return showId;
    }

    public long getCacheFileSize(Context context)
    {
        long cacheSize = 0;
        String cacheDir = FolderMgr.getInstance().getPhoneShowDownloadDir();
        File downloadDir = new File(cacheDir);
        if (downloadDir.exists() && downloadDir.isDirectory())
        {
            // Sums everything in the download directory except entries named after in-use shows,
            // recursing into folders through sizeOf. Returns 0 when the directory does not exist.
            File[] files = downloadDir.listFiles(new CachePhoneShowFilter(context));
            for (File f : files)
            {
                cacheSize += sizeOf(f);
            }
        }
        return cacheSize;
    }

    /**
     * @return 返回清除的总的文件大小
     */
    public long clearPhoneShowCache(Context context)
    {
        // 清除陌生人表
        PhoneShowDBHelper.getInstance(context).deleteStrangerTable();
        // Uses the same filter as getCacheFileSize. Each size is measured before its delete, so
        // the returned total counts every targeted entry whether or not its delete succeeds.
        String cacheDir = FolderMgr.getInstance().getPhoneShowDownloadDir();
        File downloadDir = new File(cacheDir);
        long cacheSize = 0;
        if (downloadDir.exists() && downloadDir.isDirectory())
        {
            File[] files = downloadDir.listFiles(new CachePhoneShowFilter(context));
            for (File f : files)
            {
                cacheSize += sizeOf(f);
                if (f.isDirectory())
                {
                    FileHelper.delFolder(f.getPath());
                }
                else
                {
                    FileHelper.delFile(f.getPath());
                }
                Logger.log().e(TAG, "cache file:: " + f.getName());
            }
        }
        return cacheSize;
    }

    /**
     * Recursive: a plain file returns its length, and a directory returns the sum over its
     * children, with a null listing adding 0. For example, a folder holding a 3 KB file and a 5 KB
     * file returns 8 KB.
     */
    private static long sizeOf(File f)
    {
        if (!f.isDirectory())
        {
            return f.length();
        }
        long size = 0;
        File[] children = f.listFiles();
        if (children != null)
        {
            for (File c : children)
            {
                size += sizeOf(c);
            }
        }
        return size;
    }

}
