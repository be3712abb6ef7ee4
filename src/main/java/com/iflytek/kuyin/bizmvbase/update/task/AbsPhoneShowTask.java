/*
 * Base for phone-show update tasks, adding an mIsRunning flag and an abstract isRunning for
 * subclasses to report.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import com.iflytek.kuyin.bizmvbase.update.IPhoneShowTask;

/**
 * 描述: 更新来电秀任务基类
 * <p>
 */
public abstract class AbsPhoneShowTask implements IPhoneShowTask {
    protected boolean mIsRunning = false;

    /**
     * 是否在运行中
     *
     * @return
     */
    public abstract boolean isRunning();
}
