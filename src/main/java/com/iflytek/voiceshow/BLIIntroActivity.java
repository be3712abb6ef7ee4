/*
 * Shows the business intro screen from a GetBussnessIntroResult passed in the intent as a
 * serializable extra. The intro text, the rights heading and a list filled through
 * BLIIntroListAdapter come from that result. The activity finishes at once when the result or its
 * intro list is missing.
 */
package com.iflytek.voiceshow;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.getrightintro.GetBussnessIntroResult;

import java.util.List;

public class BLIIntroActivity extends CustomBaseActivity {

	/**
	 * 服务简介内容
	 */
	private TextView mBLIIntroTV;
	/**
	 * 服务权益列表
	 */
	private ListView mBLIIntroListView;

	private TextView mBLIIntroTipTV;

	/**
	 * Callers must put the result under this key, or the screen closes at once.
	 */
	public static final String KEY_GET_BLI_RESULT = "get_bussness_intro_result";

	private GetBussnessIntroResult mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResult = (GetBussnessIntroResult) getIntent().getSerializableExtra(
				KEY_GET_BLI_RESULT);
		// Finishing before setCenterView means no layout is ever shown.
		if (null == mResult) {
			finish();
			return;
		}
		setCenterView(R.layout.bli_intro);
		setMenuActTitle(getString(R.string.business_name) + "业务简介");

		mBLIIntroTV = (TextView) findViewById(R.id.bintro_text);
		mBLIIntroTV.setText(mResult.getText());
		mBLIIntroTipTV = (TextView) findViewById(R.id.intro_tip);
		mBLIIntroTipTV.setText(getString(R.string.business_name) + "用户权益");
		mBLIIntroListView = (ListView) findViewById(R.id.intro_list);
		List<GetBussnessIntroResult.BLIIntroItem> introList = mResult
				.getBLIIntroList();
		// A null list closes the screen even though the intro text has already been set.
		if (null == introList) {
			finish();
			return;
		}
		BLIIntroListAdapter adapter = new BLIIntroListAdapter(this, introList);
		mBLIIntroListView.setAdapter(adapter);
		return;
	}

}
