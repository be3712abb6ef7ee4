/*
 * Shows the voice skins carried in the launching intent as a grid, loads their thumbnails in the
 * background and marks the skin that is currently applied. Tapping a skin opens
 * VoiceSkinItemActivity. A RESULT_OK reply marks that position as in use and stores its name and
 * id in shared preferences. Tapping the in-use skin instead removes all audio settings and clears
 * the stored record. When the scroll listener calls execute and the total exceeds the loaded
 * items, the next page is requested; its items are appended to mResult, queued for images and the
 * whole result is cached.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.AutoLoadListener.AutoLoadCallback;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.ImageLoader.OnImageLoaderListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult.VoiceSkinItem;
import com.iflytek.http.protocol.voiceskin.VoiceSkinRequest;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.voiceshow.data.VoiceSkinListCache;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.SquareImageStrechHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceSkinListActivity extends CustomBaseActivity implements
		OnItemClickListener,OnImageLoaderListener,AutoLoadCallback{
	/**
	 * Shared-preferences file that holds the applied skin's name and id under the two keys below.
	 */
	public static final String VOICE_FILE = "com.iflytek.ringdiy_VOICESKIN";
	public static final String VOICESKIN_NAME = "voiceskin_name";
	public static final String VOICESKIN_ID = "voiceskin_id";
	private static final int DEFAULT_WIDTH = 480;
	private static final int DEFAULT_HEIGHT = 800;
	public static final String INTENT_KEY_VOICE_SKIN_RESULT = "intent_key_voice_skin_result";

	private GridView mGridView;
	private ImageLoader mImageLoader;
	private VoiceSkinListResult mResult;
	/**
	 * After onCreate this points at mResult's own list, so items appended to mResult show up here
	 * and in the adapter.
	 */
	private List<VoiceSkinListResult.VoiceSkinItem> mSkinItems = new ArrayList<VoiceSkinListResult.VoiceSkinItem>();
	/**
	 * Set on each click that opens the apply screen and read back in onActivityResult to know
	 * which item was applied.
	 */
	private int mSelected = -1; // 现在选中的是第几个item
	/**
	 * -1 means no skin is known to be in use; a click on this position removes the skin instead of
	 * opening it.
	 */
	private int mUsingPos = -1; // 第几个的Item的资源被使用了。
	private VoiceSkinAdapter mAdapter;
	private AutoLoadListener mListener = new AutoLoadListener(this);
	/**
	 * Blocks a second page request while one is in flight; cleared on the UI thread whether the
	 * response succeeded or failed.
	 */
	private boolean mRequesting = false;

	/**
	 * 进到修改或者设置界面后是否确定了设置的回调码。
	 */
	private static final int APPLY_CODE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResult = (VoiceSkinListResult) getIntent().getSerializableExtra(
				INTENT_KEY_VOICE_SKIN_RESULT);
		// The list must arrive through the intent; without it the screen finishes at once and
		// onDestroy still runs, hence the null checks there.
		if (mResult == null) {
			IFlytekLog.e("devlog", "逻辑错误");
			finish();
			return;
		}
		mSkinItems = mResult.getList();
		setCenterView(R.layout.voice_skin);
		mGridView = (GridView) findViewById(R.id.voice_skin_gridview);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(mListener);
		mAdapter = new VoiceSkinAdapter(mSkinItems, this);
		mGridView.setAdapter(mAdapter);
		// setApplyedItem runs after the adapter exists because it calls setSelectPos on it.
		loadImage();
		setMenuActTitle("声音皮肤");
		setApplyedItem();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseImageLoader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases every item's bitmap before the loader is cleared, so no thumbnails remain held
		// by the shared list.
		if (mResult != null) {
			List<VoiceSkinListResult.VoiceSkinItem> list = mResult.getList();
			if (list != null) {
				final int count = list.size();
				for (int i = 0; i < count; i++) {
					VoiceSkinItem item = list.get(i);
					if (item != null) {
						// 图片在这里释放掉。
						item.setBitmap(null);
					}
				}
			}
		}
		destroyImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeImageLoader();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With mUsingPos at -1, every position differs from it and opens the apply screen.
		if (position != mUsingPos) {
			mSelected = position;
			gotoItemApplyActivity(mSkinItems.get(position));
		} else {
			// 点击了一个选中的Item，表示取消它的设置

			removeVoiceSkin();

		}
	}

	/**
	 * 取消声音皮肤的设置
	 * 暂且没有简单的更加可靠的办法知道声音皮肤是否已经取消成功了。 因此就统一返回成功算了，失败不太会出现。
	 */
	private void removeVoiceSkin() {
		RingtoneManagerEnhanced
				.removeAllAudioSettings(VoiceSkinListActivity.this);
		boolean setDef = true;
		if (setDef) {
			mAdapter.setSelectPos(-1);
			mUsingPos = -1;
			// Passing null stores an empty name and id, which loadVoiceSkin later reads back as no
			// skin.
			saveVoiceSkin(null);
			Toast.makeText(VoiceSkinListActivity.this, "已成功取消声音皮肤设置",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(VoiceSkinListActivity.this, "暂不能取消声音皮肤，请稍后重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 转到某个声音皮肤的应用设置界面
	 * 
	 * @param item
	 */
	private void gotoItemApplyActivity(VoiceSkinItem item) {
		// The intent carries a new VoiceSkinItem built from the list entry rather than the entry
		// itself.
		VoiceSkinItem tmp = new VoiceSkinItem(item);
		Intent i = new Intent(VoiceSkinListActivity.this,
				VoiceSkinItemActivity.class);
		i.putExtra("voice_apply", tmp);
		// onActivityResult checks only resultCode, not this request code.
		startActivityForResult(i, APPLY_CODE);
	}

	/**
	 * 加载图片。
	 */
	private void loadImage() {
		mImageLoader = new ImageLoader(VoiceSkinListActivity.this);
		SquareImageStrechHelper helper = new SquareImageStrechHelper(
				VoiceSkinListActivity.this, DEFAULT_WIDTH, DEFAULT_HEIGHT,
				R.drawable.voice_item_pic);
		mImageLoader.setImageProcessor(helper);
		mImageLoader.addOnImageLoaderListener(this);
		FolderMgr mgr = FolderMgr.getInstance();
		for (int i = 0; i < mSkinItems.size(); i++) {
			VoiceSkinItem item = mSkinItems.get(i);
			// The local file name is built from the picture URL, the "voice_skin" folder and the
			// id; the id is also the key that comes back in onItemComplete.
			String picPath = mgr.getImageName(item.mPicUrl, "voice_skin",
					item.mId);
			mImageLoader.addUrl(item.mPicUrl, item.mId, picPath);
		}
		// Starts loading only after every current URL has been queued.
		mImageLoader.load();
	}

	/**
	 * 停止图片的加载任务。
	 */
	private void pauseImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.cancel();
		}
	}

	/**
	 * 开始加载图片。
	 */
	private void resumeImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.resume();
		}
	}

	/**
	 * 关闭ImageLoader
	 */
	private void destroyImageLoader() {
		if (mImageLoader != null) {
			mImageLoader.clear();
			// Nulling the loader makes any later pause or resume call do nothing.
			mImageLoader = null;
		}
	}

	@Override
	public void onItemComplete(ImageLoader context, String id, Bitmap bmp) {
		// Matches the loaded id against items case-insensitively, stores the bitmap on the first
		// match and refreshes the grid once per image.
		for (int i = 0; i < mSkinItems.size(); i++) {
			VoiceSkinItem item = mSkinItems.get(i);
			if (id.equalsIgnoreCase(item.mId)) {
				item.setBitmap(bmp);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public void onCancel(ImageLoader context) {

	}

	@Override
	public void onComplete(ImageLoader context) {

	}

	@Override
	public void onError(ImageLoader context, String id, int err) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// For example, if position 3 was clicked and the apply screen returns RESULT_OK,
			// position 3 is highlighted, saved and becomes mUsingPos.
			mAdapter.setSelectPos(mSelected);
			saveVoiceSkin(mSkinItems.get(mSelected));
			mUsingPos = mSelected;
		}
	}

	/**
	 * 找到使用过的声音皮肤，并标识出来
	 */
	private boolean setApplyedItem() {
		// Returns null when no non-blank skin name is stored, so nothing is marked.
		VoiceSkinItem lastItem = loadVoiceSkin();
		if (lastItem != null) {
			for (int i = 0; i < mSkinItems.size(); i++) {
				VoiceSkinItem item = mSkinItems.get(i);
				// Both id and name must match. The first match ends the search: if that skin is no
				// longer fully applied, the method returns false without checking later items.
				if (lastItem.mId.equalsIgnoreCase(item.mId)
						&& lastItem.mSkinName.equalsIgnoreCase(item.mSkinName)) {
					// Counts as applied only if the ringtone, alarm and notification sounds all
					// match this skin.
					if (isVoiceItemApplyed(item)) {
						mUsingPos = i;
						mAdapter.setSelectPos(i);
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	/**
	 * 保存声音皮肤的名字到SP
	 * 
	 * @param item
	 */
	private void saveVoiceSkin(VoiceSkinItem item) {
		if (item == null) {
			item = new VoiceSkinItem();
			item.mSkinName = "";
			item.mId = "";
		}

		// Mode 0 is private to the app; commit writes synchronously before returning.
		SharedPreferences settings = getSharedPreferences(VOICE_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(VOICESKIN_NAME, item.mSkinName);
		editor.putString(VOICESKIN_ID, item.mId);
		editor.commit();
	}

	/**
	 * 从SP加载声音皮肤相关信息
	 */
	private VoiceSkinItem loadVoiceSkin() {
		VoiceSkinItem item = new VoiceSkinItem();
		SharedPreferences settings = getSharedPreferences(VOICE_FILE, 0);
		item.mSkinName = settings.getString(VOICESKIN_NAME, null);
		// A null, empty or whitespace-only name, as written by removeVoiceSkin, yields null.
		if (item.mSkinName != null && item.mSkinName.trim().length() > 0) {
			item.mId = settings.getString(VOICESKIN_ID, null);
		} else {
			item = null;
		}
		return item;
	}

	/**
	 * 验证某个声音皮肤是否被设置过。
	 * 
	 * @param item
	 */
	private boolean isVoiceItemApplyed(VoiceSkinItem item) {
		String ringFileName = formatFileName(item.mSkinName,
				getString(R.string.ringtone), item.mRingName);
		String alarmFileName = formatFileName(item.mSkinName,
				getString(R.string.alarmaudio), item.mAlarmName);
		String notiFileName = formatFileName(item.mSkinName,
				getString(R.string.notification), item.mSmsName);

		String ringPath = FolderMgr.getInstance().getRingringName(ringFileName);
		String alarmPath = FolderMgr.getInstance().getRingringName(
				alarmFileName);
		String notiPath = FolderMgr.getInstance()
				.getRingringName(notiFileName);

		boolean isRingApplyed = RingtoneManagerEnhanced.isRingtoneApplyed(this,
				ringPath, ringFileName);
		boolean isAlarmApplye = RingtoneManagerEnhanced.isAlarmApplyed(this,
				alarmPath, alarmFileName);
		boolean isNotiApplyed = RingtoneManagerEnhanced
				.isNotificationApplyed(this, notiPath, notiFileName);

		return isRingApplyed && isAlarmApplye && isNotiApplyed;
	}

	/**
	 * 生成音效名称
	 */
	private String formatFileName(String itemName, String resType,
			String typeName) {
		// For example, name "A", type "r" and sound "b" give "A_r_b" followed by the mp3 suffix
		// string.
		return itemName + "_" + resType + "_" + typeName
				+ getString(R.string.mp3sufix);
	}

	@Override
	public void execute(boolean isFirst) {
		if (mResult != null) {
			int totalCnt = mResult.getTotal();
			// For example, with a total of 30 and 20 items loaded, one more page is requested; at
			// 30 of 30 nothing happens.
			if (totalCnt > mResult.getList().size()) {
				if (!mRequesting) {
					requestMoreVoiceSkin();
					mRequesting = true;
				}
			}
		}
	}

	/**
	 * 请求更多的声音皮肤
	 */
	private void requestMoreVoiceSkin() {
		VoiceSkinRequest request = new VoiceSkinRequest();
		// Asks for the page after the last one received, within the same page id.
		request.setPage(mResult.getPage() + 1);
		request.setPageId(mResult.getPageId());
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this,
				request.getPostContent(), this);
		showWaitDlg();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		// The response is handled on the UI thread because it dismisses the dialog, shows toasts
		// and changes the adapter's data.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mRequesting = false;
				dismissWaitDlg();
				if (result.requestSuccess()) {
					onRequestMoreSuccess(result);
				} else {
					Toast.makeText(VoiceSkinListActivity.this,
							result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void onRequestMoreSuccess(BaseResult result) {
		VoiceSkinListResult r = (VoiceSkinListResult) result;
		int size = r.getList().size();
		// An empty page changes nothing, including page number and total.
		if (size > 0) {
			// The loader is paused while new URLs are queued, then resumed once all are added.
			pauseImageLoader();
			FolderMgr mgr = FolderMgr.getInstance();
			for (int i = 0; i < size; i++) {
				VoiceSkinItem item = r.getList().get(i);
				mResult.addSkinItem(item);
				String path = mgr.getImageName(item.mPicUrl, "voice_skin",
						item.mId);
				mImageLoader.addUrl(item.mPicUrl, item.mId, path);
			}
			mResult.setPage(r.getPage());
			mResult.setPageId(r.getPageId());
			mResult.setTotal(r.getTotal());
			// Re-reads mResult's list after the appends.
			mSkinItems = mResult.getList();
			// notifyDataSetChanged is called only when no applied item was found; otherwise the
			// grid is left to the setSelectPos call inside setApplyedItem.
			if (!setApplyedItem()) {
				mAdapter.notifyDataSetChanged();
			}
			resumeImageLoader();

			try {
				// A failed cache write is only logged; the screen has already been updated.
				VoiceSkinListCache.save(mResult, VoiceSkinListActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
