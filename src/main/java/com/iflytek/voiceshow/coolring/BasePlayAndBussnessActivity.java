/*
 * Previews ring audio through one shared player and runs two flows: ordering a color ring and
 * setting the phone ring from a downloaded file. playOrStop toggles a preview. It plays an
 * existing cache file from disk, or else streams an item the subclass builds around a temp path.
 * PlayEventListener moves that temp file into the cache once stream data ends. orderColorRing and
 * setPhoneRing store their request and open login when the config says the user is not logged in;
 * onActivityResult then re-runs the stored request if the returned condition is met. Subclasses
 * supply cache paths, playable items, the URL parser and the start, stop and download callbacks.
 */
package com.iflytek.voiceshow.coolring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.diyringbysingtts.DiyRingSingTTSResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.App;
import com.iflytek.voiceshow.ClientLoginActivity;
import com.iflytek.voiceshow.CustomBaseActivity;
import com.iflytek.voiceshow.MOLoginActivity;
import com.iflytek.voiceshow.R;
import com.iflytek.voiceshow.ShareListActivity;
import com.iflytek.voiceshow.VoiceShowFrameworkActivityGroup;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.RegisterBussnessJumpHelper;
import com.iflytek.voiceshow.bussness.RingringBussness;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.helper.DownloadHelper;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.LoginHelper;

import java.io.File;

