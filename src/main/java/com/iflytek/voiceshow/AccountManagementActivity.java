/*
 * Runs the account screen, which shows the logged-in user's nickname, caller number, icon, bound
 * share platforms and the DIY ringtone business status, all read from the ConfigInfo held by App.
 * onCreate builds the views and the share list. onResume reloads the user block, reloads the icon
 * when the logged-in caller has changed, and redraws the DIY row. A new icon from the camera or
 * album goes through onActivityResult and onUserIconImage, which scale it, write it to a
 * per-caller temp JPEG and post it through HttpPostRequestTest; on success onHttpPostResult moves
 * that file to the cached icon path. Nickname, user-info and business-intro requests go through
 * HttpRequestInvoker and come back in onHttpRequestCompleted, which dispatches on the request type
 * id. mUserDiyStatus is shared state: onClickDiyRingStatus reads it to decide what each option
 * does, and setUserDiyStatusImage reads it to decide what the DIY row shows.
 */
package com.iflytek.voiceshow;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CamaraAlbumSelectDialog;
import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.getrightintro.GetBussnessIntroRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconParser;
import com.iflytek.http.protocol.uploadusericon.UploadUserIconResult;
import com.iflytek.lib.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyClickableSpan;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.bussness.BussnessFactory;
import com.iflytek.voiceshow.bussness.DiyRingtoneBussness;
import com.iflytek.voiceshow.data.ShareAccountManager;
import com.iflytek.voiceshow.data.ShareItem;
import com.iflytek.voiceshow.helper.ClientVersion;
import com.iflytek.voiceshow.helper.FolderMgr;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One instance receives every callback it registers for: adapter, clicks, image loader, HTTP post,
 * share authorization, DIY business and focus. Callbacks that touch views wrap that work in
 * runOnUiThread.
 */
