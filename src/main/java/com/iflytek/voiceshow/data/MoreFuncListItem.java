/*
 * One entry of a function list: id, title, display type and checked flag, set from text values
 * such as those MoreFuncListParser reads.
 */
package com.iflytek.voiceshow.data;

public class MoreFuncListItem {
	public enum MoreFuncType{
		Normal,//普通的文本
		Check,//带勾选的
		Text,//配音或活动刊登的文本
	}
	
	private MoreFuncType mFuncType;//三种类型
	
	private String mId;
	
	private String mTitle;
	
	private boolean mIsChecked;
	
	public MoreFuncListItem(){
		// New items are Normal and checked until set otherwise.
		mFuncType = MoreFuncType.Normal;
		mIsChecked = true;
	}
	public void setId(String id){
		mId = id;
	}
	
	public String getId(){
		return mId;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	public String getTitle(){
		return mTitle;
	}
	
	public void setType(String type){
		
		// "0" gives Normal, "1" gives Check, and any other value, null included, gives Text.
		if("0".equals(type)){
			mFuncType = MoreFuncType.Normal;
		}else if("1".equals(type)){
			mFuncType= MoreFuncType.Check;
		}else{
			mFuncType= MoreFuncType.Text;
		}
	}
	
	public MoreFuncType getType(){
		return mFuncType;
	}
	
	public void setCheck(String ischeck){
		// Only "1" counts as checked; any other value, null included, clears the flag.
		mIsChecked = "1".equals(ischeck)?true:false;
	}
	
	public void setCheck(boolean check){
		mIsChecked = check;
	}
	
	public boolean isCheck(){
		return mIsChecked;
	}
}