public abstract class BasePlayAndBussnessActivity extends CustomBaseActivity
		implements RingtoneBussness.OnRingtoneBussnessListener,
		RingringBussness.OnRingringBussnessListener,
		RingringBussness.OnDownloadRingringListener
{
	/**
	 * Codes kept in mBussnessType so that onActivityResult knows which stored request to re-run
	 * after login or registration; -1 means nothing is pending.
	 */
	public static final int BT_ORDER_RINGTONE = 1;
	public static final int BT_SET_RINGRING = 2;

	private PlayEventListener mPlayerEventListener;

	/**
	 * Item this activity last gave to the player; the receiver compares it with the player's
	 * current item to decide whether an event concerns this screen.
	 */
	private PlayableItem mCurPlayItem = null;
	private BaseOrderRingRequest mOrderRingRequest;
	private BaseRequest mSetRingringRequest;
	/**
	 * Cache path and temp path; both are set only when an item is streamed, and both are cleared
	 * at stream end, on playback error or when a new preview starts.
	 */
	private String mCacheFile = null;
	private String mCacheTMPFile = null;
	private CustomProgressDialog mBufDialog = null;
	/**
	 * Index of the row being previewed, -1 when none; playOrStop compares it with the tapped index
	 * to choose between stop and play.
	 */
	protected int mCurPlayIndex = -1;
	/**
	 * -1 while waiting for login; otherwise the user type handed to registration, which selects
	 * the check in onActivityResult.
	 */
	private int mCondition = -1;
	private int mBussnessType = -1;
	private BaseRequestHandler mReqHandler = null;
	
	private DownloadHelper mDownloadHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		registerBroadcast();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterBroadcast();
		// The receiver is already unregistered at this point, so events raised by this stop no
		// longer reach the subclass callbacks.
		stopPlayer();
	}

	private void registerBroadcast()
	{
		// The null check stops double registration; unRegisterBroadcast sets the field back to
		// null so a later call can register again.
		if (mPlayerEventListener == null)
		{
			mPlayerEventListener = new PlayEventListener();

			IntentFilter fil = new IntentFilter();
			fil.addAction("com.iflytek.ringdiy.requesturl.start");
			fil.addAction("com.iflytek.ringdiy.requesturl.end");
			fil.addAction("com.iflytek.ringdiy.playstatechanged");
			fil.addAction("com.iflytek.ringdiy.playbackcomplete");
			fil.addAction("com.iflytek.ringdiy.playbackprepare");
			fil.addAction("com.iflytek.ringdiy.playbackerror");
			fil.addAction("com.iflytek.ringdiy.volchenged");
			fil.addAction("com.iflytek.ringdiy.buffering");
			fil.addAction("com.iflytek.ringdiy.streamdata_end");

			registerReceiver(mPlayerEventListener, fil);
		}
	}

	private void unRegisterBroadcast()
	{
		if (mPlayerEventListener != null)
		{
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	@Override
	public PlayerService getPlayer()
	{
		// One static player owned by the activity group serves every screen and may be null, which
		// is why each caller checks it.
		return VoiceShowFrameworkActivityGroup.getStaticPlayer();
	}

	public void stopPlayer()
	{
		PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
		if (player != null)
		{
			PlayableItem oldItem = player.getCurrentItem();
			if (oldItem != null)
			{
				oldItem.isTheSameItem(mCurPlayItem);
			}
			player.stop();
		}
	}

	protected boolean isTheSamePlayableItem(PlayableItem oldItem,
			PlayableItem myItem, int idx)
	{
		if (oldItem != null)
		{
			// Compares by reference; a null current item always gives false.
			return oldItem == myItem;
		}
		return false;
	}

	/**
	 * 试听或停止
	 * 
	 * @param obj
	 *            自定义需要播放的内容
	 * @param idx
	 *            当前正在播放器索引
	 */
	public void playOrStop(Object obj, int idx)
	{
		// Stops only when the same item is on the same row and the player is PLAYING or PREPARE.
		// For example, tapping row 3 while row 3 plays stops it and resets the index to -1, while
		// tapping row 3 while it is paused, or tapping row 5, starts a new preview.
		int oldPlayIndex = mCurPlayIndex;
		PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
		if (player != null)
		{
			boolean needPlay = false;
			PlayState playState = player.getPlayState();
			PlayableItem oldItem = player.getCurrentItem();
			if (oldItem != null && mCurPlayItem == oldItem
					&& idx == oldPlayIndex)
			{
				needPlay = true;
			}
			// 点击前正在播放
			if (needPlay
					&& (playState == PlayState.PLAYING || playState == PlayState.PREPARE))
			{
				mCurPlayIndex = -1;
				player.stop();
				onStopPlayer();
			}
			else
			{
				// 非正在播放的
				mCurPlayIndex = idx;
				// Clears paths left by an earlier stream so the receiver cannot rename a stale
				// temp file into the cache.
				mCacheFile = null;
				mCacheTMPFile = null;
				boolean fileExist = false;
				// Passing false asks for the final cache path; when that file exists it plays
				// straight from disk without a buffering dialog.
				String file = formatCacheListenFileName(obj, false);
				if (file != null)
				{
					File f = new File(file);
					fileExist = f.exists();
				}
				if (fileExist)
				{
					mCurPlayItem = new LocalMusicItem(file);
					player.play(mCurPlayItem);
				}
				else
				{
					String tmpfile = formatCacheListenFileName(obj, true);
					mCacheFile = file;
					mCacheTMPFile = tmpfile;
					// Removes a leftover temp file before streaming, because at stream end any
					// temp file longer than zero bytes is renamed into the cache.
					if (mCacheTMPFile != null)
					{
						File f = new File(mCacheTMPFile);
						if (f.exists())
						{
							f.delete();
						}
					}
					mCurPlayItem = createPlayableItem(obj, tmpfile);
					if (mCurPlayItem == null)
					{
						// A null item returns here with mCurPlayIndex already set to idx and
						// without calling onStartPlayer.
						return;
					}
					player.play(mCurPlayItem);
					// The buffering dialog is shown only for streamed items; cancelling it stops
					// the shared player.
					showBufDialog();
				}
				onStartPlayer();
			}
		}
	}

	public void showBufDialog()
	{
		// Each call builds a new dialog and replaces the reference, so dismissBufDialog closes
		// only the most recent one.
		mBufDialog = new CustomProgressDialog(this, -1);
		mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
				if (player != null)
				{
					player.stop();
				}
			}
		});

		mBufDialog.show();
	}

	public void dismissBufDialog()
	{
		if (mBufDialog != null)
		{
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	public void orderColorRing(BaseOrderRingRequest request)
	{
		if (request != null)
		{
			// Kept so that onActivityResult can send it again after a successful login or
			// registration.
			mOrderRingRequest = request;

			ConfigInfo cfg = App.getInstance().getConfig();
			if (cfg == null || cfg.isNotLogin())
			{
				login(BT_ORDER_RINGTONE);
			}
			else
			{
				// The caller number from the config is attached before the request goes out.
				mOrderRingRequest.setCaller(cfg.getCaller());

				RingtoneBussness business = BussnessFactory.getInstance()
						.getRingtoneBussness(null);
				// Results come back through onOrderRingtoneSuccess, onNeedRegRingtoneUser and
				// onRingTipError.
				business.setListener(this);
				business.order(this, request);
			}
		}
	}

	public void setPhoneRing(BaseRequest request)
	{
		if (request != null)
		{
			mSetRingringRequest = request;

			ConfigInfo cfg = App.getInstance().getConfig();
			if (cfg == null || cfg.isNotLogin())
			{
				login(BT_SET_RINGRING);
			}
			else
			{
				mSetRingringRequest.setCaller(cfg.getCaller());

				RingringBussness business = BussnessFactory.getInstance()
						.getRingringBussness();
				business.setListener(this);
				// The subclass parser pulls the download URL out of the result, and
				// onDownloadRingring then receives that URL.
				business.setUrlParser(getParser());
				business.setOnDownloadListener(this);
				business.download(this, request);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		// Cancels the outstanding request when the progress dialog is cancelled, and drops the
		// handler.
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int event)
	{
		super.onTimeout(dlg, event);

		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
		Toast.makeText(this, getString(R.string.network_timeout), 0).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only when a flow is pending. The codes are copied and reset before the switch, so a
		// re-run that needs login again records fresh codes.
		if (resultCode == RESULT_OK
				&& (mBussnessType == BT_ORDER_RINGTONE || mBussnessType == BT_SET_RINGRING))
		{
			boolean needNotice = false;
			boolean canExecute = false;
			int bussnessType = mBussnessType;
			int condition = mCondition;
			mBussnessType = -1;
			mCondition = -1;

			ConfigInfo cfg = App.getInstance().getConfig();
			// -1 follows login; 1 to 3 are user types from registration. With condition 3, a user
			// who is a DIY user but not a ringtone user gets no re-run, and sees the open-ring
			// notice only when the office-website flag is set.
			switch (condition)
			{
			case -1:
				if (cfg.isLogin())
				{
					canExecute = true;
				}
				break;
			case 1:
				if (cfg.isNeedOpenOnOfficeWebsite() && !cfg.isRingtoneUser())
				{
					needNotice = true;
				}
				if (cfg.isRingtoneUser())
				{
					canExecute = true;
				}
				break;
			case 2:
				if (cfg.isDiyRingUser())
				{
					canExecute = true;
				}
				break;
			case 3:
				if (cfg.isDiyRingUser() && cfg.isRingtoneUser())
				{
					canExecute = true;
				}
				if (cfg.isNeedOpenOnOfficeWebsite() && !cfg.isRingtoneUser())
				{
					needNotice = true;
				}
				break;
			default:
				break;
			}

			if (canExecute)
			{
				if (bussnessType == BT_SET_RINGRING)
				{
					setPhoneRing(mSetRingringRequest);
				}
				else if (bussnessType == BT_ORDER_RINGTONE)
				{
					orderColorRing(mOrderRingRequest);
				}
			}
			else if (needNotice)
			{
				Toast.makeText(this, cfg.getOpenRingTypeDesc(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 打开登录页面，登录结果在 onActivityResult 中处理 */
	public void login(int bussnessType)
	{
		// Resetting the condition to -1 makes onActivityResult check only isLogin.
		mCondition = -1;
		mBussnessType = bussnessType;

		Intent intent1 = new Intent(this, ClientLoginActivity.class);
		intent1.putExtra("tag_request_code", 1);
		Intent intent2 = new Intent(this, MOLoginActivity.class);
		intent2.putExtra("tag_request_code", 1);

		LoginHelper loginHelper = new LoginHelper();
		// Both login intents carry request code 1, the same code given to LoginHelper.
		loginHelper.login(this, intent1, intent2, 1);
	}

	protected void onShareReqeustResult(DiyRingSingTTSResult result)
	{
		// The audio URL from the result is placed into share text and passed to ShareListActivity
		// under key_share_content.
		String url = result.getAudioUrl();
		String content = formatShareContent(url);

		Intent intent = new Intent(this, ShareListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("key_share_content", content);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private String formatShareContent(String url)
	{
		// With a null URL the share screen is still opened, but with null content.
		if (url == null)
		{
			return null;
		}

		String pattern = getString(R.string.singtts_share_format);

		String ringUrl = " " + url + " ";
		// The pattern's two placeholders receive the ring URL first and the app download URL
		// second, each padded with spaces.
		String apkUrl = " " + getString(R.string.apk_download_url) + " ";

		String content = String.format(pattern, ringUrl, apkUrl);
		return content;
	}

	// 播放广播的监听
	public class PlayEventListener extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			PlayerService ps = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (ps != null && action != null)
			{
				PlayableItem curPplayItem = ps.getCurrentItem();
				// Any event that arrives while this screen has no item, or the player has none, is
				// reported as stopped.
				if (mCurPlayItem == null || curPplayItem == null)
				{
					onPlayerStopped();
					return;
				}
				else if ("com.iflytek.ringdiy.requesturl.start".equals(action))
				{
				}
				else if ("com.iflytek.ringdiy.requesturl.end".equals(action))
				{

				}
				else if ("com.iflytek.ringdiy.playstatechanged".equals(action))
				{
					PlayState state = ps.getPlayState();
					// A null state counts as stopped; PLAYING counts as started only when the
					// player's item is this screen's item.
					if (state == null)
					{
						onPlayerStopped();
					}
					else if (mCurPlayItem == curPplayItem
							&& state == PlayState.PLAYING)
					{
						onPlayerStarted();
					}
				}
				else if ("com.iflytek.ringdiy.playbackcomplete".equals(action))
				{
					onPlayerStopped();
				}
				else if ("com.iflytek.ringdiy.streamdata_end".equals(action))
				{
					// Only the stream of this screen's item is cached. The old cache file is
					// deleted, and the temp file is renamed only when it is non-empty; clearing
					// the paths afterwards stops a second rename.
					if (curPplayItem == mCurPlayItem && mCacheFile != null
							&& mCacheTMPFile != null)
					{
						File f = new File(mCacheTMPFile);
						File fc = new File(mCacheFile);
						if (fc.exists())
						{
							fc.delete();
						}
						boolean flag = f.exists();
						long len = f.length();
						if (flag && len > 0)
						{
							f.renameTo(fc);
						}
						mCacheFile = null;
						mCacheTMPFile = null;
					}
				}
				else if ("com.iflytek.ringdiy.playbackprepare".equals(action))
				{
					// Uses isTheSameItem rather than the reference comparison used for play state
					// changes.
					if (mCurPlayItem.isTheSameItem(curPplayItem))
					{
						onPlayerStarted();
					}
				}
				else if ("com.iflytek.ringdiy.playbackerror".equals(action))
				{
					// Paths are cleared first, so a failed stream's temp file is never moved into
					// the cache.
					mCacheFile = null;
					mCacheTMPFile = null;
					if (mCurPlayItem.isTheSameItem(curPplayItem))
					{
						String msg = intent
								.getStringExtra("playerrordesc");
						if (msg == null || msg.trim().length() <= 0)
						{
							msg = "播放出错";
						}
						Toast.makeText(BasePlayAndBussnessActivity.this, msg,
								0).show();
						// Dropping the item makes later events for it go through the stopped
						// branch.
						mCurPlayItem = null;
					}
					onPlayerStopped();
				}
			}
			else
			{
				// With no player or no action, the event is treated as stopped.
				onPlayerStopped();
				return;
			}
		}
	}

	/**
	 * Empty hooks that playOrStop calls after stopping or starting a preview; subclasses may
	 * override them.
	 */
	public void onStopPlayer()
	{
	}

	public void onStartPlayer()
	{
	}

	/**
	 * Returns the cache path, or the temp path when isTmp is true; a null return is handled as no
	 * cache.
	 */
	protected abstract String formatCacheListenFileName(Object obj, boolean isTmp);

	/**
	 * May return null, in which case playOrStop starts nothing.
	 */
	protected abstract PlayableItem createPlayableItem(Object obj,
			String filePath);

	protected abstract RingringBussness.OnParseUrlFromResult getParser();

	protected abstract void downloadComplete();
	
	protected abstract void onPlayerStarted();

	protected abstract void onPlayerStopped();

	@Override
	public void onOpenRingtoneSuccess(BaseResult result)
	{
	}

	@Override
	public void onOrderRingtoneSuccess(final BaseResult result)
	{
		// runOnUiThread shows the toast on the main thread whichever thread the business calls
		// back on.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(BasePlayAndBussnessActivity.this,
						result.getReturnDesc(), 0).show();
			}
		});
	}

	@Override
	public void onNoCaller()
	{
	}

	@Override
	public void onNeedRegRingtoneUser(int userTpe)
	{
		// Registration started from the order flow records BT_ORDER_RINGTONE so that the order is
		// re-run afterwards.
		registerBussness(userTpe, BT_ORDER_RINGTONE);
	}

	@Override
	public void onRingTipError(final String error)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(BasePlayAndBussnessActivity.this, error, 0)
						.show();
			}
		});
	}

	private void registerBussness(final int userTpe, final int bussnessType)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// A return of 0 means the registration screen was opened, so the pending codes are
				// kept for onActivityResult; any other value clears them.
				int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(
						BasePlayAndBussnessActivity.this, userTpe);
				if (ret == 0)
				{
					mCondition = userTpe;
					mBussnessType = bussnessType;
				}
				else
				{
					mBussnessType = -1;
					mCondition = -1;
				}
			}
		});
	}

	@Override
	public void onDownloadRingring(final String url)
	{
		runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// A network type of -1 is treated as no connection, and the download is abandoned
				// with a toast.
				if(-1 == ConnectionMgr.getInstance(BasePlayAndBussnessActivity.this).getCurrentNetworkType())
				{
					Toast.makeText(BasePlayAndBussnessActivity.this,
							getString(R.string.network_exception_retry_later), 0)
							.show();
					return;
				}
				if (FolderMgr.getInstance().isExternalStorageAvailabl())
				{
					// Created on first use and reused afterwards, which keeps one completion
					// command in place.
					if (mDownloadHelper == null)
					{
						createDownloadHelper();
					}
					// The name taken from the URL becomes the file name under the ringring base
					// directory.
					String fileName = UrlHelper.getFileNameFromUrl(url);
					WebMusicItem webMusic = new WebMusicItem();
					webMusic.setFileDownloadUrl(url);
					webMusic.setFileName(fileName);
					mDownloadHelper.start(webMusic);
					
				}
				else
				{
					Toast.makeText(BasePlayAndBussnessActivity.this,
							getString(R.string.please_insert_sdcard), 0)
							.show();
				}
			}
		});
	}
	@Override
	public void onDownloadLogin()
	{

	}

	@Override
	public void onNeedRegRingtone(int userTpe)
	{
		// Registration started from the set-ring flow records BT_SET_RINGRING.
		registerBussness(userTpe, BT_SET_RINGRING);
	}

	@Override
	public void onDownloadTipError(final String error)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(BasePlayAndBussnessActivity.this, error, 0)
						.show();
			}
		});
	}

	private void createDownloadHelper()
	{
		mDownloadHelper = new DownloadHelper(this,
				FolderMgr.getInstance().getRingringBaseDir());

		mDownloadHelper
				.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand()
				{
					@Override
					public void execute(WebMusicItem item)
					{
						String filename = item.getFileName();
						// The path is the base directory joined directly to the file name, with no
						// separator added.
						File f = new File(FolderMgr.getInstance()
								.getRingringBaseDir() + filename);
						if (f.exists())
						{
							downloadComplete();

							// Strips the extension to form the ringtone title, so "song.mp3"
							// becomes "song"; a name such as ".mp3" stays whole because idx must
							// be greater than 0.
							int idx = filename.lastIndexOf('.');
							if (idx > 0)
							{
								filename = filename.substring(0, idx);
							}

							boolean flag = RingtoneManagerEnhanced
									.setRingtone(BasePlayAndBussnessActivity.this, f.getAbsolutePath(),
											filename);
							// Reports the result of setRingtone in a long toast, with separate
							// messages for success and failure.
							if (flag)
							{
								Toast.makeText(BasePlayAndBussnessActivity.this,
										getString(R.string.set_ringring_success), Toast.LENGTH_LONG)
										.show();
							} else
							{
								Toast.makeText(BasePlayAndBussnessActivity.this,
										getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
							}
						}
					}
				});
	}
}
