/*
 * Keeps the process-wide state for making a music video: the photo lists, the chosen photo ratio,
 * the finish callbacks and the stats source fields, all reached through one lazily created
 * instance. It also queues publish tasks in a static map keyed by a rising id. addReleaseTask
 * stores a task and hands every not-yet-started task to a single-thread executor, so uploads run
 * one after another. The click, retry and cancel methods act on one task by id, asking the user
 * for confirmation first when needed. The check methods scan the map before creating, logging out
 * or upgrading, and show a toast or a dialog.
 */
package com.iflytek.kuyin.bizmvdiy.instance;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.helper.NotificationMgr;
import com.iflytek.corebusiness.inter.mvdiy.IFinishCallback;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.album.model.Photo;
import com.iflytek.kuyin.bizmvdiy.album.model.SelectedPhoto;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvAlertWindowManager;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvTask;
import com.iflytek.lib.basefunction.application.AppForegroundPresenter;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.FolderMgr;
import com.iflytek.lib.view.CustomAskDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Description: 视频制作数据及发布任务管理类
 */
public class MvDiyCenterMgr implements ReleaseMvTask.IRelsaseMvListener {
    private static final String TAG = "MvDiyCenterMgr";

    /**
     * With a single worker thread, submitted publish tasks run one at a time in the order they
     * were submitted; the same object also serves as the lock in getInstance.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private static MvDiyCenterMgr instance;

    /**
     * Public, mutable session fields; unInit resets mColId and mActId but leaves mActNm as it is.
     */
    public String mColId;
    public String mActId;
    public String mActNm;

    //照片比例
    public static final int Rate1_1 = 0;
    public static final int Rate4_3 = 1;
    public static final int Rate9_16 = 2;

    //取消发布的原因：退出登录
    public static final int TYPE_CANCEL_RELEAST_LOGOUT = 1;
    //取消发布的原因：自己取消
    public static final int TYPE_CANCEL_RELEAST_SELF = 0;
    //取消发布的原因：升级
    public static final int TYPE_CANCEL_RELEAST_UPGRADE = 2;

    public ArrayList<Photo> mPhotos = new ArrayList<Photo>();
    public ArrayList<String> mSelectPhotoIds = new ArrayList<>();
    public ArrayList<SelectedPhoto> mSelectedPhotos = new ArrayList<>();
    //照片比例，取值为Rate1_1、Rate4_3、Rate9_16
    public int mPhotoRate = Rate1_1;

    //默认来源页面为创作（0401）
    public String d_actsrcpage = "0401";

    //默认来源入口为创作入口
    public String d_actsrcentry = "创作入口";
    public String d_actsrcentryid;

    public ArrayList<IFinishCallback> mCallBacks = new ArrayList<>();

    //发布任务相关
    private static int mReleaseTaskIdDef = 0;//id
    /**
     * Tasks stay in the map after they succeed, until a click, a cancel or the logout/upgrade
     * dialog removes them, so the status checks below see finished tasks as well.
     */
    private static Map<Integer, ReleaseMvTask> mReleaseTaskMap = new HashMap<>();//task

    private MvDiyCenterMgr() {
    }

    /**
     * Double-checked creation locked on the executor; after the first call, every later call
     * returns the same object without locking.
     */
    public static MvDiyCenterMgr getInstance() {
        if (instance == null) {
            synchronized (executor) {
                if (instance == null) {
                    instance = new MvDiyCenterMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 清空本次制作数据
     */
    public void unInit() {
        // Resets only this session's data: the publish task map, mActNm and the stats source
        // fields are left as they are.
        mPhotos.clear();
        mSelectPhotoIds.clear();
        mSelectedPhotos.clear();
        mCallBacks.clear();
        mActId = null;
        mColId = null;
        mPhotoRate = Rate1_1;
    }

    /**
     * Runs every registered callback without touching files; the list itself is kept until unInit
     * clears it.
     */
    public void callOnlyFinish() {
        if (ListUtils.isNotEmpty(mCallBacks)) {
            for (IFinishCallback callBack : mCallBacks) {
                callBack.onCallFinish();
            }
        }
    }

    /**
     * 回调并清理临时目录
     */
    public void callFinish() {
        if (ListUtils.isNotEmpty(mCallBacks)) {
            for (IFinishCallback callBack : mCallBacks) {
                callBack.onCallFinish();
            }
        }
        // Deletes the temporary folder on a new thread so the caller is not blocked; any exception
        // from the deletion is swallowed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FolderMgr.recursionDeleteFile(new File(FolderMgr.getInstance().getTmpDir()));
                } catch (Exception e) {
                }
            }
        }).start();

    }

