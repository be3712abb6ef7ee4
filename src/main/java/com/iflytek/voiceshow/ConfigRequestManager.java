/*
 * Fetches the client configuration from the server using the caller and password held in the App
 * config, then merges and saves the reply and reports the outcome to listeners registered by
 * token. requestConfig sends a request whose reply comes back through onHttpRequestCompleted or
 * onHttpRequestError and is judged in onSupportAuth. A reply that changes the URL triggers one
 * more requestConfig, and mReqConfigIndex tells that follow-up apart from the first call. Every
 * notify method calls cancelRequest before listeners run, so the next requestConfig counts from 1
 * again.
 */
package com.iflytek.voiceshow;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConfigRequestManager implements HttpRequestListener {

	public enum ConfigRequestState {
		Success,
		Failed,
		Requesting
	}
	
	/**
	 * Counts requestConfig calls and is reset when a request ends (cancelRequest). A value of 1
	 * means the first request is in flight; 2 or more means a follow-up request after a URL change.
	 */
	private int mReqConfigIndex = 0;
	private BaseRequestHandler mRequestHandler = null;
	/**
	 * Adding with a token already present replaces the earlier listener; each notify method calls
	 * every listener in the map.
	 */
	private HashMap<String, OnConfigRequestListener> mHashMap = new HashMap<String, OnConfigRequestListener>();
	private List<OnConfigRequestListener> mListeners = new ArrayList<OnConfigRequestListener>();
	private Context mContext = null;
	/**
	 * Starts as Requesting; the code here only ever moves it to Success or Failed.
	 */
	private ConfigRequestState mConfigRequestState = ConfigRequestState.Requesting;
	
	private static ConfigRequestManager mInstance = null;
    public static ConfigRequestManager getInstance() {
    	if (mInstance == null) {
    		mInstance = new ConfigRequestManager();
    	}
    	return mInstance;
    }
	
    public interface OnConfigRequestListener {
    	// 配置更新
    	public void onUpdate(boolean must);
    	// 认证失败
    	public void onConfigAuthFailed(String msg, boolean isCancel);
    	// 配置认证完成
    	public void onConfigRequestFinish(boolean success);
    }
    
    public void addListener(String token, OnConfigRequestListener listener) {
    	mHashMap.put(token, listener);
    }
    public void removeistener(String token) {
    	mHashMap.remove(token);
    }
    
    /**
     * Sets Failed and ends the request before telling listeners, and every listener gets the same
     * message and cancel flag.
     */
    private void notifyAuthFailed(String msg, boolean isCancel) {
    	mConfigRequestState = ConfigRequestState.Failed;
    	cancelRequest();
    	Set<String> keyset=mHashMap.keySet();
		Iterator<String> iter = keyset.iterator();
        while(iter.hasNext()){
            String key = iter.next();            
            OnConfigRequestListener listener = mHashMap.get(key);
            listener.onConfigAuthFailed(msg, isCancel);
        } 
    }
    private void notifyUpdate(boolean isMust) {
    	cancelRequest();
    	Set<String> keyset=mHashMap.keySet();
		Iterator<String> iter = keyset.iterator();
        while(iter.hasNext()){
            String key = iter.next();           
            OnConfigRequestListener listener = mHashMap.get(key);
            listener.onUpdate(isMust);
        }
    }
    private void notifyConfigReqeustFinish(boolean isSuccess) {
    	cancelRequest();
    	if (isSuccess) {
    		mConfigRequestState = ConfigRequestState.Success;
    	} else {
    		mConfigRequestState = ConfigRequestState.Failed;
    	}
    	Set<String> keyset=mHashMap.keySet();
		Iterator<String> iter = keyset.iterator();
        while(iter.hasNext()){
            String key = iter.next();           
            OnConfigRequestListener listener = mHashMap.get(key);
            listener.onConfigRequestFinish(isSuccess);
        }
    }
    
    /**
     * The context is kept for the save and string lookups in onSupportAuth, and the request is
     * built from the current App config.
     */
    public void requestConfig(Context context) {
    	mContext = context;
    	
    	mReqConfigIndex++;
    	
    	LoadConfigInfoRequest request = new LoadConfigInfoRequest();
    	ConfigInfo config = App.getInstance().getConfig();
    	request.setDownfrom(context.getString(R.string.downfrom));
    	request.setLoginCaller(config.getCaller());
		request.setLoginPwd(config.getLoginPwd());
		
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), context);
    }

    @Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		
		// An empty reply on the first call counts as a failed request; on a follow-up it goes to
		// onSupportAuth, which falls back to the old URL.
		if (result == null) {
			if (mReqConfigIndex <= 1) {
				onHttpRequestError(-1, 0, "");
			} else {
				onSupportAuth(result);
			}
		} else {
			onSupportAuth(result);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		
		// A failed follow-up is not reported as a failure: onSupportAuth(null) restores the old
		// URL, saves, and then reports an update or success from the kept config.
		if (mReqConfigIndex > 1) {
			onSupportAuth(null);
			return;
		}
		notifyConfigReqeustFinish(false);
	}
	
	
	
	
	private void onSupportAuth(BaseResult result) {
		// Proceeds for any follow-up, whether or not it succeeded, or for a successful first call.
		// A failed first call, or a reply that arrives after cancelRequest set the counter to 0,
		// ends in notifyAuthFailed.
		if (!(mReqConfigIndex == 1 || mReqConfigIndex == 0) || 
				(result != null && result.requestSuccess())) {
			// 如果是第二次请求，则以前面为准
			ConfigInfo oldConfig = App.getInstance().getConfig();
			ConfigInfo config = (ConfigInfo)result; 
			if (result != null && result.requestSuccess()) {
				App.getInstance().getConfig().mergeConfig((ConfigInfo)result);
				// update config succefully
				App.getInstance().setNewConfigFlag(true);
				config = App.getInstance().getConfig();
			} else {
				config = oldConfig;
				config.resetToOldUrl();
				config.setUrlChanged(false);
			}
			// With a changed URL the request is sent again, and saving and notifying wait for that
			// follow-up's reply.
			if (config.isUrlChanged()) {
				requestConfig(mContext);
				config.setUrlChanged(false);
			} else {
				// save to local
				try {
					ConfigInfo.save(mContext, config);;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// A needupdate of "1" reports an optional update and "2" a mandatory one, and
				// neither calls onConfigRequestFinish. Empty, missing or other numbers report
				// success, and a non-numeric value makes parseInt throw.
				String updateFlag = config.getNeedupdate();
				mConfigRequestState = ConfigRequestState.Success;
				if (updateFlag != null && updateFlag.trim().length() > 0) {
					int need = Integer.parseInt(updateFlag.trim());
					if (need == 1) { // need update
						notifyUpdate(false);
						return;
					} else if (need == 2) { // must update
						notifyUpdate(true);
						return;
					}	
				}

				notifyConfigReqeustFinish(true);
			}
		}
		else {
			// 认证失败
			notifyAuthFailed(
					mContext.getString(R.string.network_exception_retry_later), true);
		}
	}
	
	public ConfigRequestState getConfigRequestState() {
		return mConfigRequestState;
	}
	
	 /**
	  * Resets the counter to 0 and cancels and drops any running request; with none running it
	  * only resets the counter.
	  */
	 public void cancelRequest() {
	    	mReqConfigIndex = 0;
	    	if (mRequestHandler != null) {
	    		mRequestHandler.cancel();
	    		mRequestHandler = null;
	    	}
	 }
}
