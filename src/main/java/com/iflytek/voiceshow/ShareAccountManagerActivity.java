/*
 * Account-management screen listing share targets from ShareAccountManager. Tapping a bound item
 * (bind state 1) unbinds it, and tapping an unbound one starts authorization through ShareInvoker.
 * For "sina_weibo", "renren" and "kaixin", onAuthorizeComplete marks the item bound with a fixed
 * default name and then asks for the user name. The name-lookup callbacks show and dismiss a
 * progress dialog and store the nickname. "tencent_weibo" returns through onActivityResult with an
 * OAuthV2 object in the "oauth" extra. After each update, the list is redrawn with
 * notifyDataSetChanged.
 */
package com.iflytek.voiceshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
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
 * 分享帐号管理
 */
public class ShareAccountManagerActivity extends Activity 
										implements ShareAccountAdapter.OnClickAccountItemActionListener,
										ShareInvoker.AuthorizeResultListener,ShareInvoker.GetUserNameListener
{
	private ListView  mListView;
	private List<ShareItem> mShareList;
	private ShareAccountAdapter    mAdapter;
	private ProgressDialog mProgressDialog;
	private ShareInvoker   mShareInvoker;
	
	/**
	 * Name of the last tapped item; used only in the authorization-error toast.
	 */
	private String mShareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_account_manager);
		
		mListView = (ListView)findViewById(R.id.share_listview);
		
		// Same singleton list source that ShareListActivity uses.
		mShareList = ShareAccountManager.getInstance().getShareItemList(this);
		mAdapter = new ShareAccountAdapter(mShareList,this,this);
		mListView.setAdapter(mAdapter);
		
		// The invoker must exist before any row can be tapped, since startBindShareItem calls it
		// without a null check.
		init();
	}
	
	private void  init()
	{
		// The listeners registered here receive every authorization and name-lookup result for
		// this screen.
		mShareInvoker = new ShareInvoker(this);
		
		mShareInvoker.setAuthorizeResultListener(this);
		
		mShareInvoker.setGetUserNameListener(this);
	}

	@Override
	public void onClickAccountItemAction(final ShareItem item) 
	{
		if(null != item){
			mShareTitle = item.getShareName();
			
			// Bind state 1 means bound; unbinding passes null name and tokens with false.
			if(item.getBindState()==1){
				//停用
				ShareAccountManager.getInstance().updateShareItems(this, item.getId(), null, null, null, false);
				if (null != mAdapter)
				{
					mAdapter.notifyDataSetChanged();
				}
			}else
			{
				//启用
				startBindShareItem(item);
			}
		}
	}

	/**
	 * Ids are matched case-sensitively here; an unknown or null id does nothing.
	 */
	private void startBindShareItem(ShareItem item)
	{
		if(null != item)
		{
			String id = item.getId();
			if (null == id)
			{
				return;
			}

			//新浪微博
			if (id.equals("sina_weibo"))
			{
				// 授权新浪微博
				mShareInvoker.authorizeSinaWeibo();
			} else if (id.equals("tencent_weibo"))//腾讯微博
			{
				// 授权腾讯微博
				mShareInvoker.authorizeTencentWeibo();
			} else if (id.equals("renren"))//人人网
			{
				// 授权人人网
				mShareInvoker.authorizeRenren();
			} else if (id.equals("kaixin"))//开心网
			{
				// 授权开心网
				mShareInvoker.authorizeKaixin();
			}
		}
	}
	
	@Override
	public void onAddMoreShareAccount() {
		
	}

	private void showProgressDialog(String message,DialogInterface.OnCancelListener listener) {
		// A new dialog is created only if none is showing, so overlapping lookups do not stack
		// dialogs.
		if (null == mProgressDialog || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setOnCancelListener(listener);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false);// 触屏幕其它区域不取消对话框
			// With back and outside touches disabled, the dialog closes only through
			// dismissProgressDialog.
			mProgressDialog.setCancelable(false);// 按后退键不取消对话框
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
	}
	
	private void dismissProgressDialog()
	{
		if (null != mProgressDialog) 
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	@Override
	public void onGetUserNameFailed(String shareId) {
		// The dialog is dismissed directly, while the adapter refresh is posted to the UI thread
		// with runOnUiThread.
		dismissProgressDialog();
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (null != mAdapter){
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onGetUserNameStart(String shareId) {
		showProgressDialog("请稍候...",null);
	}

	@Override
	public void onGetUserNameSuccess(ShareAccountInfo info, String shareId) {
		dismissProgressDialog();
		
		// A null or blank nickname (e.g. "  ", which trims to "") falls back to the account name.
		String tempName = info.getNickName();
		if (null == tempName || "".equals(tempName.trim()))
		{
			tempName = info.getName();
		}
		
		// Saves the resolved name and keeps the item bound.
		ShareAccountManager.getInstance().updateShareItems(this, shareId, tempName, null, null, true);
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (null != mAdapter){
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onAuthorizeComplete(String shareId) {
		//新浪微博,人人网,开心网在这里获取用户昵称
		//腾讯微博在onActivityResult中获取更新
		ShareAccountManager.getInstance().updateShareItems(this, shareId,"未知", null, null, true);
		
		// The id is trimmed and compared case-insensitively; "tencent_weibo" matches no branch
		// because its name comes from onActivityResult. If a lookup fails, the item stays bound
		// under the default name written above.
		if("sina_weibo".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getSinaUserName();
		}
		else if ("renren".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getRenrenUserName();
		}
		else if ("kaixin".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getKaixinUserName();
		}
	}

	@Override
	public void onAuthorizeError(String shareId) 
	{
		// The message is built from the launch_failed format string with the last tapped item's
		// name.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String tip = String.format(getString(R.string.launch_failed),mShareTitle);
				showToast(tip);
			}
		});
	}
	
	/***
	 * 处理腾讯微博授权的回调
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only result code 2 is handled as a returned Tencent authorization; any other result is
    	// ignored.
    	if(resultCode==2)
		{
			Bundle bd = data.getExtras();
			OAuthV2 oAuth =  (OAuthV2) bd.getSerializable("oauth");
			
			TencentWeibo  tencentWeibo = new TencentWeibo();
			
			// The item is marked bound only after the OAuth data is saved.
			if(oAuth!=null && tencentWeibo.saveTencentWeiboUserInfo(this, oAuth)){
				ShareAccountManager.getInstance().updateShareItems(this, "tencent_weibo","未知" ,null, null, true);
				// Only request code 1 goes on to resolve a display name; otherwise the default
				// name stays.
				if(requestCode == 1){
					String nick = oAuth.getNick();
					String name = oAuth.getName();
					//有nick，使用nick
					if (null != nick && !"".equals(nick.trim()))
					{
						// The nickname arrives URL-encoded and is decoded before storing.
						String decodeNick = URLDecoder.decode(nick);
						ShareAccountManager.getInstance().updateShareItems(this, "tencent_weibo",decodeNick ,null, null, true);
						if (null != mAdapter){
							mAdapter.notifyDataSetChanged();
						}
						
					}//有name，使用name
					else if (null != name && !"".equals(name.trim()))
					{
						ShareAccountManager.getInstance().updateShareItems(this, "tencent_weibo",name ,null, null, true);
						if (null != mAdapter){
							mAdapter.notifyDataSetChanged();
						}
					}//都为空，才调用接口获取
					else 
					{
						// With neither field usable, the name comes later through
						// onGetUserNameSuccess.
						mShareInvoker.getTencentUserName();
					}
				}
			}else
			{
				// The failure toast names the service with a fixed string rather than mShareTitle.
				String tip = String.format(getString(R.string.launch_failed),"腾讯微博");
				showToast(tip);
			}
		}
    }
    
    private void showToast(String sToastMsg) {
        Toast.makeText(this, sToastMsg, Toast.LENGTH_SHORT).show();
    }
}
