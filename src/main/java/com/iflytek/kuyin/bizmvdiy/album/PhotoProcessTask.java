/*
 * Runs JpegExporter's ratio crop for one PhotoProcessInfo, either on AsyncTask's background thread
 * or directly on the caller's thread when linear execution is requested. Listeners are held
 * through weak references, so one that nothing else references is skipped. Success is decided
 * afterwards by whether the destination file exists, not by the exporter's return value. An
 * OutOfMemoryError that escapes the exporter is reported first through onOOM.
 */
package com.iflytek.kuyin.bizmvdiy.album;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.kuyin.bizmvdiy.album.model.PhotoProcessInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class PhotoProcessTask extends AsyncTask<PhotoProcessInfo, Void, PhotoProcessInfo> {

    public final static String PRE_HEAD = "file://";
    private PhotoProcessInfo mProcessInfo;
    private LinkedList<WeakReference<IResultCallback>> mCallbacks;
    private boolean mIsFinished = false;
    /**
     * When true, execute() calls doInBackground and onPostExecute synchronously on the calling
     * thread, bypassing AsyncTask scheduling and onPreExecute.
     */
    private boolean mLinearExecute = false;
    private boolean mOutOfMemory = false;

    /**
     * Ratio index passed to exportByCrop: 0 for 1:1, 1 for 4:3, 2 for 9:16.
     */
    private int mRate;

    public PhotoProcessTask(PhotoProcessInfo processInfo, IResultCallback callbcak, boolean linearExectute, int rate) {
        this.mProcessInfo = processInfo;
        mCallbacks = new LinkedList<WeakReference<IResultCallback>>();
        mCallbacks.add(new WeakReference<IResultCallback>(callbcak));
        mLinearExecute = linearExectute;
        mIsFinished = false;
        mRate = rate;
    }

    /**
     * Placeholder instance: already finished, with no callbacks and no info, so the add, remove
     * and report methods do nothing.
     */
    public PhotoProcessTask() {
        mIsFinished = true;

    }

    public void addCallback(IResultCallback callbcak) {
        if (mCallbacks != null) {
            mCallbacks.add(new WeakReference<IResultCallback>(callbcak));
        }
    }

    /**
     * Matches by identity and removes every registration of the same listener; entries whose
     * listener was collected stay in the list.
     */
    public void removeCallback(IResultCallback callbcak) {
        if (mCallbacks != null) {
            Iterator<WeakReference<IResultCallback>> iterator = mCallbacks.iterator();
            IResultCallback tmpCallback = null;
            while (iterator.hasNext()) {
                tmpCallback = iterator.next().get();
                if (tmpCallback != null && tmpCallback == callbcak) {
                    iterator.remove();
                }
            }
        }
    }

    public interface IResultCallback {
        public void onSuccessed(PhotoProcessInfo photoProcessInfo);

        public void onFailed(PhotoProcessInfo photoProcessInfo);

        public void onOOM();
    }

    @Override
    public void onPreExecute() {
        setFinished(false);
    }

    @Override
    public PhotoProcessInfo doInBackground(PhotoProcessInfo... params) {
        PhotoProcessInfo processInfo = params[0];

        // Cancelled tasks and empty source paths skip the export, and onPostExecute then judges
        // the outcome by the destination file alone.
        if (!isCancelled() && !TextUtils.isEmpty(processInfo.getOriginalPath())) {
            try {
                JpegExporter.exportByCrop(processInfo, mRate);
            } catch (OutOfMemoryError e) {
                // Reported from onPostExecute, on the thread of the success and failure reports,
                // just before onPostExecute checks the file.
                mOutOfMemory = true;
            }
        }
        return processInfo;
    }

    @Override
    public void onPostExecute(PhotoProcessInfo result) {
        Log.i("load", "end:\n" + result.getOriginalPath());
        setFinished(true);
        // OOM is reported even for a cancelled task, and the same call may follow it with a
        // failure or success report.
        if (mOutOfMemory) {
            reportOOM();
        }
        if (!isCancelled()) {
            if (TextUtils.isEmpty(result.getDestinationPath())) {
                reportFail();
            } else {
                File imageFile = new File(result.getDestinationPath());
                if (imageFile == null || !imageFile.exists()) {
                    reportFail();
                } else {
                    reportSuccess();
                }
            }
        }
    }

    /**
     * In linear mode onPreExecute is not called, so mIsFinished keeps the constructor's false
     * until onPostExecute sets it. The asynchronous branch goes through AsyncTask, which runs an
     * instance only once.
     */
    public void execute() {

        if (mLinearExecute) {
            onPostExecute(doInBackground(mProcessInfo));
        } else {
            super.execute(mProcessInfo);
        }
    }

    /**
     * Each report passes mProcessInfo, which is the object execute() handed to doInBackground
     * unless setProcessInfo has replaced it since.
     */
    private void reportFail() {
        if (mCallbacks != null) {
            IResultCallback tmpCallback = null;
            for (WeakReference<IResultCallback> weakCallback : mCallbacks) {
                tmpCallback = weakCallback.get();
                if (tmpCallback != null) {
                    tmpCallback.onFailed(mProcessInfo);
                }
            }
        }
    }

    private void reportSuccess() {
        if (mCallbacks != null) {
            IResultCallback tmpCallback = null;
            for (WeakReference<IResultCallback> weakCallback : mCallbacks) {
                tmpCallback = weakCallback.get();
                if (tmpCallback != null) {
                    tmpCallback.onSuccessed(mProcessInfo);
                }
            }
        }
    }

    private void reportOOM() {
        if (mCallbacks != null) {
            IResultCallback tmpCallback = null;
            for (WeakReference<IResultCallback> weakCallback : mCallbacks) {
                tmpCallback = weakCallback.get();
                if (tmpCallback != null) {
                    tmpCallback.onOOM();
                }
            }
        }
    }

    public PhotoProcessInfo getProcessInfo() {
        return mProcessInfo;
    }

    public void setProcessInfo(PhotoProcessInfo processInfo) {
        this.mProcessInfo = processInfo;
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    public void setFinished(boolean isFinished) {
        this.mIsFinished = isFinished;
    }
}
