/*
 * Handles a notification-click broadcast for an MV release and routes it by whether the app's core
 * service is running. When the intent carries an mv_id, a running app opens that MV's detail page;
 * otherwise the app is launched through its splash activity with the id as an extra. A task_id is
 * used only when mv_id is empty: the running app is brought to the foreground and retries that
 * release task, or else the app is launched with the task id.
 */
package com.iflytek.kuyin.bizmvdiy.release;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.helper.GotoPushMsgActivityMgr;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;

public class ReleaseMvTransitReceiver extends BroadcastReceiver {

    private static final String TAG = "ReleaseMvTransitReceive";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log().e(TAG, "action:" + action);
        // Any other action is only logged.
        if (ReleaseMvTask.ACTION_NOTIMSG_CLICK.equals(action)) {
            String mvid = intent.getStringExtra("mv_id");
            String taskid = intent.getStringExtra("task_id");
            Logger.log().e(TAG, "mvid:" + mvid + ",taskid:" + taskid);
            if (StringUtil.isNotEmpty(mvid)) {
                boolean isRunning = isClientRunning(context);
                if (isRunning) {
                    // Does nothing when the router has no MV implementation.
                    if (Router.getInstance().getMVRingImpl() != null) {
                        Router.getInstance().getMVRingImpl().goMVDetail(context, mvid);
                    }
                } else {
                    startClientWithMsg(context, mvid);
                }
            } else if (StringUtil.isNotEmpty(taskid)) {
                boolean isRunning = isClientRunning(context);
                if (isRunning) {
                    GotoPushMsgActivityMgr.goForegroundPage(context);
                    // The task id arrives as a string extra and is parsed to the int the retry
                    // call takes.
                    MvDiyCenterMgr.getInstance().retryReleaseTask(NumberUtil.parseInt(taskid));
                } else {
                    startClientWithTask(context, taskid);
                }
            }
        }
    }

    public void startClientWithMsg(Context context, String mvId) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context.getPackageName(), "com.iflytek.ringdiyclient.splash.SplashActivity");
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the one a receiver gets.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mv_id", mvId);
        context.startActivity(intent);
    }

    public void startClientWithTask(Context context, String taskId) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(context.getPackageName(), "com.iflytek.ringdiyclient.splash.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("task_id", taskId);
        context.startActivity(intent);
    }

    /**
     * Treats the app as running when its core KuYinService is running, checked by class name
     * through the application context.
     */
    public boolean isClientRunning(Context context) {
        return ProcessHelper.isServiceRunning(context.getApplicationContext(),
                "com.iflytek.corebusiness.service.KuYinService");
    }
}
