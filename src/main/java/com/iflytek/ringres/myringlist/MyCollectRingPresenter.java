/*
 * Base for ring list presenters of a user's list pages whose rows carry a collect button.
 * clickUnCollect stores through a RingStorePresenter that is created on first use. For a
 * logged-out user it goes through login first and retries the same click once login returns OK.
 */
package com.iflytek.ringres.myringlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.store.RingStorePresenter;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.changeringlist.IRefreshRingView;

/**
 * Ring list presenter whose rows can be collected and uncollected (the like button).
 */
public abstract class MyCollectRingPresenter extends AbstractRingPresenter<IRefreshRingView> {
    /**
     * Request code for the login page opened by clickUnCollect.
     */
    private static final int REQUEST_CODE_LOGIN = 0x6C;
    /**
     * Id of the user whose list this is, as given by the page; kept for subclasses.
     */
    protected String mUsid;
    /**
     * Created on the first store click by a logged-in user, then reused.
     */
    private RingStorePresenter mRingStorePresenter;

    public MyCollectRingPresenter(Context context, String usid, IRefreshRingView baseView, StatsLocInfo locInfo) {
        super(context, baseView, locInfo);
        mUsid = usid;
    }

    /**
     * Logged in: toggles the ring's store state. Logged out: opens login and repeats the click
     * when login returns OK.
     */
    public void clickUnCollect(final RingResItem ringResItem, final IStoreView storeView) {
        if (UserMgr.getInstance().isLogin()) {
            if (mRingStorePresenter == null) {
                mRingStorePresenter = new RingStorePresenter();
            }
            mRingStorePresenter.clickStore(mContext, ringResItem, storeView);
        } else if (Router.getInstance().getUserImpl() != null) {
            // mContext must be a BaseActivity here, because the login result comes back through
            // it.
            Router.getInstance().getUserImpl().goLogin((BaseActivity) mContext, false, REQUEST_CODE_LOGIN,
                    new ActivityResultTask() {
                        @Override
                        public void execute(int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                // The retry reruns the whole check, so after a successful login it
                                // reaches the store branch.
                                clickUnCollect(ringResItem, storeView);
                            }
                        }
                    });
        }
    }
}
