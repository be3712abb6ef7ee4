/*
 * Shows an editing screen for a script text received through the launching intent. The screen has
 * a live character counter and a clear button. Play, order and set-ring buttons pass the text to
 * an anchor-list dialog helper, and a share button opens a share screen. onCreate wires the views,
 * the input filter and the listeners, then creates the helper and registers its broadcast
 * receiver. onResume refreshes the helper, onActivityResult forwards successful results to it, and
 * onDestroy unregisters the receiver.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.voiceshow.bussness.AnchorListDialogHelper;
import com.iflytek.voiceshow.bussness.AnchorListDialogHelper.PlayerEventReceiver;
import com.iflytek.voiceshow.data.ScriptDataShareManager;
import com.iflytek.voiceshow.helper.ClientVersion;

public class ScriptEditActivity extends CustomBaseActivity implements
		OnClickListener {

	/**
	 * Intent extra key under which the initial script text is read as a serializable extra.
	 */
	public static final String EDIT_TAG = "edit_tag";

	private String mScriptContent = null;
	private EditText mContentTv = null;
	private TextView mTextCountTv = null;
	private ImageView mClearText = null;
	private ImageView mOrderRing = null;
	private ImageView mSelectAnchor = null;
	private ImageView mSetPhoneRing = null;
	private ImageView mShare = null;

	private AnchorListDialogHelper mAnchorListHelper;
	private PlayerEventReceiver mEventRecver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCenterView(R.layout.script_edit_layout);

		mContentTv = (EditText) findViewById(R.id.edit_content);
		mTextCountTv = (TextView) findViewById(R.id.edit_char_amout);
		mClearText = (ImageView) findViewById(R.id.edit_clear_content);
		mOrderRing = (ImageView) findViewById(R.id.edit_order);
		mSetPhoneRing = (ImageView) findViewById(R.id.edit_set_ring);
		// 判断下版本是否支持设置铃声
		if (null != mSetPhoneRing) {
			if (!ClientVersion.getInstance().isSupportSetRingring()) {
				mSetPhoneRing.setVisibility(View.GONE);
			}
		}
		mSelectAnchor = (ImageView) findViewById(R.id.edit_tts_play);
		mShare = (ImageView) findViewById(R.id.edit_share);

		// Callers must supply a String under EDIT_TAG, since its length() is used below to place
		// the cursor.
		mScriptContent = (String) getIntent().getSerializableExtra(EDIT_TAG);

		int max = ClientVersion.getInstance().getMaxInputWords(this);
		InputFilter filters[] = new InputFilter[1];
		// The filter and watcher are attached before setText, so the initial content also passes
		// through them and the counter starts correct.
		filters[0] = new EditTextFilter(mContentTv, this, 1);
		mContentTv.setFilters(filters);
		TextWatcher tw = new MyTextWatcher(mTextCountTv, this, max, 1);
		mContentTv.addTextChangedListener(tw);
		mContentTv.setText(mScriptContent);

		// Puts the cursor at the end of the loaded text.
		mContentTv.setSelection(mScriptContent.length());

		Display display = getWindowManager().getDefaultDisplay();
		// On displays 320 px tall or less, the editor gets a fixed height of 130 px.
		if (display.getHeight() <= 320) {
			mContentTv.setHeight(130);
		}
		mOrderRing.setOnClickListener(this);
		mSetPhoneRing.setOnClickListener(this);
		mShare.setOnClickListener(this);

		mSelectAnchor.setOnClickListener(this);
		mClearText.setOnClickListener(this);

		// The helper is created only together with the receiver, so onCreate registers at most one
		// receiver per instance.
		if (mEventRecver == null) {
			mAnchorListHelper = new AnchorListDialogHelper();
			mEventRecver = mAnchorListHelper.registerBroadcast(this);
		}
		setMenuActTitle("段子正文");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (null != mAnchorListHelper) {
			mAnchorListHelper.update();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters once and clears the reference, so a second pass does not unregister again.
		if (null != mEventRecver) {
			mAnchorListHelper.unRegisterBroadcast(this, mEventRecver);
			mEventRecver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the soft keyboard hidden when the screen is left.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.edit_order:
		case R.id.edit_tts_play:
		case R.id.edit_set_ring:
			String msg = mContentTv.getText().toString();
			// Empty or whitespace-only text shows a tip toast instead of opening the dialog.
			if (msg == null || "".equalsIgnoreCase(msg.trim())) {
				Toast.makeText(this, R.string.input_some_text_tip,
						Toast.LENGTH_SHORT).show();
				break;
			}

			boolean mIsUnsuiPi = ScriptDataShareManager.getInstance()
					.isUnCheck(msg, this);
			// Operation code passed to the helper: 0 for play, 1 for order, 2 for set ring.
			int opration = 0;
			if (id == R.id.edit_order) {
				opration = 1;
			} else if (id == R.id.edit_set_ring) {
				opration = 2;
			}
			mAnchorListHelper.show(this, msg, null, null, mIsUnsuiPi, opration);
			// Hides the keyboard once the dialog is shown.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		case R.id.edit_share:
			String content = mContentTv.getText().toString();
			if (content != null && !"".equalsIgnoreCase(content.trim())) {
				share();
			} else {
				Toast.makeText(this, R.string.input_some_text_tip,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.edit_clear_content:
			clearText();
			break;
		}
	}

	private void clearText() {
		mContentTv.setText("");
	}

	/**
	 * Opens ShareListActivity with content type "text" and the current text under
	 * key_share_content.
	 */
	private void share() {
		String content = mContentTv.getText().toString();
		Intent intent = new Intent(this, ShareListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("share_content_type", "text");
		bundle.putString("key_share_content", content);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results are forwarded to the helper.
		if (RESULT_OK == resultCode) {
			if (null != mAnchorListHelper) {
				mAnchorListHelper.onActivityResult();
			}
		}
	}
}
