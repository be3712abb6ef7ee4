package com.iflytek.voiceshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.data.ShareItem;
import com.iflytek.voiceshow.helper.ClientVersion;

import java.util.List;

public class ShareAccountAdapter extends BaseAdapter{

    private List<ShareItem> mDataList;
    private LayoutInflater  mLayoutInf;
    private OnClickAccountItemActionListener mListener;
    
    /**
     * Positions of the two WeChat entries in the list, or INVALID_INDEX when an entry is absent.
     */
    private int mWXFriendsIndex = INVALID_INDEX;
    private int mWXCircleIndex = INVALID_INDEX;
    
    private class ViewHolder{
        public ImageView mWebLogo;  //!< 网站logo
        
        public Button    mAccStatus;//!< 帐号状态
        
        public TextView  mWebName;  //!< 网站名
        
        public TextView  mUserName; //!< 用户名
    }
    
    public interface OnClickAccountItemActionListener{
        public void onClickAccountItemAction(ShareItem item);
        public void onAddMoreShareAccount();
    }
    
    /**
     * Marks an entry as not found; the list is expected to hold fewer entries than this.
     */
    public static final int INVALID_INDEX = 10000;
    
    public ShareAccountAdapter(List<ShareItem> list, Context context,OnClickAccountItemActionListener listener){
        mDataList = list;
        mLayoutInf = LayoutInflater.from(context);
        mListener = listener;
        // Only the last match for each id is kept, and the list must be non-null here, so the null
        // check in getCount never applies to an adapter built by this constructor.
        for (int i=0; i<mDataList.size(); ++i)
        {
        	ShareItem cur = mDataList.get(i);
        	if("weixin_friends".equalsIgnoreCase(cur.getId()))
        	{
        		mWXFriendsIndex = i;
        	}
        	else if("weixin_circle".equalsIgnoreCase(cur.getId()))
        	{
        		mWXCircleIndex = i;
        	}
        }
    }
    
    @Override
    public int getCount()
    {
    	int count;
        if(null == mDataList){
            count = 0;
        }
        else
        {
        	count = mDataList.size();
        	
        	// Each WeChat entry that was found is left out of the row count. With 6 items holding
        	// both entries, 4 rows are shown.
        	if (mWXFriendsIndex != INVALID_INDEX)
            {
        		count--;
            }
        	
        	if (mWXCircleIndex != INVALID_INDEX)
            {
        		count--;
            }
        }
        
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        
        if(null == convertView){
            vh = new ViewHolder();
            convertView = mLayoutInf.inflate(R.layout.account_list_item_layout, null);
            
            vh.mWebLogo = (ImageView)convertView.findViewById(R.id.al_web_logo);
            vh.mAccStatus = (Button)convertView.findViewById(R.id.al_web_account_status);
            
            vh.mWebName = (TextView)convertView.findViewById(R.id.al_web_name);
            vh.mUserName = (TextView)convertView.findViewById(R.id.al_user_name);
            
            convertView.setTag(vh);
        }
        else{
            vh = (ViewHolder) convertView.getTag();
        }
        
        // List positions are shifted past the WeChat entries before indexing the data list.
        int index = position;
        
        // 跳过微信分享项
        if (index >= mWXFriendsIndex)
        {
        	if(ClientVersion.getInstance().isSupportWeiXinFriends()){
        		index++;
        	}
        	if(ClientVersion.getInstance().isSupportWeiXinCircle()){
        		index++;
        	}
        }
        
        final ShareItem item = mDataList.get(index);
        int id = 0;
        // The button text and the user name column show the bound or unbound state of the row's
        // item.
        if(item.isBindAccount()){
            id = item.getBindImage();
            vh.mAccStatus.setBackgroundResource(R.drawable.al_web_acount_status_stop);
            vh.mAccStatus.setText("停用");
            vh.mUserName.setText(item.getUserName());
        }
        else{
            id = item.getUnBindImage();
            vh.mAccStatus.setBackgroundResource(R.drawable.al_web_acount_status_start);
            vh.mAccStatus.setText("启用");
            vh.mUserName.setText("未绑定");
        }
        
        vh.mWebLogo.setImageResource(id);
        
        // Listeners are set on every call because a recycled row may now show a different item.
        vh.mAccStatus.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                mListener.onClickAccountItemAction(item);
            }
        });
        
        vh.mAccStatus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					IFlytekLog.e("testuser", "启用按钮获取焦点");
				}
			}
		});
        
        vh.mWebName.setText(item.getShareName());
        return convertView;
    }

}
