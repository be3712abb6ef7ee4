/*
 * Drives the More tab: it builds a function list from an XML resource picked by push-info support,
 * restores each item's saved check state, and routes icon, button and list clicks to screens,
 * dialogs or HTTP requests. Replies for help, the my-work script list, voice skins and user info
 * come back through onHttpRequestCompleted or onHttpRequestError. Both post their work to the UI
 * thread, dismiss the group's wait dialog and branch on the request type id. mReqHandler holds the
 * latest request so a dialog cancel or timeout can stop it. When an action needs login, a flag
 * records which action started it, and handleActivityResult uses that flag with mType, set from a
 * failed script-list reply, to resume the action.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.about.QueryAbout;
import com.iflytek.http.protocol.help.QueryHelp;
import com.iflytek.http.protocol.help.QueryHelpRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.scriptlist.QueryScriptListRequest;
import com.iflytek.http.protocol.scriptlist.QueryScriptListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinRequest;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.data.MoreFuncListItem;
import com.iflytek.voiceshow.data.MoreFuncListManager;
import com.iflytek.voiceshow.data.MoreFuncListParser;
import com.iflytek.voiceshow.data.MyWorkCache;
import com.iflytek.voiceshow.data.PushInfoListCache;
import com.iflytek.voiceshow.data.VoiceSkinListCache;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own click, item-click, HTTP, dialog-cancel, timeout and checkbox listener, so every
 * callback below runs through this one instance.
 */
