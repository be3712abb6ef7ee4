/*
 * Starts background work by class: startServiceTask creates an instance of the given ServiceTask
 * class on a CommonExecuter thread and calls execute on it with the application context and the
 * arguments.
 */
package com.iflytek.corebusiness.service;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.lib.utility.CommonExecuter;

/**
 * 后台任务的启动器：在后台线程里创建并执行任务类
 */
public class KuYinService {

    /**
     * 后台任务，需有公开的无参构造
     */
    public interface ServiceTask {
        void execute(Context context, Bundle args);
    }

    public static void startServiceTask(Context context, final Class<? extends ServiceTask> taskClass,
                                        boolean onlyWhenIdle, final Bundle args) {
        // Only the application context reaches the task, so a long-running task does not hold on
        // to an Activity.
        final Context appContext = context.getApplicationContext();
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Needs an accessible no-argument constructor; a new instance is made on each
                    // call, so tasks keep no state between runs.
                    taskClass.newInstance().execute(appContext, args);
                } catch (InstantiationException e) {
                    // A failure to create the task is rethrown on the worker thread with the class
                    // name as the message, not returned to the caller.
                    throw new IllegalArgumentException(taskClass.getName(), e);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(taskClass.getName(), e);
                }
            }
        });
    }
}
