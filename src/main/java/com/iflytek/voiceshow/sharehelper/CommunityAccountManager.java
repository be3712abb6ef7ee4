/*
 * Keeps the app-wide list of share accounts, loaded once by getInstance from SharedPreferences.
 * When none are stored, it loads them from the bundled my_share_account_list XML and saves them.
 * Lookups by ID ignore letter case. add, remove and update change only the in-memory list, so
 * callers must call save to persist. load also decodes every account's logo bitmap.
 */
package com.iflytek.voiceshow.sharehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.iflytek.voiceshow.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CommunityAccountManager
{	
	public static final String ACCOUNT_SAVE_FILE = "com.iflytek.share.accounts";
	
	private static final String ACCOUNT_ITEM_PREFIX = "community_account_item_";
	
	/**
	 * Each prefix is followed by the account's list index; for example, "community_account_key_0"
	 * holds the first account's ID.
	 */
	private static final String ACCOUNT_ID_PREFIX = "community_account_key_";
	
	private static final String ACCOUNT_USERNAME_PREFIX = "community_account_username_";
	
	private static final String ACCOUNT_PASSWD_PREFIX = "community_account_passwd_";
	
	private static final String ACCOUNT_STATUS_PREFIX = "community_account_status_";
	
	private static final String ACCOUNT_URL_PREFIX = "community_account_url_";
	
	private static final String ACCOUNT_LOGOPATH_PREFIX = "community_account_logopath_";
	
	private static final String ACCOUNT_LOGOFROM_PREFIX = "community_account_logofrom_";
	
	private static final String ACCOUNT_WEB_NAME_PREFIX = "community_account_webname_";
	
	/**
	 * Number of saved accounts; load reads this many indexed entries.
	 */
	private static final String ACCOUNT_NUM = "account_num";
	
	private static CommunityAccountManager mInstance = null;
	
	private List<CommunityAccount> mAccounts = new ArrayList<CommunityAccount>();

	/**
	 * Only the first call uses the context to load; later calls ignore it.
	 */
	public static CommunityAccountManager getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new CommunityAccountManager();
			mInstance.load(context);
		}

		return mInstance;
	}

	public CommunityAccount getAccount(String id)
	{
		if (id == null)
			return null;

		CommunityAccount ac = null;
		for (int i = 0; i < mAccounts.size(); i++)
		{
			ac = mAccounts.get(i);

			if (id.equalsIgnoreCase(ac.getId()))
			{
				return ac;
			}
		}

		return null;
	}
	
	/**
	 * Returns null for an index outside the list instead of throwing.
	 */
	public CommunityAccount getAccount(int index)
	{
		CommunityAccount account = null;
		try
		{
			account = mAccounts.get(index);
		}
		catch (IndexOutOfBoundsException e)
		{
		}
		
		return account;
	}
	
	/**
	 * Returns the live list, so changes made through it affect the manager and are written by the
	 * next save.
	 */
	public List<CommunityAccount> getAccountList()
	{
		return mAccounts;
	}

	/**
	 * Case-insensitive ID match, so "ABC" finds an account stored as "abc"; null or no match gives
	 * -1.
	 */
	public int indexOf(String id)
	{
		if (id == null)
			return -1;

		CommunityAccount ac = null;
		for (int i = 0; i < mAccounts.size(); i++)
		{
			ac = mAccounts.get(i);

			if (id.equalsIgnoreCase(ac.getId()))
			{
				return i;
			}
		}

		return -1;
	}

	public void remove(String key)
	{
		int index = indexOf(key);

		if (index >= 0)
		{
			mAccounts.remove(index);
		}
	}

	/**
	 * Does nothing if an account with the same ID, ignoring case, already exists; ca must be
	 * non-null.
	 */
	public void add(CommunityAccount ca)
	{
		int index = indexOf(ca.getId());

		if (index < 0)
		{
			mAccounts.add(ca);
		}
	}

	/**
	 * Removes any account with the same ID and appends the new one, so the updated account moves
	 * to the end of the list and to the last index in the next save.
	 */
	public void update(CommunityAccount ca)
	{
		int index = indexOf(ca.getId());

		if (index >= 0)
		{
			mAccounts.remove(index);
		}

		mAccounts.add(ca);
	}

	private void load(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(
				ACCOUNT_SAVE_FILE, Context.MODE_PRIVATE);

		// 0 when nothing is stored, which sends load to the XML defaults.
		int size = sp.getInt(ACCOUNT_NUM, 0);
		
		mAccounts.clear();
		
		for (int i = 0; i < size; i++)
		{
			CommunityAccount ca = new CommunityAccount();
			// Missing string entries come back as null, and a missing bind state comes back as
			// false.
			ca.setId(sp.getString(ACCOUNT_ID_PREFIX + i, null));
			ca.setUserName(sp.getString(ACCOUNT_USERNAME_PREFIX + i, null));
			ca.setPassword(sp.getString(ACCOUNT_PASSWD_PREFIX + i, null));
			ca.setBindStatus(sp.getBoolean(ACCOUNT_STATUS_PREFIX + i, false));
			ca.setBindUrl(sp.getString(ACCOUNT_URL_PREFIX + i, null));
			ca.setLogoPath(sp.getString(ACCOUNT_LOGOPATH_PREFIX + i, null));
			ca.setLogoFrom(sp.getString(ACCOUNT_LOGOFROM_PREFIX + i, null));
			ca.setShareWebName(sp.getString(ACCOUNT_WEB_NAME_PREFIX + i, null));
			
			mAccounts.add(ca);
		}
		
		// Nothing stored yet: fall back to the bundled default account list
		if (size == 0 || mAccounts.size() <= 0)
		{
			XmlResourceParser xmlParser = null;
			try
			{
				xmlParser = context.getResources().getXml(R.xml.my_share_account_list);
				ShareAccountListParser listParser = new ShareAccountListParser();
				// If getXml or parse throws, this assignment is skipped and mAccounts stays the
				// cleared empty list, so the else branch below saves a count of zero.
				mAccounts = listParser.parse(xmlParser);
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (xmlParser != null)
				{
					xmlParser.close();
				}
			}
			// A null parser result becomes an empty list that is not saved, so the defaults are
			// tried again on the next load.
			if (mAccounts == null)
			{
				mAccounts = new ArrayList<CommunityAccount>();
			}
			else
			{
				// Persisting the defaults lets later loads read them from preferences.
				save(context);
			}
		}
		
		size = mAccounts.size();
		
		// Logos are decoded for stored and default accounts alike, since bitmaps are never
		// persisted.
		for (int i = 0; i < size; i++)
		{
			mAccounts.get(i).decodeBitmapFromResource(context);
		}
	}
	
	/**
	 * Overwrites the count and the indexed entries 0 to size-1. Entries at higher indexes from an
	 * earlier, longer list stay in the file, but load stops at the count.
	 */
	public void save(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(
				ACCOUNT_SAVE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		int size = mAccounts.size();
		
		editor.putInt(ACCOUNT_NUM, size);
		
		CommunityAccount ca = null;
		
		for (int i = 0; i < size; i++)
		{
			ca = mAccounts.get(i);
			
			editor.putString(ACCOUNT_ITEM_PREFIX + i, "CommunityAccount");
			editor.putString(ACCOUNT_ID_PREFIX + i, ca.getId());
			editor.putString(ACCOUNT_USERNAME_PREFIX + i, ca.getUserName());
			editor.putString(ACCOUNT_PASSWD_PREFIX + i, ca.getPassword());
			editor.putBoolean(ACCOUNT_STATUS_PREFIX + i, ca.isBindAccount());
			editor.putString(ACCOUNT_URL_PREFIX + i, ca.getBindUrl());
			editor.putString(ACCOUNT_LOGOPATH_PREFIX + i, ca.getLogoPath());
			editor.putString(ACCOUNT_LOGOFROM_PREFIX + i, ca.getLogoFrom());
			editor.putString(ACCOUNT_WEB_NAME_PREFIX + i, ca.getShareWebName());
		}
		
		editor.commit();
	}
}
