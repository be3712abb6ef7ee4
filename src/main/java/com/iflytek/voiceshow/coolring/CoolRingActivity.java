/*
 * Hub screen with three tiles, each of which opens a content list. A click goes through onClick to
 * a request method. The two category tiles first try their local cache and open the next screen at
 * once on a hit. On a miss, and always for the voice skin tile, a network request is sent, its
 * handle is kept in mReqHandler, and the group's wait dialog is shown. Results come back through
 * onHttpRequestCompleted, which saves them to the matching cache and opens the next screen.
 * Timeout, dialog cancel and onDestroy all go through cancelReq.
 */
package com.iflytek.voiceshow.coolring;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querycategory.QueryCategoryRequest;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinRequest;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.VoiceShowFrameworkActivityGroup;
import com.iflytek.voiceshow.VoiceSkinListActivity;
import com.iflytek.voiceshow.data.KaixinTemplateCache;
import com.iflytek.voiceshow.data.RingtoneTaobaoCategoryCache;
import com.iflytek.voiceshow.data.VoiceSkinListCache;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;

import java.io.IOException;

public class CoolRingActivity extends TabContentActivity implements
		HttpRequestListener, DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener, View.OnClickListener {
	
	/**
	 * Values for mQueryCategoryId. Both category tiles send the same request type, so this tag is
	 * what tells their results apart.
	 */
	public static final int QUERY_RINGTAOB_CATEGORY = 1;
	public static final int QUERY_KAIXINTEMPLATE = 2;

	private VoiceShowFrameworkActivityGroup mGroup;
	/**
	 * Handle of the request in flight, kept so it can be cancelled; null when none is pending.
	 */
	private BaseRequestHandler mReqHandler;

	private View mRingTBLayout, mRingVSLayout, mRingTPLayout;
	
	/**
	 * Which category request was sent last, and -1 until the first one. It is never reset, so a
	 * category result is routed by the most recent category request.
	 */
	private int mQueryCategoryId = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coolring_layout);

		// The hosting group provides the title bar and the wait dialog; this cast fails if the
		// activity is started outside that group.
		mGroup = (VoiceShowFrameworkActivityGroup) getContext();

		mRingTBLayout = findViewById(R.id.coolring_ringtaobao_layout);
		mRingVSLayout = findViewById(R.id.coolring_voiceskin_layout);
		mRingTPLayout = findViewById(R.id.coolring_textpatten_layout);

		mRingTBLayout.setOnClickListener(this);
		mRingVSLayout.setOnClickListener(this);
		mRingTPLayout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置标题
		mGroup.setTabFrameTitle("酷铃");
		// 设置模式
		mGroup.setTitleMode(4);
		UmengManager.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still in flight when the screen goes away.
		cancelReq();
	}

	private void requestRingToneTaobao() {// 铃声淘宝
		QueryCategoryResult result = RingtoneTaobaoCategoryCache.load();
		if(result != null) {
			gotoRingTaobao(result);
		} else {
			// Set before sending, so the completion callback saves into the ring category cache
			// and opens the ring screen.
			mQueryCategoryId = QUERY_RINGTAOB_CATEGORY;
			QueryCategoryRequest request = new QueryCategoryRequest();
			request.setCatgoryId("RingTaoBaoCategoryId");
			// This invoker only supplies the timeout passed to the wait dialog; the request itself
			// goes through the static execute call.
			IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
			mReqHandler = HttpRequestInvoker.execute(request, this,
					request.getPostContent(), this);
			mGroup.showWaitDialog(0, true, requestInvoker.getTimeout(), this, this);
		}
	}

	private void requestVoiceSkin() {// 语音皮肤
		// No cache is read on this path, so each tap fetches page 0 from the network; the result
		// is still saved to cache on success.
		VoiceSkinRequest request = new VoiceSkinRequest();
		request.setPage(0);
		// Gives the invoker callbacks that show and dismiss the group's wait dialog, besides the
		// dialog shown right after execute.
		IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler() {

			@Override
			public void onShowWaitDialog() {
				mGroup.showWaitDialog(0, CoolRingActivity.this, CoolRingActivity.this);
			}

			@Override
			public void onDismissWaitDialog() {
				mGroup.dismissWaitDialog();
			}
		});
		mReqHandler = requestInvoker.execute(request,
				this, request.getPostContent(), this);
		mGroup.showWaitDialog(0, true, requestInvoker.getTimeout(), this, this);
	}

	private void requestKaiXinTemplate() {// 开心模版
		QueryCategoryResult result = KaixinTemplateCache.load();
		if(result != null) {
			gotoKaiXinTemplate(result);
		} else {
			// For example, with an empty template cache a tap sets this to 2, so a successful
			// category result is saved to the template cache and opens the template screen.
			mQueryCategoryId = QUERY_KAIXINTEMPLATE;
			QueryCategoryRequest request = new QueryCategoryRequest();
			request.setCatgoryId("DiyPattenCategoryId");
			IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
			mReqHandler = requestInvoker.execute(request, this,
					request.getPostContent(), this);
			mGroup.showWaitDialog(0, true, requestInvoker.getTimeout(), this, this);
		}
	}
	
	private void gotoRingTaobao(QueryCategoryResult result) {
		Intent intent = new Intent(getContext(), RingtoneTaoBaoActivity.class);
		intent.putExtra("ringtaobao_category_result", result);
		startActivity(intent);
	}

	private void gotoVoiceSkin(VoiceSkinListResult result) {
		Intent intent = new Intent(getContext(), VoiceSkinListActivity.class);
		intent.putExtra("intent_key_voice_skin_result", result);
		getContext().startActivity(intent);
	}

	private void gotoKaiXinTemplate(QueryCategoryResult result) {
		Intent intent = new Intent(getContext(), KaixinTemplateActivity.class);
		intent.putExtra("kaixin_template_result", result);
		startActivity(intent);
	}

	/**
	 * 取消网络
	 */
	private void cancelReq() {
		// Clearing the handle after cancelling makes a second call from timeout, cancel or destroy
		// do nothing.
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	/**
	 * 网络请求回调
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// Runs the dialog and toast work on the UI thread, whichever thread delivers the callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mGroup.dismissWaitDialog();
				// A null result only dismisses the dialog; a failed result shows the server's
				// description as a toast.
				if(result != null) {
					if (result.requestSuccess()) {
						if (RequestTypeId.QUERY_VOICE_SKIN_LIST_REQUEST_ID == requestTypeId) {
							// A failed cache write is logged and ignored, so the skin list still
							// opens.
							try {
								VoiceSkinListCache.save((VoiceSkinListResult)result, getContext());
							} catch (IOException e) {
								e.printStackTrace();
							}
							gotoVoiceSkin((VoiceSkinListResult) result);
						} else if (RequestTypeId.QUERY_VOICESHOW_CATEGORY_REQUEST_ID == requestTypeId) {
							// The default branch covers a category result that arrives while the
							// tag is still -1; such a result is dropped.
							switch (mQueryCategoryId) {
								case QUERY_RINGTAOB_CATEGORY:
									RingtoneTaobaoCategoryCache.save((QueryCategoryResult)result);
									gotoRingTaobao((QueryCategoryResult)result);
									break;
									
								case QUERY_KAIXINTEMPLATE:
									KaixinTemplateCache.save((QueryCategoryResult)result);
									gotoKaiXinTemplate((QueryCategoryResult)result);
									break;
									
								default:
									break;
							}
						}
					} else {
						Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int requestId, int requestTypeId, String errorMsg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mGroup.dismissWaitDialog();
				Toast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 超时
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestId) {
		// Cancels the pending request and tells the user the network timed out.
		cancelReq();
		Toast.makeText(getContext(), getString(R.string.network_timeout),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Backing out of the wait dialog drops the pending request.
		cancelReq();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.coolring_ringtaobao_layout:
			requestRingToneTaobao();
			break;
		case R.id.coolring_voiceskin_layout:
			requestVoiceSkin();
			break;
		case R.id.coolring_textpatten_layout:
			requestKaiXinTemplate();
			break;
		default:
			break;
		}
	}
}
