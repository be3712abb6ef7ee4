/*
 * Lets the user rewrite a sung text-to-speech template's lyric, play it, and then order it, set it
 * as a ring or share it. The template lyric is stripped of punctuation and parsed into a timed
 * source Lyrics. The edit field starts with the passed text laid over that source, and every edit
 * is reflowed back onto the source's line shape. Playback runs through the base activity's player
 * callbacks. Starting playback swaps the editing views for two LyricsPlayer widgets, and a 500 ms
 * timer feeds the player position into both until playback stops and the editing views return.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.LyricsPlayer;
import com.iflytek.control.ScrollTogetherTouchListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.http.protocol.setringringbysingtts.SetRingringBySingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.SingTTSPlayItem;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.Lyrics;
import com.iflytek.utility.LyricsPacker;
import com.iflytek.utility.PunctuationFilter;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.helper.TTSCacheHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The starting intent must carry a serialized template item under INTENT_KEY_TEMPLATE_ITEM,
 * because onCreate reads its lyric without a null check.
 */
public class SingTTSAdaptLyricActivity extends BasePlayableBussnessActivity {
	/**
	 * intent 传递参数的key
	 */
	public static final String INTENT_KEY_TEXT_CONTENT = "intentkey_text_content";
	public static final String INTENT_KEY_TEXT_SCRIPTID = "intentkey_script_id";
	public static final String INTENT_KEY_TEMPLATE_ITEM = "intentkey_template_item";

