/*
 * Lets the user open the ringtone service through the RingtoneBussness that BussnessFactory
 * returns for the client version. onCreate picks one of two layouts. A logged-in user whose view
 * type is not "openring" gets a one-key screen that opens the service for the stored caller
 * number. Everyone else gets a form with a phone number field, an SMS verification code field and
 * a button that requests that code. Both paths report through the OnRingtoneBussnessListener
 * callbacks, which switch to the UI thread to show toasts, store the returned business info in the
 * shared ConfigInfo and finish with RESULT_OK.
 */
package com.iflytek.voiceshow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.RingtoneBussness;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.IFlytekHttpRequestInvoker;
import com.iflytek.voiceshow.helper.VoiceShowImageStrechHelper;

import java.io.InputStream;

/**
 * 描述：激活铃音盒子界面
 */
public class RegisterRingActivity extends CustomBaseActivity implements RingtoneBussness.OnRingtoneBussnessListener
{

    /**
     * Stretched intro image owned by this activity and recycled in onDestroy. It stays null on the
     * form layout or when loading fails.
     */
    private Bitmap mWelcomBitmap;
    private Button mConfirmBtn = null;
    private Button mGetSmsCode = null;
    /**
     * Starts as the caller from ConfigInfo. On the form path it is overwritten with the typed
     * number, and both paths read it when opening.
     */
    private String mCaller = null;
    private EditText mCallerEt = null;
    private EditText mCodeEt = null;
    private TextView mTitle = null;
    private TextView mIntroTv = null;
    private int mCost = 3;
    
