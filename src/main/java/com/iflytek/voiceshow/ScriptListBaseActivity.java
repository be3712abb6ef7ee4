/*
 * Base activity for script-list screens, built on a shared layout whose title bar has back, record
 * and text buttons. The back button finishes the activity, and the other two open
 * CreateRecordActivity or CreateTextActivity. Subclasses add their own content below the title
 * with setCenterView and can use a single wait dialog, whose cancel and timeout callbacks come
 * back to this activity. Pause and resume are forwarded to UmengManager. A "last updated" label
 * for a DropDownToRefreshListView is cached in mLastUpdate and persisted in SharedPreferences
 * under the name from getLastUpdateFileName. That method returns null here, so both refresh-time
 * methods do nothing unless a subclass overrides it.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UmengManager;

public class ScriptListBaseActivity extends Activity implements DialogInterface.OnCancelListener,
        CustomProgressDialog.OnTimeoutListener
{
    /**
     * Parent for views added by setCenterView; the BELOW rule used there only takes effect if this
     * root is a RelativeLayout containing base_title_layout.
     */
    private ViewGroup mRootLayout;
    // title button
    private ImageView mGobackIV;
    private ImageView mCreateRecordIV;
    private ImageView mCreateTextIV;
    private TextView mTitleTV;
    // progress dialog
    private CustomProgressDialog mWaitDialog;

    // 更新时间
    private String mLastUpdate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_scriptlist);
        
        // Views are bound only here, so subclasses must call super.onCreate before
        // setActivityTitle or setCenterView.
        mRootLayout     = (ViewGroup) findViewById(R.id.voiceshow_root);
        mGobackIV       = (ImageView) findViewById(R.id.title_goback);
        mCreateRecordIV = (ImageView) findViewById(R.id.title_record);
        mCreateTextIV   = (ImageView) findViewById(R.id.title_creat_text);
        mTitleTV        = (TextView) findViewById(R.id.title_text);
        
        mGobackIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goback();
            }
        });
        
        mCreateRecordIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gotoCreateRecordActivity();
            }
        });
        
        mCreateTextIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes no default text; the "tag_default_text" extra is still added, with a null
                // value.
                gotoCreateTextActivity(null);
            }
        });
    }
    
    public void goback()
    {
        finish();
    }
    
    public void gotoCreateRecordActivity()
    {
        Intent intent = new Intent(this, CreateRecordActivity.class);
        startActivity(intent);
    }
    
    public void gotoCreateTextActivity(String defaultText)
    {
        Intent i = new Intent(this, CreateTextActivity.class);
        i.putExtra("tag_default_text", defaultText);
        startActivity(i);
    }
    
    public void setActivityTitle(String title)
    {
        mTitleTV.setText(title);
    }
    
    /**
     * Overload taking a string resource id instead of literal text.
     */
    public void setActivityTitle(int resoureceId)
    {
        mTitleTV.setText(resoureceId);
    }
    
    /**
     * 将布局添加到标题栏下方
     * 
     * @param layoutId
     */
    public void setCenterView(int layoutId)
    {
        // Inflating with a null parent drops the layout root's own params, so lp below decides the
        // size and position.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.base_title_layout);
        mRootLayout.addView(view, lp);
        
    }
    
    /**
     * 显示等待提示框
     * 
     * @param outsideCancel
     *            -是否可取消
     * @param timeout
     *            -超时时间
     * @param dlgId
     *            -对话框id
     */
    public void showWaitDialog(boolean outsideCancel, int timeout, int dlgId)
    {
        // A new dialog is built on every call; the timeout goes to the CustomProgressDialog
        // constructor, and dlgId lets onTimeout and onCancel tell which dialog fired.
        mWaitDialog = new CustomProgressDialog(this, timeout);
        mWaitDialog.setCancelable(outsideCancel);
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.setDialogId(dlgId);
        mWaitDialog.show();
    }
    
    /**
     * 关闭
     */
    public void dismissWaitDialog()
    {
        // Repeated calls do nothing once the field has been cleared.
        if (mWaitDialog != null)
        {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        
    }
    
    /*
     * 对dialog相应事件的响应
     * @see
     * com.iflytek.control.CustomProgressDialog.OnTimeoutListener#onTimeout(
     * com.iflytek.control.CustomProgressDialog, int)
     */    
    @Override
    public void onTimeout(CustomProgressDialog dlg, int nId)
    {
        
    }
    
    /*
     * 
     * @see
     * android.content.DialogInterface.OnCancelListener#onCancel(android.content
     * .DialogInterface)
     */    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        
    }
    
    /**
     * Returns the player held statically by VoiceShowFrameworkActivityGroup, so all screens share
     * one PlayerService.
     */
    public PlayerService getPlayer()
    {
        return VoiceShowFrameworkActivityGroup.getStaticPlayer();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Paired with the onResume call so UmengManager sees when this screen is visible.
        UmengManager.onPause(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        UmengManager.onResume(this);
    }
    
    /**
     * 更新并保存上次更新时间
     * 
     * @param lastUpdate
     * @param listview 
     */
    protected void updateRefreshTime(String lastUpdate, DropDownToRefreshListView listview)
    {
        // The file name is checked first; when it is null, neither mLastUpdate nor the list view
        // is touched.
        String fileName = getLastUpdateFileName();
        
        if (null == fileName)
        {
            return;
        }
        
        // A null argument means "now": the label becomes the fixed prefix followed by
        // TimeUtil.getCurrentYMD().
        if (lastUpdate == null)
        {
            mLastUpdate = "内容更新于" + TimeUtil.getCurrentYMD();
        } else
        {
            mLastUpdate = lastUpdate;
        }
        
        if(listview!=null){
        	listview.setLastUpdated(mLastUpdate);
        }
        
        // Stored under key "lastupdate", which loadLastUpdate reads back.
        SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastupdate", mLastUpdate);
        editor.commit();
    }
    
    /**
     * 读取上次更新时间
     * 
     * @param listview 
     * @param defaulttime
     */
    protected void loadLastUpdate(DropDownToRefreshListView listview, boolean defaulttime)
    {
        // Same null-file-name rule as updateRefreshTime; subclasses that do not override it get no
        // label at all.
        String fileName = getLastUpdateFileName();
        
        if (null == fileName)
        {
            return;
        }
        
        // Memory wins over storage: prefs are read only while nothing is cached.
        if (null == mLastUpdate)
        {
            SharedPreferences sp = getSharedPreferences(fileName, Context.MODE_PRIVATE);
            mLastUpdate = sp.getString("lastupdate", null);
        }
        
        //如果上次更新时间为null,并且应该显示默认更新时间
        if (defaulttime && null == mLastUpdate)
        {
            // This default is shown but not written back, so the next process start with an empty
            // prefs file computes it again. With defaulttime false and nothing stored, the list
            // view receives null.
            mLastUpdate = "内容更新于" + TimeUtil.getCurrentYMD();
        }
        
        if (listview != null)
        {
            listview.setLastUpdated(mLastUpdate);
        }

    }
    
    /**
     * 子类返回保存更新时间的文件名，为null时不保存
     * 
     * @return
     */
    protected String getLastUpdateFileName()
    {
        // Subclasses return a SharedPreferences file name to turn on persisting the refresh time.
        return null;
    }
}
