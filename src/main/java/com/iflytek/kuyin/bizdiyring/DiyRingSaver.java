/*
 * Uploads one local audio file and, on success, sends a save ring request that points at the
 * uploaded address. Each outcome ends in a short toast on the given context. The work runs in two
 * steps: MultiFileOSSUploader first, then a KuYinRequestAPI request built inside the upload
 * success callback, so nothing is saved when the upload fails.
 */
package com.iflytek.kuyin.bizdiyring;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.savering.request.SaveRingRequestParams;
import com.iflytek.corebusiness.upload.MultiFileOSSUploader;
import com.iflytek.corebusiness.R;
import com.iflytek.kuyin.service.entity.SaveRingRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.FileHelper;

import java.util.ArrayList;

/**
 * Saves a local audio file as the user's DIY ring: uploads it, then saves the ring with the
 * uploaded address (diyType 1 edited, 2 recorded), as the MV release saves its local audio.
 */
public class DiyRingSaver {

    public static void save(final Context context, final String path, final String name, final int diyType) {
        // The uploader takes a list, and this one holds only the given path, so the first returned
        // address belongs to it.
        final ArrayList<String> files = new ArrayList<>();
        files.add(path);
        new MultiFileOSSUploader(context).startUpload(files, new MultiFileOSSUploader.OnUploadListener() {
            @Override
            public void onUploadSuccess(ArrayList<String> urls) {
                SaveRingRequestProtobuf.SaveRingRequest.Builder builder = SaveRingRequestProtobuf.SaveRingRequest.newBuilder();
                builder.setName(name);
                builder.setVisible(0);
                builder.setUrl(urls.get(0));
                builder.setAudioSize((int) FileHelper.getFileSize(path));
                builder.setDiyType(diyType);
                // Case is ignored and no dot is required: "a.AAC" gives 2, "a.mp3" gives 1, and
                // any other ending also gives 1.
                builder.setAudioFormat(path.toLowerCase().endsWith("aac") ? 2 : 1);
                builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
                KuYinRequestAPI.getInstance().request(new SaveRingRequestParams(builder.build()))
                        .enqueue(new OnRequestListener<BaseResult>() {
                            @Override
                            public void onResponse(BaseResult result) {
                                // A null result counts as a failure, as does a reply whose
                                // requestSuccess is false.
                                boolean ok = result != null && result.requestSuccess();
                                int tip = ok ? R.string.create_ring_saved : R.string.create_ring_save_failed;
                                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRequestFailed(int errorCode, String errorMsg) {
                                Toast.makeText(context, R.string.create_ring_save_failed, Toast.LENGTH_SHORT).show();
                            }
                        }, null);
            }

            @Override
            public void onUploadFail(ArrayList<String> reqFiles) {
                Toast.makeText(context, R.string.create_ring_save_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUploadProgress(int progress) {
            }
        });
    }
}
