/*
 * Feedback form whose content field is limited to 100 units as counted by
 * TextCounter.countTextLength. The contact field is prefilled with the caller when the config
 * reports a login. Commit sends a UserAdviceRequest and shows the wait dialog. The completion
 * callback overrides the base behaviour: it always dismisses the dialog, toasts and finishes on
 * success, and shows the server's description on failure. Any request still in flight is cancelled
 * when the activity is destroyed.
 */
package com.iflytek.voiceshow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.useradvice.UserAdviceRequest;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;

/**
 * 意见反馈
 */
public class FeedbackActivity extends CustomBaseActivity implements
        HttpRequestListener, DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener {
    
    private Button mCommit;
    private EditText mFeedContent;
    private EditText mAddressText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterView(R.layout.feedback);
        mAddressText = (EditText) findViewById(R.id.editfeedbackaddress);
        mFeedContent = (EditText) findViewById(R.id.editfeedbackcontent);
        
        //输入过滤限制文字数量
        EditTextFilter filter = new EditTextFilter(mFeedContent, this, 1);
        // Overrides the ClientVersion default maximum that the filter constructor loaded.
        filter.setMaxLength(100);
        mFeedContent.setFilters(new InputFilter[] { filter });
        
        setMenuActTitle(getString(R.string.feedback));
        mCommit = (Button) findViewById(R.id.feedbackcommit);
        mCommit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        
        //已登录时预填联系方式
        ConfigInfo config = App.getInstance().getConfig();
        if (config.isLogin()) {
            mAddressText.setText(config.getCaller());
        }
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Aborts an unfinished submission when the page goes away, the same way cancelling the
        // dialog does.
        cancelRequest();
    }
    
    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }
    
    private void commit() {
        String address = mAddressText.getText().toString();
        String content = mFeedContent.getText().toString();
        
        UserAdviceRequest userReq = new UserAdviceRequest();
        // Content made only of whitespace sends nothing and prompts the user to enter advice
        // instead.
        if (!content.trim().equals("")) {
            // The user id is always sent empty and the source is fixed to "0". The contact is sent
            // as typed, even when empty.
            userReq.setUserId("");
            userReq.setFrom("0");
            userReq.setAdviceInfo(content);
            userReq.setContact(address);
            
            String requestStr = userReq.getPostContent();
            IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
                    null);
            // The handler is kept in mRequestHandler so the base dialog's timeout and cancel can
            // abort this request.
            mRequestHandler = invoker.execute(userReq, this, requestStr, this);
            // The no-argument overload opens a cancelable dialog with time 0.
            showWaitDlg();
        } else if(content.trim().equals("")){
            Toast.makeText(this, getString(R.string.enteryouradvice),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onHttpRequestCompleted(final BaseResult result,
            final int requestTypeId) {
        // Unlike the base version, this always dismisses first and finishes the page on success. A
        // result that reports neither success nor failure shows nothing and leaves the page open.
        dismissWaitDlg();
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (result.requestSuccess()) {
                    onHttpRequestSucc(result, requestTypeId);
                    finish();
                } else if (result.requestFailed()) {
                    Toast.makeText(FeedbackActivity.this,
                            result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    @Override
    protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
        // Only the advice request gets a success toast. Other ids reaching here show nothing.
        if (requestTypeId == RequestTypeId.USER_ADVICE_REQUEST_ID) {
            Toast.makeText(FeedbackActivity.this,
                    getString(R.string.commitsuccess), Toast.LENGTH_SHORT)
                    .show();
            
        }
    }
}
