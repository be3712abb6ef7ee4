/*
 * Voice search page. Tapping the button asks the host activity for the record-audio permission. On
 * grant, the page creates a platform SpeechRecognizer once, with this fragment as its listener,
 * and starts free-form listening. onResults takes the first recognised text, opens the search
 * module's results page with it and finishes the host activity. An empty result or a missing
 * search module goes through onError, which shows the no-match tip. The recognizer is released in
 * onDestroy.
 */
package com.iflytek.kuyin.bizsearch.voicesearch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音搜索：手机的语音识别（需要录音权限）听到的词交给搜索结果页
 */
public class VoiceSearchFragment extends BaseFragment implements View.OnClickListener, RecognitionListener,
        OnPermissionListener {

    /**
     * Passed to the permission helper, which hands it back in the permission callbacks.
     */
    private static final int REQUEST_CODE_RECORD_AUDIO = 301;

    private SpeechRecognizer mRecognizer;
    private TextView mTipTv;
    private StatsEntryInfo mStatsEntryInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_search_fragment_voice_search, container, false);
        mTipTv = (TextView) root.findViewById(R.id.biz_search_voice_tip);
        root.findViewById(R.id.biz_search_voice_btn).setOnClickListener(this);
        if (getArguments() != null) {
            // The stats entry is read here and forwarded to the results page; it stays null
            // without arguments.
            mStatsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("statsentryinfo");
        }
        return root;
    }

    /**
     * The host must be a BaseActivity for this cast. The permission outcome comes back through
     * onPermGranted or onPermDenied.
     */
    @Override
    public void onClick(View v) {
        ((BaseActivity) getActivity()).checkAndRequestPermissions(getString(R.string.biz_search_voice_permission),
                REQUEST_CODE_RECORD_AUDIO, this, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onPermGranted(int requestCode, List<String> perms) {
        // Created on the first grant and kept, so later taps reuse one recognizer.
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            mRecognizer.setRecognitionListener(this);
        }
        // The tip switches to "listening" before listening starts; onError or a result replaces
        // it.
        mTipTv.setText(R.string.biz_search_voice_listening);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mRecognizer.startListening(intent);
    }

    @Override
    public void onPermDenied(int requestCode, List<String> deniedPerms) {
        // A denial puts the permission explanation back in the tip.
        mTipTv.setText(R.string.biz_search_voice_permission);
    }

    @Override
    public void onPermSystemSettingResult(int requestCode) {
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Uses only the first candidate, which SpeechRecognizer lists as the best match.
        String text = ListUtils.isNotEmpty(texts) ? texts.get(0) : null;
        ISearch search = Router.getInstance().getISearch();
        if (TextUtils.isEmpty(text) || search == null) {
            // Reuses onError so every failure shows the same tip; for example, a null bundle gives
            // null texts, then null text, then the no-match tip.
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        // The voice content type is passed for both type arguments, and the two middle strings are
        // left empty.
        search.goSearchResultActivity(getContext(), text, "", "", ISearch.TARGET_RING_SEARCH_RESULT,
                mStatsEntryInfo, ISearch.KEY_SEARCH_CONTENT_TYPE_VOICE, ISearch.KEY_SEARCH_CONTENT_TYPE_VOICE);
        // Closes the host activity, so going back from the results page skips the voice page.
        getActivity().finish();
    }

    @Override
    public void onError(int error) {
        // Recognition can end after the view is gone; the tip is then left alone.
        if (isViewAttached()) {
            mTipTv.setText(R.string.biz_search_voice_no_match);
        }
    }

    /**
     * Only the final result and errors change this page, so the other recognition callbacks do
     * nothing.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recognizer is null if permission was never granted, so there is nothing to release.
        if (mRecognizer != null) {
            mRecognizer.destroy();
        }
    }
}
