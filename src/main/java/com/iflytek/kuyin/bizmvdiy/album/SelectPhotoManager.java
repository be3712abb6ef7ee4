/*
 * Coordinates background photo processing. addPhoto() either answers from a cache of finished
 * results keyed by original path, or wraps the photo in a task and offers it to a small bounded
 * queue drained by one SelectPhotoExecutor thread on a thread pool. Tasks that do not fit wait in
 * an overflow map and move into the queue one at a time as earlier tasks succeed or fail. One
 * shared task callback stores results, refills the queue and forwards outcomes to registered
 * listeners, reporting completion once both the queue and the overflow map are empty. On
 * out-of-memory, it rebuilds the executor with a queue one slot smaller and saves that size in
 * shared preferences.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessInfo;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.system.FolderMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片裁剪管理器
 */
public class SelectPhotoManager
{
    private static final String TAG = SelectPhotoManager.class.getSimpleName();

    /**
     * Directory emptied by clearCropHistory(). release() deletes the crop temp directory instead.
     */
    public final static String PROCESS_DIR = FolderMgr.getInstance().getImageTempDir();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Sizes the pool from the CPU count: with 4 CPUs this gives 5 core and 9 maximum threads. The
     * keep-alive is 1 millisecond, as used in init().
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;

    /**
     * Queue capacity used when no size is stored yet. Each out-of-memory report lowers it by one.
     */
    private static final int DEFAULT_BLOCK_QUEUE_SIZE = 3;

    private Context mContext;

    private static SelectPhotoManager instance = null;

    private SelectPhotoManager(Context context)
    {
        // Keeps the application context rather than the caller's, because the instance lives in a
        // static field.
        mContext = context.getApplicationContext();
        init();
    }

