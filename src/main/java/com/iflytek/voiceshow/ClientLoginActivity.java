/*
 * Runs the phone-number login screen: the user enters an 11-digit number, asks for an SMS code,
 * and logs in with that code. Entered numbers are saved to a shared-preferences list and offered
 * back as autocomplete suggestions. Button clicks go through a phone-number check and then start a
 * code or login HTTP request. Results come back through onHttpRequestCompleted, which moves to the
 * UI thread and dispatches by request type. On a successful login the app config is stored and the
 * screen either closes or opens a ring registration screen. onResume then decides whether to close
 * on return. SMS interception is opened only when a code is requested and is closed on create and
 * on login success.
 */
package com.iflytek.voiceshow;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.getringpwd.GetRingPwdRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.utility.MyClickableSpan;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.SMSInterceptManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClientLoginActivity extends CustomBaseActivity implements View.OnClickListener,
		SMSInterceptManager.OnRandomCodeInterceptListener
{
	private AutoCompleteTextView mNumEditer = null;
	private EditText mCodeEditer = null;
	private ImageView mGetCodeTV = null;
	private CheckBox mCheckBox = null;
	private Button mLoginBtn = null;
	private TextView mLoginTipsTv = null;

	/**
	 * Number and token of the last attempt; mToken holds whatever was typed into the code field,
	 * and handleLoginSucc stores it as the login password.
	 */
	private String mCaller = null;
	private String mToken = null;
	/**
	 * Compared with "1" and "0" in requestLogin to choose the empty-token message; it is also sent
	 * with the login request.
	 */
	private String mLoginType = null;

	private TextView mForgetCodeTv = null;
	private TextView mPasswordTipTv = null;

	private LinearLayout mNumLayout = null;

	private BaseRequestHandler mhHandler = null;

	/**
	 * Read from the intent in onCreate (default 1) and set to -1 after the first onResume, so the
	 * value 10 only stops the logged-in auto-finish on that first resume.
	 */
	private int mRequestCode = 0;
	/**
	 * Set just before a ring registration screen is started, so that onResume can act on the
	 * result when the user comes back.
	 */
	private boolean mIsJumpRegRingActivity = false;
	/**
	 * Reset on every completed request and set by failures; onKeyDown reads it to offer keeping
	 * the previous account.
	 */
	private boolean mIsLoginFailed = false;

	// action to take after a successful login
	private int mLoginCmd;
	public static final String TAG_CMD_WHEN_LOGIN_SUCC = "tag_cmd_when_login_succ";

	// request code passed by the starting activity
	public final static String TAG_REQ_CODE = "tag_request_code";

	public static final int CMD_NONE = 0;

	public final static int CMD_REGISTER_BUSSNESS = 1;

	/**
	 * Backing list for the number autocomplete; it only ever holds 11-character entries, loaded
	 * from and saved to preferences.
	 */
	private List<String> mOldCallers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		loadOldCallers();

		mIsJumpRegRingActivity = false;
		mIsLoginFailed = false;
		// The default of 1 is not 10, so an intent with no request code lets onResume close the
		// screen when a user is already logged in.
		mRequestCode = getIntent().getIntExtra(TAG_REQ_CODE, 1);
		mLoginType = App.getInstance().getConfig().getLoginType();

		setMenuActTitle(R.string.user_login_title);

		// With no extra, the post-login routing in handleLoginSucc runs rather than the plain
		// finish of CMD_NONE.
		mLoginCmd = this.getIntent().getIntExtra(TAG_CMD_WHEN_LOGIN_SUCC, CMD_REGISTER_BUSSNESS);

		setCenterView(R.layout.client_login_layout_sms_code);
		initSmsCodeView();

		TextView loginInfo = (TextView) this.findViewById(R.id.login_info);
		if (App.getInstance().getConfig().isLogin())
		{
			// Shows the current account masked, e.g. 13812345678 becomes 138****5678.
			String text = String.format(getString(R.string.current_login_info), formatPhoneNum(App.getInstance()
					.getConfig().getCaller()));

			loginInfo.setVisibility(View.VISIBLE);
			loginInfo.setText(text);
		}
		else
		{
			loginInfo.setVisibility(View.GONE);
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Interception stays off until requestRandomCode opens it; this screen is registered as
		// the receiver for intercepted codes.
		SMSInterceptManager.getInstance().close();
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
	}

	/**
	 * Reads "SIZE" and then "CALLER0".."CALLER{SIZE-1}"; missing keys fall back to "" and any
	 * entry whose trimmed length is not 11 is dropped.
	 */
	private void loadOldCallers()
	{
		SharedPreferences sp = this.getSharedPreferences("com.iflytek.voiceshow.oldcallers", 0);

		int size = sp.getInt("SIZE", 0);

		for (int i = 0; i < size; i++)
		{
			String caller = sp.getString("CALLER" + i, "");
			if (caller != null)
			{
				if (caller.trim().length() == 11)
				{
					mOldCallers.add(caller);
				}
			}
		}
	}

	/**
	 * Writes the whole list over the stored keys and commits at once; keys past the new SIZE are
	 * left in place but are never read.
	 */
	public void save()
	{
		SharedPreferences sp = this.getSharedPreferences("com.iflytek.voiceshow.oldcallers", 0);
		SharedPreferences.Editor editor = sp.edit();

		int size = mOldCallers.size();

		editor.putInt("SIZE", size);

		for (int i = 0; i < size; i++)
		{
			String caller = mOldCallers.get(i);
			if (caller != null)
			{
				if (caller.trim().length() == 11)
				{
					editor.putString("CALLER" + i, caller);
				}
			}
		}

		editor.commit();
	}

	/**
	 * Returns true only when an 11-character number is new, in which case it is appended and
	 * saved; duplicates or bad lengths return false and nothing is written.
	 */
	private boolean addCaller(String caller)
	{
		if (caller != null)
		{
			if (caller.trim().length() == 11)
			{
				int size = mOldCallers.size();
				for (int i = 0; i < size; i++)
				{
					if (mOldCallers.get(i).equals(caller))
					{
						return false;
					}
				}

				mOldCallers.add(caller);

				save();

				return true;
			}

		}

		return false;
	}

	protected void onDestroy()
	{
		super.onDestroy();

		// Detaches the screen so a later intercepted code is not delivered to a destroyed
		// activity.
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(null);
	}

	/**
	 * Keeps the first 3 characters and everything from index 7; the input must have at least 7
	 * characters or substring throws.
	 */
	private String formatPhoneNum(String caller)
	{
		return caller.substring(0, 3) + "****" + caller.substring(7);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		ConfigInfo config = App.getInstance().getConfig();

		// Coming back from ring registration: a logged-in ringtone user who lacks the DIY ring
		// goes on to DIY registration; otherwise the screen closes with RESULT_OK.
		if (mIsJumpRegRingActivity && config.isLogin() && config.isRingtoneUser()
				&& mRequestCode != 10)
		{
			mIsJumpRegRingActivity = false;
			if (!config.isDiyRingUser())
			{
				Intent i = new Intent();
				i.setClass(this, RegisterDiyRingActivity.class);
				i.putExtra("tag_ring_reg_type", 2);
				this.startActivity(i);
				// Returning here skips the reset of mRequestCode below.
				return;
			}
			else
			{
				this.setResult(RESULT_OK);
				finish();
			}
		}

		// A login made elsewhere, or completed before the user returned, closes this screen unless
		// the first resume carried request code 10.
		if (config.isLogin() && mRequestCode != 10)
		{
			this.setResult(RESULT_OK);
			finish();
		}

		mRequestCode = -1;
	}

	/**
	 * A new adapter is built over mOldCallers each time, so a newly added number shows up in the
	 * suggestions.
	 */
	private void setAdapter()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.textsearchitem, mOldCallers);
		mNumEditer.setAdapter(adapter);
	}
	
	private void initSmsCodeView()
	{
		this.mNumLayout = (LinearLayout) findViewById(R.id.login_phone_num_sms_code_layout);
		this.mNumEditer = (AutoCompleteTextView) findViewById(R.id.login_phone_num_sms_code);

		mNumEditer.setHintTextColor(getResources().getColor(R.color.login_hint));
		// The number field takes focus first; the code field is cleared of focus so the keyboard
		// opens on the number.
		mNumEditer.requestFocus();

		setAdapter();

		this.mCodeEditer = (EditText) findViewById(R.id.login_sms_code);
		this.mCodeEditer.setHintTextColor(getResources().getColor(R.color.login_hint));
		this.mCodeEditer.clearFocus();

		this.mGetCodeTV = (ImageView) findViewById(R.id.input_sms_code_tip);
		this.mGetCodeTV.setOnClickListener(this);

		this.mLoginBtn = (Button) findViewById(R.id.login_btn_sms_code);
		mLoginBtn.setOnClickListener(this);
	}

	private void initPasswordView()
	{
		this.mNumEditer = (AutoCompleteTextView) findViewById(R.id.login_phone_num_password_et);

		this.mPasswordTipTv = (TextView) findViewById(R.id.client_login_password_tip);
		{

			String passwordTip = String.format(getString(R.string.password), getString(R.string.ring));

			this.mPasswordTipTv.setText(passwordTip);
		}

		this.mCodeEditer = (EditText) findViewById(R.id.login_password_et);
		{
			String passwordHint = String.format(getString(R.string.input_password), getString(R.string.ring));

			this.mCodeEditer.setHint(passwordHint);
		}
		this.mCodeEditer.setHintTextColor(getResources().getColor(R.color.login_hint));

		this.mForgetCodeTv = (TextView) findViewById(R.id.login_forget_password);
		this.mForgetCodeTv.setOnClickListener(this);

		this.mLoginTipsTv = (TextView) findViewById(R.id.login_open_ringbli_tips);

		this.mLoginBtn = (Button) findViewById(R.id.login_btn_password);
		this.mLoginBtn.setOnClickListener(this);

		showOpenRingBliTips();
	}

	private void showOpenRingBliTips()
	{
		String content = String.format(getString(R.string.login_open_ring_tips), getString(R.string.ring),
				getString(R.string.ring));

		SpannableString str = new SpannableString(content);

		str.setSpan(new MyClickableSpan()
		{
			public void onClick(View widget)
			{
				openRingBli();
			}
		}, 17, 23, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.style_color)), 17, 23,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		mLoginTipsTv.setText(str);
		mLoginTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void openRingBli()
	{
		ConfigInfo config = App.getInstance().getConfig();
		if (config.isNeedOpenOnOfficeWebsite())
		{
			Toast.makeText(ClientLoginActivity.this, config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
		}
		else
		{
			Intent i = new Intent(this, RegisterRingActivity.class);
			i.putExtra("tag_caller", mNumEditer.getText().toString().trim());
			i.putExtra("view_type", "openring");
			mIsJumpRegRingActivity = true;
			startActivity(i);
		}
	}

	private void forgetPassword()
	{
		this.mCaller = mNumEditer.getText().toString().trim();

		GetRingPwdRequest request = new GetRingPwdRequest();
		{
			request.setCaller(mCaller);

			mhHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);

			showWaitDlg();
		}
	}

	public void onClick(View v)
	{
		// Every button goes through the number check first; any non-zero result shows the same
		// message, whichever tip id was returned.
		int tip = checkPhoneNum();
		if (tip != 0)
		{
			Toast.makeText(this, getString(R.string.please_input_correct_phonenum), Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (v == mGetCodeTV)
			{
				requestRandomCode();
			}
			else if (v == mLoginBtn)
			{
				requestLogin();
			}
			else if (v == mForgetCodeTv)
			{
				forgetPassword();
			}
		}
	}

	private void requestLogin()
	{
		// The empty-token check comes before any request; a login type other than "1" or "0"
		// returns without a message.
		mCaller = mNumEditer.getText().toString().trim();
		mToken = mCodeEditer.getText().toString().trim();

		if (mToken == null || "".equalsIgnoreCase(mToken))
		{
			if ("1".equals(mLoginType))
			{
				String err = String.format(getString(R.string.please_input_correct_password), getString(R.string.ring));
				Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
			}
			else if ("0".equalsIgnoreCase(mLoginType))
			{
				String err = getString(R.string.please_input_correct_randomcode);
				Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		ConfigInfo config = App.getInstance().getConfig();
		// Logging in again with the number already logged in only shows a toast and sends no
		// request.
		if (config.isLogin() && mCaller.equals(config.getCaller()))
		{
			String tip = String.format(getString(R.string.login_with_the_same_phone_no), formatPhoneNum(App
					.getInstance().getConfig().getCaller()));

			Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
		}
		else
		{
			LoginRequest request = new LoginRequest();
			request.setCaller(mCaller);
			request.setLoginType(mLoginType);
			request.setToken(mToken);
			mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
			showWaitDlg();
		}
	}

	private void requestRandomCode()
	{
		// Clears the old code and turns interception on, so onRandomCodeIntercept can fill in the
		// new code from the incoming SMS.
		mCodeEditer.setText("");
		SMSInterceptManager.getInstance().open();

		mCaller = mNumEditer.getText().toString().trim();

		// The number is remembered as soon as a code is requested, before the request succeeds.
		if (addCaller(mCaller)) {
			setAdapter();
		}
		
		RandomCodeRequest request = new RandomCodeRequest();
		request.setCaller(mCaller);
		request.setUse("login");
		request.setCmd("getsm");

		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		// The wait dialog gets twice the default timeout, since this request waits on an SMS code
		// being sent.
		showWaitDlg(CustomProgressDialog.getDefaultTimeout() * 2, true);
	}

	@Override
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId)
	{
		super.onHttpRequestSucc(result, requestTypeId);

		// Dispatch by request type id: 56 carries a LoginResult, and 33 and 80 only confirm with a
		// toast; each case dismisses the wait dialog first.
		switch (requestTypeId)
		{
		case 80:
		{
			dismissWaitDlg();
			Toast.makeText(ClientLoginActivity.this, getString(R.string.get_password_success), Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case 33:
		{
			dismissWaitDlg();
			Toast.makeText(this, getString(R.string.get_randomcode_success), Toast.LENGTH_SHORT).show();
		}
			break;
		case 56:
		{
			dismissWaitDlg();
			LoginResult lr = (LoginResult) result;
			handleLoginSucc(lr);
		}
			break;
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		// May be called off the UI thread, so every toast and the success path are posted with
		// runOnUiThread.
		mIsLoginFailed = false;

		// A null result counts as a network failure and marks the login as failed.
		if (result == null)
		{
			dismissWaitDlg();
			mIsLoginFailed = true;
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(ClientLoginActivity.this, getString(R.string.network_exception_retry_later),
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		if (!result.requestSuccess())
		{
			dismissWaitDlg();
			mIsLoginFailed = true;

			if (requestTypeId == 56)
			{
				// For the login type, return code "3002" goes straight to openRingBli instead of
				// showing the server's message.
				if ("3002".equals(result.getReturnCode()))
				{
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							openRingBli();
						}
					});
				}
				else
				{
					// Toast errors
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(ClientLoginActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
			else if (requestTypeId == 80)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(ClientLoginActivity.this, getString(R.string.get_password_failed),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			else
			{
				// Toast errors
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(ClientLoginActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		else
		{
			// onHttpRequestSucc touches views and starts activities, so it is posted to the UI
			// thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					onHttpRequestSucc(result, requestTypeId);
				}
			});
		}
	}

	private void handleLoginSucc(LoginResult result)
	{
		ConfigInfo config = App.getInstance().getConfig();
		// The login is written into the shared config and saved; a failed save is only printed and
		// the flow continues.
		config.setAutoLogin(true);
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setLoginPwd(mToken);
		App.getInstance().setNewConfigFlag(true);

		try
		{
			ConfigInfo.save(this, config);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Interception is closed so later SMS messages no longer fill the code field.
		SMSInterceptManager.getInstance().close();
		setResult(RESULT_OK);
		// With CMD_NONE the screen just closes; otherwise the login return code picks the next
		// screen.
		if (mLoginCmd == CMD_NONE)
		{
			Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			Intent i = new Intent();
			String errCode = result.getReturnCode();

			// For "7019" the DIY registration type is 2 when the config says opening is done on
			// the website, and 3 otherwise.
			if ("7019".equals(errCode))
			{
				if (config.isNeedOpenOnOfficeWebsite())
				{
					i.setClass(this, RegisterDiyRingActivity.class);
					i.putExtra("tag_ring_reg_type", 2);
					startActivity(i);
				}
				else
				{
					i.setClass(this, RegisterDiyRingActivity.class);
					i.putExtra("tag_ring_reg_type", 3);
					startActivity(i);
				}
			}
			else if ("7011".equals(errCode))
			{
				i.setClass(this, RegisterDiyRingActivity.class);
				i.putExtra("tag_ring_reg_type", 2);
				startActivity(i);
			}
			else if ("7010".equals(errCode))
			{
				// Sets mIsJumpRegRingActivity so onResume continues to DIY registration, or
				// closes, when the user returns.
				i.setClass(this, RegisterRingActivity.class);
				i.putExtra("tag_caller", mNumEditer.getText().toString().trim());
				mIsJumpRegRingActivity = true;
				startActivity(i);
			}
			else
			{
				finish();
			}
		}
	}

	/**
	 * Returns 0 for a valid number: exactly 11 characters after trimming, first '1', the rest
	 * ASCII digits 48 to 57 ('0' to '9'). Otherwise returns a string resource id, e.g.
	 * "12a45678901" fails at index 2.
	 */
	private int checkPhoneNum()
	{
		int tip = R.string.login_invalid_phone_no;

		String num = mNumEditer.getText().toString().trim();
		if (num == null || num.length() != 11)
		{
			// Trimmed text is never null, so in practice this only tells an empty field apart from
			// a wrong length.
			if (num == null || "".equals(num))
			{
				tip = R.string.login_no_caller;
			}
			else
			{
				tip = R.string.login_invalid_phone_no;
			}
			return tip;
		}
		else
		{
			if (num.charAt(0) == '1')
			{
				for (int i = 1; i < 11; i++)
				{
					// not number
					if (num.charAt(i) < 48 || num.charAt(i) > 57)
					{
						return R.string.login_invalid_phone_no;
					}
				}
			}
			else
			{
				return R.string.login_invalid_phone_no;
			}

		}

		return 0;
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err)
	{
		super.onHttpRequestError(errorCode, requestTypeId, err);
		// Transport errors also count as a failed login for the back-key prompt.
		mIsLoginFailed = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		ConfigInfo config = App.getInstance().getConfig();

		// Back after a failed attempt while an earlier login is still in the config asks whether
		// to keep that account; the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsLoginFailed && config.isLogin())
		{
			String caller = App.getInstance().getConfig().getCaller();
			// Masks the number only when it has 11 characters, because formatPhoneNum needs at
			// least 7.
			if (caller.length() == 11)
			{
				caller = formatPhoneNum(caller);
			}

			AskDialog dlg = new AskDialog(this, "登录", "登录失败，是否继续使用账号" + caller + "?", "使用", "不使用");

			dlg.setListener(new AskDialog.OnAskDialogClickListener()
			{
				// Confirm keeps the stored account and closes; the cancel button drops it and
				// closes.
				public void onAskDialogConfirm()
				{
					finish();
				}

				public void onAskDialogCancel()
				{
					onNotUsePrevCaller();
					finish();
				}
			});
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the dialog drops the stored account but leaves this screen open.
					onNotUsePrevCaller();
				}
			});

			dlg.show();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void onNotUsePrevCaller()
	{
		// Clears the stored user info and saves the config; a failed save is only printed.
		App.getInstance().getConfig().setUserInfo(null);
		try
		{
			ConfigInfo.save(ClientLoginActivity.this, App.getInstance().getConfig());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRandomCodeIntercept(String rndcode)
	{
		// Fills in the intercepted SMS code so the user only has to press login.
		mCodeEditer.setText(rndcode);
	}
}
