/*
 * Lists the melody templates a script text can be sung to, lets the user play or edit one, and
 * offers order, set-ring and share actions for the one last played. The templates arrive as a
 * serialized result in the launching intent, and are saved to SingTTSMelodyCache when the intent
 * asks for it. mCurPlayIndex is the shared selection: playing a row sets it, which shows the
 * action bar and updates the adapter's icon, and each action reads the template at that index.
 * More templates are paged in through list footers: a get-more button while fewer items are loaded
 * than the total, swapped for a progress bar while a request runs under a 30-second timeout.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListRequest;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult;
import com.iflytek.http.protocol.querysingttstemplatelist.QuerySingTTSTemplateListResult.SingTTSTemplateItem;
import com.iflytek.http.protocol.setringringbysingtts.SetRingringBySingTTSResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.SingTTSPlayItem;
import com.iflytek.utility.Lyrics;
import com.iflytek.utility.LyricsPacker;
import com.iflytek.voiceshow.SingTTSMelodyAdapter.OnPlayMelodyListener;
import com.iflytek.voiceshow.bussness.RingringBussness.OnDownloadRingringListener;
import com.iflytek.voiceshow.bussness.RingringBussness.OnParseUrlFromResult;
import com.iflytek.voiceshow.bussness.RingringBussness.OnRingringBussnessListener;
import com.iflytek.voiceshow.data.SingTTSMelodyCache;
import com.iflytek.voiceshow.helper.TTSCacheHelper;

public class SingTTSSelectMelodyActivity extends BasePlayableBussnessActivity implements OnItemClickListener,
	OnPlayMelodyListener, OnRingringBussnessListener, OnDownloadRingringListener
{
	/**
	 * When true, onCreate stores the passed result in SingTTSMelodyCache and saves it.
	 */
	public static final String INTENT_KEY_HTTP = "http";
	
	public static final String INTENT_KEY_SINGTTS_MOLODYLIST = "intentkey_singtts_molody_list";
	public static final String INTENT_KEY_UNCHECK = "intent_key_uncheck";
	public static final String INTENT_KEY_SCRIPT_ID = "intentkey_singtts_id";
	public static final String INTENT_KEY_SCRIPT_TEXT = "intentkey_singtts_text";
	
	private ListView mMedolyListLV;
	private TextView mLyricContentTV;
	private SingTTSMelodyAdapter mAdapter;
	private String mScriptId;
	private String mScriptContent;
	private boolean mIsUncheck;
	
	/**
	 * Index of the template last played, or -1 for none; it controls the action bar, the adapter's
	 * stop icon and which template the actions use.
	 */
	private int mCurPlayIndex = -1;
	private ViewGroup mBussnessLayout;
	private ImageView mOrderRingIV;
	private ImageView mSetPhoneRingIV;
	private ImageView mShareIV;
	
	private BaseRequestHandler mReqHandler;
	private OnGetMoreListener mListener;
	private LinearLayout mGetMoreBtn = null;
	private LinearLayout mProgressLayout;
	private QuerySingTTSTemplateListResult mResult;
	
	public static final int BT_ORDER_RINGTONE = 1;
	public static final int BT_SET_RINGRING = 2;
	
	/**
	 * Message 0 is posted with a 30-second delay when a paging request starts. It is removed when
	 * either listener callback runs or the activity is destroyed; if it fires first,
	 * onGetMoreTimeout cancels the request.
	 */
	private Handler mTimeouthandler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					switch(msg.what)
					{
					case 0:
						onGetMoreTimeout();
						break;
					}
				}
			});
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setCenterView(R.layout.singtts_melodylist);
		
		setMenuActTitle(R.string.singtts_melody_title);
		
		Intent intent = this.getIntent();
		// initView reads the template list from this result without a null check, so the intent
		// must carry it.
		mResult = (QuerySingTTSTemplateListResult)intent.getSerializableExtra(INTENT_KEY_SINGTTS_MOLODYLIST);
		mScriptContent = intent.getStringExtra(INTENT_KEY_SCRIPT_TEXT);
		// Defaults to empty so the text view and formatLyric never receive null.
		if (mScriptContent == null) mScriptContent = "";
		
		mScriptId = intent.getStringExtra(INTENT_KEY_SCRIPT_ID);
		mIsUncheck = intent.getBooleanExtra(INTENT_KEY_UNCHECK, false);		
		boolean http = intent.getBooleanExtra(INTENT_KEY_HTTP, false);
		if(http)
		{
			SingTTSMelodyCache.getInstance(this).setMelodyResult(mResult);
			SingTTSMelodyCache.getInstance(this).save(this);
		}
		
		initView();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		dismissBufDialog();
		if (mAdapter != null)
		{
			// Brings the selected row's icon back in line with the player state when the screen is
			// left.
			mAdapter.setCurrentIndex(mCurPlayIndex);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		layoutBussnessControl();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		cancelRequest();
		// Drops a pending timeout so onGetMoreTimeout cannot run after destruction.
		mTimeouthandler.removeMessages(0);
	}
	private void initView()
	{
		mLyricContentTV = (TextView) findViewById(R.id.singtts_text_content);
		mMedolyListLV = (ListView) findViewById(R.id.singtts_list);
		mBussnessLayout = (ViewGroup) findViewById(R.id.edit_btns);
		mOrderRingIV = (ImageView) findViewById(R.id.edit_order);
		mSetPhoneRingIV = (ImageView) findViewById(R.id.edit_set_ring);
		mShareIV = (ImageView) findViewById(R.id.edit_share);
		mLyricContentTV.setText(mScriptContent);
		
		// Starts from mCurPlayIndex, which is -1 at creation, so no row shows the stop icon at
		// first.
		mAdapter = new SingTTSMelodyAdapter(this, mResult.getTemplateList(), mCurPlayIndex);
		mAdapter.setOnPlayMelodyListener(this);
		
		addMoreBtn();
		mMedolyListLV.setAdapter(mAdapter);
		mMedolyListLV.setOnItemClickListener(this);
		
		mOrderRingIV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				onClickOrder();
			}	
		});
		mSetPhoneRingIV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				onClickSetRing();
			}
		});
		mShareIV.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				onClickShare();
			}	
		});
	}	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
	{
		// Tapping a row opens the editor, the same as its edit button.
		gotoEditLyricActivity(pos);
	}
	
	private void gotoEditLyricActivity(int pos)
	{
		// Playback is stopped before leaving for the editor.
		stopPlayer();
		this.dismissBufDialog();
		
		// remove control layout
		if (mCurPlayIndex != pos)
		{
			mCurPlayIndex = -1;
			this.layoutBussnessControl();
		}
		
		// update ui
		if (mAdapter != null) mAdapter.setCurrentIndex(mCurPlayIndex);
		
		// out of range
		SingTTSTemplateItem item = null;
		// A null result or list raises NullPointerException and a position outside the list raises
		// IndexOutOfBoundsException; both end the method without opening anything.
		try
		{
			item = mResult.getTemplateList().get(pos);
			if (item == null) return;
		}
		catch (NullPointerException e)
		{
			return;
		}
		catch (IndexOutOfBoundsException e)
		{
			return;
		}
		
		// start activity
		Intent i = new Intent(this, SingTTSAdaptLyricActivity.class);
		i.putExtra("intentkey_template_item", item);
		i.putExtra("intentkey_text_content", mScriptContent);
		this.startActivity(i);
	}
	
	private void playOrStopTTS(int pos)
	{
		SingTTSTemplateItem item = null;
		try
		{
			item = mResult.getTemplateList().get(pos);
			if (item == null) return;
		}
		catch (NullPointerException e)
		{
			return;
		}
		catch (IndexOutOfBoundsException e)
		{
			return;
		}
		
		playOrStop(item, pos);
		
		// The tapped row becomes the selection whether playback started or stopped, so the action
		// bar stays visible for it.
		mCurPlayIndex = pos;
		layoutBussnessControl();
		if (mAdapter != null) mAdapter.setCurrentIndex(mCurPlayIndex);
	}
	
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem oldItem, PlayableItem myItem, int pos)
	{
		// Only the row already selected can match the loaded item; any other position is reported
		// as different even if the items would compare equal.
		return mCurPlayIndex == pos ? super.isTheSamePlayableItem(oldItem, myItem, pos) : false;
	}
	
	/**
	 * Builds the text to sing for a template. The template lyric, stripped of the listed
	 * punctuation and of "...", is parsed. The script text is stripped of the same punctuation and
	 * of Latin letters, digits and "...", then LyricsPacker.replaceLyric fits it into the lyric,
	 * which is packed with "|" separators. For example, "Hi, 你好123..." becomes " 你好", keeping the
	 * space. Callers treat a null return as an unusable adaptation.
	 */
	private String formatLyric(SingTTSTemplateItem item)
	{
		String doubao = item.getLyric();
		doubao = doubao.replaceAll("[,，。!！、：\"'“”？【】|…@]", "");	// remove signs
		
		Lyrics lyric = Lyrics.parse(removeDots(doubao));
		// get text content
		String content = mScriptContent;
		content = content.replaceAll("[,，。!！、：\"'“”？【】|…@]", ""); // remove signs
		content = content.replaceAll("[a-zA-Z]", ""); // remove letters
		content = content.replaceAll("[0-9]", ""); // remove digits
		
		content = removeDots(content);
		
		// modify lyric
		lyric = LyricsPacker.replaceLyric(lyric, content, null);
		String str = LyricsPacker.packText(lyric, "|");
		
		return str;
	}
	
	public static final String removeDots(String str)
	{
		// Each pass searches again from the start, so "ab...cd..." becomes "abcd..." and then
		// "abcd"; a run of four dots leaves one, as "a....b" becomes "a.b".
		int index = str.indexOf("...");
		while (index >= 0)
		{
			// When the dots end the string, only the prefix before them is kept.
			if (index + 3 >= str.length())
			{
				str = str.substring(0, index);
			}
			else
			{
				str = str.substring(0, index) + str.substring(index + 3);
			}
			
			index = str.indexOf("...");
		}
		
		return str;
	}
	
	@Override
	protected void onPlayerStopped()
	{
		// Redraws the list so the selected row's icon follows the new player state, and closes the
		// buffering dialog.
		if (mAdapter != null) mAdapter.setCurrentIndex(mCurPlayIndex);
		
		dismissBufDialog();
	}
	
	@Override
	protected void onPlayerStarted()
	{
		// Unlike onPlayerStopped, this assumes the adapter exists; initView creates it during
		// onCreate.
		mAdapter.setCurrentIndex(mCurPlayIndex);
		dismissBufDialog();
	}
	
	@Override
	public void onPlayMelodyItem(int pos)
	{
		playOrStopTTS(pos);
	}
	
	@Override
	public void onEditMelodyItem(int pos)
	{
		gotoEditLyricActivity(pos);
	}
	
	private void layoutBussnessControl()
	{
		// The bar shows only for an index inside the loaded list.
		if (mCurPlayIndex >= 0 && mCurPlayIndex < mResult.getTemplateListSize())
		{
			mBussnessLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mBussnessLayout.setVisibility(View.GONE);
		}
	}

	private void onClickOrder()
	{
		if (mCurPlayIndex < 0) return;
		
		SingTTSTemplateItem item = null;
		try
		{
			item = mResult.getTemplateList().get(mCurPlayIndex);
			if (item == null) return;
		}
		catch (NullPointerException e)
		{
			return;
		}
		catch (IndexOutOfBoundsException e)
		{
			return;
		}
		
		// The lyric is rebuilt from the current script text, the same way as for playback.
		String newlrc = formatLyric(item);
		if (newlrc == null)
		{
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// mIsUncheck comes from the launching intent and is passed on unchanged.
		orderColorRingBySingTTS(item, mScriptId, newlrc, mIsUncheck);
	}
	
	private void onClickSetRing()
	{
		SingTTSTemplateItem item = null;
		try
		{
			// With no selection the index is -1, which raises IndexOutOfBoundsException here; it
			// is caught, so the action does nothing.
			item = mResult.getTemplateList().get(mCurPlayIndex);
			if (item == null) return;
		}
		catch (NullPointerException e)
		{
			return;
		}
		catch (IndexOutOfBoundsException e)
		{
			return;
		}
		
		String newlrc = formatLyric(item);
		if (newlrc == null)
		{
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		
		setPhoneRingBySingTTS(item, mScriptId, newlrc, mIsUncheck);
	}
	
	private void onClickShare()
	{
		SingTTSTemplateItem item = null;
		try
		{
			// As with set-ring, a -1 index ends up in the IndexOutOfBoundsException branch.
			item = mResult.getTemplateList().get(mCurPlayIndex);
			if (item == null) return;
		}
		catch (NullPointerException e)
		{
			return;
		}
		catch (IndexOutOfBoundsException e)
		{
			return;
		}
	
		String newlrc = formatLyric(item);
		if (newlrc == null)
		{
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		
		shareSingTTS(item, mScriptId, newlrc);
	}

	@Override
	protected String formatCacheSingTTSFileName(Object item, boolean bTmp)
	{
		SingTTSTemplateItem singTTSItem = (SingTTSTemplateItem)item;
		// The name is derived from the script id and text together with the template.
		return TTSCacheHelper.formatCacheSingTTSFileName(mScriptId, mScriptContent, singTTSItem, bTmp);
	}
	
	@Override
	protected PlayableItem createPlayableItem(Object item, String filename)
	{
		SingTTSTemplateItem templateItem = (SingTTSTemplateItem) item;
		
		String newlrc = formatLyric(templateItem);
		// Returns null after the toast when the lyric cannot be formatted.
		if (newlrc == null)
		{
			Toast.makeText(this, R.string.singtts_adapt_is_notvalid_tip, Toast.LENGTH_SHORT).show();
			return null;
		}

		SingTTSPlayItem playItem = new SingTTSPlayItem(newlrc, templateItem.getId(), templateItem.getName(), mScriptId, filename);
		return playItem;
	}
	
	@Override
	protected OnParseUrlFromResult getParser()
	{
		OnParseUrlFromResult parser = new OnParseUrlFromResult(){
			@Override
			public String parseUrlFromResult(BaseResult result)
			{
				// Results given to this parser are cast to SetRingringBySingTTSResult, and its
				// audio URL is returned.
				SetRingringBySingTTSResult sr = (SetRingringBySingTTSResult) result;
				return sr.getAudioUrl();
			}	
		};
		
		return parser;
	}
	
	/**
	 * Adds the get-more footer only while fewer templates are loaded than the total and no button
	 * exists yet. With a total of 25 and 20 loaded it is added; once 25 are loaded it is not. It
	 * runs again after every paging outcome, so the button comes back after a failure or timeout.
	 */
	private void addMoreBtn()
	{
		if(mResult != null)
		{
			int total = mResult.getTotal();
			int count = mResult.getTemplateList().size();
			if(count < total)
			{
				if(mGetMoreBtn == null && mResult != null)
				{
					mGetMoreBtn = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.get_more_btn, null);
					Button getBtn = (Button) mGetMoreBtn.findViewById(R.id.getmore_btn);
					getBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v)
						{
							onGetMore();
						}	
					});
					
					mMedolyListLV.addFooterView(mGetMoreBtn);
				}
			}
		}
	}
	
	private void removeGetMoreBtn()
	{
		if(mGetMoreBtn != null)
		{
			mMedolyListLV.removeFooterView(mGetMoreBtn);
			// Clearing the field lets addMoreBtn create a fresh button later.
			mGetMoreBtn = null;
		}
	}
	
	private void addGetMorePb()
	{
		mProgressLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.getmore_progressbar, null);
		// A new progress footer is inflated on each request and dropped by removeGetMorePb.
		mMedolyListLV.addFooterView(mProgressLayout);
	}
	
	private void removeGetMorePb()
	{
		if(mProgressLayout != null)
		{
			mMedolyListLV.removeFooterView(mProgressLayout);
			mProgressLayout = null;
		}
	}
	
	private void onGetMore()
	{
		if(mResult != null)
		{
			// The button is swapped for the progress footer, so no second request can start while
			// this one runs.
			removeGetMoreBtn();
			addGetMorePb();
			
			if(mListener == null) mListener = new OnGetMoreListener();
			 
			// Paging starts at the current list size, so with 20 loaded the request asks from
			// offset 20.
			int start = mResult.getTemplateList().size();
			QuerySingTTSTemplateListRequest request = new QuerySingTTSTemplateListRequest();
			request.setStart(start);
			mReqHandler = HttpRequestInvoker.execute(request, mListener, request.getPostContent(), this);
			
			// The timeout is armed after the request is sent, and both listener callbacks clear
			// it.
			mTimeouthandler.sendEmptyMessageDelayed(0, 1000 * 30);
		}
	}
	
	private void cancelRequest()
	{
		if(mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	private void onGetMoreTimeout()
	{
		// Cancels the request, swaps the progress footer back for the button and tells the user.
		cancelRequest();
		removeGetMorePb();
		addMoreBtn();
		Toast.makeText(this, this.getString(R.string.request_tiemout), Toast.LENGTH_SHORT).show();
	}
	
	public class OnGetMoreListener implements HttpRequestListener
	{
		@Override
		public void onHttpRequestCompleted(final BaseResult result, int requestTypeID)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					// The timeout is cleared first so it cannot also fire for a request that has
					// already been answered.
					mTimeouthandler.removeMessages(0);
					
					// A null result is treated as a silent failure, and the button comes back
					// without a message.
					if(result == null)
					{
						removeGetMorePb();
						addMoreBtn();
					}
					else
					{
						if(result.requestSuccess())
						{
							QuerySingTTSTemplateListResult qr = (QuerySingTTSTemplateListResult) result;
							// Only a non-empty page is appended; the button then returns only if
							// the total is still not reached.
							if(qr.getTemplateListSize() > 0)
							{
								mResult.addItemList(qr.getTemplateList());
								if(mAdapter != null) mAdapter.notifyDataSetChanged();
							}
							
							removeGetMorePb();
							addMoreBtn();
						}
						else
						{
							removeGetMorePb();
							addMoreBtn();
							// The server's description is shown when the request did not succeed.
							Toast.makeText(SingTTSSelectMelodyActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	
		@Override
		public void onHttpRequestError(int errorCode, int requestTypeID, String err)
		{
			runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					mTimeouthandler.removeMessages(0);
					
					removeGetMorePb();
					addMoreBtn();
					Toast.makeText(SingTTSSelectMelodyActivity.this, SingTTSSelectMelodyActivity.this.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