    /**
     * Takes the next id, stores the new task under it, and only then calls doNextTask, which
     * starts tasks still marked as not started. The task receives this manager as its listener and
     * the application context, so it keeps no reference to the calling activity.
     */
    public void addReleaseTask(Context context, String audioPath, String musicId, ArrayList<String> selectPhotoPaths, ArrayList<SelectedPhoto> selectedPhotos, String opusName, String tip, ArrayList<String> tags, int rate, boolean needShowLocalDialog, String actId, String colId, RingResItem ringResItem
            , int statH, int statI, String headSrc, long entrance, boolean isSharePublishStat, String suppliertag, String position, int position_type, boolean from_third, int d_srcmvpage, int d_imgcount) {
        ReleaseMvTask task = new ReleaseMvTask(context.getApplicationContext(), mReleaseTaskIdDef, audioPath, musicId, selectPhotoPaths, opusName, tip, tags, selectedPhotos, rate, needShowLocalDialog, actId, colId, ringResItem, this);
        task.sysnStatInfo(statH, statI, headSrc, entrance, isSharePublishStat, suppliertag, position, position_type, from_third, d_srcmvpage, d_imgcount);
        mReleaseTaskMap.put(mReleaseTaskIdDef, task);
        mReleaseTaskIdDef++;
        doNextTask();
    }

    /**
     * Resubmits the stored task whatever its status and removes the publish notification; an
     * unknown id does nothing.
     */
    public void retryReleaseTask(int id) {
        if (mReleaseTaskMap.containsKey(id)) {
            ReleaseMvTask task = mReleaseTaskMap.get(id);
            Logger.log().e(TAG, "重试发布任务，id:" + id);
            executor.execute(task);
            //把发布通知去掉
            Activity activity = AppForegroundPresenter.getInstance().curActivity.get();
            NotificationMgr.cancelNotify(activity, NotificationMgr.NOTIFY_ID_MV_DIY);

        }
    }

    /**
     * 启动所有待执行的发布任务
     */
    private void doNextTask() {
        // Tasks that are running, failed or finished are skipped; only those whose status is still
        // not-started are submitted to the executor.
        for (Map.Entry<Integer, ReleaseMvTask> entry : mReleaseTaskMap.entrySet()) {
            Integer key = entry.getKey();
            ReleaseMvTask task = mReleaseTaskMap.get(key);
            if (task.mTaskStatus == ReleaseMvTask.RELEASE_STATUS_UNINIT) {
                Logger.log().e(TAG, "开启发布任务，id:" + key.toString());
                executor.execute(task);
            }
        }

    }


    /**
     * 被点击取消发布
     */
    public void clickCancel(int id) {
        if (mReleaseTaskMap.containsKey(id)) {
            Logger.log().e(TAG, "点击取消发布任务，id:" + id);
            // A dialog is asked for unless the task has already succeeded; a finished task is
            // removed at once.
            cancelReleaseTask(id, mReleaseTaskMap.get(id).mTaskStatus != ReleaseMvTask.RELEASE_STATUS_SUCCESS);
        }
    }

    /**
     * 被点击发布中作品
     */
    public void clickMv(int id) {
        // Only two statuses act: a finished task opens the video detail page and is then removed
        // without a dialog; a failed task is resubmitted. Any other status does nothing.
        if (mReleaseTaskMap.containsKey(id)) {
            Logger.log().e(TAG, "点击发布任务，id:" + id);
            ReleaseMvTask task = mReleaseTaskMap.get(id);
            if (task.mTaskStatus == ReleaseMvTask.RELEASE_STATUS_SUCCESS) {
                Activity activity = AppForegroundPresenter.getInstance().curActivity.get();
                // The detail page opens only when the router provides an MV implementation; the
                // task is removed either way.
                if (Router.getInstance().getMVRingImpl() != null) {
                    Router.getInstance().getMVRingImpl().goMVDetail(activity, task.getMvId(), true);
                }
                cancelReleaseTask(id, false);
            } else if (task.mTaskStatus == ReleaseMvTask.RELEASE_STATUS_FAIL) {
                retryReleaseTask(id);
            }
        }
    }