	/**
	 * 歌词编辑界面 非汉字字符的正则表达式
	 */
	public static final String LYRIC_EDIT_REGULAREXPRESSION = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][\n]]";
	
	/**
	 * 一般标点符号
	 */
	public static final String LYRIC_FILTE_REGULAREXPRESSION = "[,，。!！、：\"'“”？【】|…@]";

	/**
	 * Used only by formatLyric, which strips ASCII letters and digits from the text before mapping
	 * it onto the source lyric.
	 */
	public static final String LYRIC_ALPHA_REGULAREXPRESSION = "[a-zA-Z]";
	public static final String LYRIC_DIGITAL_REGULAREXPRESSION = "[0-9]";
	
	/**
	 * 歌词显示模式：歌词编辑
	 */
	public static final int LYRIC_DISPLAY_MODE_EDIT = 1;
	/**
	 * 显示模式：播放
	 */
	public static final int LYRIC_DISPLAY_MODE_PLAY = 2;

	/**
	 * Starts as EDIT, so the setLyricDisplayMode(EDIT) call at the end of onCreate returns at
	 * once, and the layout's own visibilities stand until the first mode change.
	 */
	private int mLyricDisplayMode = LYRIC_DISPLAY_MODE_EDIT;

	private TextView mMelodyTitleTV;
	private ScrollView mSrcLyricSV;
	private TextView mSrcLyricDisplayTV;
	private LyricsPlayer mSrcLyricDisplayer;
	private EditText mEditLyricET;
	private LyricsPlayer mEditLyricDisplayer;
	private ImageView mOrderRingtoneIV;
	private ImageView mSetRingringIV;
	private ImageView mShareIV;
	private TextView mPlayTV;

	private QuerySingTTSTemplateListResult.SingTTSTemplateItem  mTemplateItem;

	private String mTextContent;
	private String mScriptId;
	/**
	 * Source lyric lines joined by newlines; the text watcher uses it to cap the cursor position
	 * and to count the line breaks before the cursor.
	 */
	private String mLyricText;
	/**
	 * 选中模版的原始歌词（用户替换歌词）
	 */
	private Lyrics mSrcLyric;
	/**
	 * 歌词图层编辑图层的歌词
	 */
	private Lyrics mEditLyric;
	
	/**
	 * Lets hide and show rewrite the layout params only when the state really changes.
	 */
	private boolean mIsHideBussnessLayout = false;
	
	private ViewGroup mBussnessLayout;
	private TimerHandler mTimer = new TimerHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.singtts_adapt_lyric);
		setMenuActTitle(R.string.singtts_melody_title);

		Intent intent = getIntent();
		mTemplateItem = (QuerySingTTSTemplateListResult.SingTTSTemplateItem) intent
				.getSerializableExtra(INTENT_KEY_TEMPLATE_ITEM);
		mTextContent = intent.getStringExtra(INTENT_KEY_TEXT_CONTENT);
		mScriptId = intent.getStringExtra(INTENT_KEY_TEXT_SCRIPTID);

		// Punctuation is removed before parsing, so neither the source lyric nor any length
		// derived from it counts punctuation.
		String lyric = mTemplateItem.getLyric();
		lyric= lyric.replaceAll(LYRIC_FILTE_REGULAREXPRESSION,"");
		mSrcLyric = Lyrics.parse(SingTTSSelectMelodyActivity.removeDots(lyric));
		mLyricText = mSrcLyric.getLyricText("\n");

		// This may be null; initView fills the edit field only when it is non-null.
		mEditLyric = LyricsPacker.replaceLyric(mSrcLyric, mTextContent,
				LYRIC_FILTE_REGULAREXPRESSION);
		initView();
		setLyricDisplayMode(LYRIC_DISPLAY_MODE_EDIT);
	}

	private void initView() {
		mBussnessLayout = (ViewGroup)findViewById(R.id.edit_btns);
		// The order, set and share buttons start collapsed and appear only after play is tapped
		// with non-empty text.
		hideBussnessLayout();

		mMelodyTitleTV = (TextView) findViewById(R.id.singtts_medoly_title);
		mMelodyTitleTV.setText(mTemplateItem.getName());

		mOrderRingtoneIV = (ImageView) findViewById(R.id.edit_order);
		mOrderRingtoneIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickOrder();
			}
		});

		mSetRingringIV = (ImageView) findViewById(R.id.edit_set_ring);
		mSetRingringIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickSetRingring();
			}
		});

		mShareIV = (ImageView) findViewById(R.id.edit_share);
		mShareIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickShare();
			}
		});

		View v = findViewById(R.id.singtts_play_layout);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickPlay();
			}
		});
		
		mPlayTV = (TextView) findViewById(R.id.singtts_play_tv);
		mPlayTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IFlytekLog.e("fgtian", "点击播放按钮");
				onClickPlay();
			}
		});

		int srcColor = getResources().getColor(R.color.singtts_src_lyric);
		int srcHighColor = getResources()
				.getColor(R.color.singtts_src_lyric_high);
		int editHighColor = getResources().getColor(
				R.color.singtts_edit_lyric_high);

		// 原始歌词滚动框
		mSrcLyricSV = (ScrollView) findViewById(R.id.singtts_lyric_src_sv);
		// 原始歌词文本框
		mSrcLyricDisplayTV = (TextView) findViewById(R.id.singtts_lyric_src);
		// The length of this text becomes the watcher's mMaxLength, the most characters the edit
		// field may hold.
		String text = LyricsPacker.packText(mSrcLyric.getLyricsLines(), "\n");
		mSrcLyricDisplayTV.setText(text);
		// 原始歌词显示框
		mSrcLyricDisplayer = (LyricsPlayer) findViewById(R.id.singtts_lyric_src_player);
		mSrcLyricDisplayer.setLyrics(mSrcLyric);
		mSrcLyricDisplayer.setLyricColor(srcColor, srcHighColor);

		// 编辑歌词文本框
		mEditLyricET = (EditText) findViewById(R.id.singtts_lyric_edit);
		// 编辑歌词显示框
		mEditLyricDisplayer = (LyricsPlayer) findViewById(R.id.singtts_lyric_edit_player);
		mEditLyricDisplayer.setLyrics(mEditLyric);
		mEditLyricDisplayer.setLyricColor(srcColor, editHighColor);

		// 过滤非汉字字符（保留换行符）
		PunctuationFilter filter = new PunctuationFilter();
		filter.setTrim(false);
		filter.setRegEx(LYRIC_EDIT_REGULAREXPRESSION);
		mEditLyricET.setFilters(new InputFilter[] { filter });
		if (mEditLyric != null) {
			String packText = LyricsPacker.packText(mEditLyric.getLyricsLines(), "\n");
			mEditLyricET.setText(packText);
		}

		// 设置滚动监听
		mSrcLyricSV.setOnTouchListener(new ScrollTogetherTouchListener(
				mSrcLyricSV, mEditLyricET));
		mEditLyricET.setOnTouchListener(new ScrollTogetherTouchListener(
				mEditLyricET, mSrcLyricSV));

		// 编辑歌词编辑框 监听文本输入
		mEditLyricET.addTextChangedListener(new TextWatcher() {
			/**
			 * 当前编辑框内容长度
			 */
			private int mCurTextLength = mEditLyricET.getText().toString()
					.length();
			private int mMaxLength = mSrcLyricDisplayTV.getText().toString()
					.length();
			private boolean mIsSetTextByMyself = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit collapses the business buttons, so the user must tap play again before
				// ordering, setting or sharing.
				hideBussnessLayout();
				
				if (mLyricText == null) {
					return;
				} else if (mIsSetTextByMyself) {
					// Our own setText calls below fire this watcher again; the flag makes that
					// nested call return without reformatting.
					mIsSetTextByMyself = false;
					return;
				} else if (s != null) {
					String src = mEditLyricET.getText().toString();// 本次文本总内容
					int srcLength = src.length();
					// Characters were inserted: clip them to the length limit, splice them into
					// the text, and reflow the whole text onto the source lines.
					if (count > 0) {
						/**
						 * 处理超过最大内容长度时的情况
						 */
						String text = src.substring(start, start + count);
						if (text == null) {
							return;
						}

						int textLength = text.length();
						if (srcLength > mMaxLength) {
							// Example: mMaxLength 20, total 23 after inserting 5 characters, so 3
							// are over and only the first 5 - 3 = 2 inserted characters are kept.
							int reduceLength = srcLength - mMaxLength;
							reduceLength = textLength - reduceLength;
							if (reduceLength > textLength) {
								return;
							} else {
								text = text.substring(0, reduceLength);
								textLength = text.length();
							}

							String toast = String.format(
									getString(R.string.max_input_tip),
									mMaxLength);
							Toast.makeText(SingTTSAdaptLyricActivity.this,
									toast, Toast.LENGTH_SHORT).show();
						}

						if (textLength < 0) {
							return;
						}

						// 去除首尾空格
						text = text.trim();
						// Newlines typed by the user are dropped, because formatLyric rebuilds
						// every line break from the source lyric.
						text = text.replaceAll("\n", "");

						String header = src.substring(0, start);// 文本总内容，起始位置之前
						String footer = src.substring(start + count);// 终止位置至末尾

						// 记录此时光标位置，不超过原始歌词文本长度
						int position = mEditLyricET.getSelectionStart();
						if(position > mLyricText.length())
						{
							position = mLyricText.length();
						}
						
						// Line breaks in the source before the cursor (old) are compared with
						// those left in header plus insertion (new). Example: the source starts
						// "ab\ncd" and the cursor is at 4, so old is 1. If header plus text is
						// "abcX" with none left, the offset is 1 and the cursor moves to 5, past
						// the break that reflow puts back.
						String beforeCursorText = mLyricText.substring(0,
								position);
						int oldTrimLength = getCharCount(beforeCursorText, "\n");

						// 去除首尾空格之后，插入字符之前 换行符有变化，重新设置歌词
						int newTrimLength = getCharCount(header + text, "\n");
						int trimOffset = oldTrimLength - newTrimLength;
						if (trimOffset > 0) {
							position += trimOffset;
						}
						
						// The edit is the whole new text (header, cleaned insertion, footer),
						// stripped and re-split into the source's lines with newline separators.
						text = formatLyric(mTemplateItem, header + text + footer, "\n");
						mIsSetTextByMyself = true;
						mEditLyricET.setText(text);
						// Clamps the cursor to the last index of the reformatted text; a null
						// result puts it at 0.
						if (position >= 0 && text != null) {
							if (position >= text.length()) {
								position = text.length() - 1;
							}
						} else {
							position = 0;
						}
						try {
							mEditLyricET.setSelection(position);
						} catch (IndexOutOfBoundsException e){
							// 光标位置无效时忽略
						}
					} else {
						/**
						 * 删除字
						 */
						if (mCurTextLength <= srcLength) {
							return;
						}

						// 重置文本框内容
						int position = start;
						String text = formatLyric(mTemplateItem, null, "\n");
						mIsSetTextByMyself = true;
						mEditLyricET.setText(text);
						mEditLyricET.setSelection(position);
					}
					
					//同步滚动位置
					int currentScrollX = mEditLyricET.getScrollX();
					int currentScrollY = mEditLyricET.getScrollY();
					mSrcLyricSV.scrollTo(currentScrollX, currentScrollY);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					mCurTextLength = 0;
				} else {
					mCurTextLength = s.toString().length();
				}
			}
		});
	}

	/**
	 * Counts non-overlapping occurrences of key by repeated indexOf on a shrinking suffix; null
	 * input gives 0. Example: "a\nb\n" with "\n" finds index 1, then "b\n" gives index 1 again,
	 * then the empty rest ends the loop, so the result is 2.
	 */
	private int getCharCount(String src, String key) {
		if (src == null || key == null) {
			return 0;
		}

		int count = 0;
		String temp = src;
		int index = temp.indexOf(key);
		int length = temp.length();

		while (index >= 0) {
			count++;
			index += key.length();
			if (index >= length) {
				break;
			}
			temp = temp.substring(index);
			index = temp.indexOf(key);
		}
		return count;
	}

	/**
	 * EDIT shows the scrollable source text and the edit field; PLAY hides them and shows the two
	 * timed LyricsPlayer views instead.
	 */
	private void setLyricDisplayMode(int mode) {
		if (mLyricDisplayMode == mode) {
			return;
		}

		mLyricDisplayMode = mode;
		if (LYRIC_DISPLAY_MODE_EDIT == mLyricDisplayMode) {
			mSrcLyricSV.setVisibility(View.VISIBLE);
			mSrcLyricDisplayTV.setVisibility(View.VISIBLE);
			mSrcLyricDisplayer.setVisibility(View.GONE);

			mEditLyricET.setVisibility(View.VISIBLE);
			mEditLyricDisplayer.setVisibility(View.GONE);
		} else {
			mSrcLyricSV.setVisibility(View.GONE);
			mSrcLyricDisplayTV.setVisibility(View.GONE);
			mSrcLyricDisplayer.setVisibility(View.VISIBLE);

			mEditLyricET.setVisibility(View.GONE);
			mEditLyricDisplayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * formatLyric(item) returns the lyric joined with "|", or null when the edit field is blank,
	 * which shows a tip instead.
	 */
	private void onClickOrder() {
		String lyric = formatLyric(mTemplateItem);
		if (lyric == null) {
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			orderColorRingBySingTTS(mTemplateItem, mScriptId, lyric,false);
		}
	}

	private void onClickSetRingring() {
		String lyric = formatLyric(mTemplateItem);
		if (lyric == null) {
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			setPhoneRingBySingTTS(mTemplateItem, mScriptId, lyric,false);
		}
	}

	private void onClickShare() {
		String lyric = formatLyric(mTemplateItem);
		if (lyric == null) {
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			shareSingTTS(mTemplateItem, mScriptId, lyric);
		}
	}

	/**
	 * -1 is passed straight to the base class's playOrStop along with the template.
	 */
	private void onClickPlay() {
		String editText = mEditLyricET.getText().toString();
		if (editText == null || "".equals(editText.trim())) {
			Toast.makeText(this, R.string.singtts_adapt_is_empty_tip,
					Toast.LENGTH_SHORT).show();
			return;
		}
		//显示播放相关布局
		showBussnessLayout();
		playOrStop(mTemplateItem, -1);
	}

	@Override
	public void stopPlayer() {
		super.stopPlayer();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * The "|" separator is the form handed to ordering, ring setting, sharing and the play item.
	 */
	private String formatLyric(QuerySingTTSTemplateListResult.SingTTSTemplateItem item) {
		return formatLyric(item, null, "|");
	}

	public String formatLyric(QuerySingTTSTemplateListResult.SingTTSTemplateItem item, String text,
			String trim) {
		// A null text makes processText read the edit field; a blank result yields null, which
		// callers treat as "nothing to use".
		text = processText(text);
		if (text == null) {
			return null;
		} else {
			// Punctuation, ASCII letters and digits are removed and removeDots applied before the
			// text is mapped onto the source lyric.
			text = SingTTSSelectMelodyActivity.removeDots(text.replaceAll(LYRIC_FILTE_REGULAREXPRESSION, "").replaceAll(LYRIC_ALPHA_REGULAREXPRESSION, "").replaceAll(LYRIC_DIGITAL_REGULAREXPRESSION, "")); 
					
			Lyrics lyrics = LyricsPacker.replaceLyric(mSrcLyric, text, null);
			return LyricsPacker.packText(lyrics, trim);
		}
	}

	@Override
	protected void onPlayerStopped() {
		setLyricDisplayMode(LYRIC_DISPLAY_MODE_EDIT);
		mTimer.cancel();
		mPlayTV.setText(R.string.singtts_adapt_listen_again);
		dismissBufDialog();
	}

	@Override
	protected void onPlayerStarted() {
		// Builds the timed lyric from the current edit text with the source lyric's structure, so
		// both players highlight in step.
		mEditLyric = createLyric();
		mEditLyricDisplayer.setLyrics(mEditLyric);
		setLyricDisplayMode(LYRIC_DISPLAY_MODE_PLAY);
		mPlayTV.setText(R.string.singtts_adapt_stop_and_modify_again);
		dismissBufDialog();
	}

	@Override
	public void onStartPlayer() {
		super.onStartPlayer();
		// The timer's own clock restarts at 0 and is only used when the player reports no positive
		// position.
		mTimer.reset();
		mTimer.start();
	}

	@Override
	public void onStopPlayer() {
		super.onStopPlayer();
		mTimer.cancel();
		mPlayTV.setText(R.string.singtts_adapt_listen_again);
		setLyricDisplayMode(LYRIC_DISPLAY_MODE_EDIT);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	protected String formatCacheSingTTSFileName(Object source, boolean temp) {
		// The cache name is built from the script id, the newline-stripped edit text, the template
		// and the temp flag, so different text gives a different name; blank text gives null.
		String lyric = processText(null);
		if (lyric == null) {
			return null;
		} else {
			return TTSCacheHelper.formatCacheSingTTSFileName(mScriptId, lyric,
					mTemplateItem, temp);
		}
	}

	@Override
	protected PlayableItem createPlayableItem(Object source, String tmpFilePath) {
		PlayableItem item;
		String lyric = formatLyric(mTemplateItem);
		if (lyric == null) {
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip,
					Toast.LENGTH_SHORT).show();
			item = null;
		} else {
			item = new SingTTSPlayItem(lyric, mTemplateItem.getId(), mTemplateItem.getName(),mScriptId, tmpFilePath);
		}
		return item;
	}

	/**
	 * The base class's ring flow result is cast to SetRingringBySingTTSResult, and its audio URL
	 * is returned.
	 */
	@Override
	protected RingringBussness.OnParseUrlFromResult getParser() {
		return new RingringBussness.OnParseUrlFromResult() {

			@Override
			public String parseUrlFromResult(BaseResult result) {
				SetRingringBySingTTSResult r = (SetRingringBySingTTSResult) result;
				return r.getAudioUrl();
			}
		};
	}

	/**
	 * Returns true only in PLAY mode with a player that reports it is playing. In that case it
	 * feeds the player's current time into both lyric players, or the passed tick when that time
	 * is not positive. The return value tells TimerHandler whether to advance its own clock.
	 */
	public boolean onTimer(int tick) {
		boolean ret;
		if (mLyricDisplayMode == LYRIC_DISPLAY_MODE_EDIT) {
			ret = false;
		} else {
			PlayerService ps = getPlayer();
			if (ps == null) {
				ret = false;
			} else if (!ps.getMediaPlayState()) {
				ret = false;
			} else {
				int ptick = ps.getCurrentTime();
				if (ptick > 0) {
					tick = ptick;
				}
				IFlytekLog.e("fgtian", "tick=" + tick);

				mSrcLyricDisplayer.update(tick);
				mEditLyricDisplayer.update(tick);
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public void dismissBufDialog() {
		super.dismissBufDialog();
	}

	/**
	 * 处理歌词文本
	 */
	private String processText(String lyricText) {
		// Null input means "use the edit field's current text". Blank text gives null; otherwise
		// the text comes back with every newline removed.
		if (lyricText == null) {
			Editable data = mEditLyricET.getText();
			if (data == null) {
				return null;
			} else {
				lyricText = data.toString();
			}
		}

		if (lyricText == null || "".equals(lyricText.trim())) {
			return null;
		} else {
			// 去除换行符
			return lyricText.replaceAll("\n", "");
		}
	}

	private Lyrics createLyric() {
		String lyricText = processText(null);
		Lyrics lyric;
		if (lyricText == null) {
			lyric = null;
		} else {
			// A blank field gives a null lyric.
			lyric = Lyrics.create(mSrcLyric, lyricText);
		}
		return lyric;
	}

	private void hideBussnessLayout() {
		if (!mIsHideBussnessLayout) {
			mIsHideBussnessLayout = true;
			// Besides hiding, the height is set to 0 so the hidden buttons take no space.
			mBussnessLayout.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams lp = mBussnessLayout.getLayoutParams();
			lp.height = 0;
			mBussnessLayout.setLayoutParams(lp);
		}
	}

	private void showBussnessLayout() {
		if (mIsHideBussnessLayout) {
			mBussnessLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = mBussnessLayout.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			mBussnessLayout.setLayoutParams(lp);
			mIsHideBussnessLayout = false;
		}
	}
	
	 /**
	  * Runs onTimer every TIME_INTERVAL ms on the UI thread. mTime is a fallback clock that
	  * advances only on ticks where onTimer returns true.
	  */
	 public class TimerHandler {
		 public static final int TIME_INTERVAL = 500;
		 
		 private Timer mMyTimer = null;
		 /**
		  * 同步歌词定时器
		  */
		 private TimerTask mTask = null;
		 private int mTime = 0;

			public void reset() {
				mTime = 0;
			}

			public void start() {
				// Cancelling first means repeated starts never leave two timers running.
				cancel();
				mMyTimer = new Timer();
				mTask = new TimerTask() {

					@Override
					public void run() {
						// Timer tasks run on a background thread, so the lyric views are updated
						// through runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (onTimer(mTime)) {
									mTime += TIME_INTERVAL;
								}
							}
						});
					}
				};
				mMyTimer.schedule(mTask, 0, TIME_INTERVAL);

				// 立即同步一次歌词
				if (onTimer(mTime)) {
					mTime += TIME_INTERVAL;
				}
			}

			public void cancel() {
				if (mTask != null) {
					mTask.cancel();
					mTask = null;
				}
				if (mMyTimer != null) {
					mMyTimer.cancel();
					mMyTimer = null;
				}
			}
	 }
}
