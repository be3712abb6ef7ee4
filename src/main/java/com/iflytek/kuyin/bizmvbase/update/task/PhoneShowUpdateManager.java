/*
 * Routes phone-show update work to three kinds of task: one contact-driven update task (mTask),
 * one real-time task for the latest call, and a list of push-triggered tasks. startCheck picks
 * UpdateContactsTask or UpdatePhoneShowTask and then reads contacts asynchronously. The task is
 * started only in onFetchedContacts, once fetching ends. onPhoneShowDownloadSuccess and
 * onPhoneShowDownloadFailed pass each show id to all three kinds, and a push task that reports the
 * id as its own is removed from the list.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.lib.basefunction.contactlist.ContactItem;
import com.iflytek.lib.basefunction.contactlist.OnFetchContactListener;
import com.iflytek.lib.basefunction.contactlist.SimpleContactFetchTask;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述: 来电秀更新管理
 * <p>
 */
public class PhoneShowUpdateManager  implements OnFetchContactListener<ContactItem> {

    public static final String UPDATE_PS_ENTRY_MINE_TAB = "mine_tab_update";
    public static final String UPDATE_PS_ENTRY_REAL_TIME_UPDATE = "real_time_update";
    public static final String UPDATE_PS_ENTRY_LAUNCH_UPDATE = "LAUNCH_update";

    private static final String TAG = "CheckUpdatePhoneShow";
    private static PhoneShowUpdateManager instance;
    /**
     * At most one contact-driven task is held; each accepted startCheck replaces it.
     */
    private AbsPhoneShowTask mTask;//更新任务

    private RealTimeUpdateNetShowTask mRealTimeUpdateTask;

    private List<UpdateShowByPushTask> mPushTaskList;

    /**
     * A fresh list is created for each check and passed to the new task before contacts are
     * fetched into it.
     */
    private List<ContactItem> contactList;

    /**
     * Set while SimpleContactFetchTask runs and cleared when fetching ends, so repeated startCheck
     * calls during a fetch return early.
     */
    private boolean mIsReadContacts = false;//是否正在读取联系人 防止多次读取联系人

    /**
     * 单例取类的方式 类对象
     *
     * @return
     */
    public static PhoneShowUpdateManager getInstance() {
        synchronized (PhoneShowUpdateManager.class) {
            if (instance == null) {
                instance = new PhoneShowUpdateManager();
            }
        }
        return instance;
    }


    private PhoneShowUpdateManager() {
        mPushTaskList = new ArrayList<>();
    }

