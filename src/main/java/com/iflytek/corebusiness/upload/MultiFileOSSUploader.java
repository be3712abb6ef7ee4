/*
 * Uploads a list of local files one at a time to object storage, each with an HTTP PUT to the
 * storage address plus a name derived from the file. startUpload runs the loop on its own thread
 * and posts progress, success or failure to the main thread, while cancel sets a shared flag and
 * cancels the call in flight. Success returns the object addresses in the same order as the files,
 * and any failure stops the loop and reports the original list.
 */
package com.iflytek.corebusiness.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.corebusiness.R;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MD5Helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 把多个文件依次上传到对象存储（PUT 到 存储地址/对象名，对象地址即访问地址），全部成功后按原顺序回调地址。
 * 存储地址取设置 core_cfg_oss_storage_url，设了同名系统属性时取该属性
 */
public class MultiFileOSSUploader {

    public interface OnUploadListener {
        void onUploadSuccess(ArrayList<String> urls);

        void onUploadFail(ArrayList<String> reqFiles);

        void onUploadProgress(int progress);
    }

    private final String mStorageUrl;
    /**
     * Tied to the main looper, so every listener callback runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel is called from the UI while the upload thread reads these fields.
     */
    private volatile boolean mCanceled;
    private volatile Call mCall;

    public MultiFileOSSUploader(Context context) {
        // A system property of the same name, if set, overrides the string resource.
        mStorageUrl = System.getProperty("core_cfg_oss_storage_url", context.getString(R.string.core_cfg_oss_storage_url));
    }

    public void startUpload(final ArrayList<String> files, final OnUploadListener listener) {
        // Cleared on each start, so an uploader can be reused after cancel; two uploads running at
        // once would share this flag and mCall.
        mCanceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> urls = new ArrayList<>();
                // The loop checks the flag before each file, so a cancel stops the upload before
                // the next file starts.
                for (int i = 0; i < files.size() && !mCanceled; i++) {
                    String url = upload(files.get(i));
                    if (url == null) {
                        // The first file that fails ends the loop, and the files after it are not
                        // tried.
                        break;
                    }
                    urls.add(url);
                    // Integer percent of the files done; with 3 files, finishing the second gives
                    // 2*100/3 = 66.
                    final int progress = (i + 1) * 100 / files.size();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUploadProgress(progress);
                        }
                    });
                }
                // A cancelled upload gets no final callback of either kind.
                if (mCanceled) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success requires one address for every file; otherwise the listener gets
                        // the original request list, not the addresses already uploaded.
                        if (urls.size() == files.size()) {
                            listener.onUploadSuccess(urls);
                        } else {
                            listener.onUploadFail(files);
                        }
                    }
                });
            }
        }, "MultiFileOSSUploader").start();
    }

    private String upload(String path) {
        File file = new File(path);
        // A missing path or a directory counts as a failed upload.
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The object name is the MD5 of path, size and modification time plus the extension from
        // the last dot; for example, song.mp3 keeps ".mp3", and a name with no dot gets no
        // extension.
        String url = mStorageUrl + "/" + MD5Helper.md5Encode(path + file.length() + file.lastModified())
                + (dot >= 0 ? name.substring(dot) : "");
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        Response response = null;
        try {
            // The call is kept so that cancel can stop it; a cancelled call throws IOException
            // from execute, which ends here as null.
            mCall = KuYinRequestAPI.getInstance().getClient().newCall(request);
            response = mCall.execute();
            // Any non-2xx status counts as failure.
            return response.isSuccessful() ? url : null;
        } catch (IOException e) {
            return null;
        } finally {
            FileHelper.closeObjectSilent(response);
        }
    }

    public void cancel() {
        mCanceled = true;
        // Reads the field once, so the null check and the cancel act on the same call.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }
}