    /**
     * TAG_TYPE value that forces the form layout even when the user is logged in.
     */
    public static final String OPEN_RING = "openring";
    public static final String TAG_TYPE = "view_type";
    /**
     * Extra holding a phone number used to prefill the form's phone field.
     */
    public static final String TAG_CALLER = "tag_caller";
    
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String caller = null;
        // Extras are read inside try blocks; any failure leaves the value null, which gives an
        // empty phone field or the default layout choice.
        try
        {
            caller = getIntent().getStringExtra(TAG_CALLER);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        String type = null;
        try
        {
            type = getIntent().getStringExtra(TAG_TYPE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setMenuActTitle(getString(R.string.usercenter));
        ConfigInfo config = App.getInstance().getConfig(); 
        mCaller = config.getCaller();
        if (isLogin())
        {
            // The comparison ignores case, so "OPENRING" also selects the form.
            if (type != null && type.equalsIgnoreCase(OPEN_RING))
            {
                setCenterView(R.layout.register_ring_layout_no_caller);
                initViewWithoutCaller(caller);
            }
            else
            {
                setCenterView(R.layout.register_ring_layout);
                setMenuActTitle("欢迎开通彩铃业务");
                initView();
            }
        }
        else
        {
            setCenterView(R.layout.register_ring_layout_no_caller);
            initViewWithoutCaller(caller);
        }
    }
    /**
     * Recycling frees the bitmap's pixel memory, and nulling the field keeps a recycled bitmap
     * from being reused.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mWelcomBitmap != null)
        {
            mWelcomBitmap.recycle();
            mWelcomBitmap = null;
        }
    }

    /**
     * Wires the form layout; the caller argument may be null, which leaves the phone field empty.
     */
    private void initViewWithoutCaller(String caller)
    {
        mCallerEt = (EditText) findViewById(R.id.register_phone_num);
        mCallerEt.setText(caller);
        mCodeEt = (EditText) findViewById(R.id.register_code);
        mGetSmsCode = (Button) findViewById(R.id.register_get_sms_code);
        mGetSmsCode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                getSmsCode();
            }
        });
        mConfirmBtn = (Button) findViewById(R.id.register_btn_no_caller);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                onOpenRingBli();
            }
        });
    }
    
    /**
     * Used only for the logged-in one-key layout and shows the opening fee text from ConfigInfo.
     */
    private void initView()
    {
        mIntroTv = (TextView) findViewById(R.id.register_ring_intro);
        ConfigInfo configInfo = App.getInstance().getConfig();
        mIntroTv.setText(configInfo.getOpenRingtoneFeeInfo());
        mConfirmBtn = (Button) findViewById(R.id.register_ring_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onOneKeyOpenRingBli();
            }
        });
        
        //设置图片
        ImageView welcome = (ImageView) findViewById(R.id.welcome_to_open_ringbli);
        try
        {
            InputStream is = getAssets().open("drawable/open_ring_bussness_intro.png");
            Bitmap bm = BitmapFactory.decodeStream(is);
            // strechImage may return null, in which case the decoded bitmap is kept. Otherwise the
            // unscaled bitmap is recycled because only the stretched copy is displayed. Exceptions
            // are swallowed, so a missing asset leaves no image.
            mWelcomBitmap = VoiceShowImageStrechHelper.strechImage(this, bm);
            if (mWelcomBitmap == null)
            {
                mWelcomBitmap = bm;
            }
            else
            {
                bm.recycle();
            }
            welcome.setImageBitmap(mWelcomBitmap);
            
            is.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Checks the phone number first and then the verification code, with a separate toast for each
     * blank field. open is called with the code only when both are filled.
     */
    private void onOpenRingBli()
    {
        mCaller = mCallerEt.getText().toString().trim();
        if (null != mCaller && !"".equals(mCaller.trim()))
        {
            String code = mCodeEt.getText().toString();
            if (null != code && !"".equals(code.trim()))
            {
                ClientVersion.VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();
                RingtoneBussness rtb = BussnessFactory.getInstance().getRingtoneBussness(version);
                rtb.setListener(RegisterRingActivity.this);
                rtb.open(this, mCaller, code);
            }
            else
            {
                Toast.makeText(RegisterRingActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(RegisterRingActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the caller read from ConfigInfo in onCreate and a null code; this layout collects no
     * verification code.
     */
    private void onOneKeyOpenRingBli()
    {
        ClientVersion.VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();
        RingtoneBussness rtb = BussnessFactory.getInstance().getRingtoneBussness(version);
        rtb.setListener(RegisterRingActivity.this);
        rtb.open(this,mCaller, null);
    }
    
    /**
     * Requests an SMS verification code for the typed number and rejects blank input with a toast.
     * The reply is shown by the type-33 branch of onHttpRequestSucc.
     */
    private void getSmsCode()
    {
        mCaller = mCallerEt.getText().toString();
        if (null != mCaller && !"".equals(mCaller.trim()))
        {
            // getRandomCode
            RandomCodeRequest request = new RandomCodeRequest();
            request.setCaller(mCaller);
            request.setCmd("getsm");
            request.setUse("openring");
            IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
            // mRequestHandler is inherited and keeps the handle of the running request.
            mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
            // The wait dialog's timeout is the invoker's timeout plus the dialog default, so the
            // dialog outlasts the HTTP request.
            int timeout = invoker.getTimeout() + CustomProgressDialog.getDefaultTimeout();
            showWaitDlg(timeout, true);
        }
        else
        {
            Toast.makeText(RegisterRingActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onHttpRequestSucc(final BaseResult result, int requestTypeId)
    {
        super.onHttpRequestSucc(result, requestTypeId);
        // The wait dialog is dismissed for every request type before the switch.
        dismissWaitDlg();
        switch (requestTypeId)
        {
            case 33:
                this.runOnUiThread(new Runnable() {

                    public void run()
                    {
                        // requestSuccess() on the parsed result decides which toast appears.
                        if (result.requestSuccess())
                        {
                            Toast.makeText(RegisterRingActivity.this,
                                    getString(R.string.get_randomcode_success), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        else
                        {
                            Toast.makeText(RegisterRingActivity.this,
                                    getString(R.string.get_randomcode_failed), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        
                    }
                    
                });
               
                break;
                
            default:
                break;
        }
    }
    
    private boolean isLogin()
    {
        ConfigInfo configInfo = App.getInstance().getConfig(); 
        return configInfo.isLogin();
    }
 
    @Override
    public void onNoCaller()
    {
        // Starts the login activity without finishing this one, so this screen stays on the back
        // stack.
        login();
    }

    private void login()
    {
        Intent i = new Intent(this, ClientLoginActivity.class);
        startActivity(i);
    }

    @Override
    public void onOpenRingtoneSuccess(final BaseResult result)
    {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                UmengManager.analyseEventAction(RegisterRingActivity.this, "register_ringtone", "click");
                // The cast assumes the result is an OpenRingResult. Its business info replaces the
                // cached copy in the shared ConfigInfo before the toast and finish.
                OpenRingResult openRes = (OpenRingResult) result;
                ConfigInfo configInfo = App.getInstance().getConfig();
                configInfo.setUserBussnessInfo(openRes.getUserBussnessInfo());
                Toast.makeText(RegisterRingActivity.this,
                        getString(R.string.open_ring_success), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void onNeedRegRingtoneUser(int typeId)
    {
        //不再需要登录
    }

    /**
     * Errors only produce a short toast; the screen stays open for another attempt.
     */
    @Override
    public void onRingTipError(final String err)
    {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                Toast.makeText(RegisterRingActivity.this, err, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Ordering results are not used by this screen.
     */
    @Override
    public void onOrderRingtoneSuccess(BaseResult result)
    {
        
    }

}
