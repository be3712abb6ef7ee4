/*
 * Nickname editor that turns the title tip button into a save button. Punctuation is filtered out,
 * then the length is capped at 6 TextCounter units. Saving sends a ModifyUserInfoRequest only when
 * the name is non-blank and differs from the stored one. For that request the completion toasts
 * the server's description, and on success it updates the stored user info and finishes. Other
 * request ids fall back to the base handling.
 */
package com.iflytek.voiceshow;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.utility.PunctuationFilter;

public class ModifyNickNameActivity extends CustomBaseActivity{
    private static final int MAXLENGTH = 6;
    private EditText mEditText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleTipVisibility(View.VISIBLE);
        setCenterView(R.layout.modify_nickname);
        setTitleTipText("保存");
        mEditText = (EditText)findViewById(R.id.edit_user_nickname);

        EditTextFilter filter = new EditTextFilter(mEditText, this, 1);
        filter.setMaxLength(MAXLENGTH);//设置输入昵称长度
        // Filters run in array order, so the length check sees the text after punctuation has been
        // removed.
        mEditText.setFilters(new InputFilter[]{new PunctuationFilter(),filter});	
        
        //获取用户昵称
        String nickName = App.getInstance().getConfig().getNickName();
        // setText also passes through the filters. A stored nickname over the limit is rejected,
        // which leaves the field empty and shows the limit toast.
        mEditText.setText(nickName);
    }

    @Override
    public void onTip() {
        super.onTip();
        Editable text = mEditText.getText();
        String name = "";
        if(text != null){
            name = text.toString();
            if(name == null){
                name = "";
            }
        }
        String nickName = App.getInstance().getConfig().getNickName();
        // An empty field compared with a null stored nickname counts as changed. onNickNameChanged
        // then rejects it as blank.
        if(!name.equals(nickName)){
            onNickNameChanged(name);
        }
        else{
            Toast.makeText(ModifyNickNameActivity.this, "请输入新昵称", Toast.LENGTH_SHORT).show();
        }
    }
    
    private void onNickNameChanged(final String text){
        if(text != null && !"".equals(text.trim())){
            ModifyUserInfoRequest req = new ModifyUserInfoRequest();
            ConfigInfo config = App.getInstance().getConfig();
            String caller = config.getCaller();
            req.setCaller(caller);
            req.setNickName(text);
            // The handler is stored so the base dialog's timeout and cancel can abort this
            // request.
            mRequestHandler = HttpRequestInvoker.execute(req,this,req.getPostContent(),this);
            showWaitDlg();
        }
        else{
            Toast.makeText(ModifyNickNameActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result,int requestTypeId) {
        // Dismissing before the type check covers both branches. The base handler's second dismiss
        // is harmless because it checks for null first.
        dismissWaitDlg();
        if(RequestTypeId.MODIFY_USER_INFO_REQUEST_ID == requestTypeId){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ModifyNickNameActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
                    if(result.requestSuccess()){
                        // The cast relies on results for this request id always being
                        // ModifyUserInfoResult.
                        ModifyUserInfoResult r = (ModifyUserInfoResult)result;
                        ConfigInfo config = App.getInstance().getConfig();
                        config.setUserInfo(r.getUserInfo());
                        // The field is reset from the updated config, and that text passes through
                        // the same filters, before the page finishes.
                        mEditText.setText("");
                        mEditText.setText(config.getNickName());
                        finish();
                    }
                }
                
            });
        }
        else{
            super.onHttpRequestCompleted(result,requestTypeId);
        }
    }
}
