package com.iflytek.kuyin.bizsearch.voicesearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.inter.search.ISearch;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.lib.view.BaseFragment;

/**
 * 语音搜索：说出的词交给搜索结果页
 */
public class VoiceSearchFragment extends BaseFragment implements View.OnClickListener, SpeechEngine.Listener {

    private SpeechEngine mSpeechEngine;
    private TextView mTipTv;
    private StatsEntryInfo mStatsEntryInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_search_fragment_voice_search, container, false);
        mTipTv = (TextView) root.findViewById(R.id.biz_search_voice_tip);
        root.findViewById(R.id.biz_search_voice_btn).setOnClickListener(this);
        if (getArguments() != null) {
            mStatsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("statsentryinfo");
        }
        mSpeechEngine = new SpeechEngine(getContext());
        return root;
    }

    @Override
    public void onClick(View v) {
        mTipTv.setText(R.string.biz_search_voice_listening);
        mSpeechEngine.startListening(this);
    }

    @Override
    public void onResult(String text) {
        ISearch search = Router.getInstance().getISearch();
        if (TextUtils.isEmpty(text) || search == null) {
            onError(SpeechEngine.ERROR_NO_MATCH);
            return;
        }
        search.goSearchResultActivity(getContext(), text, "", "", ISearch.TARGET_RING_SEARCH_RESULT,
                mStatsEntryInfo, ISearch.KEY_SEARCH_CONTENT_TYPE_VOICE, ISearch.KEY_SEARCH_CONTENT_TYPE_VOICE);
        getActivity().finish();
    }

    @Override
    public void onError(int errorCode) {
        if (isViewAttached()) {
            mTipTv.setText(R.string.biz_search_voice_no_match);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSpeechEngine != null) {
            mSpeechEngine.cancel();
        }
    }
}
