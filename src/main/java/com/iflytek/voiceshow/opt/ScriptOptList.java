/*
 * Keeps a persisted, capped list of the user's up/down votes on scripts, keyed by script ID, and
 * tracks which votes still need sending. getInstance loads the list from SharedPreferences once.
 * addRecord, the commit-status methods and update change it only in memory, so save must be called
 * to persist them. A record's commit status goes from 0 (pending) to OPT_UP when setCommitItems
 * hands it to a request, then to OPT_DOWN when update finds that script in a server list.
 * getShowUpCount and getShowDownCount add the local vote to the server counts for display.
 */
package com.iflytek.voiceshow.opt;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScriptOptList
{
	/**
	 * IDs are unique here because addRecord skips an ID that is already present.
	 */
	private List<ScriptOptRecord> mOptList = new ArrayList<ScriptOptRecord>();

	public static final String OPT_FILE_NAME = "com.iflytek.voiceshow.script.opt.xml";

	/**
	 * Cap on stored votes; adding the 1001st record drops the one with the smallest opt time.
	 */
	public static final int MAX_SIZE = 1000;

	/**
	 * Shared instance built and loaded by the first getInstance call and dropped by unInit.
	 */
	private static ScriptOptList mInstance = null;

	public static final ScriptOptList getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new ScriptOptList();
			mInstance.load(context);
		}

		return mInstance;
	}

	/**
	 * The next getInstance reloads from preferences, so changes not saved before this are lost.
	 */
	public void unInit()
	{
		mInstance = null;
	}

	/**
	 * Linear search by ID using equals, so matching is case-sensitive; a null record or null ID
	 * gives -1.
	 */
	private int indexOf(ScriptOptRecord record)
	{
		if (record == null || record.getID() == null)
			return -1;

		int size = size();
		String id = record.getID();

		for (int i = 0; i < size; i++)
		{
			ScriptOptRecord cur = mOptList.get(i);
			if (id.equals(cur.getID()))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Accepts only records with a non-null ID and an opt status of OPT_UP or OPT_DOWN. A second
	 * vote for an ID already listed is ignored and does not replace the first.
	 */
	public void addRecord(ScriptOptRecord record)
	{
		if (record == null || record.getID() == null)
			return;

		if (record.getOptStatus() != ScriptOptRecord.OPT_UP
				&& record.getOptStatus() != ScriptOptRecord.OPT_DOWN)
			return;

		if (indexOf(record) < 0)
		{
			mOptList.add(record);

			// Eviction can drop the record just added if its opt time is older than every other
			// one.
			if (size() > MAX_SIZE)
			{
				ScriptOptRecord r = getEarliestRecord();
				removeRecord(r);
			}
		}
	}

	/**
	 * Matches by ID, so any record carrying the same ID removes the stored one.
	 */
	public void removeRecord(ScriptOptRecord record)
	{
		int index = indexOf(record);

		if (index >= 0)
		{
			mOptList.remove(index);
		}
	}

	/**
	 * Unknown or null IDs give OPT_NONE.
	 */
	public int getOptStatus(String id)
	{
		ScriptOptRecord r = getRecord(id);
		return r == null ? ScriptOptRecord.OPT_NONE : r.getOptStatus();
	}

	public ScriptOptRecord getRecord(String id)
	{
		if (id == null)
			return null;

		int size = size();
		for (int i = 0; i < size; i++)
		{
			ScriptOptRecord r = mOptList.get(i);
			if (id.equals(r.getID()))
			{
				return r;
			}
		}

		return null;
	}

	public int size()
	{
		return mOptList.size();
	}

	/**
	 * The strict comparison keeps the first record in list order when opt times are equal.
	 */
	private ScriptOptRecord getEarliestRecord()
	{
		ScriptOptRecord record = null;
		long t = Long.MAX_VALUE;

		Iterator<ScriptOptRecord> iter = mOptList.iterator();

		while (iter.hasNext())
		{
			ScriptOptRecord cur = iter.next();

			if (cur.getOptTime() < t)
			{
				t = cur.getOptTime();
				record = cur;
			}
		}

		return record;
	}

	/**
	 * Writes SIZE, then KEY, OPT, TIME and STATUS keys for each index from 0 to SIZE-1. Keys left
	 * from an earlier, longer save stay in the file, but load reads only up to SIZE.
	 */
	public void save(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(OPT_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		Iterator<ScriptOptRecord> iter = mOptList.iterator();
		
		int index = 0;
		int size = size();
		editor.putInt("SIZE", size);

		String key = null;

		while (iter.hasNext())
		{
			ScriptOptRecord cur = iter.next();
			key = cur.getID();
			editor.putString("KEY" + index, key);
			editor.putInt("OPT" + index, cur.getOptStatus());
			editor.putLong("TIME" + index, cur.getOptTime());
			editor.putInt("STATUS" + index, cur.getCommitStatus());
			index++;
		}

		editor.commit();
	}

	private void load(Context context)
	{
		mOptList.clear();
		SharedPreferences sp = context.getSharedPreferences(OPT_FILE_NAME,
				Context.MODE_PRIVATE);
		
		// -1 when nothing has been saved, so the loop runs zero times.
		int size = sp.getInt("SIZE", -1);

		String id = null;

		for (int index = 0; index < size; index++)
		{
			id = sp.getString("KEY" + index, null);

			// Entries with a null key, an opt that is not up or down, or a TIME of -1 are skipped,
			// so the loaded list can be shorter than SIZE.
			if (id != null)
			{
				int opt = sp.getInt("OPT" + index, -1);
				
				if (opt == ScriptOptRecord.OPT_UP || opt == ScriptOptRecord.OPT_DOWN)
				{
					long t = sp.getLong("TIME" + index, -1);
					
					if (t != -1)
					{
						ScriptOptRecord r = new ScriptOptRecord(id, opt, t);
						int status = sp.getInt("STATUS" + index, 0);
						
						// A vote saved while in OPT_UP commit state (handed to a request but not
						// yet seen by update) is reset to 0. getNeedCommitCount then counts it
						// again and setCommitItems sends it again.
						if (status == ScriptOptRecord.OPT_UP)
						{
							status = 0;
						}
						
						r.setCommitStatus(status);
						mOptList.add(r);
					}
				}
			}
		}
	}

	/**
	 * Each script in the server list whose vote is in OPT_UP commit state moves to OPT_DOWN.
	 * Records still at 0 stay pending, and scripts with no vote are ignored.
	 */
	public void update(List<ScriptInfo> list)
	{
		if (list != null && list.size() > 0)
		{
			if (mOptList != null && mOptList.size() > 0)
			{
				int size = list.size();

				for (int i = 0; i < size; i++)
				{
					ScriptInfo info = list.get(i);
					String key = info.getId();

					ScriptOptRecord record = getRecord(key);

					if (record != null && record.getCommitStatus() == ScriptOptRecord.OPT_UP)
					{
						record.setCommitStatus(ScriptOptRecord.OPT_DOWN);
					}
				}
			}
		}
	}
	
	/**
	 * Counts records with commit status 0 (OPT_NONE), which are the ones setCommitItems would add.
	 */
	public int getNeedCommitCount()
	{
		int count = 0;
		int size = mOptList.size();
		
		for(int i = 0; i < size; i++)
		{
			ScriptOptRecord r = mOptList.get(i);
			
			if (r.getCommitStatus() == ScriptOptRecord.OPT_NONE)
			{
				count++;
			}
		}
		
		return count;
	}
	
	public void setCommitStatus(String key, int status)
	{
		ScriptOptRecord r = getRecord(key);
		
		if (r != null)
		{
			r.setCommitStatus(status);
		}
	}
	
	/**
	 * Appends one item per pending record to the caller's list and marks that record OPT_UP at
	 * once, so a second call adds nothing for it. The list must be non-null whenever any record is
	 * pending.
	 */
	public void setCommitItems(List<ScriptOptRequest.ScriptOptItem> list)
	{
		if (mOptList != null)
		{
			int size = mOptList.size();
			
			for (int i = 0; i < size; i++)
			{
				ScriptOptRecord r = mOptList.get(i);
				
				if (r != null)
				{
					if (r.getCommitStatus() == ScriptOptRecord.OPT_NONE)
					{
						ScriptOptRequest.ScriptOptItem item = new ScriptOptRequest.ScriptOptItem();

						if (r.getID() != null)
						{
							item.mId = r.getID();
							item.mOpt = r.getOptStatus();
							list.add(item);
							r.setCommitStatus(ScriptOptRecord.OPT_UP);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Example: a server up count of 5 with a local OPT_UP vote gives 6, while a down vote or no
	 * vote gives 5. Null info or a null ID gives 0. This calls getInstance, so it may trigger the
	 * first load.
	 */
	public static final int getShowUpCount(ScriptInfo info, Context context)
	{
		int count = 0;
		
		if (info != null && info.getId() != null)
		{
			String id = info.getId();
			ScriptOptRecord r = ScriptOptList.getInstance(context).getRecord(id);

			if (r != null && r.getOptStatus() == ScriptOptRecord.OPT_UP)
			{
				count = info.getUpCount() + 1;
			}
			else
			{
				count = info.getUpCount();
			}
		}
		
		return count;
	}
	
	/**
	 * Mirrors getShowUpCount for down votes: a server down count of 3 with a local OPT_DOWN vote
	 * gives 4.
	 */
	public static final int getShowDownCount(ScriptInfo info, Context context)
	{
		int count = 0;
		
		if (info != null && info.getId() != null)
		{
			String id = info.getId();
			ScriptOptRecord r = ScriptOptList.getInstance(context).getRecord(id);

			if (r != null && r.getOptStatus() == ScriptOptRecord.OPT_DOWN)
			{
				count = info.getDownCount() + 1;
			}
			else
			{
				count = info.getDownCount();
			}
		}
		
		return count;
	}
}
