/*
 * Process-wide holder for at most one local broadcast receiver of the load-more action, which
 * forwards each such broadcast to the listener from the latest registration. registerMvBroadcast
 * drops any earlier receiver, then registers a new one under the given fragment's context.
 * unRegisterBroadcast detaches the current receiver.
 */
package com.iflytek.kuyin.bizmvring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.lib.view.BaseFragment;

public class MvBroadCastMgr {

    private LoadMoreReceiver mReceiver;
    private BaseFragment mFragment;
    private IMvBroadcastInter mListener;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MvBroadCastMgr instance;

    public static MvBroadCastMgr getInstance(){
        if (instance == null){
            instance = new MvBroadCastMgr();
        }

        return instance;
    }

    public void registerMvBroadcast(BaseFragment fragment, IMvBroadcastInter listener){
        // The old receiver is removed with the old fragment's context before the fields are
        // replaced, so repeated registrations don't leave two receivers active.
        if(mReceiver != null && mFragment != null) {
            LocalBroadcastManager.getInstance(mFragment.getContext()).unregisterReceiver(mReceiver);
        }
        mFragment = fragment;
        mListener = listener;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.iflytek.ringdiy.load_more_simple");

        mReceiver = new LoadMoreReceiver();
        LocalBroadcastManager.getInstance(mFragment.getContext()).registerReceiver(mReceiver, localIntentFilter);
    }

    public void unRegisterBroadcast(){
        if (mReceiver != null && mFragment != null) {
            LocalBroadcastManager.getInstance(mFragment.getContext()).unregisterReceiver(mReceiver);
        }
    }

    private class LoadMoreReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // mListener is read at delivery time, so the listener from the latest registration is
            // the one called.
            mListener.loadMoreData();
        }
    }
}