public class MoreTabActivity extends TabContentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		HttpRequestListener, DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener,
		MoreTabFuncListAdapter.OnItemCheckedChangeListener {
	private ImageView mVoiceSkinIV;// 声音皮肤图标
	private ImageView mMyWorkIV;// 我的工作图标
	private ListView mFuncListView;// 功能列表
	private Button mLogoutBtn;// 退出登陆部分
	/**
	 * Handle of the most recently started request. Each new request replaces it, so cancelReq only
	 * stops the latest one.
	 */
	private BaseRequestHandler mReqHandler;
	/**
	 * The same list is handed to the adapter, so positions from list clicks and checkbox callbacks
	 * index it directly. It stays null if parsing fails in onCreate.
	 */
	private List<MoreFuncListItem> mDataList;
	private MoreTabFuncListAdapter mAdapter;
	/**
	 * On the update_pushinfo_ui broadcast, reloads push info into the cache and redraws the list.
	 * The adapter check covers a parse failure that left mAdapter null.
	 */
	private BroadcastReceiver mPushInfoUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 加载推送信息到缓存里面
			PushInfoListCache.getInstance(MoreTabActivity.this).getPushInfoList(MoreTabActivity.this);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

		}
	};
	
	private SMSEventListener mSMSEventListener;
	/**
	 * Registers at most once: the null check makes repeated calls do nothing until
	 * unregisterSMSReceiver clears the field. On API 33 and later the receiver is not exported;
	 * below that, senders must hold the SMS event permission.
	 */
	private void registerSMSReceiver() {
		if (mSMSEventListener == null) {
			mSMSEventListener = new SMSEventListener();
			IntentFilter inf = new IntentFilter();
			inf.addAction("com.iflytek.voiceshow.login.success");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getContext().registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getContext().registerReceiver(mSMSEventListener, inf,
						SMSHelperService.SMS_EVENT_PERMISSION, null);
			}
		}
	}

	/**
	 * Unregisters from the same getContext() used for registration and nulls the field, so a
	 * second call does nothing.
	 */
	private void unregisterSMSReceiver() {
		if (mSMSEventListener != null) {
			getContext().unregisterReceiver(mSMSEventListener);
			mSMSEventListener = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more2);
		mVoiceSkinIV = (ImageView) findViewById(R.id.more_voiceskin);
		
		mMyWorkIV = (ImageView) findViewById(R.id.more_mywork);
		mFuncListView = (ListView) findViewById(R.id.more_func_list);
		mLogoutBtn = (Button) findViewById(R.id.more_logout);
		// Only the voice-skin icon is null-checked; the other views are dereferenced directly, so
		// the layout must contain them.
		if(mVoiceSkinIV != null)
			mVoiceSkinIV.setOnClickListener(this);
		mMyWorkIV.setOnClickListener(this);
		mLogoutBtn.setOnClickListener(this);
		
		
		//加载更多界面功能列表数据
		int id = R.xml.more_func_list;
		// more_func_list2 is used when push info is supported, otherwise more_func_list. If
		// parsing throws, mDataList and mAdapter stay null and the list gets no adapter.
		try {
			if(ClientVersion.getInstance().isSupportPushInfo()){
				id = R.xml.more_func_list2;
			}
			mDataList = MoreFuncListParser.parse(id, this);
			// Saved check states are applied before the adapter sees the items, so the first draw
			// already shows the stored toggles.
			MoreFuncListManager.loadCheckState(this, mDataList);
			mAdapter = new MoreTabFuncListAdapter(mDataList, this,this);
			mFuncListView.setAdapter(mAdapter);

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mFuncListView.setOnItemClickListener(this);
		
		registerSMSReceiver();

		// Registered on this activity rather than on getContext(), and removed in onDestroy.
		registerReceiver(mPushInfoUpdateReceiver, new IntentFilter("update_pushinfo_ui"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Assumes the hosting context is VoiceShowFrameworkActivityGroup. The title mode and text
		// are set on every resume, not once in onCreate.
		VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
		c.setTitleMode(1);
		c.setTabFrameTitle("更多");
		
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
		ConfigInfo config = App.getInstance().getConfig();
		// Logout is shown only when a config exists and does not report not-logged-in; a null
		// config hides it.
		if (config != null && !config.isNotLogin()) {
			
			mLogoutBtn.setVisibility(View.VISIBLE);
		} else {
			mLogoutBtn.setVisibility(View.GONE);
		}
		
		UmengManager.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//UmengOnPause
		UmengManager.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSMSReceiver();
		unregisterReceiver(mPushInfoUpdateReceiver);
	}

	@Override
	public void onClick(View v) {
		if (v == mVoiceSkinIV) {
			requestVoiceSkinList();
		}else if (v == mMyWorkIV) {
			// 登录了，则直接进入我的工作；否则，进入登录界面，返回后再进入我的工作
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null && !config.isNotLogin()) {
				
				// The cached result is fetched but discarded, and savedResult stays null. The
				// branch below therefore always calls requestMyWork, and gotoMyWorkActivity with
				// http=false is never reached from here.
				MyWorkCache.getInstance().getResult(this, config.getCaller());
				// 缓存结果不使用，总是向服务器请求
				QueryScriptListResult savedResult = null;
					
				if (savedResult != null && savedResult.getScriptListSize()>0){
					gotoMyWorkActivity(savedResult,false);
				}else{
					requestMyWork();
				}
				
			} else {
				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				// The flag lets handleActivityResult resume the my-work request once login returns
				// RESULT_OK.
				mIsClickMyWork = true;
				c.login();
			}
		}else if (v == mLogoutBtn) {
			logout();
		}
	}
	
	/**
	 * Logging out only clears the user business info and persists the config, then switches the
	 * group to the new-list tab.
	 */
	private void logout(){
		ConfigInfo config = App.getInstance().getConfig();
		if (config.isLogin()) {// 已经登录
			AskDialog dlg = new AskDialog(getContext(), "退出登录", "确认是否退出登录，下次你还可以使用此账号登录。");
			dlg.setListener(new AskDialog.OnAskDialogClickListener() {
				
				@Override
				public void onAskDialogConfirm() {
					ConfigInfo config = App.getInstance().getConfig();
					// 清空用户业务信息
					config.setUserBussnessInfo(null);

					// A failed save is only logged, so the in-memory config is already cleared
					// even if the stored file keeps the old info.
					try {
						ConfigInfo.save(getContext(), config);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					//处理完退出后，对界面的更新
					VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
					c.switchToNewListTab();
					
				}
				
				@Override
				public void onAskDialogCancel() {
					
				}
			});
			dlg.show();

		} else {// 还没有登录
			Toast.makeText(getContext(), "您还没有登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// Ids are compared case-insensitively, except for about, which uses equals.
		MoreFuncListItem curItem = mDataList.get(pos);
		String itemId = curItem.getId();
		ConfigInfo config = App.getInstance().getConfig();
		if ("account_manager".equalsIgnoreCase(itemId)) {
			// When not logged in, the click is remembered and login starts; handleActivityResult
			// opens account management on success. When logged in, user info is fetched first, and
			// the reply branch saves it before opening the screen.
			if (config.isNotLogin()){
				mIsClickAccMgr = true;
				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				c.login();
			}else{
				QueryUserInfoRequest request = new QueryUserInfoRequest();
				request.setCaller(config.getCaller());
				// Uses the plain HttpRequestInvoker, so the wait dialog below is the short form,
				// without the timeout used for the other requests.
				mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
				
				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				c.showWaitDialog(0, this, this);
			}
		}else if ("software_upgrade".equalsIgnoreCase(itemId)) {
			// Uses getParent() as the context for the upgrade check.
			UpdateMgr upm = new UpdateMgr(getParent(), getString(R.string.apk_name), App.getInstance().getConfig()
					.getUpdateVersion());
			upm.requestVersion();
		}else if ("bussness_help".equalsIgnoreCase(itemId)) {
			QueryHelpRequest request = new QueryHelpRequest();
			request.setHelpno(getString(R.string.help_request_id));
			
			// The invoker's callbacks also show and dismiss the group's wait dialog. The call
			// below shows one with the invoker's timeout, and when it expires the result arrives
			// in onTimeout.
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler() {

				@Override
				public void onShowWaitDialog() {

					VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
					c.showWaitDialog(0, MoreTabActivity.this, MoreTabActivity.this);
				}

				@Override
				public void onDismissWaitDialog() {
					VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
					c.dismissWaitDialog();
				}
			});
			mReqHandler = invoker.execute(request, this, request.getPostContent(), this);
			
			VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
			c.showWaitDialog(0, true, invoker.getTimeout(), this, this);
		}
		else if ("feedback".equalsIgnoreCase(itemId)) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			getContext().startActivity(intent);
		}
		else if("push_message".equalsIgnoreCase(itemId)) {
			java.util.List<QueryPushInfoResult.PushInfo> pushInfoList = 
					PushInfoListCache.getInstance(this).getPushInfoList(this);
			// Opens the push list only when the cache holds at least one entry; a null or empty
			// list gives the tip instead.
			if(pushInfoList != null && pushInfoList.size() > 0) {
				Intent intent = new Intent(getContext(), PushInfoActivity.class);
				getContext().startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.no_push_message_tip), Toast.LENGTH_LONG).show();
			}
		}
		else if("about".equals(curItem.getId())) {//关于
			Intent intent = new Intent(getContext(),AboutContentActivity.class);
			getContext().startActivity(intent);
		}else if ("push_message_control".equalsIgnoreCase(curItem.getId())) {//推送信息设置
			// Tapping the row flips the toggle itself, redraws and saves every check state.
			// Changes made on the checkbox go through onItemCheckedChanged instead.
			curItem.setCheck(!curItem.isCheck());
			mAdapter.notifyDataSetChanged();
			MoreFuncListManager.saveCheckState(this, mDataList);
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		// Handling is posted to the UI thread because it touches dialogs and starts activities.
		// The wait dialog is dismissed first for every reply, and a null result does nothing more.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				c.dismissWaitDialog();
				if (result != null) {
					if (result.requestSuccess()) {
						if (requestTypeId == RequestTypeId.QUERYHELP) {
							QueryHelp help = (QueryHelp) result;
							String content = help.getHelpcontent();
							Intent intent = new Intent(getContext(), HelpContentViewActivity.class);
							intent.putExtra("helpcontent", content);
							getContext().startActivity(intent);
						} else if (requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID) {
							
							// Navigates first, then caches the list under the caller. http=true is
							// passed to MyWorkActivity as the source flag.
							gotoMyWorkActivity(result,true);
							MyWorkCache.getInstance().save(getContext(),App.getInstance().getConfig().getCaller(),(QueryScriptListResult) result);
						
						}else if(RequestTypeId.QUERY_VOICE_SKIN_LIST_REQUEST_ID == requestTypeId) {//请求到声音皮肤数据
							try {
								// A failed cache write is only logged; the list screen still opens
								// with the in-memory result.
								VoiceSkinListCache.save((VoiceSkinListResult) result, getContext());
							} catch (IOException e) {
								e.printStackTrace();
							}
							// 直接进入列表界面
							Intent intent = new Intent(getContext(), VoiceSkinListActivity.class);
							intent.putExtra("intent_key_voice_skin_result", result);
							getContext().startActivity(intent);
						}else if (RequestTypeId.QUERYABOUT == requestTypeId){//查询关于
							QueryAbout about = (QueryAbout) result;
							Intent intent = new Intent(getContext(), AboutContentActivity.class);
							intent.putExtra("about", about.getAboutcontent());
							getContext().startActivity(intent);
						}else if (95 == requestTypeId) {
							QueryUserInfoResult r = (QueryUserInfoResult) result;
							UserBussnessInfo ubi = r.getUserBussnessInfo();
							ConfigInfo config = App.getInstance().getConfig();
							 // 设置用户业务信息到Config
							config.setUserBussnessInfo(ubi);
							
							try {
								ConfigInfo.save(getContext(), config);
							} catch (IOException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(getContext(), AccountManagementActivity.class);
							getContext().startActivity(intent);
						}
					} else {
						// Any failed reply clears the my-work flag; only the script-list failure
						// below can set it again.
						mIsClickMyWork = false;
						if (requestTypeId == RequestTypeId.QUERY_SCRIPT_LIST_REQUEST_ID) {
							String rcode = result.getReturnCode();
							// Maps the return code to mType: 7019 gives 3, 7011 gives 2 and 7010
							// gives 1. Any other code shows the server's description and returns,
							// leaving mType at -1. For example, 7011 sets mType to 2, clears the
							// account flag, sets the my-work flag and opens registration for type
							// 2.
							mType = -1;
							if("7019".equalsIgnoreCase(rcode)) {
								mType = 3;
							}else if("7011".equals(rcode)) {
								mType = 2;
							}else if("7010".equals(rcode)) {
								mType = 1;
							} else {
								Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
								return;
							}
							mIsClickAccMgr = false;
							mIsClickMyWork = true;
							RegisterBussnessJumpHelper.gotoRegisterActivity((Activity) getContext(), mType);
						} else {
							Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	/**
	 * Shows a tip for an empty list; otherwise passes the result and its source flag to
	 * MyWorkActivity.
	 */
	private void gotoMyWorkActivity(BaseResult result,boolean http) {
		QueryScriptListResult r = (QueryScriptListResult) result;

		if (r.getScriptListSize() <= 0) {
			Toast.makeText(getContext(), R.string.my_work_empty_tip, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getContext(), MyWorkActivity.class);
			intent.putExtra("intent_id_http", http);
			intent.putExtra("intent_id_mywork_query_result", result);
			getContext().startActivity(intent);	
		}
	}

	/**
	 * Every transport error gets the same retry toast; errorCode, requestTypeId and err are not
	 * shown to the user.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				c.dismissWaitDialog();
				Toast.makeText(getContext(), getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	/**
	 * Does nothing when no request is held; otherwise cancels it and forgets it, so a later call
	 * does nothing.
	 */
	private void cancelReq() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancelReq();
	}

	/**
	 * A timeout cancels the held request the same way a user cancel does, then adds a timeout
	 * toast.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		cancelReq();
		Toast.makeText(getContext(), getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}
	//是否点击了我的工作
	private boolean mIsClickMyWork = false;
	/**
	 * -1 means no register type was set; 1, 2 or 3 come from the script-list failure mapping.
	 * handleActivityResult reads it without resetting it, so a later account-management login sees
	 * the last value.
	 */
	private int mType = -1;
	//是否点击了账号管理
	private boolean mIsClickAccMgr = false;
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reaches the parent handler and the resume logic; other result codes are
		// dropped.
		if(resultCode == Activity.RESULT_OK) {
			super.handleActivityResult(requestCode, resultCode, data);
			//若用户点击了”我的主动工作“并成功登陆，则意味着该用户已经是ring的用户，再判断是否为diy的用户
			if(mIsClickMyWork && App.getInstance().getConfig().isLogin()) {
				// The flag is cleared before deciding, so one login resumes my work at most once.
				ConfigInfo config = App.getInstance().getConfig();
				mIsClickMyWork = false;
				boolean jumpMyWork = false;
				boolean needTip = false;
				//没有带回参数,代表是拥有两种业务的
				if(mType == -1) {
					// Decision by mType: -1 needs only login, 3 needs a DIY and ringtone user, 2
					// needs a DIY user and 1 needs a ringtone user. For 3 and 1, a user who is not
					// a ringtone user but needs the official website gets the config's description
					// toast. Example: mType 2 with a DIY user requests my work; without DIY,
					// nothing happens.
					jumpMyWork = config.isLogin();
				}else if(mType == 3) {
					jumpMyWork = config.isLogin() && config.isDiyRingUser() && config.isRingtoneUser();
					needTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}if(mType == 2) {
					jumpMyWork = config.isLogin() && config.isDiyRingUser();
				}else if(mType == 1) {
					jumpMyWork = config.isLogin() && config.isRingtoneUser();
					needTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}
				// The tip shows only when the jump is refused.
				if(jumpMyWork) {
					requestMyWork();
				}else if(needTip) {
					Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}
			}
			//若用户点击了”账户管理“并成功登陆，则意味着该用户已经是ring的用户，再判断是否为diy的用户
			if(mIsClickAccMgr && App.getInstance().getConfig().isLogin()) {
				// Same decision table as above, but success opens AccountManagementActivity
				// directly, without fetching user info first.
				ConfigInfo config = App.getInstance().getConfig();
				mIsClickAccMgr = false;
				boolean jumpAccMgr = false;
				boolean needTip = false;
				//没有带回参数,代表是拥有两种业务的
				if(mType == -1) {
					jumpAccMgr = config.isLogin();
				}else if(mType == 3) {
					jumpAccMgr = config.isLogin() && config.isDiyRingUser() && config.isRingtoneUser();
					needTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}if(mType == 2) {
					jumpAccMgr = config.isLogin() && config.isDiyRingUser();
				}else if(mType == 1) {
					jumpAccMgr = config.isLogin() && config.isRingtoneUser();
					needTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				}
				if(jumpAccMgr) {
					Intent intent = new Intent(getContext(), AccountManagementActivity.class);
					getContext().startActivity(intent);
				}else if(needTip) {
					Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Requests the caller's script list. The reply lands in onHttpRequestCompleted, which opens my
	 * work or maps failure codes to registration.
	 */
	private void requestMyWork() {
		QueryScriptListRequest request = QueryScriptListRequest.getMyWorkRequest(App.getInstance().getConfig()
				.getCaller());
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler() {

			@Override
			public void onShowWaitDialog() {

				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				c.showWaitDialog(0, MoreTabActivity.this, MoreTabActivity.this);
			}

			@Override
			public void onDismissWaitDialog() {
				VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
				c.dismissWaitDialog();
			}
		});

		// Passes getContext() here, where the other requests pass this.
		mReqHandler = invoker.execute(request, this, request.getPostContent(), getContext());
		
		VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
		c.showWaitDialog(0, true, invoker.getTimeout(), this, this);
	}
	/**
	 * 请求皮肤列表
	 */
	private void requestVoiceSkinList() {
		// Load failures are only logged and leave adResult null, which falls through to a network
		// request.
		VoiceSkinListResult adResult = null;
		try {
			adResult = VoiceSkinListCache.load(getContext());//判断本地是否有缓存的皮肤数据
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A cached result is shown as it is, with no freshness check. Only a missing cache
		// triggers the page 0 request, whose reply is then saved to the cache.
		if(adResult != null){
			// 直接进入列表界面
			Intent intent = new Intent(getContext(), VoiceSkinListActivity.class);
			intent.putExtra("intent_key_voice_skin_result", adResult);
			getContext().startActivity(intent);
		} else{//请求之
			VoiceSkinRequest request = new VoiceSkinRequest();
			request.setPage(0);//第一页
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(new IFlytekHttpRequestInvoker.WaitDialogHandler() {
				
				@Override
				public void onDismissWaitDialog() {
					VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
					c.dismissWaitDialog();
				}
				
				@Override
				public void onShowWaitDialog() {
					VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
					c.showWaitDialog(0, MoreTabActivity.this, MoreTabActivity.this);
				}
			});
			mReqHandler = invoker.execute(request, this, request.getPostContent(), this);
			VoiceShowFrameworkActivityGroup c = (VoiceShowFrameworkActivityGroup) getContext();
			c.showWaitDialog(0, true, invoker.getTimeout(), this, this);
		}
	}

	@Override
	public void onItemCheckedChanged(int position, boolean isChecked) {
		// Saves only when the state really changes, so repeated reports of the same value cause no
		// write.
		final MoreFuncListItem curItem = mDataList.get(position);
		String itemId = curItem.getId();
		// 推送信息设置
		if ("push_message_control".equalsIgnoreCase(itemId)) {
			boolean old = curItem.isCheck();
			if (old != isChecked) { // 只有真正修改了才处理
				curItem.setCheck(isChecked);
				MoreFuncListManager.saveCheckState(this, mDataList);
			}
		}
		
	}
	
	/**
	 * Only redraws the list; it is called from the login receiver after the business info has been
	 * saved.
	 */
	private void onLoginSuccess() {
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Stores the business info from the login-success extra into the config, persists it and
	 * refreshes the list. If the extra is missing, getSerializableExtra yields null and the stored
	 * info is cleared.
	 */
	private class SMSEventListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("com.iflytek.voiceshow.login.success".equals(action)) {
					// 保存用户的业务信息到配置中区
					UserBussnessInfo info = (UserBussnessInfo) intent.getSerializableExtra("com.iflytek.voiceshow.login.return_info");
					ConfigInfo config = App.getInstance().getConfig();
					config.setUserBussnessInfo(info);
					
					try {
						// Save errors are only logged; the list is refreshed either way.
						ConfigInfo.save(getContext(), config);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// 登陆成功回调
					onLoginSuccess();
				} 
			}
		}
	}
}
