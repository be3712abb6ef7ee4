/*
 * Web view login page hosted inside a tab activity group. While it exists it listens for login
 * status changes. When a login succeeds while this page is the group's current activity, it
 * switches the group back to the previous page. The page title is read from the outer frame group
 * at creation and put back on every resume, because other pages may change it.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.voiceshow.helper.LoginStatusNotifier;

/**
 * 登录页面
 */
public class LoginActivity extends WebViewActivity implements LoginStatusNotifier.LoginStatusChangedListener{
    
    private String mTitle = null;
    private RingFrameActivityGroup mParent = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LoginStatusNotifier.getInstance().addListener(this);
        // Expects exactly two host levels: a TabContentActivityGroup parent inside a
        // RingFrameActivityGroup. The casts throw if the activity is hosted any other way.
        mParent = (RingFrameActivityGroup) getParent().getParent();
        mTitle = mParent.getPageTitle();
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        LoginStatusNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLoginStatusChanged(boolean isLogin, String caller) {  
        TabContentActivityGroup parent = (TabContentActivityGroup) getParent();
        Activity act = parent.getLocalActivityManager().getCurrentActivity();
        // The listener stays registered while other pages cover this one, so it only navigates
        // when this login page is the one on screen.
        if(act instanceof LoginActivity && isLogin){
            //登录成功,跳转到之前的页面
            parent.switchPrevActivity(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mParent.setPageTitle(mTitle);
    }
}