public class AccountManagementActivity extends CustomBaseActivity implements 
	ShareAccountAdapter.OnClickAccountItemActionListener, View.OnClickListener,
	CamaraAlbumSelectDialog.OnCamaraAlbumSelectListener, ImageLoader.OnImageLoaderListener,
	HttpPostRequestTest.HttpPostListener, ShareInvoker.AuthorizeResultListener, ShareInvoker.GetUserNameListener,
	View.OnFocusChangeListener, AdapterView.OnItemClickListener,
	DiyRingtoneBussness.OnDiyRingtoneBussnessListener, DiyRingtoneBussness.OnOpenDiyRingBLIWaitListener{
	
	/**
	 * Request codes passed to startActivityForResult by onSelectAlbum and onSelectCamara and
	 * matched again in onActivityResult.
	 */
	public static final int REQID_ALBUM = 2;
	public static final int REQID_CAMARA = 1;
	
	/**
	 * Values of mUserDiyStatus. onClick also passes UDIY_STATUS_NOT (0) for the first DIY option
	 * and UDIY_STATUS_WAIT (1) for the second, so onClickDiyRingStatus reuses them as option
	 * indices.
	 */
	public static final int UDIY_STATUS_NOT = 0; //没有申请开户bli
	public static final int UDIY_STATUS_WAIT = 1; //申请了bli
	public static final int UDIY_STATUS_YES = 2; //开通了bli
	
	private ListView mListView;
	private ShareAccountAdapter mAdapter;
	
	private View mDIYLayout;
	private View mDIYOPTLayout;
	private ImageView mDiyRingStatusIV=null;
	private TextView mDIYStatusTV;
	private TextView mDIYOPT1TV;
	private TextView mDIYOPT2TV;
	
	/**
	 * The adapter is built on this same list, so changing an item's bind state and then calling
	 * notifyDataSetChanged is enough to redraw the row.
	 */
	private List<ShareItem> mShareItemList;
	private LinearLayout mBindMoreIV;
	/**
	 * Set by startBindShareItem and read by onAuthorizeError to name the platform in the failure
	 * toast.
	 */
	private String mShareTitle;
	
    /**
     * Kept in a field so the Runnable posted from onHttpPostResult can read the parsed upload
     * result.
     */
    private UploadUserIconResult mUserIconResult;
    /**
     * Caller whose data the screen currently shows; onResume compares the config's caller against
     * it to detect an account switch.
     */
    private String mCaller = null;
    private HttpPostRequestTest mHttpPost;
    /**
     * Icon bitmap currently shown, owned by this activity; it is recycled on an account switch and
     * in onDestroy.
     */
    private Bitmap mUserIcon;
    
    private ImageLoader mImageLoader;
    
    private ImageView mMyLogoIV;
    private ViewGroup mMyLogoLayout;
    private ShareInvoker mShareInvoker;
    
    private LinearLayout mNickNameLayout;
    private ViewGroup mMyInfoLayout;
    
    private TextView mNickNameEdit;
    private TextView mCallerTV;
    /**
     * Last nickname confirmed from the config. It is reset to "" instead of null whenever it is
     * loaded from the config. The nickname view is restored from it on a blank edit or a failed
     * request, and onFocusChange compares against it to detect edits.
     */
    private String mNickName;
	/**
	 * Starts at NOT. onCreate sets it from config.isDiyRingUser, and onResume does the same only
	 * after an account switch. WAIT is set only by onOpenDiyBLIWait, so it lasts across resumes on
	 * the same account.
	 */
	private int mUserDiyStatus = UDIY_STATUS_NOT;
	/**
	 * Dialog shown while a share platform's user name is fetched; separate from the wait dialog
	 * used by showWaitDlg.
	 */
	private ProgressDialog mProgressDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recorded before anything else so a later onResume can tell whether another account has
		// logged in meanwhile.
		mCaller = App.getInstance().getConfig().getCaller();
		
		setCenterView(R.layout.accountmanagementview);
		setMenuActTitle(R.string.account_manager_title);

		mMyLogoIV = (ImageView)findViewById(R.id.my_logo_image);
		mMyLogoLayout = (ViewGroup)findViewById(R.id.my_image_layout);
		
		mListView = (ListView)findViewById(R.id.my_bind_info_list);
		
		//初始化数据
		mShareItemList = ShareAccountManager.getInstance().getShareItemList(this);
		// The activity is passed as the adapter's listener, so a tap on a row arrives in
		// onClickAccountItemAction.
		mAdapter = new ShareAccountAdapter(mShareItemList, this, this);
		mListView.setAdapter(mAdapter);
		
		// Footer row inflated without a parent and added below the platforms; tapping it only
		// shows a "coming soon" toast in onClick.
		mBindMoreIV = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.account_weibo_add_more_view, null);
		mListView.addFooterView(mBindMoreIV);
		mBindMoreIV.setOnClickListener(this);
		
			mNickNameLayout = (LinearLayout)findViewById(R.id.my_nickname_layout);
			mMyInfoLayout = (ViewGroup)findViewById(R.id.my_info_layout);
			
			mNickNameEdit = (TextView)findViewById(R.id.my_nickname);	
			mNickNameLayout.setOnClickListener(this);
			
			mDIYLayout = findViewById(R.id.my_diy_status_layout);	
			mDiyRingStatusIV = (ImageView)findViewById(R.id.my_diy_status);
			mDIYOPTLayout = findViewById(R.id.my_diy_opt_layout);
			mDIYStatusTV = (TextView)findViewById(R.id.my_diy_status_tv);
			mDIYOPT1TV = (TextView)findViewById(R.id.my_diy_opt1);
			mDIYOPT2TV = (TextView)findViewById(R.id.my_diy_opt2);
			mDIYOPT1TV.setOnClickListener(this);
			mDIYOPT2TV.setOnClickListener(this);
			
			mCallerTV=(TextView)findViewById(R.id.my_caller);
			
			ConfigInfo config=App.getInstance().getConfig();
			
			// With no config or no login, the whole user block stays hidden and no icon is loaded.
			if(config==null || config.isNotLogin()){
				mMyInfoLayout.setVisibility(View.GONE);
			}else{
				Log.e("jdoe", "用户已登录");
				if(config.isDiyRingUser()){
					mUserDiyStatus = UDIY_STATUS_YES;
				}else{
					mUserDiyStatus = UDIY_STATUS_NOT;
				}
				mMyInfoLayout.setVisibility(View.VISIBLE);
				
				mNickName=config.getNickName();
				
				int color = getResources().getColor(R.color.am_my_nickname);
				// Maps a null nickname to "" so the trim() and length() calls below cannot throw.
				if(mNickName==null){
					mNickName="";
				}
				
				String nickName = mNickName;
				
				// A blank nickname shows the placeholder "设置昵称" in the am_set_my_nickname color
				// instead of empty text.
				if("".equals(nickName.trim())){
					nickName="设置昵称";
					color = getResources().getColor(R.color.am_set_my_nickname);
				}
				SpannableString str = new SpannableString(nickName);
				
				// The span's onClick does nothing. Its range ends at mNickName.length(), so it
				// covers the whole text when the real nickname is shown and is zero-length when
				// the stored nickname is "".
				str.setSpan(new MyClickableSpan(){

					@Override
					public void onClick(View arg0) {
						
					}
					
				}, 0, mNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
				mNickNameEdit.setText(str);
				mNickNameEdit.setTextColor(color);
				mCallerTV.setText(config.getCaller());
				// Focus is cleared before the listener is attached, so onFocusChange fires only
				// for later user edits.
				mNickNameEdit.clearFocus();
				mNickNameEdit.setOnFocusChangeListener(this);
				
				loadImage();
				
				//如果是横竖屏切换发生的，则需要重新加载数据。
				if(savedInstanceState!=null){
					// After a rotation the activity is rebuilt from savedInstanceState, so the
					// share configuration is read again.
					ShareAccountManager.initAppShareConfig(this);
				}
			}
			
		mBindMoreIV.setOnClickListener(this);
		
		mMyLogoIV.setOnClickListener(this);
		mMyLogoLayout.setOnClickListener(this);
		//初始化分享调用
		mShareInvoker = new ShareInvoker(this);
		mShareInvoker.setAuthorizeResultListener(this);
		mShareInvoker.setGetUserNameListener(this);
		
	}
	
	
	
	//切换账号
	@Override
	public void onTip() {
		// Switch-account action from the title tip. The login screen is started without a result
		// callback, so the switch is picked up in onResume by comparing callers.
		super.onTip();
		
		Intent i=new Intent(this,ClientLoginActivity.class);
		i.putExtra("tag_request_code", 10);
		
		// Refreshes mCaller just before leaving, so onResume compares against the account that was
		// active when the login screen opened.
		mCaller = App.getInstance().getConfig().getCaller();
		
		startActivity(i);			
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		ConfigInfo config=App.getInstance().getConfig();
		
		boolean bLoginChanged = false;
		
		if(config.isLogin()){
			
			mMyInfoLayout.setVisibility(View.VISIBLE);
			
			mNickName=config.getNickName();
			
			if(mNickName==null){
				mNickName="";
			}

			String nickName = mNickName;
			int color = getResources().getColor(R.color.am_my_nickname);
			
			if("".equals(nickName.trim())){
				nickName="设置昵称";
				color = getResources().getColor(R.color.am_set_my_nickname);
			}
			
			SpannableString str = new SpannableString(nickName);
			
			str.setSpan(new MyClickableSpan(){

				@Override
				public void onClick(View arg0) {
					
				}
				
			}, 0, mNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
			mNickNameEdit.setText(str);
			mNickNameEdit.setTextColor(color);
			mCallerTV.setText(config.getCaller());
			mNickNameEdit.clearFocus();
			mNickNameEdit.setOnFocusChangeListener(this);
			
			String caller = config.getCaller();
			
			// mCaller holds the account last seen in onCreate, onResume or just before onTip opened
			// the login screen. A different caller means another account is now logged in, so the old icon
			// bitmap and loader cache are dropped before that account's icon is loaded.
			if(caller!=null && !caller.equals(mCaller)){
				
				mMyLogoIV.setImageResource(R.drawable.account_manager_myimage);
				
				if(mUserIcon!=null){
					mUserIcon.recycle();
					mUserIcon=null;
				}
				
				if(mImageLoader!=null){
					mImageLoader.clear();
				}

				mCaller = caller;
				loadImage();
				
				bLoginChanged=true;
			}

			// The "切换账号" title tip is shown only while logged in; tapping it reaches onTip.
			setTitleTipVisibility(View.VISIBLE);
			setTitleTipText("切换账号");
		}else {
			
			mMyInfoLayout.setVisibility(View.GONE);
			
			setTitleTipVisibility(View.GONE);
		}
		
		// DIY status is recomputed from the config only after an account switch; on the same
		// account an in-memory WAIT status is kept.
		if(bLoginChanged){
			if(config.isDiyRingUser()){
				mUserDiyStatus = UDIY_STATUS_YES;
			}else {
				mUserDiyStatus = UDIY_STATUS_NOT;
			}
		}
		
		// The DIY row is redrawn on every resume, and setUserDiyStatusImage hides it when the user
		// is logged out.
		setUserDiyStatusImage(config);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Releases the icon bitmap and loader cache and cancels any pending HTTP request, so no
		// callback runs against a destroyed activity.
		if(mUserIcon!=null){
			mUserIcon.recycle();
			mUserIcon=null;
		}
		
		if(mImageLoader!=null){
			mImageLoader.clear();
			mImageLoader=null;
		}
		
	    if(mRequestHandler!=null){
	    	mRequestHandler.cancel();
	    	mRequestHandler=null;
	    }	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Only successful results that carry an Intent are treated as camera or album results.
		if (resultCode == RESULT_OK && data != null) { // 返回结果

			if (requestCode == REQID_CAMARA) { // 拍照
				if(data!=null){
					Bundle extras = data.getExtras();
					// The capture intent sets no output file, so the camera normally returns a
					// small bitmap in the "data" extra; decoding the path of the result URI is the
					// fallback.
					Bitmap bm = null; 
					if (extras != null) {  
					     bm = (Bitmap) extras.get("data");  
					}  
					
					if(bm==null){
						Uri pathUri = data.getData();
						if (pathUri != null) {
							String path = pathUri.getPath();
							bm=BitmapFactory.decodeFile(path);   
						}
					}
					
					if(bm==null){
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(this, "拍摄失败", 0).show();
						return;
					}
					
					// true means the scaled icon is also uploaded after it is saved.
					onUserIconImage(bm, true);
				}
			} else if (requestCode == REQID_ALBUM){ // 从相册中获取图片
				Uri originalUri = data.getData();
				ContentResolver cr = this.getContentResolver();

				Bitmap bmpImage = null;

				InputStream input = null;
				try {
					// The full-size picture is decoded through the ContentResolver. If that yields
					// null, the thumbnail in the "data" extra is used instead.
					input = cr.openInputStream(originalUri);
					bmpImage = BitmapFactory.decodeStream(input);

					if (bmpImage == null && data != null) { // 如果选择的是一张缩略图
						Bundle extras = data.getExtras();
						if (extras != null) {
							bmpImage = (Bitmap) extras.getParcelable("data");
						}
					}

					if (bmpImage == null) {
						Toast.makeText(this, "获取图片失败", 0).show();
						return;
					}

					onUserIconImage(bmpImage, true);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError err) { // 大图读入内存出现out of memory时按缩略图重新读取

					try {
						if (input != null) {
							try {
								input.close();
							} catch (IOException ioe) {
								ioe.printStackTrace();
							}
							input = cr.openInputStream(originalUri);
						}

						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 4; // 设置读入缩略图
						bmpImage = BitmapFactory.decodeStream(input, null,
								opts);

						if (bmpImage == null && data != null) { // 如果选择的是一张缩略图
							Bundle extras = data.getExtras();
							if (extras != null) {
								bmpImage = (Bitmap) extras
										.getParcelable("data");
							}
						}

						if (bmpImage == null) {
							Toast.makeText(this, "获取图片失败", 0).show();
							return;
						}

						onUserIconImage(bmpImage, true);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError err1) {
						// A second out-of-memory error, even at a quarter size, gives up with a
						// toast.
						Toast.makeText(this, "获取图片失败", 0).show();
					} finally {
						try {
							if (input != null) {
								input.close();
								input = null;
							}
						} catch (IOException ioe) {
							ioe.printStackTrace();
						}
					}
				} finally {
					try {
						if (input != null) {
							input.close();
							input = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}
		
		// A result code of 2 is handled as the Tencent Weibo OAuth return, carried as the
		// serialized "oauth" extra. When it saves and the request code was 1, the URL-decoded nick
		// is preferred, then the account name. Otherwise the name is fetched asynchronously and
		// arrives in onGetUserNameSuccess or onGetUserNameFailed.
		if(resultCode==2){
			OAuthV2 oauth = (OAuthV2)data.getExtras().getSerializable("oauth");
			TencentWeibo tencentWeibo = new TencentWeibo();
			if(oauth!=null && tencentWeibo.saveTencentWeiboUserInfo(this, oauth)){
				if(requestCode == 1){
					//获取腾讯微博昵称
					String nick = oauth.getNick();
					String name = oauth.getName();
					if(nick!=null && !"".equals(nick.trim())){
						nick = URLDecoder.decode(nick);
						
						bindShareItems("tencent_weibo",nick);
					}else if(name!=null && !"".equals(name.trim())){
						bindShareItems("tencent_weibo",name);
					}else{
						mShareInvoker.getTencentUserName();
					}
					
				}
				
			}else{
				// Fills the launch_failed format with the platform name for the failure toast.
				String tip = String.format(getString(R.string.launch_failed), "腾讯微博");
				Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Scales the bitmap to the intrinsic size of the default icon drawable, so a picked photo
	 * matches the placeholder's size. The result is shown and written as a quality-90 JPEG to the
	 * caller's temp path, which uploadUserIcon reads. Downloaded icons pass sync_bmp false so they
	 * are not uploaded back.
	 */
	private void onUserIconImage(Bitmap bmp,boolean sync_bmp){
		Drawable d = this.getResources().getDrawable(R.drawable.account_manager_myimage);
		int resWidth=d.getIntrinsicWidth();
		int resHeight=d.getIntrinsicHeight();
		
		Bitmap newBmp=BitmapStretcher.getStretchBitmap(bmp, resWidth, resHeight);
		
		// The source bitmap is recycled only when the stretcher returned a new one; otherwise the
		// source itself becomes mUserIcon and must stay alive.
		if(newBmp!=null){
			bmp.recycle();
			mUserIcon = newBmp;
		}else{
			mUserIcon = bmp;
		}
		
		mMyLogoIV.setImageBitmap(mUserIcon);
		
		try {
			String path = getUserIconPath(true, null);
			
			File f = new File(path);
			// Any previous temp icon is deleted first, so the stream writes a fresh file.
			if(f.exists() ){
				f.delete();
			}
			FileOutputStream fos = new FileOutputStream(f);
			
			mUserIcon.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			
			fos.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(sync_bmp){
			uploadUserIcon();
		}
		
	}
	
	@Override
	public void onClickAccountItemAction(ShareItem item) {
		
		if(item!=null){
			// Build.VERSION.SDK is the API level as a string. Platforms that need a higher level
			// are refused with a toast that names the minimum platform.
			if(item.getMinAPILevel()>Integer.parseInt(Build.VERSION.SDK)){
				Toast.makeText(this, getString(R.string.need_apilevel_tip)+item.getMinPlatForm()+getString(R.string.apilevel_is_lower_tip), Toast.LENGTH_LONG).show();
				return;				
			}
			
			// A bound platform is unbound at once: its state and stored credentials are cleared,
			// the list is redrawn and the list is saved. An unbound platform starts authorization
			// instead.
			if(item.isBindAccount()){
				item.setBindState(0);
				item.setSelectState(0);
				unbindShareItems(item.getId());
				//更新列表界面状态
				mAdapter.notifyDataSetChanged();
				//重新保存ShareItemsList变化
				ShareAccountManager.getInstance().saveShareItems(this);
			}else{
				//绑定按钮
				startBindShareItem(item);
			}
		}
	}

	/**
	 * Maps a platform id to its authorization call; unknown ids do nothing. mShareTitle is set
	 * before the id check, so a later error toast can use it.
	 */
	private void startBindShareItem(ShareItem item) {
		if(item==null){
			return;
		}
		//根据分享平台的ID判断
		String id = item.getId();
		
		mShareTitle = item.getShareName();
		
		if(id==null){
			return;
		}
		
		if(id.equals("sina_weibo")){
			mShareInvoker.authorizeSinaWeibo();
		}
		else if(id.equals("tencent_weibo")){
			mShareInvoker.authorizeTencentWeibo();
		}else if(id.equals("renren")){
			mShareInvoker.authorizeRenren();
		}else if(id.equals("kaixin")){
			mShareInvoker.authorizeKaixin();
		}
	}
	
	@Override
	public void onAddMoreShareAccount() {


	}

	@Override
	public void onClick(View arg0) {
	
		// Icon taps open the camera/album chooser. The footer shows a toast. The nickname row
		// opens ModifyNickNameActivity. The DIY image and the first option pass option 0, and the
		// second option passes option 1.
		if(arg0==mMyLogoIV || arg0==mMyLogoLayout){
			
			CamaraAlbumSelectDialog dlg=new CamaraAlbumSelectDialog(this, this);
			dlg.show();
			
		}else if(arg0==mBindMoreIV){
			Toast.makeText(this, "绑定更多：精彩功能敬请期待", Toast.LENGTH_SHORT).show();
		}else if(mNickNameLayout==arg0){
			
			Intent i=new Intent(this,ModifyNickNameActivity.class);
			startActivity(i);			
		}else if(mDiyRingStatusIV==arg0){
			onClickDiyRingStatus(UDIY_STATUS_NOT);
		}else if(mDIYOPT1TV==arg0){
			onClickDiyRingStatus(UDIY_STATUS_NOT);
		}else if(mDIYOPT2TV==arg0){
			onClickDiyRingStatus(UDIY_STATUS_WAIT);
		}
	}

	@Override
	public void onSelectCamara() {
		// With no EXTRA_OUTPUT the capture app returns only a thumbnail, which is why
		// onActivityResult reads the "data" extra first.
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

		startActivityForResult(intentCamera, REQID_CAMARA);
	}

	@Override
	public void onSelectAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		startActivityForResult(intent, REQID_ALBUM);

	}

	/**
	 * Needs a logged-in config; a null or blank icon URL stops here and the default image stays.
	 * The loader is created once and reused. Its target file is derived from the caller and the
	 * URL, and the decoded bitmap arrives in onItemComplete.
	 */
	private void loadImage() {

		
		ConfigInfo config = App.getInstance().getConfig();
		String url = config.getUserIconUrl();
		
		IFlytekLog.e("jdoe", "用户头像地址"+url);
		
		if(url==null || "".equalsIgnoreCase(url.trim())){
			IFlytekLog.e("jdoe", "用户头像地址不合法");
   			return;
   		}
		
		if(mImageLoader==null){
			mImageLoader = new ImageLoader(this);
		}
		

		String path = getUserIconPath(false, url);

		mImageLoader.addUrl(url, "icon", path);
		mImageLoader.addOnImageLoaderListener(this);
		mImageLoader.load();
		IFlytekLog.e("jdoe", "开始下载用户头像");
	}
	
	@Override
	public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
		
		// A failed decode leaves the current image. A loaded icon is shown and saved but not
		// uploaded again.
		if(bmp!=null){
			onUserIconImage(bmp, false);
		}
		
	}

	@Override
	public void onComplete(ImageLoader loader) {
		
	}

	@Override
	public void onError(ImageLoader loader, String id,int errorCode) {
		
	}

	@Override
	public void onCancel(ImageLoader loader) {
		
	}

	/**
	 * Posts the temp JPEG written by onUserIconImage as image/jpeg to an upload URL stamped with
	 * the current time. The wait dialog is shown only after the request has started. With no URL
	 * builder nothing happens, and an exception is only logged.
	 */
	private void uploadUserIcon() {
		
		try{
			
	    	String timeStamp=ProductClientKey.generateTime();
	    	
	    	ProtocolUrlBuilder builder=App.getInstance().getUrlBuilder();
	   		if(builder!=null){
	    		String strUrl =App.getInstance().getUrlBuilder().getUploadUserIconUrl(timeStamp,this);
	    		

	    		IFlytekLog.e("rroe", "请求的URL:"+strUrl);
	    		
	    		mHttpPost = new HttpPostRequestTest();
	    		mHttpPost.setHttpPostListener(this);
	    		
	    		IFlytekLog.e("jdoe","录音上传地址"+strUrl);
	    		mHttpPost.open(strUrl, "image/jpeg");    		
	    		String path = getUserIconPath(true, null);
	    		
	    		mHttpPost.setRequestData(path);   		  		
	    		mHttpPost.start(); 
	    		showWaitDlg();
	    	}  		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * true gives the per-caller temp file that holds a freshly chosen icon. false gives the
	 * per-caller, per-URL cache path the loader writes to, which is where a successful upload's
	 * file is moved.
	 */
	private String getUserIconPath(boolean tmp,String url){
		ConfigInfo config = App.getInstance().getConfig();
		
		String caller = config.getCaller();
		
		return (tmp) ? FolderMgr.getInstance().getUserIconTempPath(caller) : 
			FolderMgr.getInstance().getUserIconPath(caller, url);	
	}
	
	@Override
	public void onHttpPostError(int errorCode) {
		
		// Posted to the UI thread because the dialog and the toast must be touched there.
		runOnUiThread(new Runnable(){ 

			@Override 
			public void run() {
				dismissWaitDlg();
				Toast.makeText(AccountManagementActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();;		
				

		    }}
		);
		
	}

	/**
	 * Parses the server reply to the icon upload. On success the returned user info replaces the
	 * config's, the config is saved, and the temp JPEG is renamed to the cache path for the new
	 * icon URL, so loadImage later finds it locally. A failure shows the server's description, and
	 * a null parse result falls back to onHttpPostError.
	 */
	@Override
	public void onHttpPostResult(InputStream is) {
		mUserIconResult=null;
		try{
			if(is!=null) {
				mUserIconResult=(UploadUserIconResult)new UploadUserIconParser().parse(is);
				
				runOnUiThread(new Runnable(){ 

					@Override
					public void run() {
						
						dismissWaitDlg();
						if(mUserIconResult!=null){
							if(mUserIconResult.requestSuccess()) {
								
								Toast.makeText(AccountManagementActivity.this, "成功", Toast.LENGTH_SHORT).show();					
								
								ConfigInfo config = App.getInstance().getConfig();
								config.setUserInfo(mUserIconResult.getUserInfo());
								
								try {
									ConfigInfo.save(AccountManagementActivity.this, config);
								} catch (IOException e) {
									e.printStackTrace();
								}
								
								//rename
								File path = new File(getUserIconPath(false, config.getUserIconUrl()));								
								if(path.exists()){
									path.delete();
								}								
								
								File path2 = new File(getUserIconPath(true, null));	
								path2.renameTo(path);
								

								
	
							}else{
								Toast.makeText(AccountManagementActivity.this, mUserIconResult.getReturnDesc(), Toast.LENGTH_SHORT).show();
							}
						}else{
							onHttpPostError(-1);
						}
					}}
				);
			}
			
		}catch(XmlPullParserException xe){
			xe.printStackTrace();
			onHttpPostError(-1);
		}catch(IOException ioe){
			ioe.printStackTrace();
			onHttpPostError(-1);
		}
				
	}
	
	/**
	 * The user cancelled the wait dialog, so the running icon upload and any pending protocol
	 * request are both stopped.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		if(mHttpPost!=null){
			mHttpPost.stopRequest();
			mHttpPost = null;
		}
		
	    if(mRequestHandler!=null){
	    	mRequestHandler.cancel();
	    	mRequestHandler=null;
	    }	
		
	}

	/**
	 * Same cleanup as cancelling, plus a timeout toast.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int reqType) {
		super.onTimeout(dlg, reqType);

		if(mHttpPost!=null){
			mHttpPost.stopRequest();
			mHttpPost = null;
		}
		
	    if(mRequestHandler!=null){
	    	mRequestHandler.cancel();
	    	mRequestHandler=null;
	    }			
		
		Toast.makeText(AccountManagementActivity.this, 
				R.string.network_timeout, Toast.LENGTH_SHORT).show();			
		
	}

	//获取用户名失败
	@Override
	public void onGetUserNameFailed(String shareTypeId) {
		dismissProgressDialog();
		String error ="未知";
		
		bindShareItems(shareTypeId,error);
	}
	
	@Override
	public void onGetUserNameStart(String arg0) {
		
		// Backing out of the progress dialog aborts the bind in progress.
		showProgressDialog(R.string.launch_share_item, new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				mShareInvoker.cancelBind();
			}
		});
		
		
	}

	//获取到用户名成功
	@Override
	public void onGetUserNameSuccess(ShareAccountInfo shareAccountInfo, String shareTypeId) {
		//处理成功绑定,取得用户具体信息
		dismissProgressDialog();
		//获得用户名之后,需要进行绑定,并显示绑定的用户名或者是昵称
		String userName = shareAccountInfo.getNickName();
		// Prefers the platform nickname and falls back to the account name when the nickname is
		// null or blank.
		if(userName==null || "".equals(userName.trim())){
			userName = shareAccountInfo.getName();
		}
		bindShareItems(shareTypeId,userName);
	}

	/**
	 * Marks the first item whose id matches as bound, with the given name, and saves the list. The
	 * redraw and the success toast run on the UI thread whether or not an item matched.
	 */
	private void bindShareItems(String shareTypeId, String userName) {
		for(ShareItem item : mShareItemList){
			String id = item.getId();
			if(id!=null){
				//id相同的绑定,绑定状态为true 
				if(shareTypeId.equals(item.getId()) ){
					item.setBindState(1);//已绑定
					item.setUserName(userName);
					break;
				}
			}
		}
		//重新保存ShareItemsList变化
		ShareAccountManager.getInstance().saveShareItems(this);
		//通知在UI线程上
		runOnUiThread(new Runnable() {
			public void run() {
				//更新列表界面状态
				mAdapter.notifyDataSetChanged();
				Toast.makeText(AccountManagementActivity.this, getString(R.string.launch_success), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Clears the stored credentials of one platform; unknown or null ids are ignored.
	 */
	private void unbindShareItems(String shareTypeId) {
		
		if(shareTypeId!=null){
			if("sina_weibo".equals(shareTypeId)){
				mShareInvoker.clearSinaWeiboBindInfo();			
			}else if("tencent_weibo".equals(shareTypeId)){
				mShareInvoker.clearTencentWeiboBindInfo();
			}else if("renren".equals(shareTypeId)){
				mShareInvoker.clearRenrenBindInfo();
			}else if("kaixin".equals(shareTypeId)){
				mShareInvoker.clearKaixinBindInfo();
			}
		}
	}
	
	//授权成功,调用getusername接口
	@Override
	public void onAuthorizeComplete(String shareId) {
		// No branch exists for tencent_weibo here; this class reads the Tencent name in
		// onActivityResult instead.
		if("sina_weibo".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getSinaUserName();
		}else if("renren".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getRenrenUserName();
		}else if("kaixin".equalsIgnoreCase(shareId.trim())){
			mShareInvoker.getKaixinUserName();
		}
		
	}
	
	//授权失败
	@Override
	public void onAuthorizeError(String arg0) {
		// Uses the title recorded by startBindShareItem, so the toast names the platform the user
		// tapped.
		runOnUiThread(new Runnable() {
			public void run() {
				String tip = String.format(getString(R.string.launch_failed), mShareTitle);
				Toast.makeText(AccountManagementActivity.this, tip, Toast.LENGTH_SHORT).show();
				
			}
		});
	}

	/**
	 * A blank entry only restores the last confirmed nickname. Otherwise a ModifyUserInfoRequest
	 * is sent for the current caller, and its result comes back as type 94 in
	 * onHttpRequestCompleted.
	 */
	private void onNickNameChanged(String nickName){
		
		if(nickName==null || "".equals(nickName.trim())){
			mNickNameEdit.setText(mNickName);
			return;
		}
		
		Toast.makeText(this, "修改昵称",Toast.LENGTH_SHORT).show();
		
		ModifyUserInfoRequest req = new ModifyUserInfoRequest();
		
		ConfigInfo config = App.getInstance().getConfig();
		
		String caller = config.getCaller();
		req.setCaller(caller);
		req.setNickName(nickName);
		mRequestHandler=HttpRequestInvoker.execute(req,this,req.getPostContent(),this);
		
		showWaitDlg();
		
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			final int requestTypeId) {
		// Dismisses the wait dialog, then dispatches on the UI thread by type id: 94 goes to the
		// nickname result, 95 to the user-info refresh, 104 to the business intro. Any other id is
		// ignored.
		super.onHttpRequestCompleted(result, requestTypeId);
		dismissWaitDlg();
		
		runOnUiThread(new Runnable(){ 

			@Override
			public void run() {
				if(requestTypeId == 94){
					onModifyNickNameSucc(result);
				}else if(requestTypeId == 95){
					onRefreshDiyStatusSucc(result);
				}else if(104 == requestTypeId){
					onQueryBLIIntroSucc(result);
				}
			}
			
		});

	}
	
	/**
	 * The server's description is shown either way. On success the returned user info replaces the
	 * config's in memory, without ConfigInfo.save here, and the field and view take its nickname.
	 * On failure the old nickname is restored.
	 */
	private void onModifyNickNameSucc(BaseResult result){
		
		Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		
		if(result.requestSuccess()){
			ModifyUserInfoResult r = (ModifyUserInfoResult)result;
			
			ConfigInfo config = App.getInstance().getConfig();
			config.setUserInfo(r.getUserInfo());
			mNickName = config.getNickName();
			mNickNameEdit.setText(mNickName);
		}else{
			mNickNameEdit.setText(mNickName);
		}
		
	}

	
	/**
	 * On success the returned business info replaces the config's and is saved. Only a DIY user
	 * moves the status to YES; otherwise the status is kept and a reminder toast is shown. The row
	 * is redrawn in both cases.
	 */
	private void onRefreshDiyStatusSucc(BaseResult result){
		if(result.requestSuccess()){
			QueryUserInfoResult r = (QueryUserInfoResult)result;
			UserBussnessInfo userInfo = r.getUserBussnessInfo();
			if(null == userInfo){
				return;
			}
			if(null == userInfo){
				return;
			}
			
			ConfigInfo config = App.getInstance().getConfig();
			config.setUserBussnessInfo(userInfo);
			try {
				ConfigInfo.save(this, config);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(config.isDiyRingUser()){
				mUserDiyStatus=UDIY_STATUS_YES;
			}else{
				Toast.makeText(this, "您是不是忘记了回复短\ufffd?", Toast.LENGTH_SHORT).show();
			}
			
			setUserDiyStatusImage(config);
		}else{
			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The whole result is handed to BLIIntroActivity as the "get_bussness_intro_result" extra.
	 */
	private void onQueryBLIIntroSucc(BaseResult result){
		Intent intent = new Intent(this, BLIIntroActivity.class);
		intent.putExtra("get_bussness_intro_result", result);
		this.startActivity(intent);
	}
	
	@Override
	public void onHttpRequestError(int errorCode,final int requestTypeId,String error) {
		super.onHttpRequestError(errorCode, requestTypeId,error);
		
		dismissWaitDlg();

		// A failed nickname change quietly restores the last confirmed nickname; any other request
		// shows the timeout toast.
		if(94 == requestTypeId){
			runOnUiThread(new Runnable(){ 
				@Override
				public void run() {
					mNickNameEdit.setText(mNickName);
				}
			});
		}else {
			runOnUiThread(new Runnable(){ 
				@Override 
				public void run() {
					Toast.makeText(AccountManagementActivity.this, R.string.network_timeout, Toast.LENGTH_SHORT).show();;		
				}
			});
		}
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// The typed text is submitted only when it differs from mNickName, so moving focus without
		// editing sends no request.
		if(v!=mNickNameEdit){
			
			String text = mNickNameEdit.getText().toString();
			
			if(!mNickName.equals(text)){
				onNickNameChanged(text);
			}
		}else if(!hasFocus){
			
			String text = mNickNameEdit.getText().toString();
			
			if(!mNickName.equals(text)){
				onNickNameChanged(text);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
	/**
	 * Does nothing unless logged in. The same option index means different actions per status. For
	 * NOT, 0 opens the business and 1 shows the intro. For WAIT, 0 refreshes the status and 1
	 * reapplies. For YES, only a toast appears. Example: status WAIT with option 1 calls
	 * openDiyBLIAgain.
	 */
	private void onClickDiyRingStatus(int status_opt){
		
		ConfigInfo config = App.getInstance().getConfig();
		if(config==null || config.isNotLogin()){
			return;
		}
				
		String bushiness = null;
		switch (mUserDiyStatus) {
			case UDIY_STATUS_NOT:
			{
				//0:开通, 1:业务简介
				if(status_opt==UDIY_STATUS_NOT){
					openDiyBLI(config);
				}else{
					queryBussnessIntro();
				}
				break;	
			}
			case UDIY_STATUS_WAIT:{
				//0:刷新状态, 1:再次提交申请
				if(status_opt==UDIY_STATUS_NOT){
					refreshUserStatus(config);
				}else{
					openDiyBLIAgain(config);
				}
				break;
			}
			case UDIY_STATUS_YES:{
				bushiness = getString(R.string.business_name);
				String tip = String.format("您已经是%s用户",bushiness);
				Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

	/**
	 * Registers this activity for both the success and the wait callbacks, then opens the business
	 * for the current caller. The analytics click event is recorded as soon as the request is
	 * issued.
	 */
	private void openDiyBLI(ConfigInfo config) {
		DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness(null);
		bussness.setListener(this);
		bussness.setOnOpenWaitListener(this);
		bussness.open(this, config.getCaller(), null, 2);
		
		UmengManager.analyseEventAction(this, "register_diyring", "click");
	}
	
	private void openDiyBLIAgain(ConfigInfo config) {
		openDiyBLI(config);
	}
	
	/**
	 * Queries the user's info for the current caller. onHttpRequestCompleted handles type 95 as a
	 * QueryUserInfoResult in onRefreshDiyStatusSucc.
	 */
	private void refreshUserStatus(ConfigInfo config) {
		QueryUserInfoRequest request = new QueryUserInfoRequest();
		request.setCaller(config.getCaller());
		
	    mRequestHandler = HttpRequestInvoker.execute(request, 
	    		this, request.getPostContent(), this);
		
	    showWaitDlg();
	}

	/* (non-Javadoc)
	 * @see com.iflytek.voiceshow.bussness.DiyRingtoneBussness.OnDiyRingtoneBussnessListener#onDiyNeedLogin(java.lang.String)
	 */
	@Override
	public void onDiyNeedLogin(String loginType) {
		//不处理
	}

	/* (non-Javadoc)
	 * @see com.iflytek.voiceshow.bussness.DiyRingtoneBussness.OnDiyRingtoneBussnessListener#onNeedRegRingtoneUser(int, java.lang.String)
	 */
	@Override
	public void onNeedRegRingtoneUser(int tipType, String tipInfo) {
		//不处理
	}

	/* (non-Javadoc)
	 * @see com.iflytek.voiceshow.bussness.DiyRingtoneBussness.OnDiyRingtoneBussnessListener#onDiyTipError(java.lang.String)
	 */
	@Override
	public void onDiyTipError(String err) {
		// The error text is shown on the UI thread because this callback may not arrive there.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(AccountManagementActivity.this, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.iflytek.voiceshow.bussness.DiyRingtoneBussness.OnDiyRingtoneBussnessListener#onStartUpload(java.lang.String)
	 */
	@Override
	public void onStartUpload(String err) {
		

	}
	
	/* (non-Javadoc)
	 * @see com.iflytek.voiceshow.bussness.DiyRingtoneBussness.OnDiyRingtoneBussnessListener#onDiyRingtoneSuccess(int, com.iflytek.http.protocol.BaseRequest, com.iflytek.http.protocol.BaseResult)
	 */
	@Override
	public void onDiyRingtoneSuccess(int operate,BaseRequest request,final BaseResult result) {
		// Forces the DIY flag on the returned user info, stores and saves the business info, then
		// sets the status to YES, redraws the row and records the success analytics event.
		runOnUiThread(new Runnable() {
			public void run() {
				ConfigInfo config = App.getInstance().getConfig();
				OpenRingResult r = (OpenRingResult)result;
				UserBussnessInfo ubi = r.getUserBussnessInfo();
				if(ubi != null){
					UserInfo ui = ubi.getUserInfo();
					if(null != ui){
						ui.setDiyRingStatus(true);
					}
				}
				config.setUserBussnessInfo(ubi);
				try {
					ConfigInfo.save(AccountManagementActivity.this, config);
				} catch (IOException e) {
					e.printStackTrace();
				}
				String tip = String.format(getString(R.string.open_diyring_sucess), getString(R.string.business_name));
				Toast.makeText(AccountManagementActivity.this, tip, Toast.LENGTH_SHORT).show();
				mUserDiyStatus = UDIY_STATUS_YES;
				setUserDiyStatusImage(config);
				
				UmengManager.analyseEventAction(AccountManagementActivity.this, "register_diyring", "success");
			}
		});
	}

	@Override
	public void onOpenDiyRingBLIWait(final int operate, BaseRequest request, final BaseResult result) {
		// A null result is ignored, so the status stays unchanged.
		if(result!=null){
			runOnUiThread(new Runnable() {
				public void run() {
					onOpenDiyBLIWait(result);
				}
			});
		}
	}
	
	/**
	 * Passing null makes setUserDiyStatusImage fetch the config from App itself.
	 */
	private void onOpenDiyBLIWait(BaseResult result){
		Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
		mUserDiyStatus = UDIY_STATUS_WAIT;
		setUserDiyStatusImage(null);
	}
	
	/**
	 * Redraws the DIY row from mUserDiyStatus. The row is hidden when the layout is missing, the
	 * client switch is off, or the user is logged out. Each status picks an image, a status line
	 * and two underlined option labels with their sizes and colors; YES hides the option row. An
	 * unknown status returns and leaves the views as they were.
	 */
	private void setUserDiyStatusImage(ConfigInfo config){
		
		if(mDIYLayout==null){
			return;
		}
		
		//取配置信息查看开关是否打开
		if(!ClientVersion.getInstance().isShowDIYStatusOnAM()){
			mDIYLayout.setVisibility(View.GONE);
			return;
		}
		
		if(config==null){
			config=App.getInstance().getConfig();
		}
		
		if(config==null || config.isNotLogin()){
			mDIYLayout.setVisibility(View.GONE);
			return;
		}else{
			mDIYLayout.setVisibility(View.VISIBLE);
		}
		
		
		int imageId = -1;
		String status = null;
		
		String opt1 = null;
		String opt2 =null;
		
		float statusSize = 0;
		float opt1Size = 0;
		float opt2Size = 0;
		
		int statusColor = 0;
		int opt1Color = 0;
		int opt2Color = 0;
		
		Resources res = getResources();
		
		mDIYOPTLayout.setVisibility(View.VISIBLE);
		
		String bushiness = getString(R.string.business_name);
		
		switch (mUserDiyStatus) {
		case UDIY_STATUS_NOT:
			{
				imageId=R.drawable.diystatus_no;
				mDIYOPTLayout.setVisibility(View.VISIBLE);
				status = "未开通"+bushiness;
				opt1="开通";
				opt2="业务简介";
				
				statusSize = (float)res.getDimensionPixelSize(R.dimen.diy_status_not);
				statusColor = res.getColor(R.color.diy_status_not);
				opt1Size = (float)res.getDimensionPixelSize(R.dimen.diy_opt_open);
				opt2Size = (float)res.getDimensionPixelSize(R.dimen.diy_opt_bli_intro);
				opt1Color = res.getColor(R.color.diy_opt_open);
				opt2Color = res.getColor(R.color.diy_opt_bli_intro);
			
				break;}
			case UDIY_STATUS_WAIT:
			{
				imageId=R.drawable.diystatus_wait;
				mDIYOPTLayout.setVisibility(View.VISIBLE);
				status = "已提交"+bushiness+"开户申请";
				opt1="刷新状态";
				opt2="再次提交申请";
				
				statusSize = (float)res.getDimensionPixelSize(R.dimen.diy_status_wait);
				statusColor = res.getColor(R.color.diy_status_wait);
				opt1Size = (float)res.getDimensionPixelSize(R.dimen.diy_opt_refresh);
				opt2Size = (float)res.getDimensionPixelSize(R.dimen.diy_opt_commit_again);
				opt1Color = res.getColor(R.color.diy_opt_refresh);
				opt2Color = res.getColor(R.color.diy_opt_commit_again);
				
				break;
			}
			case UDIY_STATUS_YES:
			{
				imageId=R.drawable.diystatus_yes;
				mDIYOPTLayout.setVisibility(View.GONE);
				status = bushiness+"注册用户";
				
				statusSize = (float)res.getDimensionPixelSize(R.dimen.diy_status_yes);
				statusColor = res.getColor(R.color.diy_status_yes);
			
				break;
				}
			default:
				return;
		}
		
		mDiyRingStatusIV.setImageResource(imageId);
		
		
		mDIYStatusTV.setText(status);
		mDIYStatusTV.setTextSize(statusSize);
		mDIYStatusTV.setTextColor(statusColor);
		// The labels are wrapped in <u> so Html.fromHtml renders them underlined like links.
		mDIYOPT1TV.setText(Html.fromHtml("<u>"+opt1+"</u>"));
		mDIYOPT1TV.setTextSize(opt1Size);
		mDIYOPT1TV.setTextColor(opt1Color);
		mDIYOPT2TV.setText(Html.fromHtml("<u>"+opt2+"</u>"));
		mDIYOPT2TV.setTextSize(opt2Size);
		mDIYOPT2TV.setTextColor(opt2Color);
	}
	
	/** 请求查询业务简介接口 */
	private void queryBussnessIntro() {
		// Sent for the current caller; onHttpRequestCompleted opens BLIIntroActivity for type 104.
		GetBussnessIntroRequest request = new GetBussnessIntroRequest();
		ConfigInfo config = App.getInstance().getConfig();
		String caller = config.getCaller();
		request.setCaller(caller);
		
	    mRequestHandler = HttpRequestInvoker.execute(request, 
	    		this, request.getPostContent(), this);
		
	    showWaitDlg();
	}

	/**
	 * A new dialog is created only when none is showing, so repeated start callbacks do not stack
	 * dialogs. Touches outside do not cancel it, but a back press reaches the given cancel
	 * listener.
	 */
	private void showProgressDialog(int resId,DialogInterface.OnCancelListener l) {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setOnCancelListener(l);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mProgressDialog.setCanceledOnTouchOutside(false); 
			mProgressDialog.setMessage(getResources().getString(resId));
			mProgressDialog.show();
		}
	}

	/**
	 * The field is cleared after dismissing, so the next showProgressDialog builds a fresh dialog.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
