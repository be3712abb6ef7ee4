/*
 * Keeps the user's collected scripts in a process-wide singleton and persists them to two private
 * XML files: one for the collection, one for removals still to be sent. mScriptList holds
 * collected items in order and mScriptMap indexes it by id, so every add or remove must update
 * both. Each item carries a commit status: 0 is pending, and setCommitItems turns pending entries
 * into request items and marks them 1. setCommitStatus then records the result, and load turns 1
 * back into 0. onScriptListSync copies server counters into both lists and saves.
 */
package com.iflytek.voiceshow.collect;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.helper.ScriptOptSyncManager;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/***
 * 管理剧本收藏
 */
public class ScriptCollectManager implements ScriptOptSyncManager.OnScriptListSyncListener {
	/**
	 * Callback for collection changes; collStatus carries one of the two constants below.
	 */
	public interface OnCollectChangedListener {
		int COLL_ADD = 1;
		int COLL_REMOVE = 0;
		public void onCollectChanged(ScriptInfo info, int collStatus);
	}

	public static final String COLLECT_FILE_NAME = "com.iflytek.voiceshow.collect.xml";

	public static final String COLLECT_CANCEL_FILE_NAME = "com.iflytek.voiceshow.collect2.xml";

	public static final int COLLECT_ADD = 1;
	public static final int COLLECT_REMOVE = -1;
	/**
	 * Collected scripts in display order; both addItem(ScriptInfo) overloads insert at index 0, so
	 * the newest is first.
	 */
	private List<ScriptInfo> mScriptList;
	/**
	 * Id index over mScriptList only; entries in mCancelList are never put here, so isCollected
	 * ignores pending removals.
	 */
	private Map<String, ScriptInfo> mScriptMap;
	private OnCollectChangedListener mListener;
	/**
	 * Removed scripts whose removal still has to be committed; it is saved to
	 * COLLECT_CANCEL_FILE_NAME.
	 */
	private List<ScriptInfo> mCancelList;

	// 单例模式
	private static ScriptCollectManager mInstance = null;

