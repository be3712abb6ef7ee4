/*
 * Share screen that needs share-payload extras in the launching Intent and finishes immediately
 * without them. Tapping a target can open ShareNewEditActivity, show a toast or start
 * authorization. The two "weixin_*" ids open the editor directly. Items needing a higher API level
 * than the device show a toast. Bound items open the editor, and unbound ones start authorization
 * through ShareInvoker. After authorization, onAuthorizeComplete or onActivityResult records the
 * account and then opens the editor. The editor receives the original extras plus the chosen title
 * and id. The account button opens AccountManagementActivity.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.lib.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.voiceshow.data.ShareAccountManager;
import com.iflytek.voiceshow.data.ShareItem;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.net.URLDecoder;
import java.util.List;

/***
 * 分享主界面
 */
public class ShareListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
        ShareInvoker.AuthorizeResultListener, ShareInvoker.GetUserNameListener
{
    /**
     * gotoShareNewEditActivity sets KEY_SHARE_ID and KEY_SHARE_TITLE on the editor intent; this
     * class reads none of the other keys, which travel inside mShareBundle.
     */
    public static final String KEY_SHARE_ID         = "key_share_id"; // 分享id
    
    public static final String KEY_SHARE_TITLE      = "key_share_title"; // 分享标题
    
    public static final String KEY_SHARE_CONTENT    = "key_share_content"; // 分享内容
    
    public static final String KEY_SHARE_IMAGE      = "key_share_image"; // 分享图片

    public static final String KEY_SHARE_SCRIPT     = "key_share_script";    // 分享脚本

    public static final String KEY_SHARE_CONTENT_TYPE 	= "share_content_type"; // 分享内容种类
    
    public static final String VALUE_SHARE_CONTENT__TEXT      = "text"; // 分享内容_文字
    
    public static final String VALUE_SHARE_CONTENT__SCRIPT    = "script"; // 分享内容_脚本
    
    public static final String VALUE_SHARE_CONTENT__MYRECORD  = "myrecord"; // 分享内容_我的动画

    private ListView            mListView;
    
    private List<ShareItem>     mShareList;
    
    private ShareListAdapter    mAdapter;
    
    private Button              mShareAccountBtn;
    
    private ShareInvoker        mShareInvoker;
    
    /**
     * mShareId and mShareTitle are overwritten on every tap and read later by asynchronous
     * callbacks, so they always describe the last tapped item.
     */
    private String              mShareId;
    
    private String              mShareTitle;
    
    /**
     * Extras of the launching intent, forwarded unchanged to the editor.
     */
    private Bundle              mShareBundle;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_list);
        
        mListView = (ListView) findViewById(R.id.share_listview);
        mListView.setOnItemClickListener(this);
        
        mShareAccountBtn = (Button) findViewById(R.id.share_account_btn);
        mShareAccountBtn.setOnClickListener(this);
        
        mShareList = ShareAccountManager.getInstance().getShareItemList(this);
        
        mAdapter = new ShareListAdapter(this, mShareList);
        mListView.setAdapter(mAdapter);
        
        // On missing extras the early return skips init, so no authorization flow is set up for a
        // finishing screen.
        mShareBundle = getIntent().getExtras();
        if (null == mShareBundle)
        {
            finish();
            return;
        }
 
        init();
    }
    
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        
        // The position indexes mShareList directly, because the adapter was built from this same
        // list.
        ShareItem item = mShareList.get(position);
        if (null == item)
        {
            return;
        }
        
        // 取分享标题
        mShareTitle = item.getShareName();
        
        // 取分享ID
        mShareId = item.getId();
        
        //微信好友
        if ("weixin_friends".equalsIgnoreCase(mShareId))
        {
        	// Both WeChat ids open the editor without the API-level and bind-state checks below.
        	gotoShareNewEditActivity();
        	return;
        }//微信朋友圈
        else if ("weixin_circle".equalsIgnoreCase(mShareId))
        {
        	gotoShareNewEditActivity();
        	return;
        }
        
        //未升级至最小apilevel api版本
        if (item.getMinAPILevel() > Integer.parseInt(Build.VERSION.SDK)) {
        	Toast.makeText(this, getString(R.string.need_apilevel_tip)
                    + item.getMinPlatForm()
                    + getString(R.string.apilevel_is_lower_tip),
                    Toast.LENGTH_LONG).show();
			return;
        }
        
        // 已经绑定了
        if (item.getBindState() == 1)
        {
            
            // Bound accounts go straight to editing.
            gotoShareNewEditActivity();
        }
        
        // 没有绑定
        else
        {
            // 绑定
            startBindShareItem(item);
        }
    }
    
    /**
     * 绑定分享项
     * 
     * @param item
     */
    private void startBindShareItem(ShareItem item)
    {
        // Ids are compared case-insensitively; an id matching none of the four services leaves the
        // tap with no effect.
        if (null == item)
        {
            return;
        }
        
        String id = item.getId();
        
        // 新浪微博
        if ("sina_weibo".equalsIgnoreCase(id))
        {
            // 授权新浪微博
            mShareInvoker.authorizeSinaWeibo();
        }
        // 腾讯微博
        else if ("tencent_weibo".equalsIgnoreCase(id))
        {
            // 授权腾讯微博
            mShareInvoker.authorizeTencentWeibo();
        }
        // 人人网
        else if ("renren".equalsIgnoreCase(id))
        {
            // 授权人人网
            mShareInvoker.authorizeRenren();
        }
        // 开心网
        else if ("kaixin".equalsIgnoreCase(id))
        {
            // 授权开心网
            mShareInvoker.authorizeKaixin();
        }
    }
    
    private void init()
    {
        mShareInvoker = new ShareInvoker(this);
        
        mShareInvoker.setAuthorizeResultListener(this);
        
        mShareInvoker.setGetUserNameListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the account button is handled; other views passed in are ignored.
        if (v == mShareAccountBtn)
        {
            Intent intent = new Intent(this, AccountManagementActivity.class);
            startActivity(intent);
        }
        
    }
    
    private void showToast(String sToastMsg)
    {
        Toast.makeText(this, sToastMsg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * No progress UI on this screen; a failed lookup leaves the default name stored by
     * onAuthorizeComplete.
     */
    @Override
    public void onGetUserNameFailed(String shareId)
    {
        
    }
    
    @Override
    public void onGetUserNameStart(String shareId)
    {
        
    }
    
    /**
     * Same nickname-then-account-name fallback as the account screen, without an adapter refresh.
     */
    @Override
    public void onGetUserNameSuccess(ShareAccountInfo info, String shareId)
    {
        String tempName = info.getNickName();
        if (null == tempName || "".equals(tempName.trim()))
        {
            tempName = info.getName();
        }
        
        ShareAccountManager.getInstance().updateShareItems(this, shareId, tempName, null, null, true);
    }
    
    @Override
	public void onAuthorizeComplete(String shareId) {
		//新浪微博,人人网,开心网在这里获取用户昵称
		//腾讯微博在onActivityResult中获取更新
		ShareAccountManager.getInstance().updateShareItems(this, shareId,"未知", null, null, true);
		
		// The name lookup runs in the background while the editor opens right away below, without
		// waiting for the result.
		if("sina_weibo".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getSinaUserName();
		}
		else if ("renren".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getRenrenUserName();
		}
		else if ("kaixin".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getKaixinUserName();
		}
		
		gotoShareNewEditActivity();
	}

	@Override
    public void onAuthorizeError(String shareId)
    {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run()
            {
                String tip = String.format(getString(R.string.launch_failed), mShareTitle);
                showToast(tip);
            }
        });
    }
    
    /***
     * 处理腾讯微博授权的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Same contract as the account screen: result code 2 carries OAuthV2 under "oauth".
        if (resultCode == 2)
        {
            Bundle bd = data.getExtras();
            OAuthV2 oAuth = (OAuthV2) bd.getSerializable("oauth");
            
            TencentWeibo tencentWeibo = new TencentWeibo();
            
            if (oAuth != null && tencentWeibo.saveTencentWeiboUserInfo(this, oAuth))
            {
                // A display name is resolved only for request code 1; the editor opens below for
                // any request code once saving succeeds.
                if (requestCode == 1)
                {
                    String tempName = "未知";
                    
                    String nick = oAuth.getNick();
                    String name = oAuth.getName();
                    // 有nick，使用nick
                    if (null != nick && !"".equals(nick.trim()))
                    {
                        tempName = URLDecoder.decode(nick);
                        
                    } // 有name，使用name
                    else if (null != name && !"".equals(name.trim()))
                    {
                        tempName = name;
                    } // 都为空，才调用接口获取
                    else
                    {
                        // The lookup is started, but the default name is still written just below;
                        // a successful lookup later overwrites it through onGetUserNameSuccess.
                        mShareInvoker.getTencentUserName();
                    }
                    
                    ShareAccountManager.getInstance()
                            .updateShareItems(this, "tencent_weibo", tempName, null, null, true);
                    
                }
                
                gotoShareNewEditActivity();
            }
            else
            {
                // Unlike the account screen, this toast uses the tapped item's title.
                String tip = String.format(getString(R.string.launch_failed), mShareTitle);
                showToast(tip);
            }
        }
    }
    
    private void gotoShareNewEditActivity()
    {
        // Title and id are put after copying the bundle, so they replace any KEY_SHARE_TITLE or
        // KEY_SHARE_ID the caller supplied; e.g. a caller title "a" becomes the tapped item's
        // name.
        Intent i = new Intent(this, ShareNewEditActivity.class);
        
        if (null != mShareBundle)
        {
            i.putExtras(mShareBundle);
        }
        
        i.putExtra(KEY_SHARE_TITLE, mShareTitle);
        i.putExtra(KEY_SHARE_ID, mShareId);
        
        startActivity(i);
    }
}
