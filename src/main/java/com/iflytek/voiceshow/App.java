package com.iflytek.voiceshow;

import android.content.Context;

import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;

import java.util.ArrayList;
import java.util.List;

/**
 * The older program's process-wide state: the runtime config, the protocol URL builder (its base
 * URL is the config's, else the setting R.string.base_url), the config-request state with the
 * requests waiting for it, and the pending upgrade with its listener.
 */
public class App implements ProtocolUrlBuilder.ProtocolDataProvider {

	public interface OnUpgrateListener {
		/** True when the listener took the upgrade over. */
		boolean onUpgrate(int type, IFlytekHttpRequestInvoker invoker);
	}

	private static App mInstance;

	private Context mContext;
	private ConfigInfo mConfig;
	private ProtocolUrlBuilder mUrlBuilder;
	private boolean mConfigIsNew = false;
	private boolean mConfigRequesting = false;
	private boolean mIsOnMainPage = false;
	private int mUpgrateType = 0;
	private OnUpgrateListener mUpgrateListener;
	private List<IFlytekHttpRequestInvoker> mWaitingRequests = new ArrayList<IFlytekHttpRequestInvoker>();

	public static synchronized App getInstance() {
		if (mInstance == null) {
			mInstance = new App();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		mUrlBuilder = new ProtocolUrlBuilder(this);
	}

	@Override
	public String getBaseUrl() {
		if (mConfig != null && mConfig.getBaseUrl() != null && mConfig.getBaseUrl().length() > 0) {
			return mConfig.getBaseUrl();
		}
		return mContext.getString(R.string.base_url);
	}

	public Context getContext() {
		return mContext;
	}

	public ConfigInfo getConfig() {
		return mConfig;
	}

	/** Takes config as the runtime config; isNew tells whether it is up to date with the server. */
	public void saveConfig(ConfigInfo config, boolean isNew) {
		mConfig = config;
		mConfigIsNew = isNew;
	}

	public ProtocolUrlBuilder getUrlBuilder() {
		return mUrlBuilder;
	}

	public boolean isConfigIsNew() {
		return mConfigIsNew;
	}

	public void setNewConfigFlag(boolean isNew) {
		mConfigIsNew = isNew;
	}

	public boolean isConfigRequesting() {
		return mConfigRequesting;
	}

	public void setConfigRequesting(boolean requesting) {
		mConfigRequesting = requesting;
	}

	/** Queues a request until the config request in progress ends. */
	public synchronized void addRequest(IFlytekHttpRequestInvoker invoker) {
		if (!mWaitingRequests.contains(invoker)) {
			mWaitingRequests.add(invoker);
		}
	}

	public synchronized void removeRequest(IFlytekHttpRequestInvoker invoker) {
		mWaitingRequests.remove(invoker);
	}

	/** The config request ended: each waiting request goes on, or fails with it. */
	public void notifyConfigRequestResultStatus(boolean success) {
		List<IFlytekHttpRequestInvoker> waiting;
		synchronized (this) {
			waiting = new ArrayList<IFlytekHttpRequestInvoker>(mWaitingRequests);
			mWaitingRequests.clear();
		}
		for (IFlytekHttpRequestInvoker invoker : waiting) {
			invoker.onConfigComplete(success);
		}
	}

	public void setOnUpgrateListener(OnUpgrateListener listener) {
		mUpgrateListener = listener;
	}

	/**
	 * Records the upgrade type (1 advised, 2 forced) and hands it to the listener on the main page;
	 * true when the listener took it over.
	 */
	public boolean handleUpgrate(int type, IFlytekHttpRequestInvoker invoker) {
		mUpgrateType = type;
		if (mIsOnMainPage && mUpgrateListener != null) {
			return mUpgrateListener.onUpgrate(type, invoker);
		}
		return false;
	}

	public void setUpgrateFlag(int type) {
		mUpgrateType = type;
	}

	public void saveUpgrateType(int type) {
		mUpgrateType = type;
	}

	public boolean isNeedUpgrate() {
		return mUpgrateType == 1 || mUpgrateType == 2;
	}

	public int getUpgrateType() {
		return mUpgrateType;
	}

	public void setIsOnMainPage(boolean onMainPage) {
		mIsOnMainPage = onMainPage;
	}
}
