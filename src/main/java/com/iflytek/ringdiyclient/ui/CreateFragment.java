/*
 * A fragment version of the create menu with only the edit-ring and record-ring entries. Creation
 * logs FT20001. Each click opens a BaseTitleFragmentActivity with the chosen fragment class and a
 * stats entry for page "0401", then logs FT20002 with d_diytype "1" or "2" through eventClick.
 * Unlike CreateDialog there is no login, permission or dismiss step.
 */
package com.iflytek.ringdiyclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizdiyring.editring.selectaudio.EditSelectLocalAudioFragment;
import com.iflytek.kuyin.bizdiyring.record.RecordRingFragment;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.R;

import java.util.HashMap;

public class CreateFragment extends BaseFragment implements View.OnClickListener {

    private View mEditRingTv;
    private View mRecordRingTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged in onCreate, so it fires once per fragment creation, not each time the view is
        // rebuilt.
        StatsHelper.onOptEvent("FT20001", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout params from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_create, null);
        mEditRingTv = view.findViewById(R.id.edit_ring_tv);
        mRecordRingTv = view.findViewById(R.id.record_ring_tv);
        mEditRingTv.setOnClickListener(this);
        mRecordRingTv.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // A new stats entry is built per click; only the two known views start a page, and any
        // other view does nothing.
        StatsEntryInfo statsEntryInfo = new StatsEntryInfo("0401", "", "");
        if (view == mEditRingTv) {
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", EditSelectLocalAudioFragment.class.getName());
            intent.putExtra("statsentryinfo", statsEntryInfo);
            getContext().startActivity(intent);
            eventClick(null,"1");
        } else if (view == mRecordRingTv) {
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", RecordRingFragment.class.getName());
            intent.putExtra("statsentryinfo", statsEntryInfo);
            getContext().startActivity(intent);
            eventClick(null,"2");
        }
    }

    /**
     * Same helper as in CreateDialog: a null map is replaced by a new one, then type, page id and
     * page name are added before sending.
     */
    private void eventClick(HashMap<String,String> params,String type) {
        if(params == null) {
            params = new HashMap<>();
        }
        params.put("d_diytype", type);
        params.put("d_locpage","0401");
        params.put("d_locname","创作入口");
        StatsHelper.onOptEvent("FT20002",params);
    }
}
