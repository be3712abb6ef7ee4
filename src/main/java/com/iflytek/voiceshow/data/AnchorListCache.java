/*
 * Keeps one process-wide copy of the anchor list, loaded from an app-private XML file, with the
 * selected anchor's id kept in shared preferences. A background request fetches a fresh list,
 * which is compared with the current one field by field. If it differs, it is held as a pending
 * list rather than shown at once. flip() swaps the pending list in, repairs the current selection
 * and saves both; release() does the same before dropping the singleton. The HTTP callback is
 * posted onto mUIHandler, so list updates run on the thread that created the instance.
 */
package com.iflytek.voiceshow.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResultParser;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AnchorListCache implements HttpRequestListener{

	public static final String ANCHOR_LIST_FILE_NAME = "com.iflytek.anchorlist.xml";
	public static final String CURRENT_ANCHOR_FILE_NAME = "com.iflytek.anchorlist.xml";
	public static final String KEY_CURRENT_ANCHOR_ID = "current_anchor_id";
	private QueryAnchorListResult mResult = null;
	private QueryAnchorListResult mNewResult = null;
	private static AnchorListCache mInstance = null;
	private String mCurrentAnchorId = null;
	private BaseRequestHandler mReqHandler;
	private boolean mIsAnchorListChanged = false;
	/**
	 * Set only when a response arrives, so after an error a later request call sends the request
	 * again.
	 */
	private boolean mIsRequested = false;
	/**
	 * Bound to the Looper of the thread that first calls getInstance, which therefore needs a
	 * Looper.
	 */
	private Handler mUIHandler = new Handler();
	
	/**
	 * The first call loads the saved list and selection; later calls return the same object
	 * regardless of the Context passed.
	 */
	public static AnchorListCache getInstance(Context c){
		if(mInstance == null ){
			mInstance = new AnchorListCache();
			mInstance.load(c);
		}
		
		return mInstance;
	}
	
	/**
	 * 后台请求最新的主播列表
	 */
	public void requestAnchorListBackground(Context context){
		if(!mIsRequested){
			QueryAnchorListRequest req = new QueryAnchorListRequest();
			req.setStart(0);
			IFlytekHttpRequestInvoker requestInvoker = new IFlytekHttpRequestInvoker(null);
			mReqHandler = requestInvoker.execute(req, this, 
					req.getPostContent(), context);
		}
	}
	
	public void setRequested(boolean requested){
		mIsRequested = requested;
	}
	
	public boolean isAnchorListChanged(){
		return mIsAnchorListChanged;
	}
	
	public void setAnchorList(QueryAnchorListResult result){
		if(result != null){
			// The flag is reset on each non-null result, so it reflects only the comparison with
			// the latest response.
			mIsAnchorListChanged = false;
			// With nothing cached, the result is adopted directly as the shown list and is not
			// marked as changed.
			if(mResult == null){
				mResult = result;
			}else{
				if(mResult != null && result != null && mResult.getAnchorListSize() == result.getAnchorListSize()){
					
					int size = mResult.getAnchorListSize();
					List<AnchorItem> anchorList = mResult.getAnchorList();
					List<AnchorItem> anchorNewList = result.getAnchorList();
					for(int i = 0;i < size;++i){
						AnchorItem item = anchorList.get(i);
						AnchorItem itemNew = anchorNewList.get(i);
						String idOld = item.mId;
						String idNew = itemNew.mId;
						// Fields are compared case-insensitively in a fixed order, and the first
						// difference ends the scan; for example, old ids [a, b] against new [a, c]
						// stop at index 1 and mark the list changed.
						if(idOld == null || !idOld.equalsIgnoreCase(idNew)){
							mIsAnchorListChanged = true;
							break;
						}
						
						if(!item.getPicUrl().equalsIgnoreCase(itemNew.getPicUrl())){
							mIsAnchorListChanged = true;
							break;
						}
						
						if(item.mName == null || !item.mName.equalsIgnoreCase(itemNew.mName)){
							mIsAnchorListChanged = true;
							break;
						}
						
						if(item.mSpecialty == null || !item.mSpecialty.equalsIgnoreCase(itemNew.mSpecialty)){
							mIsAnchorListChanged = true;
							break;
						}
						
						if(item.mAudioUrl == null || !item.mAudioUrl.equalsIgnoreCase(itemNew.mAudioUrl)){
							mIsAnchorListChanged = true;
							break;
						}
						
						if(!item.getSpeakingPicUrl().equalsIgnoreCase(itemNew.getSpeakingPicUrl())){
							mIsAnchorListChanged = true;
							break;
						}
						
						if(item.mLanguage == null || !item.mLanguage.equalsIgnoreCase(itemNew.mLanguage)){
							mIsAnchorListChanged = true;
							break;
						}
						
						
						if(!item.getPerm().equalsIgnoreCase(itemNew.getPerm())){
							mIsAnchorListChanged = true;
							break;
						}
					}
					
				}else if(mResult != null && result != null && mResult.getAnchorListSize() != result.getAnchorListSize()){
					mIsAnchorListChanged = true;
				}
				
				// An unchanged response leaves any earlier pending list in mNewResult as it was.
				if(mIsAnchorListChanged){
					mNewResult = result;
				}
			}
			
		}
	}
	
	public void flip(Context c){
		// An empty pending list is never applied, so flip cannot make the shown list empty.
		if(mNewResult != null && mNewResult.getAnchorListSize() > 0){
			mResult = mNewResult;
			mNewResult = null;
			mIsAnchorListChanged = false;
			List<AnchorItem> anchorList = mResult.getAnchorList();
			int size = mResult.getAnchorListSize();
			for(int i = 0;i < size;++i){
				AnchorItem item = anchorList.get(i);
				// Cached bitmaps are cleared so images are loaded again for the new list.
				item.mBitmap = null;
			}
			
			if(mCurrentAnchorId != null){
				boolean findResult = false;
				for(int i = 0;i < mResult.getAnchorListSize();++i){
					AnchorItem item = anchorList.get(i);
					if(mCurrentAnchorId.equalsIgnoreCase(item.mId)){
						findResult = true;
						break;
					}
				}
				
				// If the selected anchor is missing from the new list, the selection falls back to
				// the first item.
				if(!findResult){
					mCurrentAnchorId = anchorList.get(0).mId;
				}
			}else{
				mCurrentAnchorId = anchorList.get(0).mId;
			}
			
			save(c);
		}
	}
	
	public void setCurrentAnchor(AnchorItem item){
		if(item != null){
			mCurrentAnchorId = item.mId;
		}
	}
	
	public AnchorItem getCurrentAnchor(){
		if(mCurrentAnchorId != null){
			if(mResult != null && mResult.getAnchorListSize() > 0){
				int size = mResult.getAnchorListSize(); 
				for(int i = 0;i < size;++i){
					AnchorItem item = mResult.getAnchorList().get(i);
					// Matching here is case-sensitive, unlike the comparison in flip.
					if(mCurrentAnchorId.equals(item.mId)){
						return item;
					}
				}
			}
		}
		
		return null;
	}
	
	public int getCurrentAnchorIndex(){
		if(mCurrentAnchorId != null){
			if(mResult != null && mResult.getAnchorListSize() > 0){
				int size = mResult.getAnchorListSize(); 
				for(int i = 0;i < size;++i){
					AnchorItem item = mResult.getAnchorList().get(i);
					if(mCurrentAnchorId.equals(item.mId)){
						return i;
					}
				}
			}
		}
		
		// Returns -1 when no anchor is selected, no list is loaded, or the id is not in the list.
		return -1;
	}
	
	
	public void saveCurrentAnchor(Context c){
		if(mCurrentAnchorId != null){
			SharedPreferences settings = c.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME,Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_CURRENT_ANCHOR_ID, mCurrentAnchorId);
			editor.commit();
		}
	}
	
	public void save(Context c){
		if(mResult != null){
			// If getXml() gives null, nothing is saved, not even the selection.
			String xml = mResult.getXml();
			if(xml != null){
				try{
					FileOutputStream fos = c.openFileOutput(ANCHOR_LIST_FILE_NAME, Context.MODE_PRIVATE);
					try{
						fos.write(xml.getBytes());
					}finally{
						fos.close();
					}
					
					if(mCurrentAnchorId != null){
						SharedPreferences settings = c.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME,Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(KEY_CURRENT_ANCHOR_ID, mCurrentAnchorId);
						editor.commit();
					}
				}catch(IOException ex){
					ex.printStackTrace();
				}
				
			}
		}
	}
	
	private void load(Context c){
			try {
				// FileNotFoundException is expected before the first save; every failure leaves
				// both the list and the selection null.
				FileInputStream fis = c.openFileInput(ANCHOR_LIST_FILE_NAME);
				QueryAnchorListResultParser parser = new QueryAnchorListResultParser();
				try {
					mResult = (QueryAnchorListResult) parser.parse(fis);
				} finally {
					fis.close();
				}
				
				SharedPreferences settings = c.getSharedPreferences(CURRENT_ANCHOR_FILE_NAME,Context.MODE_PRIVATE);
				mCurrentAnchorId = settings.getString(KEY_CURRENT_ANCHOR_ID,null);
				// A saved id is kept even if it no longer appears in the list; only a missing id
				// falls back to the first anchor.
				if(mCurrentAnchorId == null && mResult != null && mResult.getAnchorListSize() > 0){
					mCurrentAnchorId = mResult.getAnchorList().get(0).mId;
				}
				
				if(mResult == null || mResult.getAnchorListSize() <= 0){
					mCurrentAnchorId = null;
				}
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mResult = null;
				mCurrentAnchorId = null;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				mResult = null;
				mCurrentAnchorId = null;
			} catch (IOException e) {
				e.printStackTrace();
				mResult = null;
				mCurrentAnchorId = null;
			}
	}
	
	public QueryAnchorListResult getResult(){
		
		return mResult;
	}
	
	public void release(Context c){
		// After this, the next getInstance builds a new object and reloads from the saved file,
		// which flip has just updated if a pending list existed.
		if(mInstance != null){
			flip(c);
			mInstance = null;
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int id) {
		// The result is handled on mUIHandler's thread, so setAnchorList never runs on the network
		// callback thread.
		mUIHandler.post(new Runnable(){
			public void run(){
				setRequested(true);
				QueryAnchorListResult r = (QueryAnchorListResult)result;
				setAnchorList(r);
			}
		});
	}

	/**
	 * Errors are ignored, leaving mIsRequested false.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int id, String info) {
		
	}
	
	/**
	 * 将主播加入mNewResult中，等待flip触发时做整体替换
	 */
	public void addAnchor(AnchorItem anchorItem){
		// Without a pending list, the anchor is dropped.
		if(mNewResult != null){
			mNewResult.addAnchorCheck(anchorItem);
		}
	}

	
	
}
