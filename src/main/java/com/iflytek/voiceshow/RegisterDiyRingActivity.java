/*
 * Shows the agreement screen for opening a custom-ringtone subscription and submits the order
 * through the DiyRingtoneBussness that BussnessFactory returns for the client version. The
 * register type comes from the TAG_REG_TYPE intent extra. The confirm button is enabled only while
 * the agreement checkbox is checked, and tapping the agreement text toggles that checkbox. A click
 * passes the caller number and register type to the business object, which reports back through
 * the listener callbacks. On success the callback moves to the UI thread and reuses
 * onHttpRequestSucc to update the shared ConfigInfo, set RESULT_OK and close the screen.
 */
package com.iflytek.voiceshow;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.DiyRingtoneBussness;
import com.iflytek.voiceshow.helper.ClientVersion;

import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：注册定制铃音界面
 */
public class RegisterDiyRingActivity extends CustomBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DiyRingtoneBussness.OnDiyRingtoneBussnessListener
{

    private Button mConfirmBtn;
    private CheckBox mCheckBox;
    private TextView mReadProConfirmTv;
    private TextView mProtocolContentTV;
    private TextView mRegFeeInfoTV;
    /**
     * Intent extra key for an int register type; 3 and 2 are the values that change behavior in
     * this class.
     */
    public static final String TAG_REG_TYPE = "tag_ring_reg_type";
    /**
     * Read once in onCreate and -1 when the extra is missing, which is only logged; the screen
     * still proceeds with that value.
     */
    private int mRegisterType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mRegisterType = getIntent().getIntExtra(TAG_REG_TYPE, -1);
        if (-1 == mRegisterType)
        {
            IFlytekLog.e("RegisterDiyRingActivity", "出错");
        }
        setMenuActTitle(String.format(getString(R.string.reg_diy_user_title),
                getString(R.string.business_name)));
        setCenterView(R.layout.register_diyring_layout);
        TextView proTitle = (TextView) findViewById(R.id.protocol_title);
        proTitle.setText(String.format(getString(R.string.diy_ring_protocol_title),
                getString(R.string.business_name)));
        mReadProConfirmTv = (TextView) findViewById(R.id.diyring_protocol_tv);
        mReadProConfirmTv.setMovementMethod(LinkMovementMethod.getInstance());
    