	/**
	 * 初始化，配合unInit使用
	 */
	public static ScriptCollectManager getInstance(Context context) {
		// The first call builds the instance and loads both files. Load errors are only printed,
		// so a missing file on first run still yields a usable, possibly empty manager.
		if (mInstance == null) {
			mInstance = new ScriptCollectManager();

			try {
				mInstance.load(context);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		return mInstance;
	}

	/**
	 * Drops the singleton, so the next getInstance builds a new manager and rereads the files.
	 */
	public void unInit() {
		mInstance = null;
	}

	private ScriptCollectManager() {
		mScriptList = new ArrayList<ScriptInfo>();
		mScriptMap = new HashMap<String, ScriptInfo>();
		mCancelList = new ArrayList<ScriptInfo>();
	}

	public void setListener(OnCollectChangedListener listener) {
		mListener = listener;
	}

	public void removeListener() {
		mListener = null;
	}

	/**
	 * If the collection file is missing, the first doLoad throws before the cancel list is read
	 * and before the status reset below runs.
	 */
	private void load(Context context) throws FileNotFoundException, IOException, XmlPullParserException {
		mScriptMap.clear();
		doLoad(context, COLLECT_FILE_NAME, mScriptList, true);
		doLoad(context, COLLECT_CANCEL_FILE_NAME, mCancelList, false);
		// 提交中的状态在重新加载后改回待提交
		int size = mScriptList.size();
		// Status 1 means a request was in flight when the data was saved; making it 0 again lets
		// setCommitItems send it once more.
		for (int i = 0; i < size; i++) {
			ScriptInfo info = mScriptList.get(i);
			if (info.getCommitStatus() == 1) {
				info.setCommitStatus(0);
			}
		}
		size = 0;
		if (mCancelList != null)
			size = mCancelList.size();

		for (int i = 0; i < size; i++) {
			ScriptInfo info = mCancelList.get(i);
			if (info.getCommitStatus() == 1) {
				info.setCommitStatus(0);
			}
		}
	}

	private void doLoad(Context context, String fileName, List<ScriptInfo> list, boolean save) throws XmlPullParserException, IOException {
		list.clear();

		// doLoad has already cleared the list, so a missing file leaves that list empty and throws
		// FileNotFoundException to the caller.
		FileInputStream is = context.openFileInput(fileName);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");
			// Only the collection load passes save=true, which is what keeps mScriptMap limited to
			// mScriptList.
			parse(parser, list, save);
		} finally {
			is.close();
		}
	}

	private void parse(XmlPullParser parser, List<ScriptInfo> list, boolean save) throws XmlPullParserException, IOException {
		int type = parser.getEventType();
		loop:
		while (type != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();
			if (name == null || "".equals(name.trim())) {
				type = parser.next();
				continue;
			}
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Tag names match ignoring case. Reading each script element is left to
				// ScriptInfo.parseScriptInfo, which gets the parser at its start tag.
				if ("script".equalsIgnoreCase(name)) {
					// 创建一个对象
					ScriptInfo info = ScriptInfo.parseScriptInfo(parser);
					IFlytekLog.e("hhhhh", "id=" + info.getId() + ", 次数：" + info.getStoreCount() + ", 状态：" + info.getCommitStatus());
					list.add(info);
					if (save) {
						mScriptMap.put(info.getId(), info);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// 判断元素
				if ("scriptlist".equalsIgnoreCase(name)) {
					break loop;
				}
				break;
			}

			type = parser.next();
		}
		IFlytekLog.e("devtag", "");
	}

	/**
	 * Rewrites both files in full; call it after changes that must survive unInit or a restart.
	 */
	public void save(Context context) throws IllegalArgumentException, IllegalStateException, IOException {
		doSave(context, COLLECT_FILE_NAME, mScriptList);
		doSave(context, COLLECT_CANCEL_FILE_NAME, mCancelList);
	}

	private void doSave(Context context, String fileName, List<ScriptInfo> list) throws IllegalArgumentException, IllegalStateException, IOException {
		// MODE_PRIVATE replaces the existing file, so each save reflects only the current list
		// contents.
		FileOutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		XmlPackHelper xml = new XmlPackHelper();
		xml.start("scriptlist");
		for (int i = 0; i < list.size(); i++) {
			ScriptInfo info = list.get(i);
			if (info != null) {
				xml.startTag("script");
				IFlytekLog.e("hhhhh", "保存：id=" + info.getId() + "，次数：" + info.getStoreCount() + ", 状态：" + info.getCommitStatus());
				xml.writeNode(info.getId(), "id");
				xml.writeNode(info.getTextContent(), "textcontent");
				xml.writeNode(info.getAudioUrl(), "audiourl");
				xml.writeNode(info.getScriptDesc(), "scriptdesc");
				xml.writeNode(info.getReleaseTime(), "releasetime");
				xml.writeNode(info.getRelease(), "release");
				xml.writeNode(info.getUpCount(), "upcount");
				xml.writeNode(info.getDownCount(), "downcount");
				xml.writeNode(info.getStoreCount(), "storecount");
				xml.writeNode(info.getShareCount(), "sharecount");
				xml.writeNode(info.getTypeStr(), "scripttype");
				// The commit status is written as text so load can restore it; statuses 1 are
				// reset on the next load.
				xml.writeNode("" + info.getCommitStatus(), "commit");
				xml.writeNode(info.getIsPreset(), "preset");
				xml.writeNode(info.getCheckStatus(), "checkstatus");
				// The author element is always written, left empty when the item has no author
				// info.
				xml.startTag("author");
				BaseUserInfo authInfo = info.getAuthorInfo();
				if (authInfo != null) {
					xml.writeNode(authInfo.getCaller(), "caller");
					xml.writeNode(authInfo.getNickName(), "nickname");
					xml.writeNode(authInfo.getIconUrl(), "picurl");
				}
				xml.endTag("author");
				xml.endTag("script");
			}
		}
		String xmlString = xml.end();
		os.write(xmlString.getBytes());
		os.close();
	}

	public ScriptInfo getItem(int index) {
		ScriptInfo info = null;
		// Returns null instead of throwing for an out-of-range index, for example -1 or size().
		if (index >= 0 && index < size()) {
			info = mScriptList.get(index);
		}
		return info;
	}

	public ScriptInfo getItem(String id) {
		if (id != null) {
			try {
				// Map lookup uses the exact id, while indexOf and the cancel-list scans compare
				// ids ignoring case.
				return mScriptMap.get(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private ScriptInfo getCancelItem(String id) {
		if (id != null) {
			int size = mCancelList.size();
			for (int i = 0; i < size; i++) {
				ScriptInfo info = mCancelList.get(i);
				if (id.equalsIgnoreCase(info.getId())) {
					return info;
				}
			}
		}
		return null;
	}

	public int size() {
		return mScriptList.size();
	}

	/**
	 * Linear scan with a case-insensitive id match; returns -1 for a null item, a null id or no
	 * match.
	 */
	public int indexOf(ScriptInfo item) {
		if (item != null && item.getId() != null) {
			String id = item.getId();
			int size = mScriptList.size();
			for (int i = 0; i < size; i++) {
				if (id.equalsIgnoreCase(mScriptList.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	private int indexOfCancel(ScriptInfo item) {
		if (item != null && item.getId() != null) {
			String id = item.getId();
			int size = mCancelList.size();
			for (int i = 0; i < size; i++) {
				if (id.equalsIgnoreCase(mCancelList.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	public boolean isCollected(ScriptInfo item) {
		if (item != null) {
			return isCollected(item.getId());
		}
		return false;
	}

	public boolean isCollected(String id) {
		return getItem(id) != null;
	}

	public void addItem(ScriptInfo item) {
		addItem(item, true);
	}

	/**
	 * Only when originalItem's id is in the collection does it get newItem's data; the passed
	 * object is changed in place and the list itself is not reordered.
	 */
	public void replace(ScriptInfo originalItem, ScriptInfo newItem, int opt) {
		if (originalItem == null || newItem == null) {
			return;
		}
		if (originalItem.getId() == null || newItem.getId() == null) {
			return;
		}

		int pos = indexOf(originalItem);
		if (pos >= 0) {
			originalItem.replaceInfo(newItem);
		}
	}

	/**
	 * 追加元素到list的最后
	 */
	public void addAll(List<ScriptInfo> list) {
		if (list != null) {
			int size = list.size();
			if (size > 0) {
				mScriptList.addAll(list);
				
				for (int i = 0; i < size; i++) {
					ScriptInfo info = list.get(i);
					String id = info.getId();
					mScriptMap.put(id, info);
				}
			}
		}
	}
	
	
	/**
	 * Drops every collected entry whose id appears in idList, then appends list. Example:
	 * collection [A,B,C], idList [B], list [D] gives [A,C,D]. Matches go into tempList first so
	 * mScriptList is not changed while it is being scanned.
	 */
	public void addAll(List<String> idList, List<ScriptInfo> list) {
		List<ScriptInfo> tempList = new ArrayList<ScriptInfo>();
		int size = mScriptList.size();
		for (int i = 0; i < size; i++) {
			ScriptInfo info = mScriptList.get(i);
			if (info != null && info.getId() != null) {
				String id = info.getId();
				if (idList != null && idList.contains(id)) {
					tempList.add(info);
				}
			}
		}
		size = tempList.size();
		for (int i = 0; i < size; i++) {
			ScriptInfo info = tempList.get(i);
			mScriptList.remove(info);
			String id = info.getId();
			mScriptMap.remove(id);
		}
		if (list != null) {
			size = list.size();
			for (int i = 0; i < size; i++) {
				ScriptInfo info = list.get(i);
				String id = info.getId();
				mScriptList.add(info);
				mScriptMap.put(id, info);
			}
		}
	}

	/**
	 * Same as addItem(item, notify) but inserts at pos and never notifies; a pos past the end
	 * makes ArrayList.add throw.
	 */
	public void addItem(int pos, ScriptInfo item) {
		if (item != null && item.getId() != null) {
			ScriptInfo info = getItem(item.getId());
			if (info == null) {
				// A new collection starts pending. Any queued removal for the same id is dropped,
				// so collecting again cancels it out instead of sending both.
				item.setCommitStatus(0);
				int index = indexOfCancel(item);
				if (index >= 0) {
					mCancelList.remove(index);
				}
				mScriptList.add(pos, item);
				mScriptMap.put(item.getId(), item);
			}
		}
	}

	public void addItem(ScriptInfo item, boolean notify) {
		if (item != null && item.getId() != null) {
			ScriptInfo info = getItem(item.getId());
			if (info == null) {
				item.setCommitStatus(0);
				int index = indexOfCancel(item);
				if (index >= 0) {
					mCancelList.remove(index);
				}
				mScriptList.add(0, item);
				mScriptMap.put(item.getId(), item);
				if (notify && mListener != null) {
					mListener.onCollectChanged(item, OnCollectChangedListener.COLL_ADD);
				}
			}
		}
	}

	/**
	 * An entry still at status 0 is simply dropped and nothing is queued. Otherwise it moves to
	 * mCancelList as pending, so the next setCommitItems reports the removal.
	 */
	public void removeItem(ScriptInfo item) {
		if (item != null && item.getId() != null) {
			int index = indexOf(item);
			if (index >= 0) {
				ScriptInfo info = mScriptList.get(index);
				if (info.getCommitStatus() == 0) {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());
				} else {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());

					// 通知更新列表
					if (mListener != null) {
						mListener.onCollectChanged(item, OnCollectChangedListener.COLL_ADD);
					}

					info.setCommitStatus(0);
					mCancelList.add(info);
				}
			}
		}
	}
	
	/**
	 * Takes the stored entry out of the collection without queueing a removal, copies item's data
	 * into it and returns it; returns null if the id is not collected.
	 */
	public ScriptInfo removeItemAndReplaceInfo(ScriptInfo item) {
		ScriptInfo temp = null;
		if (item != null && item.getId() != null) {
			ScriptInfo findInfo = getItem(item.getId());
			if (findInfo != null) {
				mScriptList.remove(findInfo);
				mScriptMap.remove(findInfo.getId());
				findInfo.replaceInfo(item);
				temp = findInfo;
			}
		}
		return temp;
	}

	/**
	 * Same flow as removeItem(item), except the listener is called only when notify is true.
	 */
	public void removeItem(ScriptInfo item, boolean notify) {
		if (item != null && item.getId() != null) {

			int index = indexOf(item);
			if (index >= 0) {
				ScriptInfo info = mScriptList.get(index);
				if (info.getCommitStatus() == 0) {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());
				} else {
					mScriptList.remove(index);
					mScriptMap.remove(item.getId());

					// 通知更新列表
					if (notify && mListener != null) {
						mListener.onCollectChanged(item, OnCollectChangedListener.COLL_ADD);
					}

					info.setCommitStatus(0);
					mCancelList.add(info);
				}
			}
		}
	}

	/**
	 * Leaves mCancelList untouched, so queued removals survive.
	 */
	public void clear() {
		mScriptList.clear();
		mScriptMap.clear();
	}

	public List<ScriptInfo> getScriptList() {
		// Returns the live list, not a copy; changing it directly bypasses mScriptMap.
		return mScriptList;
	}

	/**
	 * Counts pending (status 0) entries in both lists, that is, what the next setCommitItems would
	 * send.
	 */
	public int getNeedCommitCount() {
		int count = 0;
		int size = mCancelList.size();
		for (int i = 0; i < size; i++) {
			ScriptInfo info = mCancelList.get(i);
			if (info.getCommitStatus() == 0) {
				count++;
			}
		}
		size = mScriptList.size();
		for (int i = 0; i < size; i++) {
			ScriptInfo info = mScriptList.get(i);
			if (info.getCommitStatus() == 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Example: after a successful commit, setCommitStatus(id, 2) marks a collected entry 2 and
	 * deletes a matching entry from mCancelList. Any other status is simply stored on it.
	 */
	public void setCommitStatus(String id, int status) {
		ScriptInfo info = getItem(id);
		if (info != null) {
			info.setCommitStatus(status);

			getItem(id);
		}
		info = getCancelItem(id);

		if (info != null) {
			// 提交成功后从取消列表中移除
			if (status == 2) {
				mCancelList.remove(info);
			} else {
				info.setCommitStatus(status);
			}
		}
	}

	/**
	 * Appends to the caller's list and marks each sent entry 1, so calling again before
	 * setCommitStatus sends nothing twice. Collected entries go out with opt 3 and queued removals
	 * with opt 4.
	 */
	public void setCommitItems(List<ScriptOptRequest.ScriptOptItem> items) {
		int size = mScriptList.size();
		for (int i = 0; i < size; i++) {
			ScriptInfo info = mScriptList.get(i);
			if (info.getCommitStatus() == 0) {
				ScriptOptRequest.ScriptOptItem optItem = new ScriptOptRequest.ScriptOptItem();
				optItem.mId = info.getId();
				optItem.mOpt = 3;
				items.add(optItem);
				info.setCommitStatus(1);
			}
		}
		size = mCancelList.size();
		for (int i = 0; i < size; i++) {
			ScriptInfo info = mCancelList.get(i);
			if (info.getCommitStatus() == 0) {
				ScriptOptRequest.ScriptOptItem optItem = new ScriptOptRequest.ScriptOptItem();
				optItem.mId = info.getId();
				optItem.mOpt = 4;
				items.add(optItem);
				info.setCommitStatus(1);
			}
		}
	}

	/**
	 * 获取剧本实际显示的收藏数
	 * 
	 * @param context
	 *            used to ScriptCollectManager.getInstance(...);
	 */
	public final static int getShowStoreCount(ScriptInfo item, Context context) {
		if (item == null || item.getId() == null) {
			return 0;
		}
		int count = 0;
		String id = item.getId();
		ScriptInfo info = getInstance(context).getItem(id);
		if (info != null) {
			count = item.getStoreCount() + 1;
		} else {
			count = item.getStoreCount();
		}
		return count;
	}

	/**
	 * Registers this manager with ScriptOptSyncManager; pair it with resetOnScriptListSyncListener
	 * so it is taken off the list again.
	 */
	public void setOnScriptListSyncListener(Context context) {
		ScriptOptSyncManager.getInstance(context).addListener(this);
	}

	public void resetOnScriptListSyncListener(Context context) {
		ScriptOptSyncManager.getInstance(context).removeListener(this);
	}

	@Override
	public void onScriptListSync(List<ScriptInfo> list, Context context) {
		if (list != null && list.size() > 0) {
			int size1 = list.size();
			int size2 = mScriptList.size();
			for (int i = 0; i < size1; i++) {
				ScriptInfo info = list.get(i);
				if (info != null && info.getId() != null) {
					String id = info.getId();
					ScriptInfo findInfo = getItem(id);
					if (findInfo != null) {
						findInfo.setStoreCount(info.getStoreCount());
						findInfo.setUpCount(info.getUpCount());
						findInfo.setDownCount(info.getDownCount());
						findInfo.setShareCount(info.getShareCount());
					}
				}
			}

			size2 = mCancelList.size();
			for (int i = 0; i < size1; i++) {
				ScriptInfo info = list.get(i);
				if (info != null && info.getId() != null) {
					String id = info.getId();
					for (int j = 0; j < size2; j++) {
						ScriptInfo info1 = mCancelList.get(j);
						if (info1 != null && info1.getId() != null) {
							String cancelId = info1.getId();
							if (id.equalsIgnoreCase(cancelId)) {
								info1.setStoreCount(info.getStoreCount());
								info1.setUpCount(info.getUpCount());
								info1.setDownCount(info.getDownCount());
								info1.setShareCount(info.getShareCount());
							}
						}
					}
				}
			}
			try {
				save(context);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
