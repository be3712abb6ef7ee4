/*
 * Runs one consumer thread that takes photo-processing tasks from a shared blocking queue and
 * executes them one at a time, in the order they were queued. Each started task goes into a list
 * of weak references, so quit() can cancel any task that is still reachable. The shared result
 * callback removes a task from that list, matched by original path, when the task succeeds or
 * fails. quit() clears the queue, cancels the tracked tasks, queues a stop command and interrupts
 * the thread, so the loop ends whether it is waiting in take() or busy between tasks.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessInfo;
import com.iflytek.lib.utility.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;

/**
 * 图片处理线程
 */
public class SelectPhotoExecutor extends Thread
{
    private BlockingQueue<PhotoProcessTask> mTaskQueue;
    /**
     * Holds tasks already started by run(). The references are weak, so this list alone does not
     * keep a task reachable.
     */
    private LinkedList<WeakReference<PhotoProcessTask>> mExecuteTasks;
    /**
     * Checked at the top of each loop pass and after an interrupt. Only quit() sets it to true.
     */
    private boolean mQuit = false;

    public SelectPhotoExecutor(BlockingQueue<PhotoProcessTask> taskQueue)
    {
        mTaskQueue = taskQueue;
        // clear all tasks in queue
        mTaskQueue.clear();
        mExecuteTasks = new LinkedList<WeakReference<PhotoProcessTask>>();
        mQuit = false;
    }

    public void quit()
    {
        if (mTaskQueue != null)
        {
            mTaskQueue.clear();
        }

        // Running tasks are cancelled before the stop command is queued. The queue was emptied
        // just above, so put() normally finds room instead of blocking.
        cancelAllExecuteTasks();
        if (mTaskQueue != null)
        {
            try
            {
                mTaskQueue.put(new Command(Command.CMD_STOP));
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mQuit = true;
        // The interrupt wakes run() if it is blocked in take(). Because mQuit is already true, the
        // catch block then leaves the loop.
        interrupt();
    }

    /**
     * add to execute task list
     * 
     * @param task
     */
    private void addToExecuteTasks(PhotoProcessTask task)
    {
        synchronized (mExecuteTasks)
        {
            if (mExecuteTasks != null)
            {

                if (task != null)
                {

                    // Registers the executor's callback on the task, whose success and failure
                    // handlers drop this entry by original path.
                    task.addCallback(getTaskCallback());
                    mExecuteTasks.add(new WeakReference<PhotoProcessTask>(task));
                }
            }
        }
    }

    private PhotoProcessTask.IResultCallback mTaskCallback = null;

    private PhotoProcessTask.IResultCallback getTaskCallback()
    {
        if (mTaskCallback == null)
        {
            // Created once and shared by every task. onOOM leaves the entry in the list.
            mTaskCallback = new PhotoProcessTask.IResultCallback()
            {

                @Override
                public void onSuccessed(PhotoProcessInfo info)
                {
                    removeFromExecuteTasks(info.getOriginalPath());
                }

                @Override
                public void onOOM()
                {
                }

                @Override
                public void onFailed(PhotoProcessInfo info)
                {
                    removeFromExecuteTasks(info.getOriginalPath());

                }
            };
        }
        return mTaskCallback;

    }

    /**
     * remove from execute task list
     * 
     * @param path
     */
    public void removeFromExecuteTasks(String path)
    {
        synchronized (mExecuteTasks)
        {
            if (mExecuteTasks != null)
            {
                // Removes every live entry whose original path matches regardless of case, so
                // /a/B.jpg and /a/b.jpg both go. Entries whose task was already collected are
                // skipped.
                if (StringUtil.isNotEmpty(path))
                {
                    Iterator<WeakReference<PhotoProcessTask>> iterator = mExecuteTasks.iterator();
                    while (iterator.hasNext())
                    {
                        PhotoProcessTask task = iterator.next().get();
                        if (task != null)
                        {
                            if (task.getProcessInfo().getOriginalPath().equalsIgnoreCase(path))
                            {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * cancel all execute tasks.
     */
    private void cancelAllExecuteTasks()
    {
        synchronized (mExecuteTasks)
        {
            if (mExecuteTasks != null)
            {
                Iterator<WeakReference<PhotoProcessTask>> iterator = mExecuteTasks.iterator();
                while (iterator.hasNext())
                {
                    PhotoProcessTask task = iterator.next().get();
                    if (task != null)
                    {
                        task.cancel(true);
                    }
                    // Every entry is removed, including those whose task was already collected, so
                    // the list is empty afterwards.
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void run()
    {
        // Background priority keeps image work from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (!mQuit)
        {
            try
            {
                PhotoProcessTask task = mTaskQueue.take();
                if (task instanceof Command)
                {
                    int code = ((Command) task).getCode();
                    // Only CMD_STOP ends the loop here.
                    if (Command.CMD_STOP == code)
                    {
                        break;
                    }
                }
                // Tasks cancelled or finished while they waited in the queue, for example by
                // deletePhoto(), are dropped without running.
                if (task.isCancelled() || task.isFinished())
                {
                    continue;
                }
                task.execute();
                // The task is tracked after execute() returns, so cancelAllExecuteTasks() can
                // reach it later.
                addToExecuteTasks(task);

            } catch (InterruptedException ex)
            {
                // An interrupt that does not come from quit() is ignored, and the loop takes the
                // next task.
                if (mQuit)
                {
                    break;
                }
            }
        }
    }

    /**
     * Marker task queued only by quit(), carrying CMD_STOP. run() leaves the loop before calling
     * execute() on it.
     */
    private class Command extends PhotoProcessTask
    {
        public static final int CMD_STOP = 1;
        private int code = -1;

        public Command(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

        public void setCode(int code)
        {
            this.code = code;
        }

    }
}
