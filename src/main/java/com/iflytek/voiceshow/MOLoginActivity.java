/*
 * SMS-based login. The page shows the uplink number. A tap sends an SMS that carries an encrypted
 * IMSI token, starts SMSHelperService to wait for the reply and shows the wait dialog. A receiver
 * registered in onCreate and removed in onDestroy gets the success and failure broadcasts. On
 * success the user info is stored and saved in the config, and the next screen is picked from the
 * return code and the login command. Resuming while already logged in finishes with RESULT_OK, and
 * cancelling the wait dialog closes the page.
 */
package com.iflytek.voiceshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.Base64;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.SmsSender;

import java.io.IOException;

public class MOLoginActivity extends CustomBaseActivity implements View.OnClickListener{
    /**
     * Read from the intent with a default of 1. A value of 0 only toasts and finishes after login;
     * any other value routes on the return code.
     */
    private int mLoginCmd;// login命令
    
    private TextView mTipTV;
    private Button mLoginBtn;
    private TextView mWaitTipTV;
    private SMSEventListener mSMSEventListener;
    
    /**
     * Set only on the 7010 branch, when the ring registration screen is opened.
     */
    private boolean mIsJumpRegRingActivity = false;//是否跳转到注册铃音界面
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterView(R.layout.mo_login);
        mTipTV = (TextView) findViewById(R.id.mo_login_tip);
        String tip = String.format(getString(R.string.mo_login_tip_format), 
                App.getInstance().getConfig().getSMSUpLinkNo());
        mTipTV.setText(tip);
        mLoginBtn = (Button)findViewById(R.id.mo_login_btn);
        mLoginBtn.setOnClickListener(this);
        mWaitTipTV = (TextView)findViewById(R.id.mo_login_wait_tip);
        mLoginCmd = getIntent().getIntExtra("tag_cmd_when_login_succ", 1);
        
        registerSMSReceiver();
        setMenuActTitle(R.string.user_login_title);
    }
    
    private void registerSMSReceiver() {
        // The guard keeps a second call from registering the receiver twice.
        if (mSMSEventListener == null) {
            mSMSEventListener = new SMSEventListener();
            IntentFilter inf = new IntentFilter();
            inf.addAction("com.iflytek.voiceshow.login.success");
            inf.addAction("com.iflytek.voiceshow.login.failed");
            // On API 33 and later the receiver is not exported, so only broadcasts from inside the
            // app reach it. On older versions senders must hold SMS_EVENT_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mSMSEventListener, inf,
                        SMSHelperService.SMS_EVENT_PERMISSION, null);
            }
        }
    }
    
    private void unregisterSMSReceiver(){
        if(mSMSEventListener != null){
            unregisterReceiver(mSMSEventListener);
            mSMSEventListener = null;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSMSReceiver();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        ConfigInfo config = App.getInstance().getConfig();
        // Also applies when the user comes back to this page after another screen has completed
        // the login.
        if (config != null && config.isLogin()) {
            //表示已经登录了，不用重新登录
            setResult(RESULT_OK);
            finish();
        }
    }

    private String mIMSI;
    private String mIMEI;
    @Override
    public void onClick(View v) {
        ConfigInfo config = App.getInstance().getConfig();
        new SmsSender();
        // IMSI and IMEI are read once per activity and reused on later taps. Either one may be
        // null.
        if(mIMSI == null){
            TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            mIMSI = telMgr.getSubscriberId();
            mIMEI = telMgr.getDeviceId();
         }
        String appid = getString(R.string.app_id);
        String sms = formatSMSBody(appid, mIMSI, mIMEI);
        //发出命令
        SmsSender.sendSMS(this, null, sms, config.getSMSUpLinkNo());

        //开始等待服务器返回短信
        SMSHelperService.startLogin(this);
        mWaitTipTV.setVisibility(View.VISIBLE);
        showWaitDlg();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base handler aborts any stored request first. Finishing then makes cancelling the
        // wait leave the login page.
        super.onCancel(dialog);
        finish();
    }
    
    private String formatSMSBody(String appid, String imsi, String deviceid) {
        StringBuilder sb = new StringBuilder();
        // A null IMSI means an empty string is encrypted.
        if (imsi != null) {
            sb.append(imsi);
        }
        
        //用当前时间生成的密钥加密IMSI，加密结果按base64编码
        String t = ProductClientKey.generateTime();
        byte[] key = ProductClientKey.productClientKey(this, t);
        String p = sb.toString();
        byte[] data = DESEncrypter.desEncrypt(p.getBytes(), key);
        String encrypt = Base64.encode(data);
        String token = "p=" + encrypt + "|t=" + t;
        return String.format(getString(R.string.mo_login_sms_uplink_format), token);
    }
    
    private void onLoginSuccess(String retCode, UserBussnessInfo info) {
        ConfigInfo config = App.getInstance().getConfig();
        config.setUserBussnessInfo(info);
        //登录成功后保存配置
        try {
            // A failed save is only logged. The in-memory config keeps the new info and the flow
            // continues.
            ConfigInfo.save(this, config);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //如果没有注册铃音，跳转到相应界面
        dismissWaitDlg();
        setResult(RESULT_OK);
        // Routing: 7019 opens RegisterDiyRingActivity with type 2 when the config needs opening on
        // the official website, and type 3 otherwise. 7011 opens it with type 2, 7010 opens
        // RegisterRingActivity, and any other code finishes. The register branches leave this page
        // on the stack.
        if(mLoginCmd == 0){
            Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Intent i = new Intent();
            if("7019".equals(retCode)){
            	if(config.isNeedOpenOnOfficeWebsite()){
	            	i.setClass(this, RegisterDiyRingActivity.class);
	                i.putExtra("tag_ring_reg_type", 2);
	                startActivity(i);
            	}else{
            		i.setClass(this, RegisterDiyRingActivity.class);
	                i.putExtra("tag_ring_reg_type", 3);
	                startActivity(i);
            	}
            	return;
            }
            
            if ("7011".equals(retCode)) {
                i.setClass(this, RegisterDiyRingActivity.class);
                i.putExtra("tag_ring_reg_type", 2);
                startActivity(i);

            } else if ("7010".equals(retCode)){
            	i.setClass(this, RegisterRingActivity.class);
            	mIsJumpRegRingActivity = true;
                startActivity(i);
            } else {
                finish();
            }
        }
    }
    
    private class SMSEventListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success carries the user info and the return code as extras. Failure only dismisses
            // the wait and hides the tip, so the user stays on the page and can tap again.
            if (intent != null) {
                String action = intent.getAction();
                if ("com.iflytek.voiceshow.login.success".equals(action)) {
                    UserBussnessInfo info = (UserBussnessInfo) intent.getSerializableExtra(
                            "com.iflytek.voiceshow.login.return_info");
                    String retCode = intent.getStringExtra("com.iflytek.voiceshow.login.returncode");
                    onLoginSuccess(retCode, info);
                    
                } else if ("com.iflytek.voiceshow.login.failed".equals(action)) {
                    dismissWaitDlg();
                    if (mWaitTipTV != null) {
                        mWaitTipTV.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
