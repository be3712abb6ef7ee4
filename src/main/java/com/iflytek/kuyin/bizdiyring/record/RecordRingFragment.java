/*
 * Records from the microphone into an AAC file in the app's external cache and saves it through
 * DiyRingSaver. One button starts and stops recording, and mRecorder is non-null only between a
 * successful start and the next stop. The save button is enabled only after a stop that left a
 * non-empty file, and is disabled again on a new start or after saving. onDestroyView stops a
 * running recording so the recorder is released.
 */
package com.iflytek.kuyin.bizdiyring.record;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.kuyin.bizdiyring.DiyRingSaver;
import com.iflytek.corebusiness.R;
import com.iflytek.lib.view.BaseFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records a ring from the microphone (AAC) and saves it as the user's DIY ring.
 */
public class RecordRingFragment extends BaseFragment implements View.OnClickListener {
    private TextView mRecordTv;
    private View mSaveTv;
    private MediaRecorder mRecorder;
    private File mFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_diyring_fragment_record, null);
        mRecordTv = (TextView) view.findViewById(R.id.record_start_tv);
        mSaveTv = view.findViewById(R.id.record_save_tv);
        mRecordTv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mSaveTv.setEnabled(false);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.create_record_title);
    }

    @Override
    public void onClick(View v) {
        if (v == mRecordTv) {
            if (mRecorder == null) {
                startRecord();
            } else {
                stopRecord();
            }
        } else if (v == mSaveTv && mFile != null) {
            // The name is the record title plus month, day, hour and minute, e.g. 5 March at 14:07
            // gives the title followed by 03051407.
            String name = getString(R.string.create_record_title)
                    + new SimpleDateFormat("MMddHHmm", Locale.getDefault()).format(new Date());
            DiyRingSaver.save(getContext().getApplicationContext(), mFile.getAbsolutePath(), name, 2);
            mSaveTv.setEnabled(false);
        }
    }

    private void startRecord() {
        // The millisecond timestamp gives each recording its own file name.
        mFile = new File(getContext().getExternalCacheDir(), "record_" + System.currentTimeMillis() + ".aac");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder and output file, then
            // prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and dropped, so the next tap tries a fresh
            // start.
            mRecorder.release();
            mRecorder = null;
            mSaveTv.setEnabled(false);
            Toast.makeText(getContext(), R.string.create_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        mSaveTv.setEnabled(false);
        mRecordTv.setText(R.string.create_record_stop);
    }

    private void stopRecord() {
        try {
            // stop throws a RuntimeException when nothing valid was recorded; the toast then shows
            // and save stays disabled.
            mRecorder.stop();
            mSaveTv.setEnabled(mFile.length() > 0);
        } catch (RuntimeException e) {
            Toast.makeText(getContext(), R.string.create_record_failed, Toast.LENGTH_SHORT).show();
        }
        // Released whether or not stop succeeded.
        mRecorder.release();
        mRecorder = null;
        mRecordTv.setText(R.string.create_record_start);
    }

    @Override
    public void onDestroyView() {
        if (mRecorder != null) {
            stopRecord();
        }
        super.onDestroyView();
    }
}