        // Tapping the agreement text flips the checkbox. mCheckBox is assigned further down in
        // onCreate, which works because clicks only arrive after onCreate returns.
        mReadProConfirmTv.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
                boolean isCheck = !mCheckBox.isChecked();
                mCheckBox.setChecked(isCheck);
            }
        });
        // Type 3 shows the ringtone opening prompt and any other type the custom-ringtone prompt;
        // with no business info or a null prompt, the fee view is hidden.
        ConfigInfo configInfo = App.getInstance().getConfig();
        UserBussnessInfo userBussnessInfo = configInfo.getUserBussnessInfo();
        String feeInfo = null;
        if (null != userBussnessInfo)
        {
            if (mRegisterType == 3)
                feeInfo = userBussnessInfo.getOpenRingtonePrompt();
            else
                feeInfo = userBussnessInfo.getOpenDiyRingPrompt();
        }
        mRegFeeInfoTV = (TextView) findViewById(R.id.register_fee_info);

        if (null == feeInfo)
        {
            // Setting the height to 0 as well as INVISIBLE keeps the empty fee view from reserving
            // layout space.
            mRegFeeInfoTV.setVisibility(View.INVISIBLE);
            mRegFeeInfoTV.setHeight(0);
        }
        else
        {
            mRegFeeInfoTV.setText(feeInfo);
            mRegFeeInfoTV.setVisibility(View.VISIBLE);
        }
        mConfirmBtn = (Button) findViewById(R.id.register_diyring_confirm);
        mConfirmBtn.setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.accept_diyring_protocol_checkbox);
        mCheckBox.setOnCheckedChangeListener(this);
        
        // Syncs the button with the checkbox's initial state, because onCheckedChanged fires only
        // on later changes.
        mConfirmBtn.setEnabled(mCheckBox.isChecked());
        
        mProtocolContentTV = (TextView)findViewById(R.id.register_protocal);
        mProtocolContentTV.setText(getProtocolContent());
    }
    
    /**
     * 从assets读取协议内容
     * @return String 协议内容
     */
    private String getProtocolContent()
    {
        String protocolContent = null;
        
        InputStream stm = null;

        try
        {
            stm = getAssets().open("diy_ring_protocol.txt");
            // The buffer is sized from available() and filled with one read. Carriage returns are
            // then stripped so CRLF text shows single line breaks. On any exception null is
            // returned and passed to setText.
            int size = stm.available();
            byte[] buffer = new byte[size];
            stm.read(buffer);
            stm.close();
            protocolContent = new String(buffer);
            return protocolContent.replaceAll("[\r]", "");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            protocolContent = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            protocolContent = null;
        }
        return protocolContent;
    }

    @Override
    public void onClick(View arg0)
    {
        // An unchecked box makes the click a no-op.
        if (mCheckBox.isChecked())
        {
            ConfigInfo configInfo = App.getInstance().getConfig();
            String caller = configInfo.getCaller();
            // A null caller means no number is stored in ConfigInfo; that branch only logs.
            if (null != caller)
            {
                // For type 3, when ConfigInfo says opening must happen on the website, only the
                // description toast is shown and no request is sent.
                if (configInfo.isNeedOpenOnOfficeWebsite() && mRegisterType==3)
                { // 需在官网开通，提示用户
                    Toast.makeText(this, configInfo.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
                }
                else
                {
                    ClientVersion.VersionEnum versionEnum = ClientVersion.getInstance().getClientVersionInfo();
                    DiyRingtoneBussness bussness = BussnessFactory.getInstance()
                            .getDiyRingtoneBussness(versionEnum);
                    bussness.setListener(this);
                    // The outcome comes back through this activity's listener methods, which post
                    // to the UI thread before touching views.
                    bussness.open(this, caller, null, mRegisterType);
                    
                    //统计相应的打点
                    if (mRegisterType == 3)
                    {
                        UmengManager.analyseEventAction(RegisterDiyRingActivity.this, "register_diyring", "click");
                        UmengManager.analyseEventAction(RegisterDiyRingActivity.this, "register_ringtone", "click");
                    }
                    else if (mRegisterType == 2)
                    {
                        UmengManager.analyseEventAction(RegisterDiyRingActivity.this, "register_diyring", "click");
                    }
                }
             
            }
            else
            {
                IFlytekLog.e("fgtian", "BUG:应该走不到这里...");
            }
        }
    }

    @Override
    protected void onHttpRequestSucc(BaseResult result, int requestTypeId)
    {
        super.onHttpRequestSucc(result, requestTypeId);
        // Only request type 48, the one onDiyRingtoneSuccess forwards, is handled here; other
        // types get only the base class handling.
        if (requestTypeId == 48)
        {
            dismissWaitDlg();
            if (mRegisterType == 3)
            {
                String tip = String.format(getString(R.string.open_both_bli_success), getString(R.string.business_name), getString(R.string.ring));
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            }
            else
            {
                String tip = String.format(getString(R.string.open_diyring_sucess),
                        getString(R.string.business_name));
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
            }
            //修改UserInfo中铃音盒子状态
            ConfigInfo configInfo = App.getInstance().getConfig();
            // The cast requires a type-48 result to be an OpenRingResult. Its business info
            // replaces the cached copy in the shared ConfigInfo.
            OpenRingResult openDiyRingResult = (OpenRingResult) result;
            configInfo.setUserBussnessInfo(openDiyRingResult.getUserBussnessInfo());
            UserInfo userInfo = configInfo.getUserInfo();
            // Updates the cached UserInfo flags so other screens see the services as open without
            // reloading config. Type 2 sets the custom-ring flag and type 3 sets both flags.
            if(mRegisterType == 2)
                userInfo.setDiyRingStatus(true);
            else if(mRegisterType == 3)
            {
                userInfo.setRingStatus(true);
                userInfo.setDiyRingStatus(true);
            }
            // RESULT_OK tells the launching activity that the subscription went through.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        mConfirmBtn.setEnabled(isChecked);
    }

    @Override
    public void onDiyRingtoneSuccess(int typeId, BaseRequest request, final BaseResult result)
    {
        // Only typeId 48 is acted on. The analytics and onHttpRequestSucc run through
        // runOnUiThread because they show toasts and finish the activity.
        if (48 == typeId)
        {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run()
                {
                    if (mRegisterType == 3)
                    {
                        UmengManager.analyseEventAction(RegisterDiyRingActivity.this, "register_diyring", "success");
                        UmengManager.analyseEventAction(RegisterDiyRingActivity.this, "register_ringtone", "success");
                    }
                    else if (mRegisterType == 2)
                    {
                        UmengManager.analyseEventAction(RegisterDiyRingActivity.this, "register_diyring", "success");
                    }
                    onHttpRequestSucc(result, 48);
                }
            });
            
        }
    }

    /**
     * Login requests from the business object are ignored on this screen.
     */
    @Override
    public void onDiyNeedLogin(String loginType)
    {
        //不认为需要登录
    }

    @Override
    public void onNeedRegRingtoneUser(int typeId,String loginType)
    {
        //不认为需要登录
    }

    /**
     * Errors only produce a long toast on the UI thread; the activity stays open.
     */
    @Override
    public void onDiyTipError(final String err)
    {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                Toast.makeText(RegisterDiyRingActivity.this, err, Toast.LENGTH_LONG).show();
            }
        });
        
    }

    /**
     * Upload start has no effect on this screen.
     */
    @Override
    public void onStartUpload(String filePath)
    {
        
    }

}
