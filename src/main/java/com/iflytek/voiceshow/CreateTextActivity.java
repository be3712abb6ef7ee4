/*
 * Lets the user write a short text and either hand it to the anchor-list dialog to hear it or set
 * it as a ring, or post it. Posting rejects empty, repeated or unedited example text. When login
 * or a business registration is needed, it stores a pending command in mCmd and
 * mBussnessCondition, which onActivityResult replays once the user returns logged in. Example
 * texts come from the ReferenceTextManager cache, or are fetched as a category list followed by
 * the first category's contents. They are then picked in ReferenceTextActivity, whose result fills
 * the edit box.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyClickableSpan;
import com.iflytek.voiceshow.bussness.AnchorListDialogHelper;
import com.iflytek.voiceshow.bussness.AnonymouslyPostHelper;
import com.iflytek.voiceshow.bussness.PostScriptHelper;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.data.ReferenceTextManager;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.LoginHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateTextActivity extends CustomBaseActivity implements
		View.OnClickListener, PostScriptHelper.OnPostScriptEventListener {

	public static final int CMD_NONE = -1;
	public static final int CMD_RELEASE_TEXT = 1;
	public static final int CMD_DOWNLOAD_RINGRING = 2;
	public static final int CMD_ORDER_COLORRING = 3;
	public static final int CMD_GETEXAMPLES = 4;
	public static final String TAG_EXAMPLE = "example";
	public static final String TAG_DEFAULT_TEXT = "tag_default_text";

	public static final int BUSSNESS_CONDITION_NONE = -1;

	private ImageView mPostButton = null;
	private ImageView mListenIV = null;
	private ImageView mSetRingringIV = null;
	private ImageView mSetColorRingIV = null;
	private TextView mTextCountTV = null;
	private View mClearLayout = null;
	private EditText mEditText = null;
	private TextView mExamples = null;
	private String mPostContent;
	/**
	 * Command to resume after a child activity returns; CMD_NONE means nothing is pending, and
	 * onActivityResult consumes and clears it.
	 */
	private int mCmd = CMD_NONE;
	/**
	 * Subscription the pending command needs: onActivityResult meets 1 with isRingtoneUser, 2 with
	 * isDiyRingUser and 3 with both.
	 */
	private int mBussnessCondition = BUSSNESS_CONDITION_NONE;
	private ReferenceTextManager mTextManager = null;
	private AnchorListDialogHelper mAnchorListHelper;
	private AnchorListDialogHelper.PlayerEventReceiver mPlayEventRecver;
	private PostScriptHelper mPostHelper;
	private QueryTextCategoryListResult mCatgoryResult = null;
	private CreatTextFilter mFilter = new CreatTextFilter();
	/**
	 * Texts posted successfully while this activity lives; postText refuses to send any of them
	 * again.
	 */
	private List<String> mPostList = new ArrayList<String>();
	/**
	 * Text last picked in ReferenceTextActivity; posting it unchanged is refused, and the ring
	 * dialog is told when the text equals it.
	 */
	private String mExampleText= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCenterView(R.layout.create_text);

		initView();
		String defText=getIntent().getStringExtra(TAG_DEFAULT_TEXT);
		
		// The filter and count watcher are attached before the default text is set, so that text
		// also goes through them and the counter shows its length at once.
		mEditText.setFilters(new InputFilter[] { new EditTextFilter(mEditText, this,1) });
		
		int max=ClientVersion.getInstance().getMaxInputWords(this);
		mEditText.addTextChangedListener(new MyTextWatcher(mTextCountTV, this,max, 1));
		
		mEditText.setText(defText);

		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Small screens get a fixed pixel height and larger ones a share of the screen height.
		// Because && binds tighter than ||, any 640-wide screen takes the two-fifths branch even
		// when taller than 860. For example, 960x640 gets 960*2/5 = 384, while a 1280-high screen
		// of another width gets 640.
		if (screenHeight <= 320) {
			mEditText.setHeight(130);
		} else if (screenHeight > 320 && screenHeight <=480) {
			mEditText.setHeight(180);
		} else if (screenHeight > 480 && screenHeight <= 860 || screenWidth == 640) {
			mEditText.setHeight(screenHeight * 2 / 5);
		} else if (screenHeight > 860) {
			mEditText.setHeight(screenHeight / 2);
		}

		mExamples = (TextView) findViewById(R.id.reference_examples);
		String getcode = "没有灵感？看看别人怎么写的";
		SpannableString  examplesText =   new  SpannableString (getcode);
		// The span covers the whole prompt, so a tap anywhere on it opens the examples, just as
		// the view's own click handler does.
		examplesText.setSpan( new  MyClickableSpan() {

			 @Override  
			 public  void  onClick(View widget) {  
				 handleExamples();
			  }  }  , 0 , getcode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  
		mExamples.setText(examplesText);
		int flg = mExamples.getPaint().getFlags();
		mExamples.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG|flg);
		mExamples.setOnClickListener(this);

		setMenuActTitle(R.string.create_text_title);

		mAnchorListHelper = new AnchorListDialogHelper();
		// The receiver returned here must be handed back to unRegisterBroadcast in onDestroy.
		mPlayEventRecver = mAnchorListHelper.registerBroadcast(this);
		mTextManager = ReferenceTextManager.getInstance();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mAnchorListHelper != null) {
			mAnchorListHelper.update();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAnchorListHelper.unRegisterBroadcast(this, mPlayEventRecver);
	}

	private void initView() {
		mListenIV = (ImageView) findViewById(R.id.listen_tts_ring);
		mSetColorRingIV = (ImageView) findViewById(R.id.set_color_ring);
		mSetRingringIV = (ImageView) findViewById(R.id.set_ringring);
		
		mPostButton = (ImageView) findViewById(R.id.post_text_to_voiceshow);
		mEditText = (EditText) findViewById(R.id.edit_tts_ring);
		mClearLayout = findViewById(R.id.words_count_and_clear_layout);
		mTextCountTV = (TextView) findViewById(R.id.words_count_tv);

		mListenIV.setOnClickListener(this);
		mSetColorRingIV.setOnClickListener(this);
		mSetRingringIV.setOnClickListener(this);
		mPostButton.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
	}
    @Override
    protected void onPause() {
    	super.onPause();
    	
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);;
    }
	@Override
	public void onClick(View v) {

		String text = mEditText.getText().toString();
		switch (v.getId()) {
		case R.id.words_count_and_clear_layout: {
			mEditText.setText("");
			break;
		}
		case R.id.listen_tts_ring:
			// 听彩铃
		case R.id.set_color_ring:
			// 设彩铃
		case R.id.set_ringring: {
			// 设铃声
			if (isInputValid(text)) {

				// The three ring buttons share this branch and differ only in defaultStyle: 0 to
				// listen, 1 for the color ring, 2 for the ringtone. Clearing mCmd keeps an earlier
				// pending post from being replayed by onActivityResult.
				boolean prevTextFlg = false;
				int defaultStyle = 0;
				if (text.equals(mExampleText)) {
					prevTextFlg = true;
				}
				
				if (v.getId() == R.id.set_color_ring) {
					defaultStyle = 1;
				} else if (v.getId() == R.id.set_ringring) {
					defaultStyle = 2;
				}

				mCmd = CMD_NONE;
				mAnchorListHelper.show(this, text, null, null, prevTextFlg,
						defaultStyle);
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
			break;
		}
		case R.id.post_text_to_voiceshow: {
			// 发布
			postText(text);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;
		}

		case R.id.reference_examples: {
			// 参考例文
			handleExamples();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Rejects null, empty or whitespace-only text with a toast; for example, "   " trims to "" and
	 * fails.
	 */
	private boolean isInputValid(String text) {
		if (text == null || "".equals(text.trim())) {
			// 检查输入字是否为空
			Toast.makeText(CreateTextActivity.this, R.string.input_some_text_tip, Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	/**
	 * Opens the reference screen from the cache only when a category list is cached, its first
	 * entry has an id, and the contents cached under that id are non-empty. Any other case, such
	 * as a cached list whose first category has no contents yet, fetches both lists again.
	 */
	private void handleExamples() {
		
		if (mTextManager.getTextCategoryListResult() != null) {

			List<TextCategoryItem> catgoryList = mTextManager.getTextCategoryListResult().getTextList();
			
			if (catgoryList.size() > 0) {
				TextCategoryItem item = catgoryList.get(0);
				if(item != null && item.mId != null) {
				QueryTextContentListResult result = mTextManager
						.getContentListResult(item.mId);
				
				int size = 0;
				if (result != null) {
					List<TextContentItem> contents = result.getTextContentList();
					size = contents.size();
				}

				if (size > 0) {
					gotoReferenceTextActivity();
					return;
				}
				}
			}
		} 
		
		requestExamples();
	}

	private void requestExamples() {

		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		request.setStart(0);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this,
				request.getPostContent(), this);
		// The wait dialog stays up across both chained requests, category list and then content,
		// so it gets 30 s more than one request's timeout. It is dismissed in case 74, on an empty
		// category list or on error.
		showWaitDlg(invoker.getTimeout() + 30000, true);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		
		// A null result is dropped without dismissing the wait dialog, which then stays up until
		// its timeout.
		if (result == null) {
			return;
		}

		// A failed reply to either request dismisses the wait dialog and shows the server's
		// description on the UI thread.
		if (!result.requestSuccess()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dismissWaitDlg();
					Toast.makeText(CreateTextActivity.this, result.getReturnDesc(),
									Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		switch (requestTypeId) {
		// 获取类别列表结果项
		case RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING: {
			// Categories are cached even when empty. With entries, the wait dialog stays up while
			// the first category's contents are requested from offset 0.
			mCatgoryResult = (QueryTextCategoryListResult) result;
			mTextManager.setCatgorys(mCatgoryResult);
			if (mCatgoryResult.getTextList().size() == 0) {
				dismissWaitDlg();
				break;
			}
			String expName = mCatgoryResult.getTextList().get(0).mId;
			QueryTextContentListRequest request = new QueryTextContentListRequest();
			request.setName(expName);
			request.setStart(0);

			mRequestHandler = HttpRequestInvoker.execute(request, this,
					request.getPostContent(), this);
			break;
		}

		// 获取文本列表结果项
		case RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING: {
			// Contents are cached under the first category id from mCatgoryResult, which the
			// category reply set earlier; an empty list is only logged.
			dismissWaitDlg();
			QueryTextContentListResult contentResult = (QueryTextContentListResult) result;
			int size = contentResult.getTextContentList().size();
			if (size > 0) {
				mTextManager.put(mCatgoryResult.getTextList().get(0).mId,
						contentResult);
				gotoReferenceTextActivity();
			} else {
				IFlytekLog.e("textdebug", "服务器返回包有问题");
			}
			break;
		}
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(CreateTextActivity.this,
						getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void gotoReferenceTextActivity() {
		// Only the requestCode check in onActivityResult acts on this command; the pending-command
		// block there has no case for it and just clears it.
		mCmd =CMD_GETEXAMPLES;
		Intent intent = new Intent(this, ReferenceTextActivity.class);
		startActivityForResult(intent, CMD_GETEXAMPLES);
	}

	/**
	 * Drops the whole inserted chunk, not just the offending character, when it contains any
	 * listed ASCII or full-width punctuation, so pasting "hi!" inserts nothing. It also drops
	 * input while the field holds exactly 150 characters.
	 */
	private class CreatTextFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			String tmp = source.toString();
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？%]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(tmp);

			if (m.find()) {
				return "";
			}
			
			if(mEditText.getText().toString().length()==150){
				return "";
			}

			return source;
		}
	}

	/**
	 * Checks in order: non-empty, not already posted, not the unedited example. mPostContent holds
	 * the text so the anonymous dialog and onPostSuccess see the same value. Logged out or without
	 * a config, the user either logs in, leaving CMD_RELEASE_TEXT pending, or posts anonymously.
	 */
	public void postText(String text) {

		if (isInputValid(text)) {

			int size = mPostList.size();
			for (int i = 0; i < size; i++) {
				String cur = mPostList.get(i);
				if (text.equals(cur)) {
					Toast.makeText(this, R.string.post_content_cannot_repeat, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			
			if(text.equals(mExampleText)){
				Toast.makeText(this, R.string.post_content_modify, Toast.LENGTH_SHORT)
				.show();
				return;
			}

			mPostContent = text;

			ConfigInfo config = App.getInstance().getConfig();
			if (config == null || config.isNotLogin()) {
				AnonymouslyPostHelper.showDialog(this,
						getString(R.string.anonymously_post_dialog_title),
						getString(R.string.anonymously_post_dialog_msg),
						new AnonymouslyPostHelper.AnonymouslyPostActionListener() {

							@Override
							public void onLogin() {
								login(CMD_RELEASE_TEXT);
							}

							@Override
							public void onContinue() {
								doPostText(mPostContent, true);
							}
						});
				return;
			}

			doPostText(text, false);
		}
	}

	private void doPostText(String text, boolean isAnonymously) {
		// The helper is created once and reused; the listener is set on every call so its
		// callbacks reach this activity.
		if (mPostHelper == null) {
			mPostHelper = new PostScriptHelper(this);
		}
		mPostHelper.setPostListener(this);
		// 检查文本是否为示例文本
		boolean isCheckEx = text.equals(mExampleText);
		mPostHelper.postText(text, null, null, isCheckEx, isAnonymously);
	}

	/**
	 * Records the command to replay after login; both login screens get tag_request_code 1.
	 */
	private void login(int cmd) {
		mCmd = cmd;
		Intent clientLoginIntent = new Intent(this, ClientLoginActivity.class);

		clientLoginIntent.putExtra("tag_request_code", 1);

		Intent moLoginIntent = new Intent(this, MOLoginActivity.class);
		moLoginIntent.putExtra("tag_request_code", 1);

		LoginHelper loginHelper = new LoginHelper();
		loginHelper.login(this, clientLoginIntent, moLoginIntent, 1);
	}

	/**
	 * A return of 0 keeps the command and condition for onActivityResult; any other value clears
	 * both so nothing is replayed.
	 */
	private void regBussness(int condtion, int cmd) {
		int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(
				CreateTextActivity.this, condtion);
		if (ret == 0) {
			mCmd = cmd;
			mBussnessCondition = condtion;
		} else {
			mCmd = CMD_NONE;
			mBussnessCondition = BUSSNESS_CONDITION_NONE;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored entirely, leaving mCmd and mBussnessCondition as they were,
		// and super is only called for OK results.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);

			mAnchorListHelper.onActivityResult();

			if (requestCode == CMD_GETEXAMPLES) {
				if (data != null) {
					 mExampleText = data.getStringExtra("example");
					// clear CreateTextActivity EditText data
					mEditText.setText("");
					mEditText.setText(mExampleText);
				}
			}

			// The command is copied and cleared before acting, so postText starts with nothing
			// pending. After a plain login the condition is BUSSNESS_CONDITION_NONE, so isSuccess
			// is true and postText reruns all its checks on the current box text. isNeedOpen shows
			// the config's opening description when the ringtone subscription is missing.
			if (mCmd != CMD_NONE) {
				int cmd = mCmd;
				mCmd = CMD_NONE;

				ConfigInfo config = App.getInstance().getConfig();

				if (config != null && config.isLogin()) {
					boolean isSuccess = false;
					boolean isNeedOpen = false;
					if (mBussnessCondition == BUSSNESS_CONDITION_NONE) {
						isSuccess = config.isLogin();
					} else if (mBussnessCondition == 3) {
						isSuccess = config.isDiyRingUser()
								&& config.isRingtoneUser();
						isNeedOpen = config.isNeedOpenOnOfficeWebsite()
								&& !config.isRingtoneUser();
					} else if (mBussnessCondition == 2) {
						isSuccess = config.isDiyRingUser();
					} else if (mBussnessCondition == 1) {
						isSuccess = config.isRingtoneUser();
						isNeedOpen = config.isNeedOpenOnOfficeWebsite()
								&& !config.isRingtoneUser();
					}

					if (isSuccess) {
						switch (cmd) {
						case CMD_RELEASE_TEXT: {
							postText(mEditText.getText().toString());
							break;
						}
						default: {
							break;
						}
						}
					} else {
						if (isNeedOpen) {
							Toast.makeText(this,
									config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}

			// Both are cleared after every OK result, whether or not a command ran.
			mCmd = CMD_NONE;
			mBussnessCondition = BUSSNESS_CONDITION_NONE;
		}
	}

	/**
	 * The post helper reports that login or registration is needed; each leaves CMD_RELEASE_TEXT
	 * pending so onActivityResult retries the post.
	 */
	@Override
	public void onPostLogin(Object tag) {
		login(CMD_RELEASE_TEXT);
	}

	@Override
	public void onPostRegBussness(int condition, Object tag) {
		regBussness(condition, CMD_RELEASE_TEXT);
	}

	@Override
	public void onPostTipError(String errMso, Object tag) {
		Toast.makeText(this, errMso, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records the text from the last postText call so that an identical later post is refused.
	 */
	@Override
	public void onPostSuccess(BaseResult result, Object tag) {
		Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		mPostList.add(mPostContent);
	}
}