    /**
     * Creates the shared instance lazily. Later calls ignore their context argument.
     */
    public static SelectPhotoManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SelectPhotoManager(context);
        }
        return instance;
    }

    /**
     * Tears down the instance and deletes the crop temp directory. The next getInstance() builds a
     * fresh manager.
     */
    public static void unInit()
    {
        if (instance != null)
        {
            instance.release();
            instance = null;
        }
    }

    /**
     * Same as unInit(), but processed files stay on disk.
     */
    public static void unInitKeepFiles()
    {
        if (instance != null)
        {
            instance.onlyRelease();
            instance = null;
        }
    }

    /**
     * Capacity for the next startExecutor(). addPhoto() passes whether it is 0 into each new task.
     */
    int mCurrentBlockQueueSize = DEFAULT_BLOCK_QUEUE_SIZE;
    /**
     * Cache of results keyed by original path. It is a concurrent map because
     * deleteOldCroppedResult() removes entries on an AsyncTask thread while task callbacks may add
     * them.
     */
    Map<String, PhotoProcessInfo> mFinishedResults;
    Map<String, PhotoProcessTask> mRemainTasks;// 剩余任务,用来控制运行队列在特殊情况下处于空闲而剩余任务队列中还有任务
    /**
     * Tasks the queue accepted, keyed by path, so deletePhoto() can cancel them.
     */
    Map<String, PhotoProcessTask> mQueueTasks;
    BlockingQueue<PhotoProcessTask> mTaskQueue;
    SelectPhotoExecutor mExecutor;
    ThreadPoolExecutor mTaskRunner;
    /**
     * Stops startExecutor() from building a second executor while one is running. stopExecutor()
     * resets it.
     */
    boolean mIsProcessing = false;

    private void init()
    {

        mCurrentBlockQueueSize = getCurrentBlockQueueSize();
        mFinishedResults = new ConcurrentHashMap<String, PhotoProcessInfo>();
        mRemainTasks = new HashMap<String, PhotoProcessTask>();
        mQueueTasks = new HashMap<String, PhotoProcessTask>();
        // The only job submitted here is the executor thread, once per startExecutor() run.
        mTaskRunner = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(1));
    }

    /**
     * 清空图片缓存目录
     */
    public static void clearCropHistory()
    {
        FileHelper.delAllFile(PROCESS_DIR);
    }

    private synchronized void startExecutor()
    {
        if (!mIsProcessing)
        {
            mIsProcessing = true;
            // a shut down runner rejects new work, so restart with a fresh one
            if (mTaskRunner.isShutdown())
            {
                mTaskRunner = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                        TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1));
            }
            // Queue capacity is the smaller of the maximum pool size and the stored size, e.g.
            // min(9, 3) = 3 with the default, and at least 1.
            int maxQueueSize = MAXIMUM_POOL_SIZE > mCurrentBlockQueueSize ? mCurrentBlockQueueSize : MAXIMUM_POOL_SIZE;
            mTaskQueue = new LinkedBlockingQueue<PhotoProcessTask>(maxQueueSize > 0 ? maxQueueSize : 1);
            // Each start builds a new queue and a new executor. Anything offered to the old queue
            // does not carry over on its own.
            mExecutor = new SelectPhotoExecutor(mTaskQueue);
            mTaskRunner.execute(mExecutor);
        }
    }

    private synchronized void stopExecutor()
    {
        if (mTaskQueue != null)
        {
            // Discards waiting tasks. onOOM copies them out before calling this.
            mTaskQueue.clear();
        }
        if (mExecutor != null)
        {
            mExecutor.quit();
            mExecutor = null;
        }
        if (mTaskRunner != null)
        {
            // shutdown() rejects new work, which is why startExecutor() replaces a pool that has
            // been shut down.
            mTaskRunner.shutdown();
        }
        mIsProcessing = false;
    }

    /**
     * 释放资源
     */
    public void release()
    {
        // Listeners are dropped first, so results that still arrive during teardown notify no one.
        mCallbacks = null;
        stopExecutor();
        if (mRemainTasks != null && !mRemainTasks.isEmpty())
        {
            Iterator<Map.Entry<String, PhotoProcessTask>> iterator = mRemainTasks.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, PhotoProcessTask> entry = iterator.next();
                // The shared callback is detached before cancelling, so the cancelled task cannot
                // refill the queue or report through this manager.
                entry.getValue().removeCallback(getTaskCallback());
                entry.getValue().cancel(true);
                iterator.remove();
            }
        }
        if (mFinishedResults != null && !mFinishedResults.isEmpty())
        {
            mFinishedResults.clear();
        }
        // Unlike onlyRelease(), this deletes the crop temp directory from disk.
        FileHelper.delFolder(FolderMgr.getInstance().getCropTmpDir());
    }

    /**
     * 只释放资源,不删历史文件
     */
    public void onlyRelease()
    {
        // Same teardown as release(), but files on disk are left in place.
        mCallbacks = null;
        stopExecutor();
        if (mRemainTasks != null && !mRemainTasks.isEmpty())
        {
            Iterator<Map.Entry<String, PhotoProcessTask>> iterator = mRemainTasks.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, PhotoProcessTask> entry = iterator.next();
                entry.getValue().removeCallback(getTaskCallback());
                entry.getValue().cancel(true);
                iterator.remove();
            }
        }
        if (mFinishedResults != null && !mFinishedResults.isEmpty())
        {
            mFinishedResults.clear();
        }
    }

    public void deleteOldCroppedResult(final String... originalPaths)
    {
        // Does nothing when no paths are given or nothing is cached. Otherwise, deletion runs on
        // an AsyncTask thread so the caller does not wait for file I/O.
        if (originalPaths != null && originalPaths.length > 0)
        {
            if (mFinishedResults != null)
            {
                if (!mFinishedResults.isEmpty())
                {
                    new AsyncTask<String, Void, Void>()
                    {
                        @Override
                        protected Void doInBackground(String... params)
                        {
                            List<String> oldList = Arrays.asList(params);
                            if (oldList == null)
                            {
                                return null;
                            }
                            if (oldList.isEmpty())
                            {
                                return null;
                            }
                            Iterator<Map.Entry<String, PhotoProcessInfo>> iterator = mFinishedResults.entrySet().iterator();
                            while (iterator.hasNext())
                            {
                                Map.Entry<String, PhotoProcessInfo> entry = iterator.next();
                                String original = entry.getValue().getOriginalPath();
                                String cropped = entry.getValue().getDestinationPath();
                                // Matching uses exact, case-sensitive equals(), so /x/a.jpg does
                                // not match /x/A.jpg. The processed file is deleted and the cache
                                // entry removed, so the next addPhoto() for that path reprocesses
                                // it.
                                if (oldList.contains(original))
                                {
                                    FileHelper.delFile(cropped);
                                    iterator.remove();
                                }
                            }
                            return null;
                        }
                    }.execute(originalPaths);
                }
            }
        }
    }

    /**
     * logs remaining tasks and finished results
     */
    public void dump()
    {
        // Logs overflow tasks by key and original path, then finished results by key and
        // destination path.
        if (mRemainTasks != null)
        {
            if (!mRemainTasks.isEmpty())
            {
                Iterator<Map.Entry<String, PhotoProcessTask>> iterator = mRemainTasks.entrySet().iterator();
                Log.i(TAG, "remain tasks : \n");
                while (iterator.hasNext())
                {
                    Map.Entry<String, PhotoProcessTask> entry = iterator.next();
                    PhotoProcessTask task = entry.getValue();
                    Log.i(TAG, entry.getKey() + ":\t" + task.getProcessInfo().getOriginalPath() + "\n");
                }
            }
        }
        if (mFinishedResults != null)
        {
            if (!mFinishedResults.isEmpty())
            {
                for (Map.Entry<String, PhotoProcessInfo> entry : mFinishedResults.entrySet())
                {
                    String newPath = entry.getValue().getDestinationPath();
                    Log.i(TAG, entry.getKey() + ":\t" + newPath + "\n");
                }
            }
        }

    }

    List<IProcessCallback> mCallbacks;

    public void registerCallback(IProcessCallback callback)
    {
        if (mCallbacks == null)
        {
            mCallbacks = new ArrayList<IProcessCallback>();
        }
        // A listener equal to one already registered is skipped, so each listener is notified once
        // per event.
        if (!mCallbacks.contains(callback))
        {
            mCallbacks.add(callback);
        }
    }

    public void unregisterCallback(IProcessCallback callback)
    {
        if (mCallbacks != null)
        {
            if (mCallbacks.contains(callback))
            {
                mCallbacks.remove(callback);
            }
        }
    }

    public interface IProcessCallback
    {
        void onProcessSuccessed(PhotoProcessInfo info);

        void onProcessFailed(PhotoProcessInfo info);

        void onProcessCompleted();
    }

    public void addPhoto(String photo, int option)
    {
        // 1.check cache
        boolean isHit = false;
        // A cache hit needs both the same path and the same option as the stored mRate. The same
        // path with a different option is processed again.
        if (mFinishedResults.containsKey(photo))
        {
            PhotoProcessInfo processedInfo = mFinishedResults.get(photo);
            if (processedInfo.mRate == option)
            {
                isHit = true;
                // A cache hit is reported at once on the caller's thread, with no task created.
                reportSuccess(processedInfo);
            }
        }
        // 2.post executor pool
        if (!isHit)
        {
            // Must run before the queue is used, because startExecutor() creates mTaskQueue when
            // no executor is running.
            startExecutor();
            PhotoProcessInfo info = new PhotoProcessInfo(photo, option);
            PhotoProcessTask task = new PhotoProcessTask(info, getTaskCallback(), (mCurrentBlockQueueSize == 0), option);
            // offer() does not block. With capacity 3, a fourth photo added while three still wait
            // goes to mRemainTasks instead.
            boolean success = mTaskQueue.offer(task);
            if (!success)
            {
                // put() replaces any earlier overflow task for the same path.
                mRemainTasks.put(photo, task);
                Log.i(TAG, "not enough space in task queue!");
            }
            else
            {
                mQueueTasks.put(photo,task);
            }
        }
    }

    public void deletePhoto(String photo)
    {
        // A cancelled queued task stays in the queue, and the executor skips it when it is taken.
        if (mQueueTasks.containsKey(photo))
        {
            PhotoProcessTask task = mQueueTasks.get(photo);
            if (!task.isFinished())
            {
                task.removeCallback(getTaskCallback());
                task.cancel(true);
            }
        }
        if (mRemainTasks.containsKey(photo))
        {
            PhotoProcessTask task = mRemainTasks.get(photo);
            if (!task.isFinished())
            {
                task.removeCallback(getTaskCallback());
                task.cancel(true);
            }
            // Removed so enqueueRemainTask() never offers it.
            mRemainTasks.remove(photo);
        }
    }


    private PhotoProcessTask.IResultCallback mTaskCallback = null;

    private PhotoProcessTask.IResultCallback getTaskCallback()
    {
        if (mTaskCallback == null)
        {
            // Created once and shared by every task, so removeCallback() in deletePhoto() and
            // release() matches the instance that was added.
            mTaskCallback = new PhotoProcessTask.IResultCallback()
            {

                @Override
                public void onSuccessed(PhotoProcessInfo info)
                {
                    // Cached first, so a later addPhoto() with the same path and option is
                    // answered without reprocessing.
                    mFinishedResults.put(info.getOriginalPath(), info);
                    enqueueRemainTask();
                    reportSuccess(info);
                }

                @Override
                public void onOOM()
                {
                    // Copies the waiting tasks before stopExecutor() clears the queue, so they can
                    // be re-offered to the new, smaller queue.
                    List<PhotoProcessTask> pending = new ArrayList<PhotoProcessTask>(mTaskQueue);
                    stopExecutor();
                    mCurrentBlockQueueSize -= 1;
                    // For example, 3 becomes 2 and 0 stays 0. At 0, startExecutor() still gives
                    // the queue a capacity of 1.
                    mCurrentBlockQueueSize = mCurrentBlockQueueSize < 0 ? 0 : mCurrentBlockQueueSize;
                    updateBlockQueueSize(mCurrentBlockQueueSize);
                    startExecutor();
                    for (PhotoProcessTask pendingTask : pending)
                    {
                        String path = pendingTask.getProcessInfo().getOriginalPath();
                        // Tasks that no longer fit move to the overflow map, unless a task for
                        // that path is already there.
                        if (!mTaskQueue.offer(pendingTask) && !mRemainTasks.containsKey(path))
                        {
                            mRemainTasks.put(path, pendingTask);
                        }
                    }
                    // Fills one slot still free in the new queue from the overflow map.
                    enqueueRemainTask();

                }

                @Override
                public void onFailed(PhotoProcessInfo info)
                {
                    // A failure frees a slot just as a success does, so one overflow task moves in
                    // before the failure is reported.
                    enqueueRemainTask();
                    reportFail(info);

                }
            };
        }
        return mTaskCallback;

    }

    private int getCurrentBlockQueueSize()
    {
        SharedPreferencesUtils preUtils = new SharedPreferencesUtils(mContext);

        // -1 marks a missing value. The default 3 is then stored, so the next read finds it.
        int currentTaskQueueSize = preUtils.getInt("photo_process_block_queue_size", -1);
        if (-1 == currentTaskQueueSize)
        {
            preUtils.put("photo_process_block_queue_size", DEFAULT_BLOCK_QUEUE_SIZE);
            currentTaskQueueSize = DEFAULT_BLOCK_QUEUE_SIZE;
        }
        return currentTaskQueueSize;

    }

    private void updateBlockQueueSize(int size)
    {
        // Negative sizes are never stored. onOOM already clamps the size at 0 before calling this.
        if (size >= 0)
        {
            new SharedPreferencesUtils(mContext).put("photo_process_block_queue_size", size);
        }
    }

    private void enqueueRemainTask()
    {
        if (mRemainTasks != null && !mRemainTasks.isEmpty())
        {
            Iterator<Map.Entry<String, PhotoProcessTask>> iterator = mRemainTasks.entrySet().iterator();
            // Moves at most one task, the first in HashMap iteration order rather than insertion
            // order. The task stays in the map if the queue is still full.
            if (iterator.hasNext())
            {
                Map.Entry<String, PhotoProcessTask> entry = iterator.next();
                boolean success = mTaskQueue.offer(entry.getValue());
                if (success)
                {
                    iterator.remove();
                }
            }
        }
    }

    private void reportFail(PhotoProcessInfo info)
    {
        if (mCallbacks != null)
        {
            if (!mCallbacks.isEmpty())
            {
                for (IProcessCallback callback : mCallbacks)
                {
                    callback.onProcessFailed(info);
                }
            }
        }
        // Completion fires when neither the overflow map nor the queue holds a task. The task the
        // executor has just taken is in neither, so it does not hold completion back.
        if (mRemainTasks.isEmpty() && mTaskQueue.isEmpty())
        {
            reportComplete();
        }
    }

    private void reportSuccess(PhotoProcessInfo info)
    {
        if (mCallbacks != null)
        {
            if (!mCallbacks.isEmpty())
            {
                for (IProcessCallback callback : mCallbacks)
                {
                    callback.onProcessSuccessed(info);
                }
            }
        }
        // Because a cache hit in addPhoto() also comes through here, a hit with nothing pending
        // reports completion at once.
        if (mRemainTasks.isEmpty() && mTaskQueue.isEmpty())
        {
            reportComplete();
        }
    }

    /**
     * Notifies each listener. It is reached only from reportSuccess() or reportFail().
     */
    private void reportComplete()
    {
        if (mCallbacks != null)
        {
            if (!mCallbacks.isEmpty())
            {
                for (IProcessCallback callback : mCallbacks)
                {
                    callback.onProcessCompleted();
                }
            }
        }
    }
}