    /**
     * 取消发布
     */
    public void cancelReleaseTask(int id, boolean needShowDialog) {
        // Shows a confirmation dialog when needShowDialog is true. Otherwise it clears the
        // floating window, stops and removes the task, deletes temporary files and starts any
        // waiting tasks.
        Activity activity = AppForegroundPresenter.getInstance().curActivity.get();
        if (mReleaseTaskMap.containsKey(id)) {
            Logger.log().e(TAG, "取消发布任务，id:" + id);
            if (needShowDialog) {
                final ReleaseMvTask task = mReleaseTaskMap.get(id);
                String content;
                String confim;
                String cancel;
                // Texts are chosen from the status when the dialog is built: a failed task offers
                // to upload again or give up, any other status offers to keep going or cancel.
                if (task.mTaskStatus == ReleaseMvTask.RELEASE_STATUS_FAIL) {
                    content = activity.getString(R.string.biz_mvdiy_fail_cancel_tip);
                    confim = activity.getString(R.string.biz_mvdiy_upload_again);
                    cancel = activity.getString(R.string.biz_mvdiy_upload_giveup);
                } else {
                    content = activity.getString(R.string.biz_mvdiy_upload_cancel_tip);
                    confim = activity.getString(R.string.biz_mvdiy_upload_remain);
                    cancel = activity.getString(R.string.biz_mvdiy_upload_cancel);
                }
                CustomAskDialog dialog = new CustomAskDialog(activity, null, content, confim, cancel, false);
                dialog.setKeyBackType(CustomAskDialog.KEY_BACK_TYPE_DISMISS);
                dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                    @Override
                    public void onClickOk() {
                        // The status is read again when the button is pressed, so the OK button
                        // retries only if the task is failed at that moment.
                        if (task.mTaskStatus == ReleaseMvTask.RELEASE_STATUS_FAIL) {
                            retryReleaseTask(id);
                        }
                    }

                    @Override
                    public void onClickCancel() {
                        // Cleanup runs only if the task has not succeeded in the meantime; the
                        // order is notification, floating window, task removal, file deletion,
                        // then the next waiting task.
                        if (task.mTaskStatus != ReleaseMvTask.RELEASE_STATUS_SUCCESS) {
                            NotificationMgr.cancelNotify(activity, NotificationMgr.NOTIFY_ID_MV_DIY);
                            ReleaseMvAlertWindowManager.getInstance().clearCurrentTopWindow();
                            removeReleaseTask(id);
                            delFile();
                            doNextTask();
                        }
                    }
                });
                dialog.show();
            } else {
                ReleaseMvAlertWindowManager.getInstance().clearCurrentTopWindow();
                removeReleaseTask(id);
                delFile();
                doNextTask();
            }
        }
    }

    /**
     * The general temporary folder is deleted on a background thread, while the crop folder is
     * deleted on the calling thread before the method returns.
     */
    public void delFile() {
        Logger.log().e(TAG, "清除相关文件");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FolderMgr.recursionDeleteFile(new File(FolderMgr.getInstance().getTmpDir()));
                } catch (Exception e) {
                }
            }
        }).start();
        FileHelper.delFolder(FolderMgr.getInstance().getCropTmpDir());
    }

    /**
     * 移除发布任务
     */
    public void removeReleaseTask(int id) {
        // The task is stopped before its map entry is dropped, so a running upload is told to
        // stop; an unknown id is ignored.
        if (mReleaseTaskMap.containsKey(id)) {
            mReleaseTaskMap.get(id).cancel();
            mReleaseTaskMap.remove(id);
        }
    }

    @Override
    public void onReleaseStart(int id) {

    }

    @Override
    public void onReleaseFail(int id, int errorCode, String msg) {

    }

    @Override
    public void onReleaseProgress(int id, int progress) {

    }

    @Override
    public void onReleaseSuccess(int id) {

    }

    /**
     * 退出登录或升级前检测是否有未完成的发布任务，有则弹框提示
     *
     * @return 是否弹出了提示框
     */
    public boolean checkHasMvDiyTask(final int type) {
        // Returns true only when a dialog was shown; with no unfinished task, or with a type other
        // than LOGOUT or UPGRADE, it returns false and shows nothing.
        boolean isShow = false;
        final Activity activity = AppForegroundPresenter.getInstance().curActivity.get();
        if (checkHasMvDiyTask()) {
            String confim;
            String cancel;
            String content;
            if (type == TYPE_CANCEL_RELEAST_LOGOUT) {
                //退出登录
                confim = activity.getString(R.string.biz_mvdiy_upload_exit_still);
                cancel = activity.getString(R.string.biz_mvdiy_exit_cancel);
                // The text differs when any stored task has failed, checked through
                // checkHasFailTask.
                content = checkHasFailTask() ? activity.getString(R.string.biz_mvdiy_fail_exit_tip) : activity.getString(R.string.biz_mvdiy_upload_exit_tip);
            } else if (type == TYPE_CANCEL_RELEAST_UPGRADE) {
                //升级
                confim = activity.getString(R.string.biz_mvdiy_upload_upgrade_still);
                cancel = activity.getString(R.string.biz_mvdiy_upgrade_cancel);
                content = checkHasFailTask() ? activity.getString(R.string.biz_mvdiy_fail_upgrade_tip) : activity.getString(R.string.biz_mvdiy_upload_upgrade_tip);
            } else {
                return isShow;
            }
            // The cancel label is passed before the confirm label; here onClickOk leaves the tasks
            // running and onClickCancel stops them.
            CustomAskDialog dialog = new CustomAskDialog(activity, null, content, cancel, confim, false);
            dialog.setKeyBackType(CustomAskDialog.KEY_BACK_TYPE_DISMISS);
            dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                @Override
                public void onClickOk() {
                }

                @Override
                public void onClickCancel() {
                    //再次确认是否还有发布任务
                    if (checkHasMvDiyTask()) {
                        //把发布通知去掉
                        NotificationMgr.cancelNotify(activity, NotificationMgr.NOTIFY_ID_MV_DIY);
                        //清除悬浮框
                        ReleaseMvAlertWindowManager.getInstance().clearCurrentTopWindow();
                        //停止并移除所有发布任务
                        for (Iterator<Map.Entry<Integer, ReleaseMvTask>> it = mReleaseTaskMap.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<Integer, ReleaseMvTask> item = it.next();
                            int id = item.getKey();
                            ReleaseMvTask task = mReleaseTaskMap.get(id);
                            task.cancel();
                        }
                        mReleaseTaskMap.clear();
                        delFile();
                    }
                }
            });
            dialog.show();
            isShow = true;
        }
        return isShow;
    }

    /**
     * True as soon as one task is in any status other than success; an empty map gives false.
     */
    private boolean checkHasMvDiyTask() {
        boolean hasMvDiyTask = false;
        for (final Map.Entry<Integer, ReleaseMvTask> entry : mReleaseTaskMap.entrySet()) {
            int id = entry.getKey();
            ReleaseMvTask task = mReleaseTaskMap.get(id);
            if (task.mTaskStatus != ReleaseMvTask.RELEASE_STATUS_SUCCESS) {
                hasMvDiyTask = true;
                break;
            }
        }
        return hasMvDiyTask;
    }

    /**
     * 检测有无未完成的发布任务，有则可吐司提示
     *
     * @param showTost 是否要弹出吐司
     * @return false 有发布任务
     */
    public boolean checkCanDiyMv(boolean showTost) {
        // The reverse of the private check: true means no unfinished task, so a new video may be
        // made.
        boolean canDIy = true;
        if (checkHasMvDiyTask()) {
            canDIy = false;
            if (showTost) {
                Activity activity = AppForegroundPresenter.getInstance().curActivity.get();
                Toast.makeText(activity, "正在上传作品，请稍后创作", Toast.LENGTH_SHORT).show();
            }
        }
        return canDIy;
    }

    /**
     * True as soon as one stored task is marked failed; an empty map gives false.
     */
    private boolean checkHasFailTask() {
        boolean fail = false;
        for (final Map.Entry<Integer, ReleaseMvTask> entry : mReleaseTaskMap.entrySet()) {
            int id = entry.getKey();
            ReleaseMvTask task = mReleaseTaskMap.get(id);
            if (task.mTaskStatus == ReleaseMvTask.RELEASE_STATUS_FAIL) {
                fail = true;
                break;
            }
        }
        return fail;
    }

    /**
     * Adds the page location and the current source page, entry and entry id from the singleton to
     * the event. A null entry id is put into the map unchanged.
     */
    public static void statOnBack(String id,String locpage,String locname) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("d_locpage", locpage);
        map.put("d_locname", locname);
        map.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        map.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        map.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(id, map);
    }

    /**
     * Builds the same map as statOnBack; only the caller's event id tells the two events apart.
     */
    public static void statOnShowExitDialog(String id,String locpage,String locname) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("d_locpage", locpage);
        map.put("d_locname", locname);
        map.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        map.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        map.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(id, map);
    }

    /**
     * Same fields as statOnBack plus the result passed in by the caller.
     */
    public static void statOnBackEventResult(String id,String locpage,String locname,String result) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("d_locpage", locpage);
        map.put("d_result", result);
        map.put("d_locname", locname);
        map.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        map.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        map.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent(id , map);
    }

    //vip
    public static void statOnShowVipDialog(String srcpage) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("d_srcpage", srcpage);
        map.put("d_actsrcpage", MvDiyCenterMgr.getInstance().d_actsrcpage);
        map.put("d_actsrcentry", MvDiyCenterMgr.getInstance().d_actsrcentry);
        map.put("d_actsrcentryid", MvDiyCenterMgr.getInstance().d_actsrcentryid);
        StatsHelper.onOptEvent("FT29028", map);
    }

}