    /**
     * 检查更新来电秀: 读取联系人后开始更新任务
     */
    public synchronized void startCheck(Context context, String version, boolean needUpdate, boolean isSilencePush) {
        //非强制更新时 只在wifi下更新
        if (!(needUpdate && isSilencePush)) {
            // Unless both needUpdate and isSilencePush are true, any network type other than 1
            // ends the check here.
            if (NetWorkUtil.getNetWorkType(context) != 1) {
                Logger.log().e(TAG, "startCheck: 非wifi环境,非强制更新,不更新了...");
                return;
            }
        }
        // A second check is refused both while contacts are being read and while the previous task
        // is still running.
        if (mIsReadContacts || (mTask != null && mTask.isRunning())) {
            Logger.log().e(TAG, "检查更新来电秀数据: 正在更新中...");
            return;
        }
        mTask = null;
        contactList = new ArrayList<>();
        //强制更新或需要同步联系人时 更新联系人和show
        if (needUpdate || PhoneShowAPI.getInstance().needSyncContact()) {
            // needUpdate or a pending contact sync selects the full task; otherwise only a pending
            // show update selects the lighter task, and with neither nothing is started.
            mTask = new UpdateContactsTask(context, contactList, version);
            Logger.log().e(TAG, "检查更新来电秀数据: 更新联系人 更新show");
        } else if (PhoneShowAPI.getInstance().needUpdateShow()) {
            mTask = new UpdatePhoneShowTask(contactList);
            Logger.log().e(TAG, "检查更新来电秀数据: 只更新show");
        } else {
            Logger.log().e(TAG, "检查更新来电秀数据: 暂时联系人和show都不需要更新");
            return;
        }
        // 2 准备 通讯录变量 更新来电秀
        if (mTask != null) {
            // Without both contact permissions the task is created but never started, and
            // mIsReadContacts stays false, so a later check can replace it.
            if (EasyPermissions.hasPermissions(context, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                // a. 读取联系人
                new SimpleContactFetchTask(true, false, false).execute(context, this, null);
                mIsReadContacts = true;
            } else {
                Logger.log().e(TAG, "检查更新来电秀数据: 没有联系人读取权限");
            }
        }
    }

    /**
     * 来电秀下载成功
     *
     * @param classId
     */
    public void onPhoneShowDownloadSuccess(String classId) {
        // Only a running mTask receives the result; the real-time task and the push tasks are
        // notified separately below.
        if (mTask != null && mTask.isRunning()) {
            mTask.onPhoneShowDownloadSuccess(classId);
        } else {
            Logger.log().e(TAG, "下载成功: 但是没有更新来电秀的任务id:" + classId + " is null task:" + (mTask == null));
        }

        //实时任务
        if (mRealTimeUpdateTask != null) {
            mRealTimeUpdateTask.onPhoneShowDownloadSuccess(classId);
        }

        if (!ListUtils.isEmpty(mPushTaskList)) {
            Iterator<UpdateShowByPushTask> iterator = mPushTaskList.iterator();
            // Iterator.remove lets finished tasks be dropped inside the loop without a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                UpdateShowByPushTask task = iterator.next();
                if (task.onPhoneShowDownloadSuccess(classId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 来电秀下载失败
     *
     * @param classId
     */
    public void onPhoneShowDownloadFailed(String classId) {
        if (mTask != null && mTask.isRunning()) {
            mTask.onPhoneShowDownloadFailed(classId);
        } else {
            Logger.log().e(TAG, "下载失败: 但是没有更新来电秀的任务");
        }

        //实时任务
        if (mRealTimeUpdateTask != null) {
            mRealTimeUpdateTask.onPhoneShowDownloadFailed(classId);
        }
        if (!ListUtils.isEmpty(mPushTaskList)) {
            Iterator<UpdateShowByPushTask> iterator = mPushTaskList.iterator();
            while (iterator.hasNext()) {
                UpdateShowByPushTask task = iterator.next();
                if (task.onPhoneShowDownloadFailed(classId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 开启实时更新来电秀任务
     */
    public void updatePhoneShowRealTime(Context context, String phoneNumber, int callType, int showType, OnRealTimeUpdateShowListener listener) {
        //1、取消原来的 进行中的任务
        if (mRealTimeUpdateTask != null) {
            // Only the latest call's real-time task is kept; the previous one is cancelled before
            // it is replaced.
            mRealTimeUpdateTask.cancel();//取消原有的任务
        }
        mRealTimeUpdateTask = new RealTimeUpdateNetShowTask(context, phoneNumber, callType, showType, true);
        //2、添加listener 回调用于播放 show
        if (listener != null) {
            mRealTimeUpdateTask.setUpdateListener(listener);
        }
        //3、开始。。。
        mRealTimeUpdateTask.start();
    }


    /**
     * 通过push推送更新来电秀 同一usId的旧任务会被取消
     */
    public void updateByPush(String usId) {
        UpdateShowByPushTask task = new UpdateShowByPushTask(usId);
        if (!ListUtils.isEmpty(mPushTaskList)) {
            Iterator<UpdateShowByPushTask> iterator = mPushTaskList.iterator();
            while (iterator.hasNext()) {
                UpdateShowByPushTask temp = iterator.next();
                // Any existing task with the same usId is cancelled and removed before the new one
                // is added and started.
                if (TextUtils.equals(task.getUsId(), temp.getUsId())) {
                    temp.cancel();
                    iterator.remove();
                }
            }
        }
        mPushTaskList.add(task);
        task.start();
    }

    @Override
    public void onFetchedContacts(boolean isContinuousFetchEnd, List<ContactItem> items) {
        if (!ListUtils.isEmpty(items)) {
            this.contactList.addAll(items);
        }
        // Contacts may arrive in several batches; the task starts only after the final one.
        if (isContinuousFetchEnd) {
            if (mTask != null) {
                mTask.start();
            }
            mIsReadContacts = false;
        }
    }


    /**
     * 增加更新来电秀的统计
     *
     * @param updateCount 更新个数
     * @param entry       入口
     */
    public void addUpdatePhoneShowStats(String entry, int updateCount) {
        Map<String, String> endParams = new HashMap<>();
        endParams.put("entry", entry);
        endParams.put("updateShowCount", String.valueOf(updateCount));
        StatsHelper.onOptEvent("RS10001", endParams);
    }


}
